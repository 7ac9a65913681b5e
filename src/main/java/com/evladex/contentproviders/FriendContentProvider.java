/*
 * Serves friendTable and phoneTable through the ContentProvider query, insert, update and delete
 * calls. Each call matches the URI to one of four codes, picks the table and, for the single-row
 * codes, adds an _id filter taken from the last path segment. Writes are synchronized on the
 * provider and notify the content resolver. Query cursors register for those notifications, so
 * open lists refresh after a change. Every call uses the FriendDbHelper singleton stored in
 * onCreate.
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

import java.util.HashMap;

public final class FriendContentProvider extends ContentProvider {
	/**
	 * Set in onCreate; the other methods use it without a null check.
	 */
	private FriendDbHelper dbHelper;
	// friend
	private static final UriMatcher uriMatcher;
	// friend
	private static HashMap<String, String> projectionMap;

	static {
		// 1: all friends, 2: one friend, 3: all phones, 4: one phone
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The # wildcard matches only a numeric segment, so for codes 2 and 4 path segment 1 is
		// always digits, e.g. Friend/12 yields 12.
		uriMatcher.addURI("com.evladex.contentproviders.Friends", "Friend", 1);
		uriMatcher.addURI("com.evladex.contentproviders.Friends", "Friend/#", 2);
		uriMatcher.addURI("com.evladex.contentproviders.Friends", "Phone", 3);
		uriMatcher.addURI("com.evladex.contentproviders.Friends", "Phone/#", 4);

		// Identity column map installed for both tables: the builder rejects a requested column
		// not listed here, and a null projection selects every listed column.
		projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("_user_name", "_user_name");
		projectionMap.put("_uid", "_uid");
		projectionMap.put("_display_name", "_display_name");
		projectionMap.put("_profile_link", "_profile_link");
		projectionMap.put("_friend_status", "_friend_status");
		projectionMap.put("_lolo_uid", "_lolo_uid");
		projectionMap.put("_uid", "_uid");
		projectionMap.put("_friend_source", "_friend_source");
		projectionMap.put("_phone_number", "_phone_number");
	}

	/**
	 * Queries with no GROUP BY or HAVING, then ties the cursor to the request URI; the
	 * registration covers descendants, so a cursor on Friend also hears a change notified on
	 * Friend/5.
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
	 * Returns the count of rows removed. Codes 1 and 3 pass the selection through, so a null
	 * selection empties the table. Codes 2 and 4 prefix the id: Friend/12 with name=? becomes
	 * _id=12 AND (name=?), and an empty selection leaves just _id=12. An unmatched URI throws
	 * before anything is deleted or notified.
	 */
	@Override
	public final synchronized int delete(Uri uri, String selection,
			String[] selectionArgs) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		int rowCount;
		switch (uriMatcher.match(uri)) {
		case 1:
			rowCount = database.delete("friendTable", selection,
					selectionArgs);
			break;
		case 2:
			String friendId = uri.getPathSegments().get(1);
			rowCount = database.delete(
					"friendTable",	
					"_id"
							+ "="
							+ friendId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		//case support for phone db
		case 3:
			rowCount = database.delete("phoneTable", selection,
					selectionArgs);
			break;
		case 4:
			String phoneId = uri.getPathSegments().get(1);
			rowCount = database.delete(
					"phoneTable",	
					"_id"
							+ "="
							+ phoneId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException();
		}
		// Notifies even when zero rows matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowCount;
	}

	/**
	 * No MIME type is reported for any URI.
	 */
	@Override
	public final String getType(Uri uri) {
		return null;
	}

	/**
	 * Returns the new row URI, or null if the insert fails or the URI is not a collection code;
	 * codes 2 and 4 fall to default and return null instead of throwing.
	 */
	@Override
	public final synchronized Uri insert(Uri uri, ContentValues initialValues) {
		Uri returnedUri = null;
		SQLiteDatabase dataBase = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			// _user_name is the null-column hack, so empty values still insert a row with NULL
			// there.
			long rowId = dataBase.insert("friendTable",
					"_user_name", initialValues);
			// insert returns -1 on failure. A positive id such as 7 is appended to
			// FriendColumns.CONTENT_URI, and that row URI is the one notified.
			if (rowId > 0) {
				returnedUri = ContentUris.withAppendedId(
						FriendColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(returnedUri,
						null);

			}
		
			break;
		//case support for phone db
		case 3:
			// With no null-column hack, empty values make the insert return -1, so the result
			// stays null.
			long rowNumber = dataBase.insert("phoneTable",
					null, initialValues);
			if (rowNumber > 0) {
				returnedUri = ContentUris.withAppendedId(
						PhoneColumns.CONTENT_URI, rowNumber);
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
	public final boolean onCreate() {
		// Only fetches the helper; the database opens on the first getReadableDatabase or
		// getWritableDatabase call.
		dbHelper = FriendDbHelper.getInstance(getContext());
		return true;
	}

	/**
	 * Not synchronized, unlike the writes. For codes 2 and 4 appendWhere adds _id=<segment>, which
	 * the builder ANDs with the caller's selection, e.g. Phone/3 with a=? reads _id=3 AND a=?.
	 */
	@Override
	public final Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		Cursor queryCursor = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			queryBuilder.setTables("friendTable");
			queryBuilder.setProjectionMap(projectionMap);
			queryCursor = queryWithBuilder(queryBuilder, dbHelper, uri,
					projection, selection, selectionArgs, sortOrder);
			break;
		case 2:
			queryBuilder.setTables("friendTable");
			queryBuilder.setProjectionMap(projectionMap);
			queryBuilder.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			queryCursor = queryWithBuilder(queryBuilder, dbHelper, uri,
					projection, selection, selectionArgs, sortOrder);
			break;
		//case support for phone db
		case 3:
			// Phone queries use the same projection map as friend queries.
			queryBuilder.setTables("phoneTable");
			queryBuilder.setProjectionMap(projectionMap);
			queryCursor = queryWithBuilder(queryBuilder, dbHelper, uri,
					projection, selection, selectionArgs, sortOrder);
			break;
		case 4:
			queryBuilder.setTables("phoneTable");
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
	 * Follows delete's rules: codes 2 and 4 combine the id with any selection, and a null
	 * selection on codes 1 and 3 updates every row. Returns the count of rows changed.
	 */
	@Override
	public final synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int rowCount;
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			rowCount = database.update("friendTable", values, selection, selectionArgs);
			break;
		case 2:
			String friendId = uri.getPathSegments().get(1);
			rowCount = database.update(
					"friendTable",	
					values,
					"_id"
							+ "="
							+ friendId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		//case support for phone db
		case 3:
			rowCount = database.update("phoneTable", values, selection, selectionArgs);
			break;
		case 4:
			String phoneId = uri.getPathSegments().get(1);
			rowCount = database.update(
					"phoneTable",	
					values,
					"_id"
							+ "="
							+ phoneId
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
