/*
 * Exposes the user-to-user table through a list URI and a numeric item URI, and passes queries,
 * inserts, updates and deletes to SQLite through the helper fetched in onCreate. Inserts and
 * updates with values stamp row_last_updated_time before writing. Each delete and each matched
 * update notifies observers of the request URI whatever the row count. A successful insert
 * notifies only the new row's URI. Cursors from query are registered on their URI, so these
 * notifications reach them.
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

/**
 * Content provider for the user-to-user table, under the authority
 * com.evladex.contentproviders.UserUsers. It has no sorting index and no batched notifications.
 * Inserts, updates and deletes are synchronized on the instance; queries are not.
 */
public final class UserUserContentProvider
        extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.evladex.contentproviders.UserUsers", "UserUser", 1);
        // The # wildcard matches only digits, so the id taken from path segment 1 for code 2 is
        // numeric.
        uriMatcher.addURI("com.evladex.contentproviders.UserUsers", "UserUser/#", 2);
    }

    /**
     * An identity map: it renames nothing, but SQLiteQueryBuilder refuses any requested column not
     * listed here, and a null projection returns all of them.
     */
    private static HashMap projectionMap = new HashMap();

    static {
        projectionMap.put("_id", "_id");
        projectionMap.put("followed_time",
                "followed_time");
        projectionMap.put("following_time",
                "following_time");
        projectionMap.put("is_blacklisting_receiver",
                "is_blacklisting_receiver");
        projectionMap.put("is_followed_by_receiver",
                "is_followed_by_receiver");
        projectionMap.put("is_following_receiver",
                "is_following_receiver");
        projectionMap.put("originator_profile_uri",
                "originator_profile_uri");
        projectionMap.put("originator_user_id",
                "originator_user_id");
        projectionMap.put("originator_user_name",
                "originator_user_name");
        projectionMap.put("receiver_profile_uri",
                "receiver_profile_uri");
        projectionMap.put("receiver_user_id",
                "receiver_user_id");
        projectionMap.put("receiver_user_name",
                "receiver_user_name");
        projectionMap.put("row_last_updated_time",
                "row_last_updated_time");
    }

    /**
     * Assigned in onCreate; every read and write goes through it.
     */
    private UserDbHelper databaseHelper;

    /**
     * Queries a readable database with no grouping, then registers the cursor on uri so that
     * notifyChange calls for that uri reach the cursor's observers.
     */
    private Cursor queryWithNotification(SQLiteQueryBuilder sqLiteQueryBuilder,
                                         SQLiteOpenHelper sqLiteOpenHelper,
                                         Uri uri,
                                         String[] projection,
                                         String selection,
                                         String[] selectionArgs,
                                         String sortOrder) {
        Cursor cursor = sqLiteQueryBuilder.query(sqLiteOpenHelper
                .getReadableDatabase(), projection, selection, selectionArgs, null/* groupBy */,
                null/* having */, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri,
                                   String selection,
                                   String[] selectionArgs) {
        int deleteCount;
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // The list URI deletes by the caller's selection alone. An item URI restricts it to
        // "_id=<segment 1>", and the caller's selection is ANDed in parentheses when it is not
        // empty.
        switch(uriMatcher.match(uri)){
            case 1:
                deleteCount = sqLiteDatabase.delete("user_user_table_name",
                        selection,
                        selectionArgs);
                break;
            case 2:
                String id = uri.getPathSegments().get(1);
                deleteCount = sqLiteDatabase
                        .delete("user_user_table_name", "_id" + "="
                                + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')'
                                : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException();
        }
        // Notifies on the request URI even if nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return deleteCount;
    }

    @Override
    public String getType(Uri uri) {
        // Reports no MIME type for any URI.
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues contentValues) {
        Uri newUri = null;
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        // Non-null values always carry at least this timestamp, so the insert never writes an
        // empty row.
        if(contentValues != null) {
            contentValues.put("row_last_updated_time",
                    System.currentTimeMillis());
        }

        // Only the list URI inserts; any other URI returns null without writing.
        switch(uriMatcher.match(uri)){
            case 1:
                // No null-column hack is passed, so a null ContentValues gives SQLite no columns
                // to insert.
                long newModelItemId = sqLiteDatabase.insert("user_user_table_name",
                        null,
                        contentValues);
                // A failed insert returns -1, so only a positive id builds the new row's URI from
                // UserUserUris.CONTENT_URI and is notified.
                if(newModelItemId > 0) {
                    newUri = ContentUris.withAppendedId(UserUserUris.CONTENT_URI, newModelItemId);
                    getContext().getContentResolver().notifyChange(newUri, null);
                }
                break;
        }
        return newUri;
    }

    @Override
    public boolean onCreate() {
        databaseHelper = UserDbHelper.getInstance(getContext());
        DebugLogger.getInstance();
        // onCreate only fetches the helper and makes no database call; the database is first
        // opened by the first method that asks the helper for it.
        return true;
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        // Both URIs query the same table through the projection map; an unmatched URI throws
        // IllegalArgumentException.
        switch(uriMatcher.match(uri)){
            case 1:
                sqLiteQueryBuilder.setTables("user_user_table_name");
                sqLiteQueryBuilder.setProjectionMap(projectionMap);
                cursor = queryWithNotification(sqLiteQueryBuilder,
                        databaseHelper,
                        uri,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);
                break;
            case 2:
                sqLiteQueryBuilder.setTables("user_user_table_name");
                sqLiteQueryBuilder.setProjectionMap(projectionMap);
                // The builder combines this id term with the caller's selection using AND, so an
                // item query returns at most that row.
                sqLiteQueryBuilder.appendWhere("_id" + "="
                        + uri.getPathSegments().get(1));
                cursor = queryWithNotification(sqLiteQueryBuilder,
                        databaseHelper,
                        uri,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri,
                                   ContentValues contentValues,
                                   String selection,
                                   String[] selectionArgs) {
        int nRowAffectedCount;
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        if(contentValues != null) {
            contentValues.put("row_last_updated_time",
                    System.currentTimeMillis());
        }

        // As in delete, the list URI uses the caller's selection and an item URI narrows it to the
        // id from path segment 1.
        switch(uriMatcher.match(uri)){
            case 1:
                nRowAffectedCount = sqLiteDatabase.update("user_user_table_name",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case 2:
                String id = uri.getPathSegments().get(1);
                nRowAffectedCount = sqLiteDatabase
                        .update("user_user_table_name", contentValues,
                                "_id"
                                        + "="
                                        + id
                                        + (!TextUtils
                                                .isEmpty(selection) ? " AND (" + selection
                                                                + ')' : ""),
                                selectionArgs);
                break;
            default:
                throw new IllegalArgumentException();
        }
        // Notifies even when no row changed, since there is no row-count check or batching flag
        // here.
        getContext().getContentResolver().notifyChange(uri, null);
        return nRowAffectedCount;
    }
}
