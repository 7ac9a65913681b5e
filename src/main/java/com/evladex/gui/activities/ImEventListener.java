/*
 * Push callback for MapActivity that has the activity's dialog controller show the chat-online
 * message on every push.
 */
package com.evladex.gui.activities;

import com.evladex.R;
import com.evladex.service.im.PushCallback;

final class ImEventListener implements PushCallback
{

    ImEventListener(MapActivity mapActivity)
    {
        activity = mapActivity;
    }

    @Override
    public final void onPushReceived()
    {
        activity.uiController.showMessage(R.string.chat_online);
    }

    private MapActivity activity;
}
