/*
 * Syncs a user's topic list into the local store under source value "6". In mode 0 it first
 * deletes the cached source-6 topics linked to this user through the topic_user table, then saves
 * the parsed list. onSuccess reports the mode, the limit and the number of topics parsed. Errors
 * and cancellations are not forwarded, so the listener hears only about success.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.Context;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.UriWatcher;
import com.evladex.model2.EntityCursor;
import com.evladex.bundle.PostItem;
import com.evladex.net.ApiResponseParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserTopicSyncRequest extends AbstractNetRequestCallback {
    private Context context;

    /**
     * This is set while parsing and read by onSuccess, and it equals the size of the parsed list.
     */
    private int topicCount;

    private int mode;

    private int limit;

    private SyncCountCallback listener;

    private String userId;

    public UserTopicSyncRequest(Context context, String userId, int mode,
            int limit, SyncCountCallback listener) {
        super();
        this.context = context;
        this.mode = mode;
        this.limit = limit;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject data, boolean needMeta)
            throws JSONException {

        final List<PostItem> postItemList = ApiResponseParser.parsePostList(data);
        this.topicCount = postItemList.size();

        final ContentResolver cr = context.getContentResolver();
        // The provider handle is held across the delete and save and is released after both.
        final UriWatcher provider = TopicCache.getProvider(this.context);

        if (this.mode == 0) {
            // Only mode 0 deletes. The subquery limits it to topics this user is linked to, and
            // the source filter limits it to "6", so other users' and other sources' topics stay.
            cr.delete(TopicContract.topicUri,
                    "t_topic_id IN (SELECT t_u_topic_id FROM topic_user_table_name WHERE t_u_user_id = ?) AND t_topic_source = ? ",
                    new String[] { this.userId, "6" });
        }
        // Saving with source 6 makes these rows match the mode-0 delete on the next refresh.
        TopicCache.saveTopics(cr, postItemList, this.userId, null, 6);
        TopicCache.releaseProvider(provider);
        return null;
    }

    @Override
    public boolean isRequestRequireAuth() {
        return true;
    }

    @Override
    public void onCanceled(int requestCode) {

    }

    @Override
    public void onError(int requestCode, int error, String errorDetailJson,
            Exception exception) {

    }

    @Override
    public void onSuccess(int requestCode, EntityCursor cursor,
            boolean appliedSucessfully) {
        if (this.listener != null) {
            // The limit goes into the callback's second slot, where BuildingTopicListRequest
            // passes its offset.
            this.listener.onSuccess(this.mode, this.limit, this.topicCount);
        }
    }

}
