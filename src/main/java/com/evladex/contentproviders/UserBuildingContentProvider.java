/*
 * Exposes the user-building table through two URIs, the whole list and one row by numeric id, and
 * passes each query, insert, update and delete to SQLite through the helper set up in onCreate.
 * Inserts and updates with values stamp row_last_updated_time. Each insert with values also takes
 * the next value of an in-memory sorting index, which onCreate seeds from the largest index
 * already stored. Cursors from query are registered on their URI, so the notifications sent by
 * writes reach them. A run of sorting updates can hold back its notification until its last
 * update.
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
import android.util.Log;

import com.evladex.log.Logger;
import com.evladex.log.DebugLogger;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Content provider for the user-building table, under the authority
 * com.evladex.contentproviders.UserBuildings. Inserts, updates and deletes are synchronized on the
 * instance, so they run one at a time; queries are not synchronized.
 */
public final class UserBuildingContentProvider
        extends
        ContentProvider { private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.evladex.contentproviders.UserBuildings", "UserBuilding", 1); // Model List
        // The # wildcard matches only a numeric segment, so the id later read from path segment 1
        // is digits for any URI that reaches code 2.
        uriMatcher.addURI("com.evladex.contentproviders.UserBuildings", "UserBuilding/#", 2); // Model Item
    }

    /**
     * Every column maps to itself, so no name is changed, but SQLiteQueryBuilder rejects a
     * requested column that is not in the map, and a null projection selects all of them.
     */
    private static HashMap projectionMap = new HashMap();

    static {
        projectionMap.put("_id", "_id");
        projectionMap.put("user_id", "user_id");
        projectionMap.put("building_id",
                "building_id");
        projectionMap.put("building_name",
                "building_name");
        projectionMap.put("building_nick_name",
                "building_nick_name");
        projectionMap.put("user_level",
                "user_level");
        projectionMap.put("user_settings",
                "user_settings");
        projectionMap.put("user_staying_time",
                "user_staying_time");
        projectionMap.put("user_total_posted_topic",
                "user_total_posted_topic");
        projectionMap.put("user_total_shared_topic",
                "user_total_shared_topic");
        projectionMap.put("row_last_updated_time",
                "row_last_updated_time");
        projectionMap.put("user_moved_in_status",
                "user_moved_in_status");

        projectionMap
                .put("user_experience", "user_experience");
        projectionMap.put("user_unread_topic_count",
                "user_unread_topic_count");
        projectionMap
                .put("building_local_sorting_index",
                        "building_local_sorting_index");
        projectionMap.put("building_type",
                "building_type");
        projectionMap
                .put("building_last_accessed_topic_timestamp",
                        "building_last_accessed_topic_timestamp");
        projectionMap.put("building_is_my",
                "building_is_my");
        projectionMap.put("building_background_uri",
                "building_background_uri");

    }

    /**
     * Set in onCreate; every other method relies on it being assigned first.
     */
    private BuildingDbHelper databaseHelper;

    private Logger logger;

    /**
     * Highest sorting index handed out so far: seeded in onCreate and raised by each insert with
     * values.
     */
    private final AtomicLong sortingIndex = new AtomicLong();

    /**
     * Supplies the random step of 1 to 3 added to the sorting index on each insert.
     */
    private final Random random = new Random();

    /**
     * Runs the builder's query on a readable database with no grouping. It registers the cursor on
     * uri so that a later notifyChange for that uri tells the cursor's observers to requery.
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
        // The list URI uses the caller's selection as given. An item URI joins the id from path
        // segment 1 (segment 0 is "UserBuilding") with it: for example, .../UserBuilding/5 with
        // "user_id=?" deletes where "_id=5 AND (user_id=?)".
        switch(uriMatcher.match(uri)){
            case 1:
                deleteCount = sqLiteDatabase.delete("user_building_table_name",
                        selection,
                        selectionArgs);
                break;
            case 2:
                String id = uri.getPathSegments().get(1);
                deleteCount = sqLiteDatabase.delete("user_building_table_name",
                        "_id=" + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException();
        }
        // Notifies on the request URI even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return deleteCount;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues contentValues) {
        // Stays null unless a row is actually inserted through the list URI.
        Uri newUri = null;
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

        // The values are stamped before the URI is matched, so the sorting index advances even
        // when the URI does not match or the insert fails. For example, if the last index handed
        // out was 10, this row gets 11, 12 or 13.
        if(contentValues != null) {
            contentValues.put("row_last_updated_time",
                    System.currentTimeMillis());

            // Each new row gets a sorting index 1 to 3 above the previous one
            contentValues.put("building_local_sorting_index",
                    sortingIndex.addAndGet(random.nextInt(3) + 1));
        }

        // Only the list URI inserts; an item URI or an unmatched URI leaves the table unchanged
        // and returns null instead of throwing.
        switch(uriMatcher.match(uri)){
            case 1:
                // Passing "building_id" as the null-column hack lets a null ContentValues still
                // insert a row, with that column set to NULL.
                long newModelItemId = sqLiteDatabase.insert("user_building_table_name",
                        "building_id",
                        contentValues);
                // SQLite's insert returns -1 on failure, so only a real row id builds the new
                // row's URI from UserBuildingUris.CONTENT_URI and notifies observers of it.
                if(newModelItemId > 0) {
                    newUri = ContentUris.withAppendedId(UserBuildingUris.CONTENT_URI, newModelItemId);
                    getContext().getContentResolver().notifyChange(newUri, null);
                }
                break;
        }
        return newUri;
    }

    @Override
    public boolean onCreate() {
        databaseHelper = BuildingDbHelper.getInstance(getContext());
        logger = DebugLogger.getInstance();
        Cursor cursor = null;
        try {
            // Reads the single largest stored sorting index: one column, ordered descending,
            // limited to one row.
            cursor = databaseHelper.getReadableDatabase().query(
                    "user_building_table_name",
                    new String[] {
                        "building_local_sorting_index"
                    },
                    null,
                    null,
                    null,
                    null,
                    "building_local_sorting_index DESC",
                    "1");

            if(cursor != null
                    && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int currentMaxLocalDbSortingIndex = cursor.getInt(0);
                // Later inserts continue above the stored maximum; for example, a stored maximum
                // of 40 makes the next row 41, 42 or 43.
                sortingIndex.set(currentMaxLocalDbSortingIndex);
                Log.d("UserBuildingContentProvider",
                        "loadMaxSortingIndex, currentMaxLocalDbSortingIndex:"
                                + currentMaxLocalDbSortingIndex);
            } else {
                // With an empty table the counter starts at 1, so the first row gets 2, 3 or 4.
                sortingIndex.set(1);
                Log.d("UserBuildingContentProvider",
                        "loadMaxSortingIndex, no data yet");
            }

        } finally {
            // Runs in finally, so the cursor is closed even if reading it throws.
            if(cursor != null) {
                cursor.close();
            }
        }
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
        // Both URIs read the same table through the projection map; an unmatched URI throws before
        // any query runs.
        switch(uriMatcher.match(uri)){
            case 1:
                sqLiteQueryBuilder.setTables("user_building_table_name");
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
                sqLiteQueryBuilder.setTables("user_building_table_name");
                sqLiteQueryBuilder.setProjectionMap(projectionMap);
                // The builder ANDs this id term with the caller's selection, so an item query
                // never returns another row.
                sqLiteQueryBuilder.appendWhere("_id"
                        + "="
                        + uri.getPathSegments()
                                .get(1));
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

        // The sorting flag is not a column; while sorting, only the last update notifies observers
        boolean isSorting = false;
        boolean sortingEnd = true;
        // The flag key is not a column, so it is removed before the update writes the values.
        // Without the key, isSorting stays false and sortingEnd true, and the update notifies as
        // usual.
        if(contentValues != null) {
            isSorting = contentValues.containsKey("user_building_table_sorting_update_end");
            // The flag's value is read as a Boolean; false marks an update in the middle of a
            // sorting run, and true marks the last one.
            sortingEnd = isSorting ? contentValues.getAsBoolean("user_building_table_sorting_update_end")
                    : true;
            contentValues.remove("user_building_table_sorting_update_end");
        }

        switch(uriMatcher.match(uri)){
            case 1:
                nRowAffectedCount = sqLiteDatabase.update("user_building_table_name",
                        contentValues,
                        selection,
                        selectionArgs);
                break;

            case 2:
                // Builds the same "_id=<id> AND (selection)" clause as delete, so an item update
                // can narrow the row further but never reach another one.
                String id = uri.getPathSegments().get(1);
                nRowAffectedCount = sqLiteDatabase.update("user_building_table_name",
                        contentValues,
                        "_id=" + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException();
        }

        logger.debugFormat("UserBuildingContentProvider", "update, isSorting: %b, sortingEnd: %b", isSorting, sortingEnd);

        // If no row changed, nobody is notified. A caller reordering many rows passes false on
        // each update but the last and true on the last, so observers requery once rather than
        // after each row.
        if(nRowAffectedCount > 0) {
            if(!isSorting) {
                getContext().getContentResolver().notifyChange(uri, null);
            } else {
                if(sortingEnd) {
                    getContext().getContentResolver().notifyChange(uri, null);
                } else {
                    logger.debug("UserBuildingContentProvider", "update, not notify");
                }
            }
        }
        return nRowAffectedCount;
    }
}
