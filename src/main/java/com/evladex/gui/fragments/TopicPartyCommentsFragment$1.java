package com.evladex.gui.fragments;

import android.view.View;
import android.widget.Button;

import com.evladex.R;

/**
 * Join button handler.
 */
class TopicPartyCommentsFragment$1 implements View.OnClickListener {
    final TopicPartyCommentsFragment fragment;

    TopicPartyCommentsFragment$1(TopicPartyCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Shows the joined look at once and disables the button against repeat taps. On failure
        // the callback restores the real state.
        fragment.mJoinButton.setEnabled(false);
        Button b = fragment.mJoinButton;
        b.setBackgroundResource(R.drawable.btn_bg_topic_joined);
        b.setText(R.string.has_joined);
        b.setTextColor(fragment.mApplication.getResources().getColor(R.color.topic_joined_text));
        fragment.displayProgressDialog(R.string.join_party_request);
        fragment.mCommentManager.joinParty(fragment.mTopicId, fragment.mUserId, 
                fragment.mBuildingId, fragment.mPostItem.getUserId(),
                        new TopicPartyCommentsFragment$1$1(this));
    }
}
