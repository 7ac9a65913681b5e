/*
 * Serves rows of one comments table through two URIs: the whole table (code 1) and one row
 * addressed by _id (code 2). Update and delete handle both codes, stamp or filter accordingly, and
 * notify the request URI after every matched call whatever the row count. Insert accepts only the
 * table URI, stamps last_updated_time, and lets the caller suppress the change notification with a
 * "need_refresh" entry that is removed before the row is written. Queries are DISTINCT, limited to
 * the columns in projectionMap, and register the request URI so their cursors see those
 * notifications; onCreate must run first to obtain the shared database helper.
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

public class CommentContentProvider extends ContentProvider {

    /**
     * Maps each exposed comment column to itself, so a caller's projection can only name these
     * columns.
     */
    private static HashMap<String, String> projectionMap;

    private CommentDatabaseHelper dbHelper;

    private final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.evladex.contentproviders.Comments", "Comment", 1);
        uriMatcher.addURI("com.evladex.contentproviders.Comments", "Comment/#", 2);

        projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("topic_id", "topic_id");
        projectionMap.put("comment_content", "comment_content");
        projectionMap.put("last_updated_time", "last_updated_time");
        projectionMap.put("comment_time", "comment_time");
        projectionMap.put("sender_name", "sender_name");
        projectionMap.put("sender_profile_uri", "sender_profile_uri");
        projectionMap.put("sender_uid", "sender_uid");
        projectionMap.put("comment_comment_type", "comment_comment_type");
        projectionMap.put("comment_picture_uri", "comment_picture_uri");
        projectionMap.put("comment_id", "comment_id");
        projectionMap.put("comment_at_id", "comment_at_id");
        projectionMap.put("comment_at_name", "comment_at_name");
        projectionMap.put("comment_at_profile_uri", "comment_at_profile_uri");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (values != null) {
            // Null values skip the timestamp.
            values.put("last_updated_time", System.currentTimeMillis());
        }

        switch (uriMatcher.match(uri)) {
            case 1: // Comment
                count = db.update("CommentsTable", values, where, whereArgs);
                break;
            case 2: // Comment/#
                String CommuntiyId = uri.getPathSegments().get(1);
                // The path id becomes "_id=<id>" with any caller clause ANDed in parentheses, e.g.
                // Comment/7 with where "topic_id=?" gives "_id=7 AND (topic_id=?)".
                count = db.update("CommentsTable", values, "_id=" + CommuntiyId + (!TextUtils.isEmpty(where) ?
                        " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Sent even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues initialValues) {
        Uri newUri = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Defaults to true, so callers that omit "need_refresh" always trigger a notification.
        boolean shouldNotifyChange = true;
        if (initialValues != null) {
            initialValues.put("last_updated_time", System.currentTimeMillis());
            if (initialValues.containsKey("need_refresh")) {
                shouldNotifyChange = initialValues.getAsBoolean("need_refresh");
                // Removed so the flag is never written as a column.
                initialValues.remove("need_refresh");
            }
        }

        switch (uriMatcher.match(uri)) {
            case 1: // Comment
                // No null-column hack, so empty values make the insert fail and null is returned.
                long rowId = db.insert("CommentsTable", null, initialValues);

                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(CommentContract.COMMENT_URI, rowId);

                    if (shouldNotifyChange) {
                        getContext().getContentResolver().notifyChange(newUri, null);
                    }
                }
                break;
            // Any other URI, including Comment/#, inserts nothing and returns null.
            default:
                break;
        }

        return newUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cur;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case 1: // Comment
                qb.setTables("CommentsTable");
                qb.setDistinct(true);
                qb.setProjectionMap(projectionMap);

                cur = queryWithNotify(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);

                break;
            case 2: // Comment/#
                qb.setTables("CommentsTable");
                qb.setDistinct(true);
                qb.setProjectionMap(projectionMap);
                // The builder ANDs any caller selection onto this id restriction.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));

                cur = queryWithNotify(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);

                break;
            default:
                throw new IllegalArgumentException();
        }

        return cur;
    }

    @Override
    public synchronized int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1: // Comment
                count = db.delete("CommentsTable", where, whereArgs);
                break;
            case 2: // Comment/#
                String commentId = uri.getPathSegments().get(1);
                count = db.delete("CommentsTable", "_id=" + commentId +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException();
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public boolean onCreate() {
        dbHelper = CommentDatabaseHelper.getInstance(getContext());
        // The returned logger is discarded.
        DebugLogger.getInstance();

        return true;
    }

    /**
     * Runs the prepared builder on the readable database and attaches the request URI so later
     * change notifications reach the cursor.
     */
    private Cursor queryWithNotify(SQLiteQueryBuilder qb, SQLiteOpenHelper dbHelper, Uri uri,
                                   String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder) {
        Cursor cursor = qb.query(dbHelper.getReadableDatabase(), projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
}
