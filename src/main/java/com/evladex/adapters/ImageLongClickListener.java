/*
 * A long-click handler for a chat image. When the message's sender matches the adapter's current
 * user, it opens the action popup of type 2 below the pressed view and passes it an ActionCallback
 * built on this listener. For any other sender nothing opens.
 */
package com.evladex.adapters;

import android.view.View;
import android.widget.PopupWindow;

import com.evladex.util2.AppUtils;

final class ImageLongClickListener implements View.OnLongClickListener {

    final MessageAdapter adapter;
    private String senderUid;
    private String content;
    final String messageId;
    final int messageType;
    
    ImageLongClickListener(MessageAdapter adapter, String senderUid, String content, String messageId, int messageType) {
        this.adapter = adapter;
        this.senderUid = senderUid;
        this.content = content;
        this.messageId = messageId;
        this.messageType = messageType;
    }
    
    @Override
    public boolean onLongClick(View v) {
        final int type = 2;
        if (senderUid.equals(adapter.currentUserId)) {
            PopupWindow pop = AppUtils.showActionPopup(adapter.context, content, type, new ActionCallback(this));
            pop.showAsDropDown(v);
        }
        // Returning true consumes the long click in both cases, so no regular click follows it.
        return true;
    }

}
