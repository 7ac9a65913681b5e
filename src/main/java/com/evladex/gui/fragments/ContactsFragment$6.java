package com.evladex.gui.fragments;

import android.view.View;

import com.evladex.R;
import com.evladex.topic.SyncCountCallback;

class ContactsFragment$6 implements SyncCountCallback {
    final ContactsFragment fragment;

    ContactsFragment$6(ContactsFragment contactsFragment) {
        fragment = contactsFragment;
    }

    @Override
    public void onFailed(int i, String s, Exception exception) {
    }

    /**
     * This is the follower variant of the same rule: it skips when detached, completes with i + k,
     * and shows the empty text only when both are zero.
     */
    @Override
    public void onSuccess(int i, int j, int k) {
        if (fragment.getActivity() != null) {
            fragment.mRefreshLoadManager.onLoadCompleted(i + k);
            if (i == 0 && k == 0) {
                fragment.mLlNull.setVisibility(View.VISIBLE);
                fragment.mTvDescription.setText(fragment.getResources().getString(R.string.tv_no_follower));
            }
        }
    }
}
