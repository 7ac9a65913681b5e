/*
 * Reacts to the auth-required broadcast for a MapActivity. With no extras or an error code of -1,
 * the activity's dialog controller shows the login screen. With code 3 it shows a message, and any
 * other code does nothing.
 */
package com.evladex.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evladex.R;

/**
 * Handles the "com.evladex.AuthRequired" broadcast that MapActivity registers.
 */
final class AuthRequiredReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if(!"com.evladex.AuthRequired".equals(intent.getAction()))
            return;
        // A missing error_code key reads as 0, so it matches neither branch and is ignored.
        if(intent.getExtras() == null || intent.getExtras().getInt("error_code") == -1)
        {
            activity.uiController.showLogin();
            return;
        }
        if(intent.getExtras() != null && intent.getExtras().getInt("error_code") == 3)
            activity.uiController.showMessage(R.string.sina_error);
    }

    AuthRequiredReceiver(MapActivity mapActivity)
    {
        super();
        activity = mapActivity;
    }

    private MapActivity activity;
}
