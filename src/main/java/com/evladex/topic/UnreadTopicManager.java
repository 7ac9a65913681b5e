package com.evladex.topic;

import android.content.Context;

import com.evladex.account.AuthStateManager;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;

import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;

/**
 * Asks the server for each building's unread topic and new moved-in user counts; the answers are
 * written to the user_building rows by UnreadCountRequest. A building is asked again only when no
 * request for it is pending and its last answer is older than REFRESH_INTERVAL_MS, so grid rows
 * bound again while scrolling do not repeat the request.
 */
public final class UnreadTopicManager {
    private static final long REFRESH_INTERVAL_MS = 60000L;
    private static volatile UnreadTopicManager instance;

    /**
     * The last tag sent for each building id; TopicCache stamps lastAccessTime when it succeeds.
     */
    final Map cache = new Hashtable();
    /**
     * Tags whose request has not finished yet; TopicCache removes them on success or failure.
     */
    final Stack pendingStack = new Stack();
    /**
     * Receives the request outcomes; it is also the lock it notifies on.
     */
    final TopicRequestListener callback = new TopicCache(this);

    private Logger logger;
    private Context context;
    private NetReqManager api;
    private AuthStateManager session;

    private UnreadTopicManager() {
    }

    public static UnreadTopicManager getInstance() {
        if (instance == null) {
            synchronized (UnreadTopicManager.class) {
                if (instance == null) {
                    instance = new UnreadTopicManager();
                }
            }
        }
        return instance;
    }

    public final void init(Logger logger, Context context, NetReqManager api, DbOperationManager dbManager, AuthStateManager session) {
        this.logger = logger;
        this.context = context;
        this.api = api;
        this.session = session;
    }

    /**
     * lastAccessedTopicTime is the building's last accessed topic timestamp, sent so the server
     * counts only newer topics.
     */
    public final void enqueueBuilding(String buildingId, long lastAccessedTopicTime) {
        if (buildingId == null) {
            return;
        }
        RequestTag tag = new RequestTag(buildingId, lastAccessedTopicTime, 0);
        synchronized (this.callback) {
            if (this.pendingStack.contains(tag)) {
                return;
            }
            RequestTag cached = (RequestTag) this.cache.get(buildingId);
            if (cached != null && cached.createdTime == lastAccessedTopicTime
                    && System.currentTimeMillis() - cached.lastAccessTime < REFRESH_INTERVAL_MS) {
                return;
            }
            this.cache.put(buildingId, tag);
            this.pendingStack.push(tag);
        }
        this.logger.debugFormat("UnreadTopicManager", "request unread count, buildingId: %s", buildingId);
        this.api.getUnreadCount(buildingId, lastAccessedTopicTime,
                new UnreadCountRequest(this.logger, this.callback, tag, this.session.getUserId(), this.context));
    }
}
