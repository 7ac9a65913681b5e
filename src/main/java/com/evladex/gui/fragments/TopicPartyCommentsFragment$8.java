package com.evladex.gui.fragments;

import android.text.TextUtils;

import com.evladex.R;
import com.evladex.bundle.PostItem;
import com.evladex.topic.TopicDetailCallback;
import com.evladex.util2.AppUtils;

/**
 * Result of the topic detail request.
 */
class TopicPartyCommentsFragment$8 implements TopicDetailCallback {
    final TopicPartyCommentsFragment fragment;

    TopicPartyCommentsFragment$8(TopicPartyCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailed(int i, String s, Exception e) {
        // Only code 1 is handled, by showing the deleted toast and leaving the screen. Other
        // failures keep the current view.
        if(fragment.getActivity() != null && i == 1) {
            AppUtils.showToastById(fragment.mApplication, R.string.topic_has_deleted);
            fragment.mFragmentManager.back();
        }
    }

    @Override
    public void onSuccess(PostItem postitem) {
        if(fragment.getActivity() != null && postitem != null) {
            fragment.mTopicType = postitem.getTopicType();
            // These one-time init steps run here only when there was no cached post at create
            // time.
            if(fragment.mPostItem == null) {
                fragment.initTitleText(postitem);
                fragment.initCommentListAdapter(postitem);
                fragment.initPicGridView(postitem);
            }
            // Assigned before initTopicContent, which reads some rows from mPostItem.
            fragment.mPostItem = postitem;
            fragment.initTopicContent(postitem);
            // A building id already present is kept.
            if(TextUtils.isEmpty(fragment.mBuildingId)) {
                fragment.mBuildingId = postitem.getSummary();
            }
        }
    }
}
