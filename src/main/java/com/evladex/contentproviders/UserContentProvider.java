/*
 * Serves the Users authority over two tables, user rows and user-to-user relation rows, routing
 * each call by URI_MATCHER code: codes 1 and 3 address a whole table, codes 2 and 4 address one
 * row by the numeric _id in the second path segment. Writes are synchronized on the provider,
 * stamp row_last_updated_time and broadcast through notifyUriChanged, while query cursors
 * subscribe to the queried URI. Relation listings join each relation to the receiver's user row
 * and run as raw SQL, with arguments inlined by formatSelection.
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
import android.text.TextUtils;

import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;

import java.util.Arrays;
import java.util.HashMap;

public final class UserContentProvider extends BaseContentProvider {
	
	/**
	 * Unmatched URIs get NO_MATCH, which delete, query and update reject with
	 * IllegalArgumentException and insert answers with null.
	 */
	private static final UriMatcher URI_MATCHER;
	/**
	 * Identity map over the columns of both tables; once it is set on a query builder, a requested
	 * column missing from it makes the query throw IllegalArgumentException.
	 */
	private static HashMap PROJECTION_MAP;
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		
		// 1: all users, 2: one user by _id
		URI_MATCHER.addURI("com.evladex.contentproviders.Users", "User", 1);
		URI_MATCHER.addURI("com.evladex.contentproviders.Users", "User" + "/#", 2);

		// 3: all user relations, 4: one user relation by _id
		URI_MATCHER.addURI("com.evladex.contentproviders.Users", "UserUser", 3);
		URI_MATCHER.addURI("com.evladex.contentproviders.Users", "UserUser" + "/#", 4);
	
		PROJECTION_MAP = new HashMap();
		PROJECTION_MAP.put("_id", "_id");
		PROJECTION_MAP.put("user_age", "user_age");
		PROJECTION_MAP.put("user_email", "user_email");
		PROJECTION_MAP.put("user_followed_count", "user_followed_count");
		PROJECTION_MAP.put("user_following_count", "user_following_count");
		PROJECTION_MAP.put("user_horoscope", "user_horoscope");
		PROJECTION_MAP.put("user_id", "user_id");
		PROJECTION_MAP.put("user_open_level", "user_open_level");
		PROJECTION_MAP.put("user_name", "user_name");
		PROJECTION_MAP.put("user_phone_number", "user_phone_number");
		PROJECTION_MAP.put("user_profile_background_uri", "user_profile_background_uri");
		PROJECTION_MAP.put("user_profile_uri", "user_profile_uri");
		PROJECTION_MAP.put("user_sex", "user_sex");
		PROJECTION_MAP.put("user_summary", "user_summary");
		PROJECTION_MAP.put("user_moved_in_building_count", "user_moved_in_building_count");
		PROJECTION_MAP.put("user_total_post_topic_count", "user_total_post_topic_count");
		PROJECTION_MAP.put("row_last_updated_time", "row_last_updated_time");
		PROJECTION_MAP.put("user_zodiac", "user_zodiac");
		PROJECTION_MAP.put("user_career", "user_career");

		PROJECTION_MAP.put("user_save_count", "user_save_count");
		// Repeated keys such as this one overwrite the same identity entry, so each column appears
		// once.
		PROJECTION_MAP.put("_id", "_id");
		PROJECTION_MAP.put("followed_time", "followed_time");
		PROJECTION_MAP.put("following_time", "following_time");
		PROJECTION_MAP.put("is_blacklisting_receiver", "is_blacklisting_receiver");
		PROJECTION_MAP.put("is_followed_by_receiver", "is_followed_by_receiver");
		PROJECTION_MAP.put("is_following_receiver", "is_following_receiver");
		PROJECTION_MAP.put("originator_profile_uri", "originator_profile_uri");
		PROJECTION_MAP.put("originator_user_id", "originator_user_id");
		PROJECTION_MAP.put("originator_user_name", "originator_user_name");
		PROJECTION_MAP.put("receiver_profile_uri", "receiver_profile_uri");
		PROJECTION_MAP.put("receiver_user_id", "receiver_user_id");
		PROJECTION_MAP.put("receiver_user_name", "receiver_user_name");
		PROJECTION_MAP.put("row_last_updated_time", "row_last_updated_time");
	}

	private UserDbHelper dbHelper;
	
	private Logger logger;
	
	/**
	 * Runs the builder's query on the readable database with no grouping and subscribes the cursor
	 * to uri, so a later notifyChange on that URI tells its observers to requery.
	 */
	private Cursor queryWithNotification(SQLiteQueryBuilder qb, 
			SQLiteOpenHelper helper, 
			Uri uri, 
			String[] projection,  
			String selection, 
			String[] selectionArgs, 
			String sortOrder) {
		Cursor cursor = qb.query(helper.getReadableDatabase(), 
				projection,
				selection,
				selectionArgs,
				null,
				null,
				sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}
	
	/**
	 * Inlines selectionArgs because the join query runs through rawQuery with no arguments. The
	 * selection must split on = or <> into exactly one more piece than there are arguments. For
	 * example, 'receiver_user_id=? AND is_following_receiver=?' with ['u1','1'] gives 3 pieces for
	 * 2 arguments and becomes receiver_user_id='u1' AND is_following_receiver='1'. 'age>?' with
	 * one argument gives 1 piece instead of 2, so it is logged and null is returned. An empty or
	 * null selection comes back unchanged.
	 */
	private String formatSelection(String selection, String[] selectionArgs) {
		String formattedSelection = null;
		if (TextUtils.isEmpty(selection)) {
			return selection;
		}
		String[] paramsArray = selection.split("(=)|(<>)");
		int argCount = selectionArgs == null ? 0 : selectionArgs.length;
		if (paramsArray != null && paramsArray.length > 0
			&&
			paramsArray.length == argCount + 1) {
			StringBuilder builder = new StringBuilder();
			builder.append(selection);
			
			int searchFrom = 0;
			for (int i = 0; i < argCount; i ++) {
				int index = builder.indexOf("?", searchFrom);
				
				if (index >= 0) {
					// sqlEscapeString quotes the value and doubles any inner quotes; searchFrom
					// then moves past it so a ? inside an argument is not replaced by the next
					// one.
					String escapedArg = DatabaseUtils.sqlEscapeString(String.valueOf(selectionArgs[i]));
					builder.replace(index, index + 1, escapedArg);
					searchFrom = index + escapedArg.length();
				}
				
			}
			formattedSelection = builder.toString();
		} else {
			logger.warnFormat("UserContentProvider",
					"getFormattedSelection, not correct format, selection: %s, selectionArgs: %s",
					selection,
					Arrays.toString(selectionArgs));
		}
		
		return formattedSelection;
	}
	
	/**
	 * For codes 2 and 4 the row id from the path is put before the caller's selection, e.g.
	 * .../User/7 with 'user_sex=?' deletes where _id=7 AND (user_sex=?). The URI is notified even
	 * when nothing was deleted, and an unmatched URI throws before any notification.
	 */
	@Override
	synchronized public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (URI_MATCHER.match(uri)) {
			case 1:
				count = db.delete("user_table_name", 
								selection, 
								selectionArgs);
				break;
			case 2:
				String id = uri.getPathSegments().get(1);
				count = db.delete("user_table_name",
						"_id" + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" +
									selection + ")" : ""),
									selectionArgs);
				break;
			case 3:
				count = db.delete("user_user_table_name", 
									selection, 
									selectionArgs);
				break;
			case 4:
				String userUserId = uri.getPathSegments().get(1);
				count = db.delete("user_user_table_name",
						"_id" + "=" + userUserId + (!TextUtils.isEmpty(selection) ? " AND (" +
									selection + ")" : ""),
									selectionArgs);
				break;
			default:
				throw new IllegalArgumentException();
		
		}
		
		notifyUriChanged(uri);
		return count;
	}


	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}


	@Override
	synchronized public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri insertedUri = null;
		// The timestamp is added before matching, so every inserted row carries it; a null values
		// map gets none.
		if (values != null) {
			values.put("row_last_updated_time", System.currentTimeMillis());
		}
		// Only the table URIs 1 and 3 insert; row URIs and unmatched ones fall through and return
		// null.
		switch (URI_MATCHER.match(uri)) {
			case 1:
				// user_id is the null-column hack, so an empty values map still inserts a row with
				// a null user_id. db.insert returns -1 on failure, which the id > 0 check treats
				// as no insert.
				long id = db.insert("user_table_name", 
							"user_id", 
							values);
				if (id > 0) {
					insertedUri = ContentUris.withAppendedId(UserContract.userUri, id);
					// The new row's URI is notified, not the one passed in.
					notifyUriChanged(insertedUri);
				}
				break;
			case 3:
				id = db.insert("user_user_table_name", 
							null, 
							values);
				if (id > 0) {
					insertedUri = ContentUris.withAppendedId(UserUserContract.userUserUri, id);
					notifyUriChanged(insertedUri);
				}
				break;
			}
		return insertedUri;
	}


	@Override
	public boolean onCreate() {
		dbHelper = UserDbHelper.getInstance(getContext());
		
		logger = DebugLogger.getInstance();
		return true;
	}


	@Override
	public Cursor query(
		Uri uri, 
		String[] projection, 
		String selection, 
		String[] selectionArgs, 
		String sortOrder
	) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor cursor = null;
		switch(URI_MATCHER.match(uri)) {
			case 1:
				qb.setTables("user_table_name");
				qb.setProjectionMap(PROJECTION_MAP);
				cursor = queryWithNotification(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);
				break;
			case 2:
			    qb.setTables("user_table_name");
			    qb.setProjectionMap(PROJECTION_MAP);
			    // appendWhere adds the id condition, which the builder ANDs with any caller
			    // selection.
			    qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			    cursor = queryWithNotification(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);
			    break;
			case 3:
				// T1 is the relation row and T2 the receiver's user row. The LEFT JOIN keeps
				// relations whose receiver has no user row, with those columns null, and DISTINCT
				// drops duplicate result rows.
				qb.setTables("user_user_table_name"
						 +
						 " AS T1 LEFT JOIN " 
						 +
						 "user_table_name"
						 +
						 " AS T2 ON T1." + "receiver_user_id" + "=T2." + "user_id"
						);
				qb.setDistinct(true);
				
				qb.setProjectionMap(PROJECTION_MAP);
				
				String realSelection = formatSelection(selection, selectionArgs);

				// Runs when there is no selection or when formatting succeeded; a selection that
				// formatSelection rejects leaves cursor null, and query returns that null.
				if (TextUtils.isEmpty(selection) || !TextUtils.isEmpty(realSelection)) {
					String regularQuery = qb.buildQuery(projection, realSelection, null, null, sortOrder, null);
					StringBuffer bufferQuery = new StringBuffer();
					bufferQuery.append(regularQuery);
					if (regularQuery != null) {
						// the bare _id column is ambiguous in the join, so qualify it with T1
						int index = regularQuery.indexOf(" _id");
						
						if (index >= 0) {
							// Replaces only the first ' _id' match, and index + 1 skips the space,
							// so 'SELECT DISTINCT _id, user_name' becomes 'SELECT DISTINCT T1._id,
							// user_name'.
							bufferQuery.replace(index + 1, index + 4,
									"T1._id");
						}
					}
					regularQuery = bufferQuery.toString();
					logger.debugFormat("UserContentProvider", "query, regularQuery: %s", regularQuery);
					
					// The arguments are already inlined, so none are passed here.
					cursor = dbHelper.getReadableDatabase().rawQuery(regularQuery, null);
					cursor.setNotificationUri(getContext().getContentResolver(), uri);
				} else {
					logger.error("UserContentProvider", "can't query!, selection error");
				}
				break;
			case 4:
			    qb.setTables("user_user_table_name");
			    qb.setProjectionMap(PROJECTION_MAP);
			    qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			    cursor = queryWithNotification(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);
			    break;
			default:
				throw new IllegalArgumentException();
		}
		
		return cursor;
	}


	@Override
	synchronized public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// As in insert, every updated row gets a fresh row_last_updated_time even when values did
		// not name it.
		if (values != null) {
			values.put("row_last_updated_time", System.currentTimeMillis());
		}
		
		int count = 0;
		switch (URI_MATCHER.match(uri)) {
			case 1:
			    count = db.update("user_table_name", 
			    		values, 
			    		selection, 
			    		selectionArgs);
			    break;
			// Builds the condition from the row id and the caller's selection in the same way as
			// delete; the URI is notified even when zero rows change.
			case 2:
				String id = uri.getPathSegments().get(1);
				count = db.update("user_table_name",
			   			  values,
			   			  "_id" + "=" + id + (!TextUtils.isEmpty(selection) ? (" AND (" +
			   					  selection + ")") : ""),
			   			  selectionArgs);
				break;
			case 3:
			    count = db.update("user_user_table_name", 
			    		values, 
			    		selection, 
			    		selectionArgs);
			    break;
			case 4:
				String userUserId = uri.getPathSegments().get(1);
				count = db.update("user_user_table_name",
			   			  values,
			   			  "_id" + "=" + userUserId + (!TextUtils.isEmpty(selection) ? (" AND (" +
			   					  selection + ")") : ""),
			   			  selectionArgs);
				break;
			default:
					throw new IllegalArgumentException();
		}
		
		notifyUriChanged(uri);
		
		return count;
	}

}
