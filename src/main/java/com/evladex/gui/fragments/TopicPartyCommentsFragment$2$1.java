package com.evladex.gui.fragments;

import android.support.v4.a.AppHelpers;
import android.view.View;

import com.evladex.R;
import com.evladex.topic.LuckyCallback;

/**
 * Result of the lock toggle sent from the footer.
 */
class TopicPartyCommentsFragment$2$1 implements LuckyCallback {
    final TopicPartyCommentsFragment$2 outer;
    final View view;

    TopicPartyCommentsFragment$2$1(TopicPartyCommentsFragment$2 o, View view) {
        outer = o;
        this.view = view;
    }

    @Override
    public void onFailed(int i, String s, Exception e) {
        if (outer.fragment.getActivity() != null) {
            // Restores the stored lock state. Code 305 then forces unlocked and 302 forces locked;
            // other codes keep the stored value.
            outer.fragment.mFootView.setFirstSelected(outer.fragment.mPostItem.getLocked());
            if(i == 305) {
                outer.fragment.mPostItem.setLocked(false);
                outer.fragment.mFootView.setFirstSelected(false);
            } else if(i == 302) {
                outer.fragment.mPostItem.setLocked(true);
                outer.fragment.mFootView.setFirstSelected(true);
            }
            // The footer is re-enabled on every failure path.
            view.setEnabled(true);
        } 
    }

    @Override
    public void onSuccess(boolean flag, int i) {
        if (outer.fragment.getActivity() != null) {
            // flag is the new lock state; i becomes the first-tab count on both bars.
            outer.fragment.mPostItem.setLocked(flag);
            view.setEnabled(true);
            outer.fragment.mTabView.setFirstTabText(AppHelpers.countText(outer.fragment.mApplication, 
                            i, R.plurals.topic_lucky));
                    outer.fragment.mTabViewBack.setFirstTabText(AppHelpers.countText(outer.fragment.mApplication, 
                                    i, R.plurals.topic_lucky));
        } 
    }
}
