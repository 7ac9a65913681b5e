package com.evladex.gui.fragments;

import android.view.View;

import com.evladex.gui.widgets.TabClickListener;
import com.evladex.topic.TopicStatusRequest;

/**
 * Front tab bar clicks. Index 4 is the delete action; every other index picks a list.
 */
class TopicPartyCommentsFragment$3 implements TabClickListener {
    final TopicPartyCommentsFragment fragment;

    TopicPartyCommentsFragment$3(TopicPartyCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabViewClick(View view, int i) {
        if(i == 4) {
            fragment.mTabView.setActionEnabled(false);
            // Status 12 is the value initTopicContent treats as deleted.
            fragment.mNetReqManager.setPostStatus(fragment.mTopicId, 12, fragment.mUserId, 
                    fragment.mBuildingId,
                            new TopicStatusRequest(fragment.mApplication, fragment.mTopicId,
                                    new TopicPartyCommentsFragment$3$1(this)));
        } else if(fragment.mSelection != i) {
            fragment.mSelection = i;
            fragment.mTabViewBack.selectTab(fragment.mSelection);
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
