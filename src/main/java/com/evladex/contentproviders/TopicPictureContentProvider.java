/*
 * Serves rows of one topic-picture table, where a static UriMatcher maps "TopicPicture" to 1 and
 * "TopicPicture/<id>" to 2. Query, insert, update and delete each switch on that code. Reads go
 * through queryTable with a self-mapping projection map and return a cursor watching the request
 * URI. Inserts and updates stamp row_last_updated_time, and each successful insert, matched update
 * or matched delete notifies the ContentResolver.
 */
package com.evladex.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evladex.log.DebugLogger;

import java.util.HashMap;

/**
 * Provider for "com.evladex.contentproviders.TopicPictures". Code 1 is the picture table and code 2
 * one row by _id.
 */
public final class TopicPictureContentProvider extends ContentProvider {
	private static final UriMatcher uriMatcher;
	private TopicPictureDbHelper databaseHelper;
	/**
	 * Every entry maps a column to itself, so the map only restricts which names a projection may
	 * use.
	 */
	private static HashMap projectionMap;
	
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(
				"com.evladex.contentproviders.TopicPictures",
				"TopicPicture",
				1);
		uriMatcher.addURI(
				"com.evladex.contentproviders.TopicPictures",
				"TopicPicture/#",
				2);

		projectionMap = new HashMap();
		projectionMap.put(BaseColumns._ID, BaseColumns._ID);
		projectionMap.put("building_id",
				"building_id");
		projectionMap.put("topic_id",
				"topic_id");
		projectionMap.put("picture_thumbnail_uri",
				"picture_thumbnail_uri");
		projectionMap.put("picture_uri",
				"picture_uri");
		projectionMap.put("row_last_updated_time",
				"row_last_updated_time");
	}
	
	/**
	 * Runs the builder with the caller's selection, arguments and sortOrder and no grouping. The
	 * cursor is then registered on the request URI, so a notifyChange there makes it reload.
	 */
	private Cursor queryTable(
			SQLiteQueryBuilder qBuilder,
			SQLiteOpenHelper helper,
			Uri uri,
			String[] projection, 
			String selection,
			String[] selectionArgs, 
			String sortOrder) {
		Cursor qCursor = qBuilder.query(helper.getReadableDatabase(), projection, 
				selection, selectionArgs, null, null, sortOrder);
		qCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return qCursor;
	}
	
	/**
	 * Unmatched URIs throw before anything is deleted. Matched ones notify the request URI
	 * whatever the count, with a null observer so no observer is skipped.
	 */
	@Override
	public final synchronized int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		int count;
		
		switch (uriMatcher.match(uri)) {
		case 1:
			count = database.delete(
					"topic_picture_table_name", 
					where, 
					whereArgs);
			break;
		case 2:
			// cityId holds the picture row's _id from path segment 1. TopicPicture/4 with where
			// "x=1" becomes "_id=4 AND (x=1)".
			String cityId = uri.getPathSegments().get(1);
			
			count = database.delete("topic_picture_table_name", BaseColumns._ID
					+ "=" + cityId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	@Override
	public final String getType(Uri uri) {
		return null;
	}

	/**
	 * Only code 1 inserts. Code 2 or no match returns null without throwing, and a failed insert
	 * that returns -1 also gives null.
	 */
	@Override
	public final synchronized Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		Uri insertedUri;
		Long currentTime = Long.valueOf(System.currentTimeMillis());

		if (values != null) {
			values.put("row_last_updated_time", currentTime);
		}

		switch (uriMatcher.match(uri)) {
		case 1:
			// building_id is the null-column hack, which lets an empty ContentValues still insert
			// a row.
			long value = database.insert("topic_picture_table_name",
					"building_id", values);
			if (value > 0) {
				insertedUri = ContentUris.withAppendedId(TopicPictureContract.topicPictureUri, value);
				getContext().getContentResolver().notifyChange(insertedUri,
						null);
				return insertedUri;
			}

			break;
		}

		return null;
	}

	@Override
	public final boolean onCreate() {
		// Takes the shared helper instance and returns true to report a successful load.
		databaseHelper = TopicPictureDbHelper.getInstance(getContext());
		DebugLogger.getInstance();
		return true;
	}
	
	@Override
	public final Cursor query(
			Uri uri,
			String[] projection, 
			String selection,
			String[] selectionArgs, 
			String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case 1:
			qBuilder.setTables("topic_picture_table_name");
			qBuilder.setProjectionMap(projectionMap);
			qBuilder.setDistinct(true);
			return queryTable(qBuilder, this.databaseHelper, uri, projection,
					selection, selectionArgs, sortOrder);
		case 2:
			qBuilder.setTables("topic_picture_table_name");
			qBuilder.setProjectionMap(projectionMap);
			qBuilder.setDistinct(true);

			// The builder combines this id test with the caller's selection by AND.
			qBuilder.appendWhere(BaseColumns._ID + "="
					+ uri.getPathSegments().get(1));
			return queryTable(qBuilder, this.databaseHelper, uri, projection,
					selection, selectionArgs, sortOrder);
		default:
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Stamps the time before matching, then updates either every row the where matches or the
	 * single _id row. Unmatched URIs throw, and a matched URI is notified even when no row
	 * changed.
	 */
	@Override
	public final synchronized int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		int count;
		Long currentTime = Long.valueOf(System.currentTimeMillis());
		
		if (values != null) {
			values.put("row_last_updated_time", currentTime);
		}
		
		switch (uriMatcher.match(uri)) {
		case 1:
			count = database.update("topic_picture_table_name", values, where,
					whereArgs);
			break;
		case 2:
			String cityId = uri.getPathSegments().get(1);
			count = database.update("topic_picture_table_name", values, BaseColumns._ID
					+ "=" + cityId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
