/*
 * Parses a page of posts for one building, tags each post with that building id, and writes the
 * posts into the local topic store under source value "4". In mode 0 it first deletes every cached
 * topic of that source, so the saved page replaces them. The number of posts parsed is kept in
 * resultSize, which onSuccess later reports to the listener together with the mode and offset the
 * request was built with. Errors go to the listener, and cancellation is ignored.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.Context;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.UriWatcher;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.bundle.PostItem;
import com.evladex.net.ApiResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BuildingTopicListRequest extends AbstractNetRequestCallback {

    private Context context;

    private Logger logger;

    private int mode;

    private int resultSize;

    private int offset;

    private String userId;

    private String buildingId;

    private final SyncCountCallback listener;

    public BuildingTopicListRequest(Context context, Logger logger, String userId, String buildingId, int mode, int offset, SyncCountCallback listener) {
        this.context = context;
        this.logger = logger;
        this.userId = userId;
        this.buildingId = buildingId;
        this.mode = mode;
        this.offset = offset;
        this.listener = listener;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject data, boolean needMeta)
            throws JSONException {

        // Each parsed item is stamped with the requested building id, so the saved rows record the
        // building they were fetched for, whatever the response says.
        final String buildingId = this.buildingId;
        final JSONArray postsArray = data.getJSONArray("posts");
        final int size = postsArray.length();
        final List<PostItem> postItemList = new ArrayList<PostItem>();
        for (int i = 0; i < size; i++) {
            PostItem item = ApiResponseParser.parsePostDetail(postsArray
                    .getJSONObject(i));
            item.setBuildingId(buildingId);
            postItemList.add(item);
        }

        // This equals the length of the "posts" array. An empty array gives 0 and saves nothing
        // new.
        this.resultSize = postItemList.size();

        this.logger.debugFormat(
                "OnGetUserBuildingTopicCallback",
                "OnGetUserBuildingTopicCallback ,mResultSize = %s",
                this.resultSize);

        final ContentResolver cr = this.context.getContentResolver();
        // The provider handle is taken before the delete and save and is released only after both
        // have run.
        final  UriWatcher provider = TopicCache.getProvider(this.context);

        // Only mode 0 clears the cache first. Any other mode leaves the existing source-4 rows in
        // place.
        if (this.mode == 0) {
            // delete all topics of this source.
            cr.delete(TopicContract.topicUri, "t_topic_source = ? ",
                    new String[] { "4" });
        }
        // The source value 4 passed here matches the delete filter above, so a later mode-0
        // request removes exactly these rows.
        TopicCache.saveTopics(cr, postItemList, this.userId, null,
                4);
        TopicCache.releaseProvider(provider);
        // No cursor is returned, and onSuccess does not read the one it receives.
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
        if (this.listener != null) {
            this.listener.onFailed(error, errorDetailJson, exception);
        }
    }

    @Override
    public void onSuccess(int requestCode, EntityCursor cursor,
            boolean appliedSucessfully) {
        if (this.listener != null) {
            // The mode and offset are handed back unchanged, so the caller can tell which page
            // this count belongs to.
            this.listener.onSuccess(this.mode, this.offset, this.resultSize);
        }
    }

}
