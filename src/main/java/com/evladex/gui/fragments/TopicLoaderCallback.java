/*
 * Keeps DiscoveryFragment's topic adapter in step with the topic content provider. It loads the
 * topics whose source matches mWhereTopicArgs and swaps each new cursor into the adapter.
 */
package com.evladex.gui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.evladex.adapters.TopicFeedAdapter;
import com.evladex.contentproviders.TopicContract;

class TopicLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
    private final DiscoveryFragment fragment;

    TopicLoaderCallback(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Uses the same URI, projection and selection as the adapter's initial query, so both show
        // the same rows.
        return new CursorLoader(fragment.mApplication, TopicContract.topicUri,
                TopicFeedAdapter.PROJECTION, "t_topic_source = ? ",
                fragment.mWhereTopicArgs, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // Skipped once the fragment is no longer attached to an activity.
        if (fragment.getActivity() != null) {
            fragment.mTopicFeedAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (fragment.getActivity() != null) {
            // Dropping the cursor on reset keeps the adapter from using one the loader is
            // releasing.
            fragment.mTopicFeedAdapter.swapCursor(null);
        }
    }
}
