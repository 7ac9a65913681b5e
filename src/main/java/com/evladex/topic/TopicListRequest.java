/*
 * Loads one page of the topic list, caches its posts as topic source 1 and hands only the parsed
 * ads back. parseJsonObject records the post count and clears the source-1 rows on page 0. It then
 * saves the posts through TopicCache while the provider has the URIs registered, and returns a
 * cursor of ads. onSuccess passes those ads and the post count to the TopicListCallback, so the
 * posts themselves are read from the cache.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.Context;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.UriWatcher;
import com.evladex.model2.EntityCursor;
import com.evladex.net.ApiResponseParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicListRequest extends AbstractNetRequestCallback {

    @Override
    public final boolean isRequestRequireAuth() {
        return false;
    }

    @Override
    protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean isCache) throws JSONException {

        List topics = ApiResponseParser.parsePostList(jsonObject);
        // Replaces the initial 10 with the real number of parsed posts.
        lastCount = topics.size();
        List ads = ApiResponseParser.parseAds(jsonObject);

        ContentResolver resolver = context.getContentResolver();
        // The provider stays registered while rows are deleted and saved. No building override is
        // passed to saveTopics, so each post keeps its own building id.
        UriWatcher provider = TopicCache.getProvider(context);

        // first page: deletes the cached topics
        if (pageIndex == 0) {
            resolver.delete(TopicContract.topicUri,
                    "t_topic_source = ? ",
                    new String[]{String.valueOf(1)});
        }

        //save topic
        TopicCache.saveTopics(resolver, topics, userId, null, 1);
        TopicCache.releaseProvider(provider);

        EntityCursor result = new EntityCursor();
        result.addItems(ads);
        return result;
    }

    @Override
    public final void onError(int id, int errorCode, String message, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorCode, message, exception);
        }
    }

    @Override
    public final void onCanceled(int id) {
    }

    @Override
    public final void onSuccess(int callbackId, EntityCursor cursor, boolean isCached) {
        // With a null cursor the listener gets no call at all.
        if (listener != null && cursor != null) {
            List items = cursor.getItems();
            //for topic ads
            listener.onSuccess(items, lastCount);
        }
    }

    public TopicListRequest(Context context, String userId, int pageIndex, TopicListCallback listener) {
        this.context = context;
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.listener = listener;
    }

    private final Context context;

    private final String userId;

    private final int pageIndex;

    private final TopicListCallback listener;

    /**
     * Starts at 10 until a response is parsed.
     */
    private int lastCount = 10;
}
