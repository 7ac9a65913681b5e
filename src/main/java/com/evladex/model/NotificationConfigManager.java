/*
 * Keeps the user's notification settings in one process-wide instance, mirroring stored
 * preferences into a NotifySettings list. initialize must run before any other call, because it
 * supplies the preference store, account, network manager and the list itself. getConfig does one
 * of three things: asks the server when preferences are marked dirty, reloads from preferences, or
 * returns the cached list. On the server path, ConfigLoadCallback finishes the work by reloading
 * and clearing the dirty flag.
 */
package com.evladex.model;

import android.content.Context;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;

import com.evladex.account.AuthStateManager;
import com.evladex.message.request.CallbackRequest;
import com.evladex.config.AppConfig;
import com.evladex.config.PreferenceStore;
import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;
import com.evladex.post.type.ActivityType;
import com.evladex.post.type.CommentType;
import com.evladex.post.type.GroupNotifySetting;
import com.evladex.post.type.LuckyType;
import com.evladex.post.type.NeighborType;
import com.evladex.post.type.NotifySetting;
import com.evladex.post.type.NotifySettings;
import com.evladex.post.type.TopicType;
import com.evladex.post.type.VoteType;

public class NotificationConfigManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile NotificationConfigManager instance;

    private Logger userSession;
    Context context;
    private AppConfig coreService;
    private PreferenceStore preferences;
    private AuthStateManager userAccount;
    private NetReqManager navigator;
    private NotifySettings notificationConfig;
    /**
     * Set by loadSettings and cleared by reset. While it is true, getConfig skips reloading unless
     * forced.
     */
    private volatile boolean loaded;

    private NotificationConfigManager() {
    }

    public static NotificationConfigManager getInstance() {
        if (instance == null) {
            synchronized (NotificationConfigManager.class) {
                if (instance == null) {
                    instance = new NotificationConfigManager();
                }
            }
        }
        return instance;
    }

    // Maps a stored preference value (0, 1, 2) onto the setting's flags.
    private void applySetting(GroupNotifySetting target, int pref) {
        // Example: a stored 2 sets the closed flag. Any value outside 0 to 2 falls back to
        // accepting, the same as 1.
        switch (pref) {
            case 0:
                target.setNeighbors(true);
                break;
            case 1:
                target.setAccepting(true);
                break;
            case 2:
                target.setClosed(true);
                break;
            default:
                target.setAccepting(true);
                break;
        }
        this.notificationConfig.add(target);
    }

    final void loadSettings() {
        // Clear first so repeated loads never add a second copy of a setting. Six settings are
        // then added in a fixed order: topic, neighbor, activity, comment, lucky, vote.
        this.notificationConfig.clear();
        applySetting(new TopicType(), this.preferences.getIntPref("notification_topic"));
        NotifySetting notifySetting = new NeighborType();
        // The neighbor setting has only two states: 1 closes it, and 0 or any other value leaves
        // it accepting.
        switch (this.preferences.getIntPref("notification_neighbor")) {
            case 0:
                notifySetting.setAccepting(true);
                break;
            case 1:
                notifySetting.setClosed(true);
                break;
            default:
                notifySetting.setAccepting(true);
                break;
        }
        this.notificationConfig.add(notifySetting);
        applySetting(new ActivityType(), this.preferences.getIntPref("notification_activity"));
        applySetting(new CommentType(), this.preferences.getIntPref("notification_comment"));
        applySetting(new LuckyType(), this.preferences.getIntPref("notification_lucky"));
        applySetting(new VoteType(), this.preferences.getIntPref("notification_vote"));
        // Clear the dirty flags after filling the list so the freshly loaded values count as
        // unchanged, then mark the list as loaded.
        this.notificationConfig.clearDirtyFlags();
        this.loaded = true;
    }

    public final NotifySettings getConfig(boolean forceLoad) {
        // This branch only sends the request and returns the current list at once. The reload
        // happens later, in ConfigLoadCallback.onSuccess.
        if (this.preferences.isNotificationDirty()) {
            NetReqManager netReqManager = this.navigator;
            String userId = this.userAccount.getUserId();
            CallbackRequest bldgRelated = new CallbackRequest(this.coreService, new ConfigLoadCallback(this));
            netReqManager.getUserSystemConfig(userId, bldgRelated);
        } else if (!forceLoad && (this.loaded || TextUtils.isEmpty(this.userAccount.getUserId()))) {
            this.userSession.warn("NotificationConfigManager", "not loading!");
        } else {
            loadSettings();
        }
        return this.notificationConfig;
    }

    public final void initialize(Logger userSession, Context context, AppConfig coreService, AuthStateManager userAccount, NetReqManager navigator) {
        this.userSession = userSession;
        this.context = context;
        this.notificationConfig = new NotifySettings(userSession);
        this.coreService = coreService;
        this.preferences = coreService.getPreferenceStore();
        this.userAccount = userAccount;
        this.navigator = navigator;
    }

    public final void reset() {
        this.notificationConfig.clear();
        this.loaded = false;
    }

    public final void registerSettings() {
        AppHelpers.saveNotifySettings(this.coreService.getPreferenceStore(), this.notificationConfig);
    }

    public final void enableNotifications() {
        // Marks the preferences dirty, so the next getConfig fetches from the server.
        this.preferences.setNotificationDirty(true);
    }

    public final void disableNotifications() {
        this.preferences.setNotificationDirty(false);
    }
}
