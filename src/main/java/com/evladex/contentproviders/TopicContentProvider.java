/*
 * Serves topic rows and their related topic-user, party, help and vote rows from one SQLite
 * database. A static UriMatcher turns each content URI into an integer code, and query, insert,
 * update and delete each switch on that code to pick a table or a join. Single-table reads go
 * through queryTable using the shared projectionMap. Join reads build their SQL with
 * SQLiteQueryBuilder, inline the arguments through getFormattedSelection, alias _id through
 * qualifyIdColumn and run the result as a raw query. Inserts and updates stamp
 * row_last_updated_time first, and onCreate must run before any other call because it sets the
 * helper and the logger.
 */
package com.evladex.contentproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Provider for the topic URIs under "com.evladex.contentproviders.Topics". Match codes: 1 all topics,
 * 2 one topic by _id, 3 popular plus recent, 4 discovery, 5 help join, 6 party join, 7 vote join,
 * 20 and 21 the topic-user table and one of its rows. The codes are repeated as bare labels in
 * every switch below, so renumbering one means changing all of them.
 */
public final class TopicContentProvider extends BaseContentProvider {

	/**
	 * Paths are relative to the authority, and "#" matches one numeric segment, so "Topic/12"
	 * gives code 2 while "Topic/abc" matches nothing. An unmatched URI gives UriMatcher.NO_MATCH,
	 * which lands in each switch's default branch.
	 */
	private static final UriMatcher uriMatcher;
	/**
	 * Set in onCreate from TopicDbHelper.getInstance and null until then; every read and write
	 * opens its database through it.
	 */
	private TopicDbHelper databaseHelper;
	/**
	 * Maps each column name a caller may request to the SQL used for it. One raw-typed map serves
	 * every table and join, so a column of any of these tables is accepted by any query that
	 * installs the map.
	 */
	private static HashMap projectionMap;

	/**
	 * Set in onCreate. getFormattedSelection and the join queries write to it, so neither may run
	 * before onCreate.
	 */
	private Logger logger;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(
				"com.evladex.contentproviders.Topics", 
				"Topic", 
				1);
		uriMatcher.addURI(
				"com.evladex.contentproviders.Topics", 
				"Topic/#", 
				2);
		uriMatcher.addURI(
				"com.evladex.contentproviders.Topics", 
				"TopicWithPopularity", 
				3);
		uriMatcher.addURI(
				"com.evladex.contentproviders.Topics", 
				"TopicInDiscovery", 
				4);
		uriMatcher.addURI(
				"com.evladex.contentproviders.Topics", 
				"TopicHelp", 
				5);
		
		// Every path registered here is literal text, so adding code 7 before code 6 changes no
		// match result.
		uriMatcher.addURI(
				"com.evladex.contentproviders.Topics", 
				"TopicVote", 
				7);
		
		uriMatcher.addURI(
				"com.evladex.contentproviders.Topics", 
				"TopicParty", 
				6);
		
		uriMatcher.addURI(
				"com.evladex.contentproviders.Topics", 
				"TopicUser", 
				20);
		
		uriMatcher.addURI(
				"com.evladex.contentproviders.Topics", 
				"TopicUser/#", 
				21);

		// Every entry maps a name to itself, so the map only limits which names a projection may
		// use and renames nothing.
		projectionMap = new HashMap();
		projectionMap.put(BaseColumns._ID, BaseColumns._ID);
		projectionMap.put(
				"t_building_id",
				"t_building_id");
		projectionMap.put(
				"t_contents",
				"t_contents");
		projectionMap.put(
				"t_user_profile_uri",
				"t_user_profile_uri");
		projectionMap.put(
				"t_user_id",
				"t_user_id");
		projectionMap.put(
				"t_creation_time",
				"t_creation_time");
		projectionMap.put(
				"t_modification_time",
				"t_modification_time");
		projectionMap.put(
				"t_summary",
				"t_summary");
		projectionMap.put(
				"t_is_popular_topic",
				"t_is_popular_topic");
		projectionMap.put(
				"t_popularity",
				"t_popularity");			
		projectionMap.put(
				"row_last_updated_time", 
				"row_last_updated_time");
		
		projectionMap.put(
				"t_topic_id", 
				"t_topic_id");
		projectionMap.put(
				"t_status", 
				"t_status");
		projectionMap.put(
				"t_picture_count", 
				"t_picture_count");
		projectionMap.put(
				"t_user_name", 
				"t_user_name");
		projectionMap.put(
				"t_topic_last_updated_time", 
				"t_topic_last_updated_time");
		projectionMap.put(
				"t_is_creator_user_moved_in", 
				"t_is_creator_user_moved_in");
		projectionMap.put(
				"t_building_name", 
				"t_building_name");
		projectionMap.put(
				"t_topic_title", 
				"t_topic_title");
		projectionMap.put(
				"t_topic_lucky_count", 
				"t_topic_lucky_count");
		projectionMap.put(
				"t_topic_type", 
				"t_topic_type");	
		projectionMap.put(
				"t_topic_comment_count", 
				"t_topic_comment_count");
		projectionMap.put(
				"t_topic_address", 
				"t_topic_address");
		projectionMap.put(
				"t_topic_start_time", 
				"t_topic_start_time");
		projectionMap.put(
				"t_topic_end_time", 
				"t_topic_end_time");			
		projectionMap.put(
				"t_topic_edit_time", 
				"t_topic_edit_time");
		projectionMap.put(
				"t_topic_participants_count", 
				"t_topic_participants_count");
		projectionMap.put(
				"t_topic_cost_value", 
				"t_topic_cost_value");
		projectionMap.put(
				"t_topic_method_of_payment", 
				"t_topic_method_of_payment");
		projectionMap.put(
				"t_topic_estimate_participants", 
				"t_topic_estimate_participants");
		projectionMap.put(
				"t_topic_community_id", 
				"t_topic_community_id");
		projectionMap.put(
				"t_topic_community_name", 
				"t_topic_community_name");
		projectionMap.put(
				"t_topic_require_budget", 
				"t_topic_require_budget");
		projectionMap.put(
				"t_topic_published_building_ids", 
				"t_topic_published_building_ids");
		projectionMap.put(
				"t_topic_published_building_names", 
				"t_topic_published_building_names");
		projectionMap.put(
				"t_topic_publishing_options", 
				"t_topic_publishing_options");
		projectionMap.put(
				"t_topic_type_tag", 
				"t_topic_type_tag");
		projectionMap.put(
				"t_topic_publish_to_neighbour", 
				"t_topic_publish_to_neighbour");
		projectionMap.put(
				"t_topic_source", 
				"t_topic_source");
		projectionMap.put(
				"t_topic_priority", 
				"t_topic_priority");
		projectionMap.put(
				"t_topic_remarks_1", 
				"t_topic_remarks_1");
		projectionMap.put(
				"t_topic_remarks_2", 
				"t_topic_remarks_2");
		projectionMap.put(
				"t_topic_remarks_3", 
				"t_topic_remarks_3");
		projectionMap.put(
				"t_topic_remarks_4", 
				"t_topic_remarks_4");
		projectionMap.put(
				"t_topic_remarks_5", 
				"t_topic_remarks_5");
		projectionMap.put(
				"t_topic_remarks_6", 
				"t_topic_remarks_6");
		projectionMap.put(
				"t_topic_remarks_7", 
				"t_topic_remarks_7");
		projectionMap.put(
				"t_topic_remarks_8", 
				"t_topic_remarks_8");
		projectionMap.put(
				"t_topic_remarks_9", 
				"t_topic_remarks_9");
		projectionMap.put(
				"t_topic_remarks_10", 
				"t_topic_remarks_10");
		
		// Putting _ID or row_last_updated_time again only overwrites the same key with the same
		// value, so the map keeps one entry for each name.
		projectionMap.put(
				BaseColumns._ID, 
				BaseColumns._ID);
		
		// The topic-user, party, help and vote columns below go into the same map, so one join
		// projection can mix columns from the topic table and any joined table.
		projectionMap.put(
				"t_u_user_id", 
				"t_u_user_id");
		projectionMap.put(
				"t_u_topic_id", 
				"t_u_topic_id");
		projectionMap.put(
				"is_favourite", 
				"is_favourite");
		projectionMap.put(
				"is_in", 
				"is_in");

		projectionMap.put(
				"row_last_updated_time", 
				"row_last_updated_time");
		projectionMap.put(
				"t_u_building_id", 
				"t_u_building_id");
		projectionMap.put(
				"t_u_is_topic_creator", 
				"t_u_is_topic_creator");
		projectionMap.put(
				"t_u_is_lucky_posted", 
				"t_u_is_lucky_posted");
		projectionMap.put(
				"t_u_is_commented", 
				"t_u_is_commented");
		
		projectionMap.put(
				BaseColumns._ID, 
				BaseColumns._ID);
		projectionMap.put(
				"t_party_topic_id", 
				"t_party_topic_id");
		projectionMap.put(
				"t_party_topic_address", 
				"t_party_topic_address");
		
		projectionMap.put(
				"row_last_updated_time", 
				"row_last_updated_time");
		
		projectionMap.put(
				BaseColumns._ID, 
				BaseColumns._ID);
		
		projectionMap.put(
				"t_help_topic_id", 
				"t_help_topic_id");
		projectionMap.put(
				"t_help_special_thanks_user_name", 
				"t_help_special_thanks_user_name");
		projectionMap.put(
				"t_help_special_thanks_user_id", 
				"t_help_special_thanks_user_id");
		projectionMap.put(
				"t_special_help_thanks_user_profile_uri", 
				"t_special_help_thanks_user_profile_uri");
		
		projectionMap.put(
				"row_last_updated_time", 
				"row_last_updated_time");
		
		projectionMap.put(
				BaseColumns._ID, 
				BaseColumns._ID);
		
		projectionMap.put(
				"row_last_updated_time", 
				"row_last_updated_time");
		projectionMap.put(
				"t_vote_topic_content", 
				"t_vote_topic_content");
		projectionMap.put(
				"t_vote_topic_status", 
				"t_vote_topic_status");
		projectionMap.put(
				"t_vote_topic_content_order_index", 
				"t_vote_topic_content_order_index");
		projectionMap.put(
				"t_vote_topic_voted_count", 
				"t_vote_topic_voted_count");

		projectionMap.put(
				"t_vote_id", 
				"t_vote_id");
		projectionMap.put(
				"t_vote_select", 
				"t_vote_select");
	}

	/**
	 * Runs the builder against the readable database with no GROUP BY or HAVING, passing the
	 * caller's selection, arguments and sortOrder on for SQLite to bind. Codes 2, 20 and 21 use
	 * it, while the join codes build and run their own SQL instead.
	 */
	private Cursor queryTable(
			SQLiteQueryBuilder qBuilder,
			SQLiteOpenHelper helper,
			Uri uri,
			String[] projection, 
			String selection,
			String[] selectionArgs, 
			String sortOrder) {
		SQLiteDatabase database = helper.getReadableDatabase();

		// Does the query against the table and returns a Cursor object
		Cursor qCursor = qBuilder.query(
				database, 
				projection, 
				selection, 
				selectionArgs, 
				null,
				null, 
				sortOrder);

		// Tells the Cursor what URI to watch, so it knows when its source data
		// changes
		qCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return (qCursor);
	}

	/**
	 * Returns the number of rows removed from the table chosen by the URI code. Codes with no case
	 * here (3, 4, 5 and no match) delete nothing and return 0 rather than throwing, yet they still
	 * send both notifications below.
	 */
	@Override
	public final synchronized int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		SQLiteDatabase database = databaseHelper.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 1:
			count = database.delete(
					"topic_table_name", 
					where, 
					whereArgs);
			break;
		case 2:
			// Segment 0 is the path name and segment 1 is the id that "#" already required to be
			// numeric. That is why it is joined straight into the clause text.
			String topicId = uri.getPathSegments().get(1);
			// The id test comes first and the caller's where is wrapped in parentheses. For
			// example, Topic/5 with where "a=1 OR b=2" becomes "_id=5 AND (a=1 OR b=2)", so the OR
			// cannot reach past row 5. An empty or null where leaves just "_id=5".
			count = database.delete(
					"topic_table_name",
					BaseColumns._ID
							+ "="
							+ topicId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case 20:
			count = database.delete(
					"topic_user_table_name", 
					where, 
					whereArgs);
			break;
		case 21:
			// The same id rule is applied to the topic-user table, so topicId here holds that
			// table's _id taken from the path.
			topicId = uri.getPathSegments().get(1);
			count = database.delete(
					"topic_user_table_name",
					BaseColumns._ID
							+ "="
							+ topicId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case 6:
			count = database.delete(
					"topic_party_table_name", 
					where, 
					whereArgs);
			break;
		case 7:
			count = database.delete(
					"topic_vote_table_name", 
					where, 
					whereArgs);
			break;
		default:
			break;
		}
		
		// Both notifications are sent even when count is 0, so listeners on the topic URI hear of
		// deletes from any handled table.
		notifyUriChanged(uri);
		notifyUriChanged(TopicContract.topicUri);
		
		return (count);
	}

	@Override
	public final String getType(Uri uri) {
		return (null);
	}

	/**
	 * Returns the new row's URI, or null when the code has no insert case (2, 3, 4, 21 or no
	 * match) or when the insert fails. SQLiteDatabase.insert returns -1 on failure, and the value
	 * > 0 test turns that result into null.
	 */
	@Override
	public final synchronized Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		Uri insertedUri;
		Long currentTime = Long
				.valueOf(System.currentTimeMillis());
		
		// Writes the current time in milliseconds into the caller's own ContentValues object. With
		// null values nothing is stamped, and the insert relies on the null-column hack.
		if (values != null) {
			values.put("row_last_updated_time", currentTime);
		}
		
		switch (uriMatcher.match(uri)) {
		case 1:
			// The null-column hack "t_building_id" lets an empty ContentValues still insert a row,
			// with that column set to null.
			long value = database.insert(
					"topic_table_name", 
					"t_building_id", 
					values);
			// Row ids start at 1, so this test separates success from the -1 failure result.
			if (value > 0) {
				insertedUri = ContentUris.withAppendedId(
						TopicContract.topicUri, 
						value);
				
				// This case notifies only the new row's URI, while the other insert cases also
				// notify the topic URI.
				notifyUriChanged(insertedUri);
				return (insertedUri);
			}

			break;
		case 20:
			// The returned URI appends the new _id to the topic-user contract URI; for example,
			// row 8 gives topicUserUri followed by "/8".
			value = database.insert(
					"topic_user_table_name", 
					"t_u_topic_id", 
					values);
			if (value > 0) {
				insertedUri = ContentUris.withAppendedId(
						TopicUserContract.topicUserUri, 
						value);
				
				notifyUriChanged(insertedUri);
				notifyUriChanged(TopicContract.topicUri);
				return (insertedUri);
			}

			break;
		// The party, vote and help cases follow the same pattern. Each uses its own contract URI
		// and passes its topic-id column as the null-column hack.
		case 6:
			value = database.insert(
					"topic_party_table_name", 
					"t_party_topic_id", 
					values);
			if (value > 0) {
				insertedUri = ContentUris.withAppendedId(
						TopicPartyContract.topicPartyUri, 
						value);
				
				notifyUriChanged(insertedUri);
				notifyUriChanged(TopicContract.topicUri);
				return (insertedUri);
			}

			break;
		case 7:
			value = database.insert(
					"topic_vote_table_name", 
					"t_vote_topic_id", 
					values);
			if (value > 0) {
				insertedUri = ContentUris.withAppendedId(
						TopicVoteContract.topicVoteUri, 
						value);
				
				notifyUriChanged(insertedUri);
				notifyUriChanged(TopicContract.topicUri);
				return (insertedUri);
			}

			break;
		case 5:
			value = database.insert(
					"topic_help_table_name", 
					"t_help_topic_id", 
					values);
			if (value > 0) {
				insertedUri = ContentUris.withAppendedId(
						TopicHelpContract.topicHelpUri, 
						value);
				
				notifyUriChanged(insertedUri);
				notifyUriChanged(TopicContract.topicUri);
				return (insertedUri);
			}

			break;	
		default : 
			break;
		}

		return (null);
	}

	@Override
	public final boolean onCreate() {
		databaseHelper = TopicDbHelper.getInstance(getContext());
		logger = DebugLogger.getInstance();
		return (true);
	}

	// Qualifies the first " _id" reference with the T1 alias so that it is
	// not ambiguous in the joined queries
	private static StringBuffer qualifyIdColumn(String selection) {
		// Finds the first " _id", including its leading space, and replaces the three characters
		// after that space with "T1._id". For example, "SELECT DISTINCT _id, t_summary FROM ..."
		// becomes "SELECT DISTINCT T1._id, t_summary FROM ...". Only that first match changes.
		StringBuffer buffer = new StringBuffer();
		int idx;
		buffer.append(selection);
		if (selection != null) {
			idx = selection.indexOf(" " + BaseColumns._ID);
			if (idx >= 0) {
				buffer.replace(idx + 1, idx + 4, "T1." + BaseColumns._ID);

			}
		}
		
		return buffer;
	}
	
	// Inlines the selection arguments into the selection, since the raw
	// queries below are run without arguments
	private String getFormattedSelection(
			String selection, 
			final String[] selectionArgs) {
		String[] fieldStr;
		int idx;
		String formattedSelection = null;
		
		// Both selection and selectionArgs must be non-null, since split and length are used on
		// them unchecked. Splitting on each "=" or "<>" counts the comparisons: n comparisons give
		// n+1 pieces, so "a=? AND b<>?" yields 3 pieces and needs exactly 2 arguments.
		fieldStr = selection.split("(=)|(<>)");
		// On a count mismatch only a warning is logged and null is returned. Every join case in
		// query treats that null as a selection error and returns a null cursor.
		if (fieldStr == null 
				|| fieldStr.length <= 0
				|| fieldStr.length != selectionArgs.length + 1) {
			logger.warnFormat(
					TopicContentProvider.class.getSimpleName(), 
					"getFormattedSelection, not correct format, " 
					+ "selection: %s, selectionArgs: %s", 
					selection, 
					Arrays.toString(selectionArgs));
		} else {
			StringBuilder buffer = new StringBuilder();
			
			buffer.append(selection);
			
			// Each pass replaces the first remaining "?" with the next argument, quoted and
			// escaped by DatabaseUtils.sqlEscapeString. For example, "t_building_id=?" with {"7"}
			// becomes "t_building_id='7'".
			for (int i = 0; i < selectionArgs.length; i++) {
				idx = buffer.indexOf("?");
				
				if (idx >= 0) {
					buffer.replace(
							idx, 
							idx + 1, 
							DatabaseUtils.sqlEscapeString(
									String.valueOf(selectionArgs[i])));
				}
			}
			
			formattedSelection = buffer.toString();
		}
		
		return formattedSelection;
	}
	
	/**
	 * Returns a cursor registered on the request URI, or null for code 4 or when the selection
	 * cannot be formatted, and throws IllegalArgumentException for an unmatched URI. The join
	 * codes apply their own ORDER BY and never use sortOrder.
	 */
	@Override
	public final Cursor query(
			Uri uri,
			String[] projection, 
			String selection,
			String[] selectionArgs, 
			String sortOrder) {
		Cursor cursor;
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		
		switch (uriMatcher.match(uri)) {
		case 1:

			// The left join keeps topics that have no topic-user row, with their T2 columns
			// returned as null. DISTINCT returns a topic with several topic-user rows only once
			// when the projected columns are equal across those rows.
			qBuilder.setTables(
					"topic_table_name AS T1"
							+ " LEFT JOIN topic_user_table_name AS T2"
							+ " ON T1.t_topic_id=T2.t_u_topic_id");

			// With no projection every joined column is selected, which the map cannot express.
			if (projection != null) {
				qBuilder.setProjectionMap(projectionMap);
			}
			// DISTINCT is set for every code in this method, single-table ones included.
			qBuilder.setDistinct(true);
			
			
			// A selection without a "?" for each argument, or a null selection or argument array,
			// ends the query here.
			String formattedSelection = getFormattedSelection(selection, selectionArgs);
			
			if (TextUtils.isEmpty(formattedSelection)) {
				logger.error("TopicContentProvider", 
						"can't query!, selection error");
				return (null);
			} else {
				// buildQuery only produces the SQL text. Both joined tables have an _id column, so
				// the next step prefixes the first " _id" with T1 to pick the topic table's id.
				String regularQuery = qBuilder.buildQuery(
						projection,
						formattedSelection, 
						null, 
						null, 
						"t_creation_time DESC", 
						null);
				regularQuery = qualifyIdColumn(regularQuery).toString();
				
				logger.debugFormat(
						"TopicContentProvider", 
						"query, regularQuery: %s", 
						regularQuery);
				SQLiteDatabase database = databaseHelper.getReadableDatabase();
				// The arguments are already inlined into the SQL, so rawQuery is given none.
				cursor = database.rawQuery(regularQuery, null);
				// Tells the Cursor what URI to watch, so it knows when its 
				// source data changes
				cursor.setNotificationUri(
						getContext().getContentResolver(), 
						uri);
				return (cursor);
			}

		case 2:
			// appendWhere puts the path id into the builder's own WHERE, which the builder then
			// combines by AND with the caller's selection.
			qBuilder.setTables("topic_table_name");
			qBuilder.setProjectionMap(projectionMap);
			qBuilder.setDistinct(true);

			qBuilder.appendWhere(
					BaseColumns._ID
							+ "="
							+ uri.getPathSegments().get(1));
			return (queryTable(
					qBuilder, 
					this.databaseHelper, 
					uri, 
					projection, 
					selection,
					selectionArgs, 
					sortOrder));
		// The topic-user table is read alone, with the caller's sortOrder used and the arguments
		// bound by SQLite rather than inlined.
		case 20:
			qBuilder.setTables("topic_user_table_name");
			qBuilder.setProjectionMap(projectionMap);
			qBuilder.setDistinct(true);

			return (queryTable(
					qBuilder, 
					this.databaseHelper, 
					uri, 
					projection, 
					selection,
					selectionArgs, 
					sortOrder));
		case 21:
			qBuilder.setTables("topic_user_table_name");
			qBuilder.setProjectionMap(projectionMap);
			qBuilder.setDistinct(true);

			qBuilder.appendWhere(
					BaseColumns._ID
							+ "="
							+ uri.getPathSegments().get(1));
			return (queryTable(
					qBuilder, 
					this.databaseHelper, 
					uri, 
					projection, 
					selection,
					selectionArgs, 
					sortOrder));
			
		case 6:
			// These are the same steps as code 1 with a second left join to the party rows. A
			// topic with several party rows can appear once per differing projected row.
			qBuilder.setTables(
					"topic_table_name AS T1"
							+ " LEFT JOIN topic_user_table_name AS T2"
							+ " ON T1.t_topic_id=T2.t_u_topic_id"
							+ " LEFT JOIN topic_party_table_name AS T3"
							+ " ON T1.t_topic_id=T3.t_party_topic_id");

			qBuilder.setProjectionMap(projectionMap);
			qBuilder.setDistinct(true);
			
			formattedSelection = getFormattedSelection(selection, selectionArgs);
			
			if (TextUtils.isEmpty(formattedSelection)) {
				logger.error("TopicContentProvider", 
						"can't query!, selection error");
				return (null);
			} else {
				String regularQuery = qBuilder.buildQuery(
						projection,
						formattedSelection, 
						null, 
						null, 
						"t_creation_time DESC", 
						null);
				regularQuery = qualifyIdColumn(regularQuery).toString();
				
				logger.debugFormat(
						"TopicContentProvider", 
						"query, topicParty, regularQuery: %s", 
						regularQuery);
				SQLiteDatabase database = databaseHelper.getReadableDatabase();
				cursor = database.rawQuery(regularQuery, null);
				// Tells the Cursor what URI to watch, so it knows when its 
				// source data changes
				cursor.setNotificationUri(
						getContext().getContentResolver(), 
						uri);
				return (cursor);
			}
		case 7:
			// This is the code 1 pattern with a left join to the vote rows on t_vote_topic_id.
			qBuilder.setTables(
					"topic_table_name AS T1"
							+ " LEFT JOIN topic_user_table_name AS T2"
							+ " ON T1.t_topic_id=T2.t_u_topic_id"
							+ " LEFT JOIN topic_vote_table_name AS T3"
							+ " ON T1.t_topic_id=T3.t_vote_topic_id");

			qBuilder.setProjectionMap(projectionMap);
			qBuilder.setDistinct(true);
			
			formattedSelection = getFormattedSelection(selection, selectionArgs);
			
			if (TextUtils.isEmpty(formattedSelection)) {
				logger.error("TopicContentProvider", 
						"can't query!, selection error");
				return (null);
			} else {
				String regularQuery = qBuilder.buildQuery(
						projection,
						formattedSelection, 
						null, 
						null, 
						"t_creation_time DESC", 
						null);
				regularQuery = qualifyIdColumn(regularQuery).toString();
				
				logger.debugFormat(
						"TopicContentProvider", 
						"query, topicVote, regularQuery: %s", 
						regularQuery);
				SQLiteDatabase database = databaseHelper.getReadableDatabase();
				cursor = database.rawQuery(regularQuery, null);
				// Tells the Cursor what URI to watch, so it knows when its 
				// source data changes
				cursor.setNotificationUri(
						getContext().getContentResolver(), 
						uri);
				return (cursor);
			}
		case 5:
			// This is the code 1 pattern with a left join to the help rows on t_help_topic_id.
			qBuilder.setTables(
					"topic_table_name AS T1"
							+ " LEFT JOIN topic_user_table_name AS T2"
							+ " ON T1.t_topic_id=T2.t_u_topic_id"
							+ " LEFT JOIN topic_help_table_name AS T3"
							+ " ON T1.t_topic_id=T3.t_help_topic_id");

			qBuilder.setProjectionMap(projectionMap);
			qBuilder.setDistinct(true);
			
			formattedSelection = getFormattedSelection(selection, selectionArgs);
			
			if (TextUtils.isEmpty(formattedSelection)) {
				logger.error("TopicContentProvider", 
						"can't query!, selection error");
				return (null);
			} else {
				String regularQuery = qBuilder.buildQuery(
						projection,
						formattedSelection, 
						null, 
						null, 
						"t_creation_time DESC", 
						null);
				regularQuery = qualifyIdColumn(regularQuery).toString();
				
				logger.debugFormat(
						"TopicContentProvider", 
						"query, topicHelp, regularQuery: %s", 
						regularQuery);
				SQLiteDatabase database = databaseHelper.getReadableDatabase();
				cursor = database.rawQuery(regularQuery, null);
				// Tells the Cursor what URI to watch, so it knows when its 
				// source data changes
				cursor.setNotificationUri(
						getContext().getContentResolver(), 
						uri);
				return (cursor);
			}
		// The discovery code is registered but always answers with a null cursor, so callers must
		// handle null.
		case 4: 
			return (null);
		case 3:
		
			qBuilder.setTables(
					"topic_table_name AS T1"
							+ " LEFT JOIN topic_user_table_name AS T2"
							+ " ON T1.t_topic_id=T2.t_u_topic_id");
			qBuilder.setProjectionMap(projectionMap);
			qBuilder.setDistinct(true);
			
			formattedSelection = getFormattedSelection(selection, selectionArgs);
			
			if (TextUtils.isEmpty(formattedSelection)) {
				logger.error("TopicContentProvider", 
						"can't query!, selection error");
				return (null);
			} else {
				// The ids of up to 3 topics with the highest t_popularity.
				String popularQuery = qBuilder.buildQuery(
						new String[] {"t_topic_id"},
						formattedSelection, 
						null, 
						null, 
						"t_popularity DESC", 
						"3");
				// One DISTINCT query keeps each row once. The popular topics come first, by
				// popularity, then the rest by creation time.
				String regularQuery = qBuilder.buildQuery(
						projection,
						formattedSelection, 
						null, 
						null, 
						"t_topic_id IN (" + popularQuery + ") DESC, "
								+ "CASE WHEN t_topic_id IN (" + popularQuery
								+ ") THEN t_popularity END DESC, "
								+ "t_creation_time DESC", 
						null);
				regularQuery = qualifyIdColumn(regularQuery).toString();
				logger.debugFormat(
						"TopicContentProvider", 
						"query, popularityQuery: %s", 
						regularQuery);
				SQLiteDatabase database = databaseHelper.getReadableDatabase();
				cursor = database.rawQuery(regularQuery, null);
				// Tells the Cursor what URI to watch, so it knows when its 
				// source data changes
				cursor.setNotificationUri(
						getContext().getContentResolver(), 
						uri);
				return (cursor);
			}
		default:
			// Any code not handled above, including no match, is rejected here.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns the number of rows changed. Unlike delete, an unmatched code (or 3 or 4) throws, and
	 * notifications go out only when at least one row changed.
	 */
	@Override
	public final synchronized int update(
			Uri uri, 
			ContentValues values,
			String where,
			String[] whereArgs) {
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		int count;
		Long currentTime = Long
				.valueOf(System.currentTimeMillis());
		
		// The stamp is added to the caller's ContentValues before the code is checked, so it
		// happens even when the call then throws.
		if (values != null) {
			values.put("row_last_updated_time", currentTime);
		}
		
		switch (uriMatcher.match(uri)) {
		case 1:
			count = database.update(
					"topic_table_name", 
					values, 
					where, 
					whereArgs);
			break;
		case 2:
			// This uses the same id-first, parenthesised-where rule as the delete for code 2.
			String topicId = uri.getPathSegments().get(1);
			count = database.update(
					"topic_table_name",
					values,
					BaseColumns._ID
							+ "="
							+ topicId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case 20:
			count = database.update(
					"topic_user_table_name", 
					values, 
					where, 
					whereArgs);
			break;
		case 21:
			topicId = uri.getPathSegments().get(1);
			count = database.update(
					"topic_user_table_name",
					values,
					BaseColumns._ID
							+ "="
							+ topicId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case 6:
			count = database.update(
					"topic_party_table_name", 
					values, 
					where, 
					whereArgs);
			break;
		// Help rows can be updated through code 5 here, while delete has no case for code 5.
		case 5:
			count = database.update(
					"topic_help_table_name", 
					values, 
					where, 
					whereArgs);
			break;
		case 7:
			count = database.update(
					"topic_vote_table_name", 
					values, 
					where, 
					whereArgs);
			break;
		default: 
			throw new IllegalArgumentException();
		}
		
		if (count > 0) {
			notifyUriChanged(uri);
			notifyUriChanged(TopicContract.topicUri);
		}
		
		return (count);
	}
}
