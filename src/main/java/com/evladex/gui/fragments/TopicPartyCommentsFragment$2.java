package com.evladex.gui.fragments;

import android.os.Bundle;
import android.view.View;

import com.evladex.gui.widgets.CommentFootViewClickListener;

/**
 * Footer clicks: 1 toggles the lock, 2 opens the new-comment screen, other values are ignored.
 */
class TopicPartyCommentsFragment$2 implements CommentFootViewClickListener {
    final TopicPartyCommentsFragment fragment;

    TopicPartyCommentsFragment$2(TopicPartyCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCommentFootViewClick(View view, int i) {
        if(fragment.mPostItem == null) return;
        if(i == 1) {
            // Shows the toggled state right away, but sends the currently stored value. mPostItem
            // is updated only in the callback.
            fragment.mFootView.setFirstSelected(!fragment.mPostItem.getLocked());
            view.setEnabled(false);
            fragment.mTopicManager.loadTopicLikes(fragment.mTopicId, fragment.mBuildingId, 
                    fragment.mPostItem.getLocked(), 200,
                            new TopicPartyCommentsFragment$2$1(this, view));
        } else if(i == 2) {
            Bundle bundle = new Bundle();
            // Carries topic, building and creator ids for the new-comment screen.
            bundle.putString("topic_id", fragment.mTopicId);
            bundle.putString("building_id", fragment.mBuildingId);
            bundle.putString("create_user_id", fragment.mPostItem.getUserId());
            fragment.mFragmentManager.startFragment(fragment.mIntentHelper.createIntent(NewCommentFragment.class, bundle), 
                    300L);
        } 
    }
}
