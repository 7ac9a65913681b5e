package com.evladex.gui.fragments;

import com.evladex.gui.RefreshListener;

class ContactsFragment$3 implements RefreshListener {
    final ContactsFragment fragment;

    ContactsFragment$3(ContactsFragment contactsFragment) {
        fragment = contactsFragment;
    }

    /**
     * Loads the next page with the range RefreshLoadManager supplies, branching the same way as
     * startNetRequest. Pull-to-refresh does nothing here.
     */
    @Override
    public void onLoading(int i, int j) {
        if(fragment.mIsFollowingFragment)
            fragment.mUserManager.loadAvatar(fragment.mUserId, fragment.mProfilerId, i, j, fragment.mOnGetFollowingListener);
        else
            fragment.mUserManager.loadAvatarCached(fragment.mUserId, fragment.mProfilerId, i, j, fragment.mOnGetFollowersListener);
    }

    @Override
    public void onRefreshing(int i, int j) {
    }
}
