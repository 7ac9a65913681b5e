package com.evladex.adapters;

import android.view.View;

import com.evladex.log.DebugLogger;

/**
 * Shared by all friend rows. It takes uid, name and status from the clicked view's tags.
 */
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
        // The tags are set in FriendListAdapter.getView. A missing uid or status tag throws when
        // it is unboxed.
        if(listener != null)
            listener.onInviteButtonClick(view, (Long)view.getTag(0x7f0a000b), (String)view.getTag(0x7f0a0009), ((Integer)view.getTag(0x7f0a000a)).intValue());
    }

    private InviteButtonListener listener;
}
