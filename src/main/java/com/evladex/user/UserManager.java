/*
 * Process-wide entry point for user features, created lazily as a singleton. Once init has
 * supplied the context, network client, database handler, account and helpers, each public call
 * becomes one of three things. It is either a NetReqManager request wrapped in a result callback,
 * a content-provider read, or a loader task posted to DbOperationManager's handler. Most requests
 * send the signed-in user's id taken from AuthStateManager. FollowStateLoader and UserInfoLoader
 * read the package-private fields and column arrays, and that is how stored rows reach listeners.
 */
package com.evladex.user;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evladex.building.GetPhotoWallImageRequest;
import com.evladex.building.PhotoWallListener;
import com.evladex.building.MovedInUserListener;
import com.evladex.building.ResultCallback;
import com.evladex.config.AppConfig;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.contentproviders.UserContract;
import com.evladex.account.AuthStateManager;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;
import com.evladex.topic.SyncCountCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UserManager {
    /**
     * Order matters: FollowStateLoader reads this projection by index 0, 1 and 2, while
     * UserInfoLoader reads it by name.
     */
    static final String[] FOLLOW_COLUMNS = new String[]{
        "is_blacklisting_receiver",
        "is_followed_by_receiver",
        "is_following_receiver"
    };
    /**
     * Projection for the profile read. Entries may be reordered, but UserInfoLoader looks up every
     * one of these names, so none can be dropped.
     */
    static final String[] USER_COLUMNS = new String[]{
        "user_name",
        "user_age",
        "user_profile_uri",
        "user_open_level",
        "user_id",
        "user_profile_background_uri",
        "user_followed_count",
        "user_following_count",
        "user_horoscope",
        "user_moved_in_building_count",
        "user_total_post_topic_count",
        "user_sex",
        "user_summary",
        "user_zodiac",
        "user_career",
        "user_save_count"
    };
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile UserManager instance;
    /**
     * Holds at most the single "suggestion_key" entry, which the three suggestion-key methods set,
     * read and remove.
     */
    private final Map suggestionValues = new HashMap();
    Context context;
    /**
     * Maps a caller-chosen key to a WeakReference of an ImageLoadListener. FollowStateLoader
     * fetches the listener from here when its result is ready. A weak entry does not keep a
     * finished screen's listener alive.
     */
    HashMap avatarRefs = new HashMap();
    private AppConfig session;
    private DbOperationManager mainHandler;
    private AnalyticsTracker cacheHelper;
    private NetReqManager apiClient;
    Logger logger;
    AuthStateManager account;

    public static UserManager getInstance() {
        // The unsynchronised read is the fast path. The second check inside the lock stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the signed-in id with page values i and i2 to getBlacklist, and gives the same two
     * values to UserListCallback along with the listener.
     */
    public final void loadFollowersPage(int i, int i2, PhotoWallListener photoWallListener) {
        this.apiClient
               .getBlacklist(this.account.getUserId(), i, i2,
                        new UserListCallback(i, i2, photoWallListener));
    }

    public final void loadBlacklist(int i, ResultCallback resultCallback) {
        this.apiClient.getPrivatePhone(this.account.getUserId(), i, new AuthCallback(resultCallback));
    }

    /**
     * Must run before any method that uses the network client, handler, account, logger or
     * context. A repeat call simply overwrites every field.
     */
    public final void init(Logger logger, Context context, AnalyticsTracker responseCache,
                       NetReqManager nookListener, AppConfig session, DbOperationManager handler,
                       AuthStateManager account) {
        this.logger = logger;
        this.context = context;
        this.cacheHelper = responseCache;
        this.apiClient = nookListener;
        this.session = session;
        this.mainHandler = handler;
        this.account = account;
    }

    public final void setSuggestionKey(String str) {
        this.suggestionValues.put("suggestion_key", str);
    }

    /**
     * This request, like loadPostList, loadAvatar and loadAvatarCached, does not send the
     * signed-in user's id; str goes out as given.
     */
    public final void loadSearchPage(String str, int i, int i2, PhotoWallListener photoWallListener) {
        apiClient.getUserImageList(str, i, i2, new GetPhotoWallImageRequest(logger, i,
                i2, photoWallListener));
    }

    public final void loadTopicPosts(String str, int i, ResultCallback resultCallback) {
        this.apiClient.sendOpinion(this.account.getUserId(), str, i, new NoAuthResultCallback(resultCallback));
    }

    /**
     * Does nothing when no user is signed in. The listener is stored under str2 in place of any
     * earlier one, so the screen that asks gets the answer.
     */
    public final void loadFollowState(String str, ImageView imageView, ImageLoadListener imageLoadListener, String str2) {
        if (!TextUtils.isEmpty(this.account.getUserId())) {
            this.avatarRefs.put(str2, new WeakReference(imageLoadListener));
            // The view and key travel with the task. The loader checks the view's target_user_id
            // tag against str before it queries.
            this.mainHandler.getHandler().post(new FollowStateLoader(this, imageView, str, str2));
        }
    }

    public final void fetchUserInfo(String str, ResultCallback resultCallback) {
        this.apiClient.unblackUser(this.account.getUserId(), str, new BasicResultCallback(resultCallback));
    }

    public final void loadUserDetail(String str, MovedInUserListener movedInUserListener) {
        this.apiClient.activeUser07(this.account.getUserId(), str, new UserLevelInfoCallback(this.logger, movedInUserListener));
    }

    /**
     * str goes only to FollowingSyncCallback; str2 is the id sent in the request with page values
     * i and i2.
     */
    public final void loadAvatar(String str, String str2, int i, int i2, SyncCountCallback syncCountCallback) {
        this.apiClient
               .getFollowList(str2, i, i2,
                        new FollowingSyncCallback(this.logger, this.cacheHelper, this.context, str,
                                str2, i, i2, syncCountCallback));
    }

    /**
     * The request carries z. The callback gets the target id, the signed-in id and the negation of
     * z.
     */
    public final void setFollowing(String str, boolean z, ResultCallback resultCallback) {
        this.apiClient
               .followCommunity(this.account.getUserId(), str, z,
                        new FollowingUpdateCallback(this.logger, this.cacheHelper,
                                this.context, str,
                                this.account.getUserId(), !z,
                                resultCallback));
    }

    /**
     * Returns false without querying when no user is signed in. Otherwise the local database read
     * is posted first and the network fetch follows it, so the same listener is handed to both.
     * The fetch is started from the database thread once the read has handed on its row, so the
     * server's answer always reaches the listener last and a stored row read before the answer
     * was saved cannot replace it.
     */
    public final boolean loadUserInfo(final String str, final UserInfoListener userInfoListener) {
        // The id is read once and captured, so the posted network request uses the same account
        // that passed the check, even if the account changes before the runnable runs.
        final String userId = this.account.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        this.mainHandler.getHandler().post(new UserInfoLoader(this, str, userInfoListener));
        this.mainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                apiClient.getUserDetail(userId, str,
                        new UserInfoCallback(logger, context, session, userInfoListener));
            }
        });
        return true;
    }

    public final String getUserProfileUri(String str) {
        Cursor cursor = null;
        // A null or empty id returns null without touching the content provider.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            cursor = this.context.getContentResolver().query(UserContract.userUri, new String[]{"user_profile_uri"}, "user_id = ?", new String[]{str}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column 0 is user_profile_uri, the only projected column, and only the first
                // matching row is read. The finally block closes the cursor even on this early
                // return.
                String string = cursor.getString(0);
                return string;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public final void clearSuggestionKey() {
        this.suggestionValues.remove("suggestion_key");
    }

    public final void loadBlacklistPage(int i, ResultCallback resultCallback) {
        this.apiClient.getPrivatePerson(this.account.getUserId(), i, new SimpleResultCallback(resultCallback));
    }

    public final void loadAvatarCached(String str, String str2, int i, int i2, SyncCountCallback syncCountCallback) {
        this.apiClient
               .getFansList(str2, i, i2,
                        new FollowerSyncCallback(this.logger, this.context, this.cacheHelper,
                                str, str2, i, i2, syncCountCallback));
    }

    /**
     * Returns null when nothing has been set, or after clearSuggestionKey.
     */
    public final String getSuggestionKey() {
        return (String) this.suggestionValues.get("suggestion_key");
    }

    public final void unfollowUser(String str, ResultCallback resultCallback) {
        this.apiClient.hateUser(this.account.getUserId(), str, new ListenerResultCallback(resultCallback));
    }

    /**
     * type is "message" or "comment"; the listener hears back the type and value on success.
     */
    public final void updateNotificationSettings(String type, int value, NotificationSettingsListener listener) {
        this.apiClient.setNoticeConfig(this.account.getUserId(), type, value,
                new NotificationSettingsRequest(type, value, listener));
    }

    public final void loadPostList(String str, int i, ResultCallback resultCallback) {
        this.apiClient.invite(str, i, new PlainResultCallback(resultCallback));
    }
}
