/*
 * Brings the local cache of a user's moved-in buildings in line with the list the server returns.
 * parseJsonObject parses the list and removes this user's cached user-building rows that are no
 * longer listed. It then upserts, per item, a user-building row, a community row and, in most
 * cases, a building row. The three affected URIs are registered with the building provider's
 * UriWatcher before these writes and unregistered after them. It then marks the moved-in list as
 * initialised for the signed-in user, and onSuccess wraps the parsed items and their count in a
 * BuildingPage.
 */
package com.evladex.building;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.AppConfig;
import com.evladex.contentproviders.BuildingContract;
import com.evladex.contentproviders.CommunityContract;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.UriWatcher;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Story;
import com.evladex.net.ApiResponseParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class MovedInBuildingListRequest extends AbstractNetRequestCallback {

	private final MovedInBuildingListCallback listener;
	private final Logger logger;
	private final String userId;
	private final AppConfig userSession;
	private final Context context;

	public MovedInBuildingListRequest(String userId, Logger logger, Context context, AppConfig userSession,
									  MovedInBuildingListCallback listener) {
		this.userId = userId;
		this.logger = logger;
		this.userSession = userSession;
		this.listener = listener;
		this.context = context;
	}

    /**
     * Linear search by key. TextUtils.equals treats two nulls as equal, and every element is cast
     * to Story, so the list must hold only Story objects.
     */
    private static boolean containsBuilding(final List notifications, String buildingId) {
        for (int i = 0; i < notifications.size(); ++i) {
            Story n = (Story) notifications.get(i);
            if (TextUtils.equals(n.getKeyOrIdentifier(),buildingId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onError(int what, int errorno, String error, Exception exception) {
        if (listener != null) {
            listener.onFailed(errorno, error, exception);
        }
    }

    @Override
    public void onSuccess(int what, EntityCursor result, boolean isFromCache) {
        if ( listener != null ) {
            BuildingPage page = new BuildingPage(result.getItems(), result.size());
            listener.onSuccess(page);
        }
    }

    @Override
    public void onCanceled(int what) {

    }

    @Override
    public boolean isRequestRequireAuth() {
        return true;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject jsonObject, boolean isFromCache) throws JSONException {

        DebugLogger.getInstance().infoFormat("MovedInBuildingListCallback", "MoveinBuildingList = %s", jsonObject);
        // Each element is a Story whose getKeyOrIdentifier value is what gets written as
        // building_id below.
        final List buildings = ApiResponseParser.parseNotificationList(jsonObject);

        final Context context = this.context;


        final Uri[] refreshUris = new Uri[] {
        	UserBuildingContract.USER_BUILDING_URI, BuildingContract.BUILDING_URI,
        	CommunityContract.COMMUNITY_URI
        };
        // put content uri into watcher
        UriWatcher w = null;
        final ContentResolver cr = context.getContentResolver();
        // The building provider is looked up only when a client for the topic URI can be acquired,
        // and both clients are released before any writes.
        final ContentProviderClient cpcTopic = cr.acquireContentProviderClient(TopicContract.topicUri);
        if (cpcTopic != null) {
        	final ContentProviderClient cpc = cr.acquireContentProviderClient(BuildingContract.BUILDING_URI);
        	final ContentProvider local;
        	// getLocalContentProvider returns null when the provider runs in another process. The
        	// watcher is therefore used only for an in-process provider that implements
        	// UriWatcher; otherwise w stays null and nothing is unregistered later.
        	if (cpc != null && (local = cpc.getLocalContentProvider()) instanceof UriWatcher) {
        		w = (UriWatcher)local;
        		w.registerUris(refreshUris);
        	}
        	if (cpc != null) {
        		cpc.release();
        	}
        	cpcTopic.release();
        }

        // With a non-empty server list, only stale rows of this user are deleted.
        if ( null != buildings && buildings.size() > 0 ) {
        	Cursor c = null;
        	try {
        		// Collects this user's cached building ids; each one missing from the server list
        		// is queued for deletion.
        		c = context.getContentResolver().query(
                		UserBuildingContract.USER_BUILDING_URI,
                		new String[] {
                			"building_id"
                		},
                		"user_id=?",
                		new String[] {
                			userId
                		},
                		null
                );
                if ( c != null && c.getCount() > 0 ) {
                    List toRemove = new ArrayList();
                    while ( c.moveToNext() ) {
                    	final String buildingId = c.getString(0);
                    	if ( !containsBuilding(buildings, buildingId) ) {
                    		toRemove.add(buildingId);
                    	}
                    }
                    c.close();

                    if ( toRemove.size() > 0 ) {
                    	// Builds a single delete with one placeholder per id. For toRemove [A, B,
                    	// C], whereArgs has 4 slots and slot 0 is the user id. The loop runs for i
                    	// = 0 and 1, filling slots 1 and 2 and appending "building_id=? OR "
                    	// twice. After it, i is 2, so slot 3 gets C and the clause ends with
                    	// "building_id=?)". With one id the loop is skipped and slot 1 gets that
                    	// id.
                    	int i = 0;
                    	final String[] whereArgs = new String[ toRemove.size() + 1 ];
                    	whereArgs[i++] = userId;

                    	String where = "user_id=? AND (";
                    	for ( i = 0; i < toRemove.size() - 1; ++i ) {
                    		where += "building_id=? OR ";
                    		whereArgs[i + 1] = (String) toRemove.get(i);
                    	}
                    	where += "building_id=?)";
                    	whereArgs[i + 1] = (String) toRemove.get(i);

                    	logger.debugFormat("MovedInBuildingListCallback", "removeRedundantCache, where : %s", where);
                    	int deletedCount = context.getContentResolver().delete(
                    			UserBuildingContract.USER_BUILDING_URI, where, whereArgs
                    			);
                    	logger.debugFormat("MovedInBuildingListCallback", "removeRedundantCache, toRemoveSize: %d, deletedCount: %d", toRemove.size(), deletedCount);

                    } else {
                    	logger.debug("MovedInBuildingListCallback", "removeRedundantCache, no need to delete");
                    }

                }
            } finally {
            	if ( c != null ) {
            		c.close();
            	}
            }
        } else {
        	// A null or empty server list clears all of this user's cached user-building rows.
        	final int deletedCount = context.getContentResolver().delete(
        			UserBuildingContract.USER_BUILDING_URI,
        			"user_id=?",
        			new String[] {
        				userId
        			}
        			);
        	logger.debugFormat("MovedInBuildingListCallback", "removeRedundantCache, clearAll for targetId: %s, deletedCount: %d", userId, deletedCount);
        }

        // add or update buildings into database
        if ( null != buildings && buildings.size() > 0 ) {
            final String userId = this.userId;
            final ContentResolver contentResolver = context.getContentResolver();
            final ContentValues cv = new ContentValues();

            String[] whereArgs = new String[2];
            int movedInstatus = 1;
            int level = 0;
            int topicCount = 0;

            // Each item is written to up to three tables, and each write is an update by key
            // followed by an insert only if no row matched.
            for (Iterator iterator = buildings.iterator(); iterator.hasNext();) {
                final Story building = (Story) iterator.next();

                // The shared ContentValues must be cleared, so that columns from the previous
                // table or item do not carry over.
                cv.clear();
                cv.put("user_moved_in_status", movedInstatus);
                cv.put("user_level", level);

                // The Story getters map to columns exactly as written here: updated time to
                // staying time, level to posted-topic count, count to settings, size to the is-my
                // flag and author to the background URI. The unread count is reset to 0 on every
                // sync.
                final long stayingTimeValue = building.getUpdatedAt();
                cv.put("user_staying_time", stayingTimeValue);

                cv.put("building_name", building.getDisplayName());
                cv.put("building_nick_name", building.getNickname());
                cv.put("building_id", building.getKeyOrIdentifier());
                cv.put("user_id", userId);
                cv.put("user_total_posted_topic", building.getLevel());
                cv.put("user_unread_topic_count", topicCount);
                cv.put("user_settings", building.getCount());
                cv.put("building_type", building.getCategory());
                cv.put("building_is_my", building.getSize());
                cv.put("building_background_uri", building.getAuthor());

                int visible = building.isVisible() ? 1 : 0;
                cv.put("isCommunityVisualizable", visible);

                cv.put("move_in_time", building.getCreatedAt());

                whereArgs = new String[] { userId, building.getKeyOrIdentifier() };
                final int updatedCount = contentResolver.update(
                        UserBuildingContract.USER_BUILDING_URI, cv,
                        "user_id = ? AND building_id = ?", whereArgs);
                if ( updatedCount == 0) {
                    Uri uri = contentResolver.insert(UserBuildingContract.USER_BUILDING_URI, cv);
                    logger.debugFormat("MovedInBuildingListCallback", "uri = %s", uri);
                } else {
                	logger.debugFormat("MovedInBuildingListCallback", "updatedCount: %d", updatedCount);
                }

                cv.clear();
                // The community row is keyed by getIdentifier, not by the building key, and takes
                // its profile URI from the same author field as the background.
                cv.put("community_id", building.getIdentifier());
                cv.put("community_name", building.getAlias());
                cv.put("community_type", building.getCategory());
                cv.put("community_profile_uri", building.getAuthor());
                whereArgs = new String[1];

                whereArgs[0] = building.getIdentifier();
                final int u = context.getContentResolver().update(CommunityContract.COMMUNITY_URI, cv,
                		"community_id = ?", whereArgs);
                if (u == 0) {
                	context.getContentResolver().insert(CommunityContract.COMMUNITY_URI, cv);
                }

                // No building row is written when the key is empty, equals the community id, or
                // contains "AREA_". For example, an item keyed "AREA_7" updates only the
                // user-building and community tables.
                if ( TextUtils.isEmpty(building.getKeyOrIdentifier()) ||
                		building.getKeyOrIdentifier().equals(building.getIdentifier()) ||
                		-1 != building.getKeyOrIdentifier().indexOf("AREA_")) {
                	continue;
                }

                cv.clear();
                cv.put("building_id", building.getKeyOrIdentifier());
            	cv.put("building_name", building.getAlias());
                cv.put("building_community_id", building.getIdentifier());
                cv.put("building_type", building.getCategory());

                cv.put("longitude", building.getSubtitle());
                cv.put("latitude", building.getSource());

                final int ubuildingCount = context.getContentResolver().update(BuildingContract.BUILDING_URI, cv,
                		"building_id = ?", new String[] { building.getKeyOrIdentifier() });
                if (ubuildingCount == 0) {
                	context.getContentResolver().insert(BuildingContract.BUILDING_URI, cv);
                }
            }
        }

    	// The same three URIs that were registered; w is null when no in-process UriWatcher was
    	// found.
    	final Uri[] resultUris = new Uri[] {
    			UserBuildingContract.USER_BUILDING_URI,
    			BuildingContract.BUILDING_URI, CommunityContract.COMMUNITY_URI
    	};
        if ( w != null )
        	w.unregisterUris( resultUris );

        // Only the signed-in user's own list sets the initialised flag; loading another user's
        // list leaves it untouched.
        if (TextUtils.equals(userId, userSession.getPreferenceStore().getUserId())) {
        	userSession.getPreferenceStore().setMovedInBuildingInit(true);
        }

        // The cursor carries the parsed list unchanged, including items that skipped the building
        // table.
        final EntityCursor cursor = new EntityCursor();
        cursor.addItems(buildings);
        return cursor;
    }
}
