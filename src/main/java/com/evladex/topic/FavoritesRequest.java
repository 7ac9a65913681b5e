/*
 * Loads one page of the user's favorite posts and caches them as topic source 3. parseJsonObject
 * marks every parsed post as a favorite and, on page 0, wipes all source-3 topic rows. It then
 * saves the page through TopicCache.saveTopics while the provider has the topic URIs registered,
 * and records how many posts came back. onSuccess reports that count together with the page index
 * and page size.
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

public final class FavoritesRequest extends AbstractNetRequestCallback {

	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

	@Override
	protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean isCache) throws JSONException {
		// getJSONArray throws JSONException when "posts" is missing, so such a response fails the
		// parse instead of yielding an empty page.
		JSONArray array = jsonObject.getJSONArray("posts");

		PostItem item;
		int size = array.length();
		List results = new ArrayList();
		for (int i = 0; i < size; i++) {

			item = ApiResponseParser.parsePostDetail(array.getJSONObject(i));
			// Forcing the flag makes saveTopics write is_favourite 1 for every row of this page.
			item.setFavorite(true);
			results.add(item);
		}
		fetchedCount = results.size();

		ContentResolver resolver = context.getContentResolver();
		// Registers the topic URIs before the delete and save; releaseProvider below unregisters
		// them. getProvider may return null, which releaseProvider accepts.
		UriWatcher provider = TopicCache.getProvider(context);

		// first page: deletes all cached favorite topics
		if (pageIndex == 0) {
			int deleteCount = resolver.delete(TopicContract.topicUri,
					"t_topic_source = ? ",
					new String[] { "3" });
			logger.debugFormat("OnGetFavoritesCallback", "deleteCount: %d,", deleteCount);
		}

		// save
		TopicCache.saveTopics(resolver, results, userId, null, 3);
		TopicCache.releaseProvider(provider);

		// No cursor is returned; onSuccess reports fetchedCount instead.
		return null;
	}

	@Override
	public final void onError(int id, int errorCode, String errorDesc, Exception exception) {
		if (listener != null) {
			listener.onFailed(errorCode, errorDesc, exception);
		}
	}

	@Override
	public final void onCanceled(int id) {
	}

	@Override
	public final void onSuccess(int callbackId, EntityCursor cursor, boolean isCached) {
		if (listener != null) {
			listener.onGetFavoritesSucceed(pageIndex, pageSize, fetchedCount);
		}
	}

	public FavoritesRequest(Context context, Logger logger, String userId, int pageIndex, int pageSize, FavoritesCallback listener) {
		this.context = context;
		this.userId = userId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.logger = logger;
		this.listener = listener;
	}

	private Context context;

	private final String userId;

	private final int pageIndex;

	private final int pageSize;

	private final Logger logger;

	private final FavoritesCallback listener;

	private int fetchedCount;
}
