/*
 * Forwards a blacklist row's remove click to the adapter's BlacklistRemoveListener with the row
 * position and user id captured when the row was bound.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.model.friend.UserInfoPojo;

final class RemoveClickListener implements android.view.View.OnClickListener {
    private BlacklistAdapter adapter;
    private int position;
    private UserInfoPojo item;

    RemoveClickListener(BlacklistAdapter adapter1, int i, UserInfoPojo userinfopojo) {
        adapter = adapter1;
        position = i;
        item = userinfopojo;
    }

    @Override
    public final void onClick(View view) {
        // With no listener set, the click does nothing.
        if (adapter.listener != null)
            adapter.listener.onRemoveBlacklist(position, item.getId());
    }
}
