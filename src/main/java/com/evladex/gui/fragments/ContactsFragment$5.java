package com.evladex.gui.fragments;

import android.view.View;

import com.evladex.R;
import com.evladex.topic.SyncCountCallback;

class ContactsFragment$5 implements SyncCountCallback {
    final ContactsFragment fragment;

    ContactsFragment$5(ContactsFragment contactsFragment) {
        fragment = contactsFragment;
    }

    @Override
    public void onFailed(int i, String s, Exception exception) {
    }

    /**
     * Nothing happens once the fragment has no activity, since getResources needs one. The sum i +
     * k completes the page load. The empty view appears only when both are zero.
     */
    @Override
    public void onSuccess(int i, int j, int k) {
        if (fragment.getActivity() != null) {
            fragment.mRefreshLoadManager.onLoadCompleted(i + k);
            if (i == 0 && k == 0) {
                fragment.mLlNull.setVisibility(View.VISIBLE);
                fragment.mTvDescription.setText(fragment.getResources().getString(R.string.tv_no_following));
            }
        }
    }
}
