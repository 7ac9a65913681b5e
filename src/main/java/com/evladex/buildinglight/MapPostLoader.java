/*
 * Supplies map post points for a set of sources, using a preference cache while it is fresh and
 * the network once it is stale. Each source has a stored time and a stored id list in the
 * preference store. loadMapPosts reports cached unread points to the listener at once, then sends
 * one request for the stale sources. Its MapPostRequestCallback refills the cache and reports the
 * fresh points. The method is synchronized on the shared instance, so two loads never interleave.
 */
package com.evladex.buildinglight;

import com.evladex.config.AppConfig;
import com.evladex.bundle.MapPostPoint;
import com.evladex.log.DebugLogger;
import com.evladex.net.ApiResponseParser;
import com.evladex.net.NetReqManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapPostLoader {
    private NetReqManager dataSource;
    /**
     * Created lazily with double-checked locking; volatile makes the published instance visible to
     * other threads.
     */
    private static volatile MapPostLoader instance = null;

    public static MapPostLoader getInstance() {
        if (instance == null) {
            synchronized (MapPostLoader.class) {
                if (instance == null) {
                    instance = new MapPostLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Must be set before any load in which a source is stale, because loadMapPosts then calls it.
     */
    public final void setDataSource(NetReqManager data) {
        this.dataSource = data;
    }

    public final synchronized void loadMapPosts(String[] sources, MapPostUpdateListener mapPostUpdateListener) {
        StringBuffer requestIds = new StringBuffer();
        // One timestamp serves as the freshness reference, the time stored for stale sources and
        // the time sent with the request.
        long currentTime = System.currentTimeMillis();
        List<MapPostPoint> cacheList = new ArrayList();
        for (String source : sources) {
            long time = AppConfig.getInstance().getPreferenceStore().getMapPostTime(source);
            String stringCommunityIds = AppConfig.getInstance().getPreferenceStore().getMapPostIds(source);
            // Cached posts are reused for two minutes before a new request is made
            int i = (time == 0) || (currentTime - time > 120000L) ? 1 : 0;
            if (i != 0) {
                // The time is stamped before the request is sent, so a second call within two
                // minutes reads the cache instead of requesting again.
                AppConfig.getInstance().getPreferenceStore().setMapPostTime(source, currentTime);
                if (stringCommunityIds != null) {
                    // Stored ids have a List.toString form such as "[a, b]". Stripping the
                    // brackets, splitting on commas and trimming gives a and b.
                    stringCommunityIds = stringCommunityIds.substring(1, stringCommunityIds.length() - 1);
                    String[] postIds = stringCommunityIds.split(",");
                    for (int j = 0; j < postIds.length; j++) {
                        postIds[j] = postIds[j].trim();
                        String postCache = AppConfig.getInstance().getPreferenceStore().getMapPostCache(postIds[j]);
                        DebugLogger.getInstance().debugFormat("getMapPostCache", "mapPostCache %s", postCache);
                        // The source is added to the request once for each of its ids not yet
                        // marked "readed"; if every id is read, the source is not requested.
                        if ((postCache == null) || (!postCache.equals("readed"))) {
                            requestIds.append(source).append(",");
                        }
                    }
                } else {
                    // A source with no stored ids has never been cached, so it is always
                    // requested.
                    requestIds.append(source).append(",");
                }
            } else {
                try {
                    if (stringCommunityIds != null) {
                        stringCommunityIds = stringCommunityIds.substring(1, stringCommunityIds.length() - 1);
                        String[] communityIds = stringCommunityIds.split(",");
                        for (int j = 0; j < communityIds.length; j++) {
                            communityIds[j] = communityIds[j].trim();
                            String postCache = AppConfig.getInstance().getPreferenceStore().getMapPostCache(communityIds[j]);
                            DebugLogger.getInstance().debugFormat("getMapPostCache", "mapPostCache %s", postCache);
                            if ((postCache != null) && (!postCache.equals("readed"))) {
                                // Only unread cached entries are parsed from their stored JSON,
                                // and contains skips a point already in the list.
                                MapPostPoint point = ApiResponseParser.parseBuildingDetail(new JSONObject(postCache));
                                DebugLogger.getInstance().debugFormat("mapdev", "cacheList.add %s", point.toString());
                                if (!cacheList.contains(point)) {
                                    cacheList.add(point);
                                }
                            }
                        }
                    } else {
                        DebugLogger.getInstance().debug("mapdev", "stringCommunityIds cache is null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Cached points reach the listener before any request is sent, and an empty result is not
        // reported.
        if ((mapPostUpdateListener != null) && (cacheList.size() > 0)) {
            mapPostUpdateListener.onMapPostPointUpdate(cacheList);
            DebugLogger.getInstance().debug("mapdev", "Update(cacheList)");
        }

        if (requestIds.toString().length() != 0) {
            // The id string keeps a trailing comma, for example "s1,s2,". The callback gets the
            // whole sources array.
            this.dataSource.getMapPosts(currentTime, requestIds.toString(), new MapPostRequestCallback(this, mapPostUpdateListener, sources));
        }
    }
}
