package com.evladex.topic;

import android.database.Cursor;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.TopicPictureContract;

import java.util.ArrayList;

/**
 * Reads the stored picture uris of a topic off the UI thread and hands the list, in provider
 * order, to the listener on the UI thread. No rows give an empty list.
 */
final class PictureUriQuery extends BackgroundTask {
    private TopicStore store;
    private String selection;
    private String[] selectionArgs;
    private ListResultListener listener;

    PictureUriQuery(TopicStore store, String selection, String[] selectionArgs, ListResultListener listener) {
        this.store = store;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.listener = listener;
    }

    @Override
    public Object doInBackground() {
        ArrayList pictureUris = new ArrayList();
        Cursor cursor = store.context.getContentResolver().query(TopicPictureContract.topicPictureUri,
                new String[] { "picture_uri" }, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pictureUris.add(cursor.getString(0));
            }
            cursor.close();
        }
        return pictureUris;
    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            listener.OnSuccess((ArrayList) result);
        }
    }
}
