package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.UriWatcher;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.bundle.PostItem;
import com.evladex.net.ApiResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves one page of a building's topic list under source 2. The first page (type 0) also resets
 * the building's read markers and replaces cached source-2 rows.
 */
public final class BuildingTopicPageRequest extends AbstractNetRequestCallback {

    private final int type;
    private final String userId;
    private final String buildingId;
    private Logger logger;
    private Context context;
    private int totalCount, offset;
    private BuildingTopicPageCallback listener;
    private final int pageSize;

    public BuildingTopicPageRequest(Logger logger, String userId, String buildingId, Context context, int pageToken, int pageSize, BuildingTopicPageCallback listener) {
        this.logger = logger;
        this.userId = userId;
        this.buildingId = buildingId;
        // The page token is kept as type. 0 means the first page.
        this.type = pageToken;
        this.context = context;
        this.pageSize = pageSize;
        this.listener = listener;

    }

    /**
     * 统计话题数目，返回 {0, 数目}。
     *
     * @param list
     * @return
     */
    private static int[] countItems(List<PostItem> list) {

        // Example: 3 items give {0, 3}, and null or empty gives {0, 0}. Element 0 is always 0.
        final int[] result = new int[2];
        if (list != null && list.size() > 0) {
            int count = 0;

            for (int i = 0; i < list.size(); i++) {
                PostItem item = list.get(i);
                count++;
            }

            result[0] = 0;
            result[1] = count;
        } else {
            result[0] = 0;
            result[1] = 0;
        }

        return result;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject data, boolean needMeta)
            throws JSONException {

        // -------------------- parse posts ----------------
        final JSONArray postsArray = data.getJSONArray("result");
        final int size = postsArray.length();
        final List<PostItem> posts = new ArrayList<PostItem>();
        PostItem item;
        for (int i = 0; i < size; i++) {
            item = ApiResponseParser.parsePostDetail(postsArray
                    .getJSONObject(i));
            posts.add(item);
        }
        // currentServerTime is required, otherwise a JSONException is thrown.
        long currentServerTime = data.getLong("currentServerTime");
        final String topId;
        Cursor cursor = null;
        // Markers reset only for a non-empty first page. An empty first page still deletes the
        // cached source-2 rows below.
        if (this.type == 0 && posts.size() > 0) {
            topId = posts.get(0).getPostId();
            // 请求第一页时，更新最后访问时间并清零未读数目。
            try {
                // This checks whether the row already holds this timestamp and zero counts, so the
                // update is skipped when nothing would change.
                cursor = this.context
                        .getContentResolver()
                        .query(UserBuildingContract.USER_BUILDING_URI,
                                new String[]{"building_last_accessed_topic_timestamp"},
                                "building_id=? AND user_id=? AND building_last_accessed_topic_timestamp=? AND user_unread_topic_count=? AND new_moved_in_user_count = ?",
                                new String[]{this.buildingId, this.userId, String.valueOf(currentServerTime), "0", "0"}, null
                        );

                // A null cursor also leads to the update.
                if (cursor == null || cursor.getCount() <= 0) {
                    final ContentValues cv = new ContentValues();
                    cv.put("building_last_accessed_topic_timestamp", currentServerTime);
                    cv.put("user_unread_topic_count", 0);
                    cv.put("new_moved_in_user_count", 0);
                    final int updatedCount = this.context.getContentResolver()
                            .update(UserBuildingContract.USER_BUILDING_URI, cv,
                                    "user_id= ? AND building_id=?", new String[]{this.userId, this.buildingId});
                        this.logger.debugFormat("OnGetTopicListCallback", "updatedCount: %d, lastAccessedTopicId: %s", updatedCount, topId);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        final ContentResolver cr = this.context.getContentResolver();
        final UriWatcher provider = TopicCache.getProvider(this.context);
        if (this.type == 0) {
            final int[] counts = countItems(posts);
            this.totalCount = counts[1];
            // offset is always 0. Later pages never assign it and keep the initial 0.
            this.offset = counts[0];
            // The delete runs before saving so the first page replaces the cache. It is limited to
            // this building and source 2.
            int deleteCount = cr.delete(TopicContract.topicUri,
                    "t_building_id = ? AND t_topic_source = ? ",
                    new String[]{this.buildingId, "2"});
            this.logger.debugFormat("OnGetTopicListCallback", "deleteCount: %d,", deleteCount);
        } else {
            this.totalCount = posts.size();
        }
        TopicCache.saveTopics(cr, posts, this.userId, this.buildingId,
                2);
        TopicCache.releaseProvider(provider);

        return null;
    }

    @Override
    public boolean isRequestRequireAuth() {
        return true;
    }

    @Override
    public void onCanceled(int requestCode) {
        if (this.listener != null) {
            this.listener.onFailed(0, "", null);
        }
    }

    @Override
    public void onError(int requestCode, int error, String errorDetailJson, Exception exception) {
        if (this.listener != null) {
            this.listener.onFailed(error, errorDetailJson, exception);
        }
    }

    @Override
    public void onSuccess(int requestCode, EntityCursor cursor, boolean appliedSucessfully) {
        if (this.listener != null) {
            // type goes back as pageToken. offset fills partyCountFirstBefore.
            this.listener.onGetTopicListSuccess(this.type, this.pageSize, this.totalCount, this.offset);
        }
    }
}
