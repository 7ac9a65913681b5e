package com.evladex.gui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.evladex.adapters.TopicCommentAdapter;
import com.evladex.contentproviders.CommentContract;

/**
 * Join-list loader: rows for this topic with comment_comment_type 3, newest first.
 */
class TopicPartyCommentsFragment$7 implements LoaderManager.LoaderCallbacks<Cursor> {
    final TopicPartyCommentsFragment fragment;

    TopicPartyCommentsFragment$7(TopicPartyCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(fragment.mApplication, 
                CommentContract.COMMENT_URI, 
                TopicCommentAdapter.commentColumns, 
                "topic_id = ? AND comment_comment_type = ? ",
                        new String[] {
                            fragment.mTopicId, "3"
                        }, 
                        "comment_time DESC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The newest cursor is always stored; the visible list is swapped only while the join list
        // is the current one.
        fragment.mJoinCursor = cursor;
        if(fragment.mCurrentCursor == 3) {
            fragment.switchToJoinCursor();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the reference so the reset cursor is no longer read.
        fragment.mJoinCursor = null;
        if(fragment.mCurrentCursor == 3) {
            fragment.switchToJoinCursor();
        }
    }
}
