/*
 * Keeps one process-wide store for neighbourhood topics and their drafts. Drafts live in
 * content-provider tables keyed by user, building, a fixed source value and topic type; cached
 * topics are read back by id and mapped column by column into PostItem objects. Publishing, likes,
 * favourites, comments and deletion go out through apiClient, each with a request object that
 * wraps the caller's callback. initialize must run before any other instance method, because
 * getInstance builds the store with every collaborator field still null.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evladex.account.AuthStateManager;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.building.ResultCallback;
import com.evladex.bundle.DefaultPostItem;
import com.evladex.bundle.PostItem;
import com.evladex.bundle.PostStats;
import com.evladex.config.AppConfig;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.TopicHelpContract;
import com.evladex.contentproviders.TopicPartyContract;
import com.evladex.contentproviders.TopicVoteContract;
import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;
import com.evladex.net.RequestConfig;
import com.evladex.sync.SyncManager;
import com.evladex.util2.CityCoordinates;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import com.evladex.R;

public class TopicStore implements CityCoordinates {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a store that is not fully built.
     */
    private static volatile TopicStore instance;
	/**
	 * Set from AuthStateManager.getInstance() in initialize; its user id scopes every draft query
	 * and most network calls.
	 */
	private AuthStateManager userSession;
	private AppConfig sessionCache;
	private Logger callbackHub;
	private NetReqManager apiClient;
	private AnalyticsTracker settings;
	/**
	 * Supplies the handler that loadTopicPictures posts its query to, so the work runs there
	 * rather than on the caller's thread.
	 */
	private DbOperationManager mainHandler;
	Context context;

	static {
		(new String[1])[0] = "building_name";
	}

	/**
	 * Read by getPublishing strictly by position, so the order here must match the cursor indexes
	 * used there; adding a column means appending it and reading the new index.
	 */
	private static final String[] publishColumns = {
		"t_contents",
		"t_topic_publishing_options",
		"t_topic_published_building_ids",
		"t_topic_published_building_names",
		"t_topic_publish_to_neighbour"};

	/**
	 * The first five columns repeat publishColumns in the same order, so getTopicPublishing can
	 * read indexes 0 to 4 exactly as getPublishing does and then read the title, priority, type
	 * tag and address from 5 to 8.
	 */
	private static final String[] publishingColumns = {
		"t_contents",
		"t_topic_publishing_options",
		"t_topic_published_building_ids",
		"t_topic_published_building_names",
		"t_topic_publish_to_neighbour",
		"t_topic_title",
		"t_topic_priority",
		"t_topic_type_tag",
		"t_topic_address"};

	/**
	 * Projection for getPartyPublish, read by position from 0 to 14.
	 */
	private static final String[] partyPublishColumns = {
		"t_contents",
		"t_topic_publishing_options",
		"t_topic_published_building_ids",
		"t_topic_published_building_names",
		"t_topic_publish_to_neighbour",
		"t_topic_type_tag",
		"t_topic_title",
		"t_topic_estimate_participants",
		"t_topic_start_time",
		"t_topic_end_time",
		"t_topic_address",
		"t_topic_require_budget",
		"t_topic_cost_value",
		"t_topic_method_of_payment",
		"t_party_topic_address"};

	/**
	 * Projection for getVotePublish; its end time, title, status and content sit at indexes 5 to
	 * 8, after the five shared publish columns.
	 */
	private static final String[] votePublishColumns = {
		"t_contents",
		"t_topic_publishing_options",
		"t_topic_published_building_ids",
		"t_topic_published_building_names",
		"t_topic_publish_to_neighbour",
		"t_topic_end_time",
		"t_topic_title",
		"t_vote_topic_status",
		"t_vote_topic_content"};

	/**
	 * Projection for getPartyTopic, read by position; any reorder here shifts every setter call
	 * that follows it there.
	 */
	private static final String[] partyColumns = {
		"t_topic_community_id",
		"t_user_id",
		"t_user_profile_uri",
		"t_user_name",
		"t_creation_time",
		"t_contents",
		"t_topic_community_name",
		"t_status",
		"t_topic_lucky_count",
		"t_topic_comment_count",
		"t_topic_type",
		"t_topic_title",
		"t_topic_address",
		"t_party_topic_address",
		"t_topic_estimate_participants",
		"t_topic_method_of_payment",
		"t_topic_participants_count",
		"t_topic_cost_value",
		"t_topic_start_time",
		"t_is_creator_user_moved_in",
		"t_topic_end_time",
		"is_in",
		"t_u_is_lucky_posted",
		"t_u_is_commented",
		"t_topic_require_budget",
		"t_picture_count"};

	/**
	 * Projection for getTopic; it ends with t_topic_id at index 18, which becomes the post id of
	 * the returned item.
	 */
	private static final String[] topicColumns = {
		"t_topic_community_id",
		"t_user_id",
		"t_user_profile_uri",
		"t_user_name",
		"t_creation_time",
		"t_contents",
		"t_topic_community_name",
		"t_status",
		"t_topic_lucky_count",
		"t_topic_comment_count",
		"t_topic_type",
		"t_topic_title",
		"t_picture_count",
		"t_topic_address",
		"t_u_is_lucky_posted",
		"t_u_is_commented",
		"t_is_creator_user_moved_in",
		"is_favourite",
		"t_topic_id"};

	/**
	 * Projection for getVoteTopic; columns 14 to 19 differ from row to row, one row per vote
	 * option, while the rest repeat on every row and are read once from the first row.
	 */
	private static final String[] voteColumns = {
		"t_topic_community_id",
		"t_user_id",
		"t_user_profile_uri",
		"t_user_name",
		"t_creation_time", //4
		"t_contents", //5
		"t_topic_community_name",
		"t_status",
		"t_topic_lucky_count", //8
		"t_topic_comment_count", //9
		"t_topic_type",
		"t_topic_title", //11
		"t_picture_count", //12
		"t_topic_address", //13
		"t_vote_topic_content", //14
		"t_vote_topic_content_order_index",
		"t_vote_topic_voted_count", //16
		"t_vote_topic_status", //17
		"t_vote_id", //18
		"t_vote_select",
		"t_is_creator_user_moved_in", //20
		"t_topic_participants_count", // 21
		"t_u_is_lucky_posted", //22
		"t_u_is_commented", //23
		"is_in", //24
		"t_picture_count", //25
		"t_topic_end_time"}; //26

	/**
	 * Projection for getHelpThanksTopic, read by position from 0 to 20.
	 */
	private static final String[] helpThanksColumns = {
		"t_topic_community_id",
		"t_user_id",
		"t_user_profile_uri",
		"t_user_name",
		"t_creation_time",
		"t_contents",
		"t_topic_community_name",
		"t_status",
		"t_topic_lucky_count",
		"t_topic_comment_count",
		"t_topic_type",
		"t_topic_title",
		"t_picture_count",
		"t_topic_address",
		"t_help_special_thanks_user_id",
		"t_special_help_thanks_user_profile_uri",
		"t_help_special_thanks_user_name",
		"t_is_creator_user_moved_in",
		"t_u_is_commented",
		"t_u_is_lucky_posted",
		"t_topic_priority"};

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from building two stores.
     */
    public static TopicStore getInstance() {
        if (instance == null) {
            synchronized (TopicStore.class) {
                if (instance == null) {
                    instance = new TopicStore();
                }
            }
        }
        return instance;
    }

	/**
	 * Clears the values first, so one ContentValues can be reused safely. A publishingOptions or
	 * publishToNeighbour of -1, or a null id or name array, leaves that column out. An update then
	 * keeps whatever the row already holds for it, and an insert gets the provider's default.
	 */
	private void fillTopicValues(ContentValues contentValues, String buildingId, int topicType,
		String contents, int publishingOptions, int publishToNeighbour, String[] publishedIds, String[] publishedNames) {
		contentValues.clear();
		contentValues.put("t_user_id", userSession.getUserId());
		contentValues.put("t_building_id", buildingId);
		// Every draft written here carries source 5, and findTopicId filters on the string "5", so
		// both values must change together or saved drafts stop being found.
		contentValues.put("t_topic_source", Integer.valueOf(5));
		contentValues.put("t_topic_type", Integer.valueOf(topicType));
		contentValues.put("t_contents", contents);
		if (publishingOptions != -1) {
			contentValues.put("t_topic_publishing_options", Integer.valueOf(publishingOptions));
		}
		if (publishToNeighbour != -1) {
			contentValues.put("t_topic_publish_to_neighbour", Integer.valueOf(publishToNeighbour));
		}
		if (publishedIds != null) {
			// The building ids are joined into one comma-separated string through AppHelpers.join,
			// and the names on the next branch are stored the same way.
			contentValues.put("t_topic_published_building_ids", android.support.v4.a.AppHelpers.join(publishedIds, ","));
		}
		if (publishedNames != null) {
			contentValues.put("t_topic_published_building_names", android.support.v4.a.AppHelpers.join(publishedNames, ","));
		}
	}

	/**
	 * Finds the current user's draft for one building and topic type, matching on user, building,
	 * source and type. It returns the first row's t_topic_id, or null when no row matches, and
	 * closes the cursor on every path.
	 */
	private String findTopicId(String buildingId, int topicType) {
		Cursor cursor = null;
		try {
			cursor = this.context.getContentResolver().query(TopicContract.topicUri, new String[]{"t_topic_id"}, 
				"t_user_id= ? AND t_building_id = ? AND t_topic_source = ? AND t_topic_type = ?", 
				new String[] {userSession.getUserId(), buildingId, 
				"5", String.valueOf(topicType)}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getString(0);
			}
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Returns null for a null or empty id, or when no row matches; otherwise it reads only the
	 * first matching row, using the indexes of topicColumns.
	 */
	public final PostItem getTopic(String topicId) {
		Cursor cursor = null;
		if (TextUtils.isEmpty(topicId)) {
			return null;
		}
		try {
			cursor = this.context.getContentResolver().query(TopicContract.topicUri, topicColumns, 
			"t_topic_id= ? ", new String[]{topicId}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
                PostItem postItem = new PostItem();
                postItem.setSummary(cursor.getString(0));
                postItem.setBuildingId(cursor.getString(0));
                postItem.setUserId(cursor.getString(1));
                postItem.setUserHead(cursor.getString(2));
                postItem.setUserName(cursor.getString(3));
                postItem.setTimestamp(cursor.getLong(4));
                postItem.setContent(cursor.getString(5));
                postItem.setTopicTitle(cursor.getString(6));
                postItem.setUpCount(cursor.getInt(7));
                postItem.setDownCount(cursor.getInt(8));
                postItem.setRating(cursor.getInt(9));
                postItem.setTopicType(cursor.getInt(10), 0);
                postItem.setImageUrl(cursor.getString(11));
                postItem.setStatus(cursor.getInt(12));
                postItem.setAddress(cursor.getString(13));
                postItem.setLocked(cursor.getInt(14) == 1);
                postItem.setPinned(cursor.getInt(15) == 1);
                postItem.setMovedIn(cursor.getInt(16) == 1);
                postItem.setFavorite(cursor.getInt(17) == 1);
                postItem.setPostId(cursor.getString(18));
				return postItem;
			} else {
				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reloads the draft that saveTopic stored for this building and type. It returns an empty
	 * PostItem rather than null when no draft exists, so callers can fill a form without a null
	 * check.
	 */
	public final PostItem getPublishing(String buildingId, int topicType) {
		PostItem postItem = new PostItem();
		Cursor cursor = null;
		try {
			cursor = this.context.getContentResolver().query(TopicContract.topicUri, publishColumns, 
			"t_topic_id = ?", new String[]{findTopicId(buildingId, topicType)}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
                postItem.setContent(cursor.getString(0));
                // Stored publishing options are mapped back to a flag: any value other than 2
                // reads as true. This mirrors the publish methods, which send true as 1 and false
                // as 2.
                postItem.setHot(cursor.getInt(1) != 2);
                postItem.setTag(cursor.getString(2));
                postItem.setMediaUrl(cursor.getString(3));
                postItem.setEssence(cursor.getInt(4) != 2);
			}
			return postItem;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Starts an asynchronous bookmarks fetch for the session user. FavoritesRequest receives the
	 * same user, index and size, so it can pair the response with the page asked for before it
	 * reports to favoritesCallback.
	 */
	public final void requestTopicList(int index, int size, FavoritesCallback favoritesCallback) {
		apiClient.getCommunityBookmarks(userSession.getUserId(), 
			index, size, new FavoritesRequest(this.context, callbackHub, userSession.getUserId(), index, size, favoritesCallback));
	}

	/**
	 * The context passed in is used only to resolve the progress text. RequestConfig is built with
	 * the store's own context from initialize. The boolean given to SendTopicRequest is true only
	 * when treeMap is non-null and holds at least one entry.
	 */
	public final void publishTopic(Context context, String buildingId, String contents, 
        TreeMap treeMap, boolean publishingOption, String publishedBuildingIds, SendTopicListener sendTopicListener) {
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.init(this.context, 0, 400, buildingId, contents, userSession.getUserId(), treeMap, 
			new SendTopicRequest(callbackHub, settings, context.getString(R.string.sending_topic), 
				(treeMap != null) && (treeMap.size() > 0), sendTopicListener));
		// publishingOption is sent as 1 for true and 2 for false, the same encoding that
		// getPublishing decodes with its != 2 test.
		this.apiClient.postTopic(requestConfig, publishingOption ? 1 : 2, publishedBuildingIds);
	}

    /**
     * Follows the same steps as publishTopic, with its own request code and progress string, and
     * adds the party fields. requireBudget is encoded as 1 or 2, and the remaining numbers go
     * through unchanged.
     */
    public final void publishPartyTopic(Context context, String buildingId, String contents,
         TreeMap treeMap, boolean publishingOption, String publishedBuildingIds, String title, int typeTag, int estimateParticipants,
         long startTime, long endTime, boolean requireBudget, int costValue, int paymentMethod, SendTopicListener sendTopicListener) {
        RequestConfig requestConfig = new RequestConfig();
		requestConfig.init(this.context, 0, 200, buildingId, contents, userSession.getUserId(), treeMap, 
			new SendTopicRequest(callbackHub, settings, context.getString(R.string.sending_activity_topic),
				(treeMap != null) && (treeMap.size() > 0), sendTopicListener));
		this.apiClient.postActivity(requestConfig, publishingOption ? 1 : 2, publishedBuildingIds, title, typeTag, estimateParticipants, 
			startTime, endTime, requireBudget ? 1 : 2, costValue, paymentMethod);
    }

    /**
     * Follows the same steps as publishTopic with its own request code and progress string.
     * postHelp also receives the title, a fixed 1 and the caller's priority.
     */
    public final void publishEvent(Context context, String buildingId, String contents, 
        TreeMap treeMap, boolean publishingOption, String publishedBuildingIds, String title, int priority, SendTopicListener sendTopicListener) {
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.init(this.context, 0, 100, buildingId, contents, userSession.getUserId(), treeMap, 
			new SendTopicRequest(callbackHub, settings, context.getString(R.string.sending_help_topic), 
				(treeMap != null) && (treeMap.size() > 0), sendTopicListener));
		this.apiClient.postHelp(requestConfig, publishingOption ? 1 : 2, publishedBuildingIds, title, 1, priority);
    }

    /**
     * Follows the same steps as publishTopic. The end time arrives as an int, and voteStatus is
     * sent as 1 for true and 2 for false, as publishingOption is.
     */
    public final void publishVoteTopic(Context context, String buildingId, String contents,
        TreeMap treeMap, boolean publishingOption, String publishedBuildingIds, String title, int endTime, boolean voteStatus, String voteContent, SendTopicListener sendTopicListener) {
		RequestConfig requestConfig = new RequestConfig();
        requestConfig.init(this.context, 0, 300, buildingId, contents, userSession.getUserId(), treeMap,
			new SendTopicRequest(callbackHub, settings, context.getString(R.string.sending_vote_topic),
				(treeMap != null) && (treeMap.size() > 0), sendTopicListener));
        this.apiClient.postVote(requestConfig, publishingOption ? 1 : 2, publishedBuildingIds, title, endTime, voteStatus ? 1 : 2, voteContent);
    }

	/**
	 * Must run once before any other instance method, since every collaborator field starts null.
	 * Calling it again replaces every reference, so later calls use the new collaborators.
	 */
	public final void initialize(Logger logger, AppConfig appConfig, 
        AnalyticsTracker analyticsTracker, Context context, 
            DbOperationManager contactOperationManager, NetReqManager netClient) {
		this.context = context;
        this.sessionCache = appConfig;
        this.callbackHub = logger;
        this.apiClient = netClient;
		this.settings = analyticsTracker;
		this.userSession = AuthStateManager.getInstance();
		this.mainHandler = contactOperationManager;
	}

	/**
	 * Fetches one page through getThanksList for this user as the session user.
	 */
	public final void refreshTopic(String userId, int page, int pageSize, SyncCountCallback syncCountCallback) {
		// The session user's id goes first and the viewed userId second. UserTopicSyncRequest
		// keeps userId, page and pageSize, so it can store and count the right page before it
		// calls syncCountCallback.
		apiClient.getThanksList(userSession.getUserId(), userId, 
			page, pageSize, new UserTopicSyncRequest(this.context, userId, page, pageSize, syncCountCallback));
	}

	/**
	 * Upserts the current user's plain-topic draft for one building and type, so saving twice with
	 * the same building and type rewrites one row instead of adding a second.
	 */
	public final void saveTopic(String buildingId, int topicType, String contents, 
		int publishFlags, int publishToNeighbour, String[] publishedIds, String[] publishedNames) {
		ContentResolver contentResolver = this.context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		fillTopicValues(contentValues, buildingId, topicType, contents, publishFlags, publishToNeighbour, publishedIds, publishedNames);
		// An existing draft keeps its id. Only when none is found does SyncManager generate one
		// from the user, building and type.
		String topicId = findTopicId(buildingId, topicType);
		if (TextUtils.isEmpty(topicId)) {
			topicId = SyncManager.getInstance().generateTopicId(userSession.getUserId(), buildingId, topicType);
		}
		contentValues.put("t_topic_id", topicId);
		// update returns the number of rows changed, so zero means there is no draft yet and the
		// same values are inserted. The two steps are separate provider calls, not one atomic
		// operation.
		if (contentResolver.update(TopicContract.topicUri, contentValues, "t_topic_id = ?", new String[] {topicId}) == 0) {
			contentResolver.insert(TopicContract.topicUri, contentValues);
		}
	}

	/**
	 * Writes the shared topic row with the party fields, then makes sure the party table has a row
	 * carrying the same id, by the same update-or-insert pattern.
	 */
	public final void savePartyTopic(String buildingId, int topicType, String contents, 
		int publishFlags, int publishToNeighbour, String[] publishedIds, String[] publishedNames, 
		int typeTag, String title, int estimateParticipants, 
		long startTime, long endTime, int requireBudget, int costValue, int paymentMethod) {
		ContentResolver contentResolver = this.context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		fillTopicValues(contentValues, buildingId, topicType, contents, publishFlags, publishToNeighbour, publishedIds, publishedNames);
		contentValues.put("t_topic_type_tag", Integer.valueOf(typeTag));
		contentValues.put("t_topic_title", title);
		contentValues.put("t_topic_estimate_participants", Integer.valueOf(estimateParticipants));
		contentValues.put("t_topic_start_time", Long.valueOf(startTime));
		contentValues.put("t_topic_end_time", Long.valueOf(endTime));
		contentValues.put("t_topic_require_budget", Integer.valueOf(requireBudget));
		contentValues.put("t_topic_cost_value", Integer.valueOf(costValue));
		contentValues.put("t_topic_method_of_payment", Integer.valueOf(paymentMethod));
		String topicId = findTopicId(buildingId, topicType);
		if (TextUtils.isEmpty(topicId)) {
			topicId = SyncManager.getInstance().generateTopicId(userSession.getUserId(), buildingId, topicType);
		}
		contentValues.put("t_topic_id", topicId);
		if (contentResolver.update(TopicContract.topicUri, contentValues, "t_topic_id = ?", new String[] {topicId}) == 0) {
			contentResolver.insert(TopicContract.topicUri, contentValues);
		}
		// The values are cleared before the party row is written, so only t_party_topic_id reaches
		// the party table and none of the topic columns do.
		contentValues.clear();
		contentValues.put("t_party_topic_id", topicId);
		if (contentResolver.update(TopicPartyContract.topicPartyUri, contentValues, "t_party_topic_id= ?", new String[] {topicId}) == 0) {
			contentResolver.insert(TopicPartyContract.topicPartyUri, contentValues);
		}
	}

	/**
	 * Same upsert as saveTopic, adding title, priority and type tag to the topic row. Those
	 * columns are what getTopicPublishing reads back at indexes 5 to 7.
	 */
	public final void saveTopicWithPriority(String buildingId, int topicType, 
		String contents, int publishFlags, int publishToNeighbour, String[] publishedIds, String[] publishedNames, 
		String title, int priority, int typeTag) {
		ContentResolver contentResolver = this.context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		fillTopicValues(contentValues, buildingId, topicType, contents, publishFlags, publishToNeighbour, publishedIds, publishedNames);
		contentValues.put("t_topic_title", title);
		contentValues.put("t_topic_priority", Integer.valueOf(priority));
		contentValues.put("t_topic_type_tag", Integer.valueOf(typeTag));
		String topicId = findTopicId(buildingId, topicType);
		if (TextUtils.isEmpty(topicId)) {
			topicId = SyncManager.getInstance().generateTopicId(userSession.getUserId(), buildingId, topicType);
		}
		contentValues.put("t_topic_id", topicId);
		if (contentResolver.update(TopicContract.topicUri, contentValues, "t_topic_id = ?", new String[] {topicId}) == 0) {
			contentResolver.insert(TopicContract.topicUri, contentValues);
		}
	}

	/**
	 * Upserts the topic row with the title and end time, then upserts a matching vote row keyed by
	 * t_vote_topic_id. That row holds the status and content that getVotePublish reads.
	 */
	public final void saveVoteTopic(String buildingId, int topicType, 
		String contents, int publishingOptions, int publishToNeighbour, String[] publishedIds, String[] publishedNames, 
		String title, int endTime, int voteTopicStatus, String voteTopicContent) {
		ContentResolver contentResolver = this.context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		fillTopicValues(contentValues, buildingId, topicType, contents, publishingOptions, publishToNeighbour, publishedIds, publishedNames);
		contentValues.put("t_topic_title", title);
		contentValues.put("t_topic_end_time", Integer.valueOf(endTime));
		String topicId = findTopicId(buildingId, topicType);
		if (TextUtils.isEmpty(topicId)) {
			topicId = SyncManager.getInstance().generateTopicId(userSession.getUserId(), buildingId, topicType);
		}
		contentValues.put("t_topic_id", topicId);
		if (contentResolver.update(TopicContract.topicUri, contentValues, "t_topic_id = ?", new String[] {topicId}) == 0) {
			contentResolver.insert(TopicContract.topicUri, contentValues);
		}
		// Cleared so the vote row receives only the status, the content and the linking id, not
		// the topic columns already written above.
		contentValues.clear();
		contentValues.put("t_vote_topic_status", Integer.valueOf(voteTopicStatus));
		contentValues.put("t_vote_topic_content", voteTopicContent);
		contentValues.put("t_vote_topic_id", topicId);
		if (contentResolver.update(TopicVoteContract.topicVoteUri, contentValues, "t_vote_topic_id = ? ",
				new String[] {topicId}) == 0) {
			contentResolver.insert(TopicVoteContract.topicVoteUri, contentValues);
		}
	}

	/**
	 * Fetches one post's detail asynchronously. The userId is the one passed in, not the session
	 * user, and it reaches both the call and TopicDetailRequest.
	 */
	public final void loadTopicDetail(String userId, 
	int topicType, String topicId, String commentId, TopicDetailCallback topicDetailCallback) {
		apiClient.getPostDetail(userId, topicType, topicId, commentId, new TopicDetailRequest(context, userId, topicId, commentId, topicDetailCallback));
	}

	/**
	 * Sends reportTopic with action 1, the session user, the topic id and an empty string. The
	 * response only reaches resultCallback through CallbackOnlyRequest.
	 */
	public final void loadTopicStatus(String topicId, ResultCallback resultCallback) {
		apiClient.reportTopic(1, userSession.getUserId(), topicId, "", new CallbackOnlyRequest(resultCallback));
	}

	/**
	 * BuildingTopicPageRequest gets the same topic, index and size along with the session user, so
	 * the page it handles matches the one requested; refresh is passed straight to getPosts.
	 */
	public final void loadTopicComments(String topicId, String commentId, int index, int size, boolean refresh, BuildingTopicPageCallback buildingTopicPageCallback) {
		apiClient.getPosts(topicId, commentId, index, size, refresh, new BuildingTopicPageRequest(callbackHub, userSession.getUserId(), topicId, context, index, size, buildingTopicPageCallback));
	}

	/**
	 * alreadyLucky picks the direction. When true, disagreePost withdraws the like; when false,
	 * agreeTopic adds it. Either way the user id comes from the sessionCache preference store
	 * rather than userSession, and TopicLuckyRequest gets the same alreadyLucky value to report
	 * which action ran.
	 */
	public final void loadTopicLikes(String topicId, String commentId, boolean alreadyLucky, int size, LuckyCallback luckyCallback) {
		if (alreadyLucky) {
			apiClient.disagreePost(sessionCache.getPreferenceStore().getUserId(), topicId, 
				commentId, new TopicLuckyRequest(context, sessionCache.getPreferenceStore(), callbackHub, topicId, alreadyLucky, luckyCallback));
		} else {
			apiClient.agreeTopic(topicId, commentId, 
				sessionCache.getPreferenceStore().getUserId(), size, new TopicLuckyRequest(context, sessionCache.getPreferenceStore(), callbackHub, topicId, alreadyLucky, luckyCallback));
		}
	}

	/**
	 * Sends deletePost for the session user. DeleteTopicRequest also gets voterId and settings,
	 * along with resultCallback.
	 */
	public final void loadTopicMembers(String topicId, String voterId, ResultCallback resultCallback) {
		apiClient.deletePost(userSession.getUserId(), topicId, new DeleteTopicRequest(context, topicId, voterId, settings, resultCallback));
	}

	/**
	 * Adds the building filter only when buildingId is non-empty, so a null or empty id matches
	 * every picture row for the topic. The query is posted to the handler, and the listener is
	 * called from PictureUriQuery.
	 */
	public final void loadTopicPictures(String topicId, String buildingId, ListResultListener listResultListener) {
		String selection;
		String[] selectionArgs;
		if (!TextUtils.isEmpty(buildingId)) {
			selection = "topic_id = ? AND building_id = ? ";
			selectionArgs = new String[]{topicId, buildingId};
		} else {
			selection = "topic_id = ?";
			selectionArgs = new String[] {topicId};
		}
		mainHandler.getHandler().post(new PictureUriQuery(this, selection, selectionArgs, listResultListener));
	}

	/**
	 * The userId, buildingId and topicId passed in go straight to getUserMovedList, and
	 * BuildingTopicListRequest gets the same page and pageSize to report through
	 * syncCountCallback.
	 */
	public final void loadTopicHistory(String userId, String buildingId, String topicId, int page, int pageSize, SyncCountCallback syncCountCallback) {
		apiClient.getUserMovedList(userId, buildingId, topicId, page, pageSize, new BuildingTopicListRequest(context, callbackHub, buildingId, topicId, page, pageSize, syncCountCallback));
	}

	/**
	 * isMoved true calls collectCommunity and builds FavouriteRequest with 1; false calls
	 * discollectPost with 0, so the request knows which way the favourite changed.
	 */
	public final void toggleFavourite(boolean isMoved, String userId, String topicId, FavouriteListener favouriteListener) {
		if (isMoved) {
			apiClient.collectCommunity(userId, topicId, userSession.getUserId(), new FavouriteRequest(callbackHub, context, 1, userId, userSession.getUserId(), topicId, settings, favouriteListener));
			return;
		}
		apiClient.discollectPost(userSession.getUserId(), userId, topicId, new FavouriteRequest(callbackHub, context, 0, userId, userSession.getUserId(), topicId, settings, favouriteListener));
	}

	/**
	 * Returns null for an empty id or when no vote rows exist. Rows are sorted by
	 * t_vote_topic_content_order_index, so options come back in display order.
	 */
	public final PostItem getVoteTopic(String topicId) {
		Cursor cursor = null;
		PostItem postItem;
		if (TextUtils.isEmpty(topicId)) {
			return null;
		}
		try {
			cursor = this.context.getContentResolver().query(TopicVoteContract.topicVoteUri, voteColumns, 
			"t_vote_topic_id= ? ", new String[]{topicId}, "t_vote_topic_content_order_index");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
                postItem = new PostItem();
                postItem.setSummary(cursor.getString(0));
                postItem.setUserId(cursor.getString(1));
                postItem.setUserHead(cursor.getString(2));
                postItem.setUserName(cursor.getString(3));
                postItem.setTimestamp(cursor.getLong(4));
                postItem.setContent(cursor.getString(5));
                postItem.setTopicTitle(cursor.getString(6));
                postItem.setUpCount(cursor.getInt(7));
                postItem.setDownCount(cursor.getInt(8));
                postItem.setRating(cursor.getInt(9));
                postItem.setTopicType(cursor.getInt(10), 0);
                postItem.setImageUrl(cursor.getString(11));
                postItem.setStatus(cursor.getInt(12));
                postItem.setAddress(cursor.getString(13));
                postItem.setMovedIn(cursor.getInt(20) == 1);
                postItem.setOrder(cursor.getInt(21));
                postItem.setLocked(cursor.getInt(22) == 1);
                postItem.setPinned(cursor.getInt(23) == 1);
                postItem.setInTopic(cursor.getInt(24) == 1);
                postItem.setStatus(cursor.getInt(25));
                postItem.setEndTime(cursor.getLong(26));
                // Shared fields come from the first row only. The loop starts on that same row, so
                // it is not skipped, and it then collects one PostStats per row. For example,
                // three matching rows give one PostItem with a three-item tag list in order-index
                // order.
                List voteItemList = new ArrayList<>();
                do {
                    PostStats voteItem = new PostStats();
                    voteItem.setLabel(cursor.getString(14));
                    voteItem.setComments(cursor.getInt(15));
                    voteItem.setLikes(cursor.getInt(16));
                    voteItem.setShares(cursor.getInt(17));
                    voteItem.setBadge(cursor.getString(18));
                    voteItem.setViews(cursor.getInt(19));
                    voteItemList.add(voteItem);
                } while (cursor.moveToNext());
                postItem.setTags(voteItemList);
				return postItem;
			} else {
				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Like getPublishing, but reads the longer publishingColumns projection. It returns an empty
	 * PostItem when no draft matches this building and type.
	 */
	public final PostItem getTopicPublishing(String buildingId, int topicType) {
		PostItem postItem = new PostItem();
		Cursor cursor = null;
		try {
			cursor = this.context.getContentResolver().query(TopicContract.topicUri, publishingColumns, 
			"t_topic_id = ?", 
			new String[] {findTopicId(buildingId, topicType)}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				postItem.setContent(cursor.getString(0));
				postItem.setHot(cursor.getInt(1) != 2);
				postItem.setTag(cursor.getString(2));
				postItem.setMediaUrl(cursor.getString(3));
				postItem.setEssence(cursor.getInt(4) != 2);
				postItem.setImageUrl(cursor.getString(5));
				postItem.setLevel(cursor.getInt(6));
				// Passes 0 as the first argument and the stored type tag as the second, the
				// reverse of the cached-topic readers, which pass the type first and 0 second.
				postItem.setTopicType(0, cursor.getInt(7));
				postItem.setAddress(cursor.getString(8));
			}
			return postItem;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads a help-thanks topic by id from the help table, or returns null for an empty id or no
	 * match.
	 */
	public final PostItem getHelpThanksTopic(String topicId) {
		Cursor cursor = null;
		PostItem postItem;
		if (TextUtils.isEmpty(topicId)) {
			return null;
		}
		try {
			cursor = this.context.getContentResolver().query(TopicHelpContract.topicHelpUri, helpThanksColumns, 
			"t_topic_id= ? ", new String[]{topicId}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
                // A DefaultPostItem is built here, not a plain PostItem, and its post id is taken
                // from the argument, since helpThanksColumns has no id column.
                postItem = new DefaultPostItem();
                postItem.setPostId(topicId);
                postItem.setSummary(cursor.getString(0));
                postItem.setUserId(cursor.getString(1));
                postItem.setUserHead(cursor.getString(2));
                postItem.setUserName(cursor.getString(3));
                postItem.setTimestamp(cursor.getLong(4));
                postItem.setContent(cursor.getString(5));
                postItem.setTopicTitle(cursor.getString(6));
                postItem.setUpCount(cursor.getInt(7));
                postItem.setDownCount(cursor.getInt(8));
                postItem.setRating(cursor.getInt(9));
                postItem.setTopicType(cursor.getInt(10), 0);
                postItem.setImageUrl(cursor.getString(11));
                postItem.setStatus(cursor.getInt(12));
                postItem.setAddress(cursor.getString(13));
                postItem.setSubject(cursor.getString(14));
                postItem.setSource(cursor.getString(15));
                postItem.setCategory(cursor.getString(16));
                postItem.setMovedIn(cursor.getInt(17) == 1);
                postItem.setPinned(cursor.getInt(18) == 1);
                postItem.setLocked(cursor.getInt(19) == 1);
                postItem.setLevel(cursor.getInt(20));
				return postItem;
			} else {
				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reloads a party draft for this building and type by the id from findTopicId, and returns an
	 * empty PostItem when nothing matches.
	 */
	public final PostItem getPartyPublish(String buildingId, int topicType) {
		PostItem postItem = new PostItem();
		Cursor cursor = null;
		try {
			cursor = this.context.getContentResolver().query(TopicPartyContract.topicPartyUri, partyPublishColumns, 
			"t_topic_id = ?", 
			new String[] {findTopicId(buildingId, topicType)}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
                postItem.setContent(cursor.getString(0));
                postItem.setHot(cursor.getInt(1) != 2);
                postItem.setTag(cursor.getString(2));
                postItem.setMediaUrl(cursor.getString(3));
                postItem.setEssence(cursor.getInt(4) != 2);
                postItem.setTopicType(0, cursor.getInt(5));
                postItem.setImageUrl(cursor.getString(6));
                postItem.setOrder(cursor.getInt(7));
                postItem.setStartTime(cursor.getLong(8));
                postItem.setEndTime(cursor.getLong(9));
                postItem.setAddress(cursor.getString(10));
                postItem.setRank(cursor.getInt(11));
                postItem.setHeight(cursor.getInt(12));
                postItem.setRadius(cursor.getInt(13));
                postItem.setAddress(cursor.getString(14));
			}
			return postItem;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns null for an empty id or no match, and otherwise maps the first party row through
	 * partyColumns.
	 */
	public final PostItem getPartyTopic(String topicId) {
		Cursor cursor = null;
		PostItem postItem;
		if (TextUtils.isEmpty(topicId)) {
			return null;
		}
		try {
			cursor = this.context.getContentResolver().query(TopicPartyContract.topicPartyUri, partyColumns, 
			"t_party_topic_id= ?", new String[]{topicId}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
                postItem = new PostItem();
                postItem.setSummary(cursor.getString(0));
                postItem.setUserId(cursor.getString(1));
                postItem.setUserHead(cursor.getString(2));
                postItem.setUserName(cursor.getString(3));
                postItem.setTimestamp(cursor.getLong(4));
                postItem.setContent(cursor.getString(5));
                postItem.setTopicTitle(cursor.getString(6));
                postItem.setUpCount(cursor.getInt(7));
                postItem.setDownCount(cursor.getInt(8));
                postItem.setRating(cursor.getInt(9));
                postItem.setTopicType(cursor.getInt(10), 0);
                postItem.setImageUrl(cursor.getString(11));
                postItem.setAddress(cursor.getString(12));
                postItem.setAddress(cursor.getString(13));
                postItem.setWidth(cursor.getInt(14));
                postItem.setRadius(cursor.getInt(15));
                postItem.setOrder(cursor.getInt(16));
                postItem.setHeight(cursor.getInt(17));
                postItem.setStartTime(cursor.getLong(18));
                postItem.setMovedIn(cursor.getInt(19) == 1);
                postItem.setEndTime(cursor.getLong(20));
                postItem.setInTopic(cursor.getInt(21) == 1);
                postItem.setLocked(cursor.getInt(22) == 1);
                postItem.setPinned(cursor.getInt(23) == 1);
                postItem.setRank(cursor.getInt(24));
                postItem.setStatus(cursor.getInt(25));
			} else {
				return null;
			}
			return postItem;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reloads a vote draft for this building and type. The vote columns at indexes 5 to 8 follow
	 * the five shared publish fields, and an empty PostItem comes back when nothing matches.
	 */
	public final PostItem getVotePublish(String buildingId, int topicType) {
		PostItem postItem = new PostItem();
		Cursor cursor = null;
		try {
			cursor = this.context.getContentResolver().query(TopicVoteContract.topicVoteUri, votePublishColumns, 
			"t_topic_id = ?", 
			new String[] {findTopicId(buildingId, topicType)}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				postItem.setContent(cursor.getString(0));
				postItem.setHot(cursor.getInt(1) != 2);
				postItem.setTag(cursor.getString(2));
				postItem.setMediaUrl(cursor.getString(3));
				postItem.setEssence(cursor.getInt(4) != 2);
				postItem.setEndTime(cursor.getLong(5));
				postItem.setImageUrl(cursor.getString(6));
				postItem.setTypeCode(cursor.getInt(7));
				postItem.setVoteContent(cursor.getString(8));
			}
			return postItem;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Deletes the current user's draft row for this building and type from the topic table. When
	 * findTopicId finds nothing, no delete is issued.
	 */
	public final void deleteTopic(String buildingId, int topicType) {
		ContentResolver resolver = this.context.getContentResolver();
		String topicId = findTopicId(buildingId, topicType);
		if (!TextUtils.isEmpty(topicId)) {
			resolver.delete(TopicContract.topicUri, "t_topic_id= ?", new String[]{topicId});
		}
	}
}
