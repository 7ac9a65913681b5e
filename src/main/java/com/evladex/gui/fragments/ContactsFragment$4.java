package com.evladex.gui.fragments;

import android.widget.ImageView;

import com.evladex.user.ImageLoadListener;

class ContactsFragment$4 implements ImageLoadListener {
    final ContactsFragment fragment;

    ContactsFragment$4(ContactsFragment contactsFragment) {
        fragment = contactsFragment;
    }

    @Override
    public void onFailed(int i, String s, Exception exception) {
    }

    /**
     * A tap toggles the relation: if the user is already followed, it unfollows, otherwise it
     * follows. isFollower and isMutual are not used.
     */
    @Override
    public void onSuccess(String targetId, ImageView view, boolean isFollower, boolean isFollowing, boolean isMutual) {
        boolean toRemove;
        if (isFollowing)
            toRemove = true;
        else
            toRemove = false;
        fragment.mUserManager.setFollowing(targetId, toRemove, new ContactsFragment$4$1(this, view, toRemove, targetId));
    }
}
