/*
 * Handles the result of one hot-topic page request for DiscoveryFragment. It ends the refresh
 * indicator and advances the fragment's paging offset. For the first page on small screens, it
 * also fills or hides the image flipper header with the returned topics.
 */
package com.evladex.gui.fragments;

import android.view.View;

import com.evladex.adapters.RoundImagePagerAdapter;
import com.evladex.config.AppConfig;
import com.evladex.topic.TopicListCallback;

import java.util.List;

class HotTopicCallback implements TopicListCallback {
    public boolean mHasAdvertisement;
    /**
     * Offset this request started from. A value of 0 or less marks the first page.
     */
    final int start;
    final DiscoveryFragment fragment;

    HotTopicCallback(DiscoveryFragment fragment, int start) {
        this.fragment = fragment;
        this.start = start;
        this.mHasAdvertisement = false;
    }

    @Override
    public void onFailed(int errorCode, String err, Exception e) {
        // Results may arrive after the fragment has left its activity, and then its views are left
        // untouched.
        if (fragment.getActivity() != null) {
            fragment.mRefreshLoadLayout.onRefreshComplete(false);
        }
    }

    @Override
    public void onSuccess(List topicList, int totalSize) {
        if (fragment.getActivity() != null) {
            // Passes true when fewer items than a full page came back, for example 7 against a
            // page size of 10.
            fragment.mRefreshLoadLayout.onRefreshComplete(totalSize < fragment.mSize);
            // The offset moves by the reported count, so the next load-more request starts after
            // these items.
            fragment.mStart = fragment.mStart + totalSize;

            // Only a first-page result on a small screen drives the flipper, and later pages leave
            // it as it is.
            if (this.start <= 0 && AppConfig.getInstance().isSmallScreen(fragment.mApplication)) {
                if (topicList != null && topicList.size() > 0) {
                    fragment.mFlipperView.setVisibility(View.VISIBLE);
                    RoundImagePagerAdapter roundImagePagerAdapter = new RoundImagePagerAdapter(
                            fragment.mMapActivity, fragment.mBitmapManager, topicList, new PageItemClickListener(this));
                    fragment.mFlipperView.setAdapter(roundImagePagerAdapter);
                    mHasAdvertisement = true;
                } else if (this.mHasAdvertisement) {
                    fragment.mFlipperView.setVisibility(View.VISIBLE);
                } else {
                    fragment.mFlipperView.setVisibility(View.GONE);
                }
            }
        }
    }
}
