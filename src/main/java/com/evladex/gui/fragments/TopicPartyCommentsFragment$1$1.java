package com.evladex.gui.fragments;

import android.support.v4.a.AppHelpers;

import com.evladex.R;
import com.evladex.api.AuthStateCallback;

/**
 * Result of the join request sent from the join button.
 */
class TopicPartyCommentsFragment$1$1 implements AuthStateCallback {
    final TopicPartyCommentsFragment$1 outer;

    TopicPartyCommentsFragment$1$1(TopicPartyCommentsFragment$1 o) {
        outer = o;
    }

    /**
     * Recomputes the button from the unchanged post, undoing the joined look set on click.
     */
    @Override
    public void onFailed(int i, String s, Exception e) {
        // Skips all view work once the fragment has left its activity.
        if (outer.fragment.getActivity() != null) {
            outer.fragment.mJoinButton.setEnabled(true);
            AppHelpers.showJoinButton(outer.fragment.mApplication, 
                    outer.fragment.mJoinButton, 
                    outer.fragment.mPostItem.getUserId().equals(outer.fragment.mUserId),
                            outer.fragment.mPostItem.getUpCount(), 
                            outer.fragment.mPostItem.isInTopic());
                    outer.fragment.dismissDialog();
        } 
    }

    @Override
    public void onSuccess(int i) {
        if (outer.fragment.getActivity() != null) {
            // Set before the button is recomputed, because the button state is derived from
            // isInTopic.
            outer.fragment.mPostItem.setInTopic(true);
            outer.fragment.mTabViewBack.setSecondTabText(AppHelpers.countText(outer.fragment.mApplication, 
                            i, R.plurals.topic_in), 
                            outer.fragment.mApplication.getResources().getColor(R.color.topic_in_color));
                    outer.fragment.mTabView.setSecondTabText(AppHelpers.countText(outer.fragment.mApplication, 
                                    i, R.plurals.topic_in), 
                                    outer.fragment.mApplication.getResources().getColor(R.color.topic_in_color));
                    AppHelpers.showJoinButton(outer.fragment.mApplication, 
                            outer.fragment.mJoinButton, 
                            outer.fragment.mPostItem.getUserId().equals(outer.fragment.mUserId),
                                    outer.fragment.mPostItem.getUpCount(), 
                                    outer.fragment.mPostItem.isInTopic());
                            outer.fragment.dismissDialog();
        } 
    }
}
