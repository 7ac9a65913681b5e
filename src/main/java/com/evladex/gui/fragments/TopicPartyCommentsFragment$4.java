package com.evladex.gui.fragments;

import android.view.View;

import com.evladex.gui.widgets.TabClickListener;
import com.evladex.topic.TopicStatusRequest;

/**
 * Back tab bar clicks, mirroring the front bar. Index 4 deletes; every other index picks a list.
 */
class TopicPartyCommentsFragment$4 implements TabClickListener {
    final TopicPartyCommentsFragment fragment;

    TopicPartyCommentsFragment$4(TopicPartyCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabViewClick(View view, int i) {
        if(i == 4) {
            fragment.mTabViewBack.setActionEnabled(false);
            // Status 12 is the value initTopicContent treats as deleted.
            fragment.mNetReqManager.setPostStatus(fragment.mTopicId, 12, fragment.mUserId, 
                    fragment.mBuildingId,
                            new TopicStatusRequest(fragment.mApplication, fragment.mTopicId,
                                    new TopicPartyCommentsFragment$4$1(this)));
        } else if(fragment.mSelection != i) {
            fragment.mSelection = i;
            fragment.mTabView.selectTab(fragment.mSelection);
            if(fragment.mSelection == 1) {
                fragment.switchToLuckyCursor();
            } else if(fragment.mSelection == 2) {
                fragment.switchToCommentCursor();
            } else {
                fragment.switchToJoinCursor();
            }
        } 
    }
}
