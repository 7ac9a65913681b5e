/*
 * Callback that receives a friend row's button view, uid, display name and status.
 */
package com.evladex.adapters;

import android.view.View;

public interface InviteButtonListener
{

    public abstract void onInviteButtonClick(View view, long uid, String displayName, int status);
}
