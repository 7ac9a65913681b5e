/*
 * Exposes notification_table_name through the ContentProvider calls, addressed either as the whole
 * collection (code 1) or as one row by numeric id (code 2). Queries go through a projection map of
 * the nf_ columns and watch the request URI for changes. Inserts, updates and deletes are
 * synchronized on the provider and notify either that URI or the new row's URI. Every call uses
 * the helper singleton stored in onCreate.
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
import android.text.TextUtils;

import com.evladex.log.DebugLogger;

import java.util.HashMap;

public class NotificationContentProvider extends ContentProvider {
	/**
	 * Assigned in onCreate; no other method checks it for null.
	 */
	private NotificationDatabaseHelper dbHelper;
	private static final UriMatcher uriMatcher;
	private static HashMap<String, String> projectionMap;
	static {
		// 1: all notifications, 2: one notification
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Notification/# matches only a numeric last segment, which keeps the id placed into the
		// WHERE text below to digits.
		uriMatcher.addURI("com.evladex.contentproviders.Notifications",
				"Notification", 1);
		uriMatcher.addURI("com.evladex.contentproviders.Notifications",
				"Notification/#", 2);

		// Same-name mapping: the builder rejects a requested column missing here, and a null
		// projection returns all of them.
		projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("nf_topic_id", "nf_topic_id");
		projectionMap.put("nf_type", "nf_type");
		projectionMap.put("nf_building_id", "nf_building_id");
		projectionMap.put("nf_building_name", "nf_building_name");
		projectionMap.put("nf_sender_id", "nf_sender_id");
		projectionMap.put("nf_sender_name", "nf_sender_name");
		projectionMap.put("nf_sender_profile_uri", "nf_sender_profile_uri");
		projectionMap.put("nf_sent_time", "nf_sent_time");
		projectionMap.put("nf_received_time", "nf_received_time");
		projectionMap.put("nf_contents", "nf_contents");
		projectionMap.put("nf_status", "nf_status");
		projectionMap.put("nf_row_last_updated_time",
				"nf_row_last_updated_time");
		projectionMap.put("nf_people_count", "nf_people_count");
		projectionMap.put("nf_title", "nf_title");
		projectionMap.put("nf_type_tag", "nf_type_tag");
		projectionMap.put("nf_topic_type", "nf_topic_type");
		projectionMap.put("nf_id", "nf_id");
		projectionMap.put("nf_is_topic_creator", "nf_is_topic_creator");
		projectionMap.put("nf_account_user_id", "nf_account_user_id");
		
	}

	/**
	 * Serves both query codes. Because the cursor observes the URI and its descendants, a
	 * collection cursor refreshes when a single row's URI is notified.
	 */
	private Cursor queryWithBuilder(SQLiteQueryBuilder queryBuilder,
			SQLiteOpenHelper dbHelper, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Cursor queryCursor = queryBuilder.query(
				dbHelper.getReadableDatabase(), projection, selection,
				selectionArgs, null, null, sortOrder);
		queryCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return queryCursor;
	}

	/**
	 * Returns rows removed. Notification/9 with nf_status=? deletes where _id=9 AND (nf_status=?);
	 * a null selection on the collection URI empties the table.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection,
			String[] selectionArgs) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		int rowCount;
		switch (uriMatcher.match(uri)) {
		case 1:
			rowCount = database.delete(
					"notification_table_name", selection,
					selectionArgs);
			break;
		case 2:
			String friendId = uri.getPathSegments().get(1);
			rowCount = database.delete(
					"notification_table_name",
					"_id"
							+ "="
							+ friendId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;

		default:
			throw new IllegalArgumentException();
		}
		// Reached only after a match, since the default branch throws first.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowCount;
	}

	/**
	 * Reports no MIME type.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Only the collection URI inserts. Notification/9 or an unmatched URI opens the database but
	 * returns null without inserting.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues initialValues) {
		Uri returnedUri = null;
		SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			// Passing null as the null-column hack means empty values fail and return -1, leaving
			// the result null.
			long rowId = dataBase
					.insert("notification_table_name", null,
							initialValues);
			// A positive id, e.g. 42, yields notificationUri plus /42, which this provider matches
			// as code 2.
			if (rowId > 0) {
				returnedUri = ContentUris.withAppendedId(
						NotificationContract.notificationUri, rowId);
				getContext().getContentResolver().notifyChange(returnedUri,
						null);

			}
			break;
		default:
			break;
		}
		return returnedUri;
	}

	@Override
	public boolean onCreate() {
		// Fetches the helper singleton; the database file opens on first use.
		dbHelper = NotificationDatabaseHelper.getInstance(getContext());
		DebugLogger.getInstance();
		return true;
	}

	/**
	 * Not synchronized. Code 2 adds _id=<id> with appendWhere, and the builder ANDs that with any
	 * caller selection.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		Cursor queryCursor = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			queryBuilder
					.setTables("notification_table_name");
			queryBuilder.setProjectionMap(projectionMap);
			queryCursor = queryWithBuilder(queryBuilder, dbHelper, uri,
					projection, selection, selectionArgs, sortOrder);

			break;
		case 2:
			queryBuilder
					.setTables("notification_table_name");
			queryBuilder.setProjectionMap(projectionMap);
			queryBuilder.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			queryCursor = queryWithBuilder(queryBuilder, dbHelper, uri,
					projection, selection, selectionArgs, sortOrder);
			break;

		default:
			throw new IllegalArgumentException();
		}
		return queryCursor;
	}

	/**
	 * Returns rows changed, using the same id-plus-selection rule as delete. Notifies the URI as
	 * given even when nothing changed.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int rowCount;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			rowCount = database.update(
					"notification_table_name", values,
					selection, selectionArgs);
			break;
		case 2:
			String notificationId = uri.getPathSegments().get(1);
			rowCount = database.update(
					"notification_table_name", values,
					"_id"
							+ "="
							+ notificationId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowCount;
	}

}
