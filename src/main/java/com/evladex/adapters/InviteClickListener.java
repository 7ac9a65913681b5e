/*
 * Shared click listener that reads a row's uid, display name and status from keyed view tags and
 * passes them to an InviteButtonListener.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.log.DebugLogger;
import com.evladex.R;

final class InviteClickListener
    implements android.view.View.OnClickListener
{

    public InviteClickListener(InviteButtonListener invitebuttonlistener)
    {
        listener = invitebuttonlistener;
    }

    public final void onClick(View view)
    {
        DebugLogger.getInstance().debug("FriendListAdapter", "onClick.called");
        // If the listener is null, clicks are only logged. The uid and status tags are unboxed, so
        // a view without them throws instead of calling the listener.
        if(listener != null)
            listener.onInviteButtonClick(view, (Long)view.getTag(R.id.invite_button_uid), (String)view.getTag(R.id.invite_button_display_name), ((Integer)view.getTag(R.id.invite_button_status)).intValue());
    }

    private InviteButtonListener listener;
}
