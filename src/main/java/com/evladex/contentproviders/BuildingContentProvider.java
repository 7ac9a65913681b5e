/*
 * Exposes building, community, user-building and community-relationship tables through content
 * URIs. Each insert, query, update and delete is routed by the URI code registered in the static
 * block to one table, or for two read-only codes to a join. Writes stamp row_last_updated_time and
 * then notify observers through notifyUriChanged, while queries attach the request URI to the
 * cursor so those notifications reach it. onCreate must run before any other call: it obtains the
 * shared database helper and logger and seeds maxSortingIndex from the stored user-building rows,
 * which insert then advances. Update, insert and delete are synchronized on the provider instance;
 * query is not.
 */
package com.evladex.contentproviders;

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

import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public final class BuildingContentProvider extends BaseContentProvider {

    /**
     * Maps each exposed column name to itself and is handed to every SQLiteQueryBuilder, so a
     * caller's projection can only name columns listed here.
     */
    private static HashMap<String, String> projectionMap;

    /**
     * Assigned in onCreate; every CRUD method opens its database through it.
     */
    private BuildingDbHelper dbHelper;

    /**
     * Codes 1/2 address buildings, 3/4 communities, 5 the building-community join, 6/7 user
     * buildings, 8 relationships and 10 the neighbour join; each "#" form carries the row _id as
     * the second path segment.
     */
    private final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Supplies the random step added to maxSortingIndex for each new user-building row.
     */
    private final Random random = new Random();

    /**
     * Holds the last sorting index handed out; seeded in onCreate and advanced atomically in
     * insert so concurrent inserts never draw the same value.
     */
    private final AtomicLong maxSortingIndex = new AtomicLong();

    private Logger logger;

    static {
        uriMatcher.addURI("com.evladex.contentproviders.Buildings", "Building", 1);
        uriMatcher.addURI("com.evladex.contentproviders.Buildings", "Building/#", 2);
        uriMatcher.addURI("com.evladex.contentproviders.Buildings", "Community", 3);
        uriMatcher.addURI("com.evladex.contentproviders.Buildings", "Community/#", 4);
        uriMatcher.addURI("com.evladex.contentproviders.Buildings", "CommunityWithBuilding", 5);
        uriMatcher.addURI("com.evladex.contentproviders.Buildings", "UserBuilding", 6);
        uriMatcher.addURI("com.evladex.contentproviders.Buildings", "UserBuilding/#", 7);
        uriMatcher.addURI("com.evladex.contentproviders.Buildings", "CommunityCommunity", 8);
        uriMatcher.addURI("com.evladex.contentproviders.Buildings", "NeighbourCommunity", 10);

        // Several names (_id, building_id, building_name, building_type, row_last_updated_time)
        // are put more than once below; each later put overwrites with the same value, so the map
        // keeps one entry per distinct name.
        projectionMap = new HashMap<>();

        // building table
        projectionMap.put("_id", "_id");
        projectionMap.put("building_id", "building_id");
        projectionMap.put("building_host_id", "building_host_id");
        projectionMap.put("building_name", "building_name");
        projectionMap.put("building_is_lighten", "building_is_lighten");
        projectionMap.put("building_type", "building_type");
        projectionMap.put("building_profile_uri", "building_profile_uri");

        projectionMap.put("building_ranking", "building_ranking");
        projectionMap.put("building_total_topic_count", "building_total_topic_count");
        projectionMap.put("building_moved_in_user_count", "building_moved_in_user_count");
        projectionMap.put("row_last_updated_time", "row_last_updated_time");

        projectionMap.put("latitude", "latitude");
        projectionMap.put("longitude", "longitude");

        projectionMap.put("building_community_id", "building_community_id");
        projectionMap.put("building_community_name", "building_community_name");

        // community table
        projectionMap.put("_id", "_id");
        projectionMap.put("community_id", "community_id");
        projectionMap.put("community_host_id", "community_host_id");
        projectionMap.put("community_name", "community_name");
        projectionMap.put("community_is_lighten", "community_is_lighten");

        projectionMap.put("community_type", "community_type");
        projectionMap.put("community_profile_uri", "community_profile_uri");

        projectionMap.put("community_ranking", "community_ranking");
        projectionMap.put("community_total_topic_count", "community_total_topic_count");
        projectionMap.put("community_moved_in_user_count", "community_moved_in_user_count");
        projectionMap.put("row_last_updated_time", "row_last_updated_time");

        projectionMap.put("community_latitude", "community_latitude");
        projectionMap.put("community_longitude", "community_longitude");

        projectionMap.put("community_boundary", "community_boundary");
        projectionMap.put("community_phone_number", "community_phone_number");
        projectionMap.put("community_category", "community_category");
        projectionMap.put("community_address", "community_address");

        projectionMap.put("is_landmark", "is_landmark");
        projectionMap.put("community_region_key", "community_region_key");

        // user building table
        projectionMap.put("_id", "_id");
        projectionMap.put("user_id", "user_id");
        projectionMap.put("building_id", "building_id");
        projectionMap.put("building_name", "building_name");
        projectionMap.put("building_nick_name", "building_nick_name");
        projectionMap.put("user_level", "user_level");
        projectionMap.put("user_settings", "user_settings");
        projectionMap.put("user_staying_time", "user_staying_time");
        projectionMap.put("user_total_posted_topic", "user_total_posted_topic");
        projectionMap.put("user_total_shared_topic", "user_total_shared_topic");
        projectionMap.put("row_last_updated_time", "row_last_updated_time");
        projectionMap.put("user_moved_in_status", "user_moved_in_status");
        projectionMap.put("user_experience", "user_experience");
        projectionMap.put("user_unread_topic_count", "user_unread_topic_count");
        projectionMap.put("building_local_sorting_index", "building_local_sorting_index");
        projectionMap.put("building_type", "building_type");
        projectionMap.put("building_last_accessed_topic_timestamp", "building_last_accessed_topic_timestamp");
        projectionMap.put("building_is_my", "building_is_my");

        projectionMap.put("building_background_uri", "building_background_uri");
        projectionMap.put("new_moved_in_user_count", "new_moved_in_user_count");
        projectionMap.put("unread_group_message_count", "unread_group_message_count");
        projectionMap.put("user_comments_in_building", "user_comments_in_building");
        projectionMap.put("user_favorites_in_building", "user_favorites_in_building");
        projectionMap.put("isCommunityVisualizable", "isCommunityVisualizable");
        projectionMap.put("move_in_time", "move_in_time");

        // community community table
        projectionMap.put("_id", "_id");
        projectionMap.put("c_c_community_originator_id", "c_c_community_originator_id");
        projectionMap.put("c_c_community_receiver_id", "c_c_community_receiver_id");
        projectionMap.put("c_c_community_relationship", "c_c_community_relationship");
        projectionMap.put("row_last_updated_time", "row_last_updated_time");
    }

    /**
     * Returns null for every URI, so no MIME type is reported.
     */
    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final synchronized int update(final Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The timestamp is added to the caller's ContentValues before dispatch, so every matched
        // table records its last write time; null values skip the stamp.
        if (values != null) {
            values.put("row_last_updated_time", System.currentTimeMillis());
        }

        // For "#" URIs the path id becomes "_id=<id>" and any caller clause is ANDed in
        // parentheses, e.g. Building/5 with where "building_type=?" gives "_id=5 AND
        // (building_type=?)".
        switch (uriMatcher.match(uri)) {
            case 1: // Building
                count = db.update("building_table_name", values, where, whereArgs);
                // The building cases notify even when no row changed; the community/#,
                // user-building and relationship cases below notify only when count > 0.
                notifyUriChanged(uri);

                break;
            case 2: // Building/#
                String BuildingId = uri.getPathSegments().get(1);
                count = db.update("building_table_name", values, "_id=" + BuildingId + (!TextUtils.isEmpty(where) ?
                        " AND (" + where + ')' : ""), whereArgs);
                notifyUriChanged(uri);

                break;
            case 3: // Community
                count = db.update("community_table_name", values, where, whereArgs);
                notifyUriChanged(uri);

                break;
            case 4: // Community/#
                String CommuntiyId = uri.getPathSegments().get(1);
                count = db.update("community_table_name", values, "_id=" + CommuntiyId + (!TextUtils.isEmpty(where) ?
                        " AND (" + where + ')' : ""), whereArgs);
                if (count > 0) {
                    notifyUriChanged(uri);
                }
                break;
            case 6: // UserBuilding
                count = db.update("user_building_table_name", values, where, whereArgs);

                if (count > 0) {
                    notifyUriChanged(uri);
                }
                break;
            case 7: // UserBuilding/#
                String UserBuildingId = uri.getPathSegments().get(1);
                count = db.update("user_building_table_name", values, "_id=" + UserBuildingId + (!TextUtils.isEmpty(where) ?
                        " AND (" + where + ')' : ""), whereArgs);

                if (count > 0) {
                    notifyUriChanged(uri);
                }
                break;
            case 8: // CommunityCommunity
                count = db.update("community_community_table_name", values, where, whereArgs);

                if (count > 0) {
                    notifyUriChanged(uri);
                }
                break;
            // Codes 5 and 10 (the read-only joins) and unmatched URIs all land here.
            default:
                throw new IllegalArgumentException();
        }

        return count;
    }

    @Override
    public final synchronized Uri insert(final Uri uri, ContentValues values) {
        // Stays null when the insert fails (db.insert returns -1) or the URI code has no case
        // below, so callers see null rather than an exception.
        Uri newUri = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (values != null) {
            values.put("row_last_updated_time", System.currentTimeMillis());
        }

        switch (uriMatcher.match(uri)) {
            case 1: // Building
                // "building_id" is the null-column hack, letting an insert with empty values still
                // create a row.
                long BuildingRowId = db.insert("building_table_name", "building_id", values);

                if (BuildingRowId > 0) {
                    // The returned URI is built on the contract's base URI, not on the request
                    // URI.
                    newUri = ContentUris.withAppendedId(BuildingContract.BUILDING_URI, BuildingRowId);
                    notifyUriChanged(newUri);
                }
                break;
            case 3: // Community
                long CommuntiyRowId = db.insert("community_table_name", "community_id", values);

                if (CommuntiyRowId > 0) {
                    newUri = ContentUris.withAppendedId(CommunityContract.COMMUNITY_URI, CommuntiyRowId);
                    notifyUriChanged(newUri);
                }
                break;
            case 6: // UserBuilding
                // setup our predefined building order
                values.put("building_local_sorting_index", maxSortingIndex.addAndGet(random.nextInt(3) + 1));

                long RowId = db.insert("user_building_table_name", "building_id", values);

                if (RowId > 0) {
                    newUri = ContentUris.withAppendedId(UserBuildingContract.USER_BUILDING_URI, RowId);
                    notifyUriChanged(newUri);
                }

                break;
            case 8: // CommunityCommunity
                // No null-column hack here, so empty values make the insert fail and newUri stays
                // null.
                long CommunityCommunityRowId = db.insert("community_community_table_name", null, values);

                if (CommunityCommunityRowId > 0) {
                    newUri = ContentUris.withAppendedId(CommunityCommunityContract.NEIGHBOUR_COMMUNITY_URI,
                            CommunityCommunityRowId);
                    notifyUriChanged(newUri);
                }

                break;
        }

        return newUri;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cur = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case 1: // Building
                qb.setTables("building_table_name");
                qb.setProjectionMap(projectionMap);

                cur = queryWithNotify(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 2: // Building/#
                qb.setTables("building_table_name");
                qb.setProjectionMap(projectionMap);
                // Restricts rows to the path id; the builder ANDs any caller selection onto this
                // clause.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));

                cur = queryWithNotify(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);

                break;
            case 3: // Community
                qb.setTables("community_table_name");
                qb.setProjectionMap(projectionMap);

                cur = queryWithNotify(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 4: // Community/#
                qb.setTables("community_table_name");
                qb.setProjectionMap(projectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));

                cur = queryWithNotify(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);
                break;
            case 5: // CommunityWithBuilding
                // Joins each building to its community through building_community_id; the LEFT
                // JOIN keeps buildings that have no matching community, with null community
                // columns.
                qb.setTables("building_table_name AS T1 LEFT JOIN community_table_name"
                        + " AS T2 ON T1.building_community_id=T2.community_id");
                qb.setProjectionMap(projectionMap);
                qb.setDistinct(true);
                // The arguments are inlined into the selection text because the built SQL is
                // rewritten below and then run with no bind arguments.
                selection = formatSelection(selection, selectionArgs);
                // formatSelection returns null when the "?" count does not fit the arguments, and
                // an empty selection stays empty; either way no query runs and null is returned.
                if (!TextUtils.isEmpty(selection)) {
                    // Builds the SQL text without executing it, so the column list can be edited
                    // before the raw query.
                    String regularQuery = qb.buildQuery(projection, selection, null, null, sortOrder, null);

                    // qualify the ambiguous "_id" column with the building table alias
                    StringBuffer sb = new StringBuffer();
                    sb.append(regularQuery);
                    if (regularQuery != null) {
                        // Only the first " _id" is rewritten: replace(index + 1, index + 4) swaps
                        // its three characters "_id" for "T1._id", e.g. "SELECT DISTINCT _id,
                        // building_name" becomes "SELECT DISTINCT T1._id, building_name".
                        int index = regularQuery.indexOf(" _id");
                        if (index >= 0) {
                            sb.replace(index + 1, index + 3 + 1, "T1._id");
                        }
                    }
                    regularQuery = sb.toString();

                    logger.debugFormat("BuildingContentProvider", "query, regularQuery: %s", regularQuery);
                    cur = dbHelper.getReadableDatabase().rawQuery(regularQuery, null);
                    // Attached by hand because this path bypasses queryWithNotify.
                    cur.setNotificationUri(getContext().getContentResolver(), uri);
                } else {
                    logger.error("BuildingContentProvider", "can't query!, selection error");
                }
                break;
            case 6: // UserBuilding
                qb.setTables("user_building_table_name");
                qb.setProjectionMap(projectionMap);

                cur = queryWithNotify(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);

                break;
            case 7: // UserBuilding/#
                qb.setTables("user_building_table_name");
                qb.setProjectionMap(projectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));

                cur = queryWithNotify(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);

                break;
            case 8: // CommunityCommunity
                qb.setTables("community_community_table_name");
                qb.setProjectionMap(projectionMap);

                cur = queryWithNotify(qb, dbHelper, uri, projection, selection, selectionArgs, sortOrder);

                break;
            case 10: // NeighbourCommunity
                // Pairs each relationship row with the columns of its receiving community;
                // relationships with no matching community keep null community columns.
                qb.setTables("community_community_table_name LEFT JOIN community_table_name"
                        + " ON c_c_community_receiver_id=community_id");
                qb.setProjectionMap(projectionMap);
                qb.setDistinct(true);
                // Unlike code 5, the selection keeps its "?" placeholders and selectionArgs are
                // bound by rawQuery, and _id is not qualified.
                String regularQuery = qb.buildQuery(projection, selection, null, null, sortOrder, null);

                cur = dbHelper.getReadableDatabase().rawQuery(regularQuery, selectionArgs);
                cur.setNotificationUri(getContext().getContentResolver(), uri);

                break;
            default:
                throw new IllegalArgumentException();
        }

        return cur;
    }

    @Override
    public final synchronized int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1: // Building
                count = db.delete("building_table_name", where, whereArgs);
                break;
            case 2: // Building/#
                String BuildingId = uri.getPathSegments().get(1);
                count = db.delete("building_table_name", "_id=" + BuildingId +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;

            case 3: // Community
                count = db.delete("community_table_name", where, whereArgs);
                break;
            case 4: // Community/#
                String CommunityId = uri.getPathSegments().get(1);
                count = db.delete("community_table_name", "_id=" + CommunityId +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case 6: // UserBuilding
                count = db.delete("user_building_table_name", where, whereArgs);
                break;
            case 7: // UserBuilding/#
                String UserId = uri.getPathSegments().get(1);
                count = db.delete("user_building_table_name", "_id=" + UserId +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            case 8: // CommunityCommunity
                count = db.delete("community_community_table_name", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Sent after every matched delete, even when count is 0; unmatched URIs throw before
        // reaching it.
        notifyUriChanged(uri);
        return count;
    }

    @Override
    public final boolean onCreate() {
        dbHelper = BuildingDbHelper.getInstance(getContext());
        logger = DebugLogger.getInstance();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String[] columns = new String[]{"building_local_sorting_index"};
            String sortBy = "building_local_sorting_index DESC";

            // Sorting descending with limit "1" fetches only the highest stored sorting index.
            cursor = db.query("user_building_table_name", columns, null, null, null, null, sortBy, "1");

            // find the highest sorting index stored in db
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Read as an int and widened into the long counter.
                int currentMaxLocalDbSortingIndex = cursor.getInt(0);

                maxSortingIndex.set(currentMaxLocalDbSortingIndex);
                Log.d("BuildingContentProvider", "loadMaxSortingIndex, currentMaxLocalDbSortingIndex:" + currentMaxLocalDbSortingIndex);

            } else {
                // An empty table seeds the counter at 1, so the first inserted row gets an index
                // from 2 to 4.
                maxSortingIndex.set(1);
                Log.d("BuildingContentProvider", "loadMaxSortingIndex, no data yet");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

    /**
     * Runs the prepared builder against the readable database and attaches the request URI, so a
     * later notifyChange on that URI marks the cursor's data as changed.
     */
    private Cursor queryWithNotify(SQLiteQueryBuilder qb, SQLiteOpenHelper dbHelper, Uri uri,
                                   String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder) {
        Cursor cursor = qb.query(dbHelper.getReadableDatabase(), projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    // Inlines the selection arguments as quoted literals, one per "?".
    private String formatSelection(String selection, String[] selectionArgs) {
        String formattedSelection = null;
        if (selectionArgs == null) {
            selectionArgs = new String[0];
        }
        // Accepted only when splitting on "=" yields exactly one piece more than there are
        // arguments, e.g. "building_id=? AND building_type=?" splits into 3 pieces for 2
        // arguments; a null selection is rejected.
        String selectionOfMatch[] = selection == null ? null : selection.split("=");

        if (selectionOfMatch != null && selectionOfMatch.length > 0 && selectionOfMatch.length == selectionArgs.length + 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(selection);

            for (int count = 0; count < selectionArgs.length; ++count) {
                // Each pass fills the first "?" still present; when there are fewer "?" than
                // arguments the extra arguments are dropped.
                int startIndex = sb.indexOf("?");
                if (startIndex >= 0) {
                    // Each argument becomes a single-quoted literal with embedded quotes doubled,
                    // e.g. O'Hare becomes 'O''Hare'; a null argument becomes 'null' through
                    // String.valueOf.
                    String bindArg = "'" + String.valueOf(selectionArgs[count]).replace("'", "''") + "'";
                    sb.replace(startIndex, startIndex + 1, bindArg);
                }
            }

            formattedSelection = sb.toString();
        } else {
            // Mismatched input is logged and null is returned, which makes query skip the join.
            logger.warnFormat("BuildingContentProvider", "getFormattedSelection, not correct format, selection: %s, selectionArgs: %s", selection, Arrays.toString(selectionArgs));
        }

        return formattedSelection;
    }
}
