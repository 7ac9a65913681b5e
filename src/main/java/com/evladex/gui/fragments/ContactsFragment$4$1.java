package com.evladex.gui.fragments;

import android.text.TextUtils;
import android.widget.ImageView;

import com.evladex.building.ResultCallback;
import com.evladex.util2.AppUtils;
import com.evladex.R;

class ContactsFragment$4$1
    implements ResultCallback
{

    final boolean toRemove;
    final ImageView view;
    final String targetId;
    final ContactsFragment$4 listener;

    /**
     * Re-enables the button. A server message is shown only when it is non-empty.
     */
    @Override
    public void onFailed(int i, String s, Exception exception)
    {
        view.setEnabled(true);
        if(!TextUtils.isEmpty(s))
            AppUtils.showToast(listener.fragment.mApplication, s);
    }

    /**
     * The toast depends on whether this was an unfollow. The row's cached image state is then
     * cleared, and a user info update is broadcast for other screens.
     */
    @Override
    public void onSuccess()
    {
        view.setEnabled(true);
        if(!toRemove)
            AppUtils.showToastById(listener.fragment.mApplication, R.string.toast_message_already_followed, false);
        else
            AppUtils.showToastById(listener.fragment.mApplication, R.string.toast_message_already_removed_following, false);
        listener.fragment.mContactAdapter.removeImageState(targetId);
       listener.fragment.mContentsManager.notifyContentUpdated("content_updated_type_user_info");
    }

    ContactsFragment$4$1(ContactsFragment$4 relationshipListener, ImageView imageview, boolean remove, String id)
    {
        listener = relationshipListener;
        view = imageview;
        toRemove = remove;
        targetId = id;
    }
}
