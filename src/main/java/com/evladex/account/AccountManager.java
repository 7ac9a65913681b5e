/*
 * Entry point for account operations. Each public method passes its arguments to the shared
 * NetReqManager and attaches a callback object built from the collaborators that init stored, so
 * results reach the caller's listener through that callback rather than through a return value.
 * The single instance is created lazily with double-checked locking, but its fields stay null
 * until init runs. init must therefore be called before any request method, or the first use of
 * apiClient, authState or context throws a NullPointerException. Methods that act on the signed-in
 * user read the id from AuthStateManager at call time.
 */
package com.evladex.account;

import android.content.Context;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.config.AppConfig;
import com.evladex.log.Logger;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.net.NetReqManager;
import com.evladex.model.NotificationConfigManager;
import com.umeng.message.UmengRegistrar;

import java.util.TreeMap;

public class AccountManager {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile AccountManager instance;
    /**
     * Incremented before each sendSms call and sent along, so a fresh instance sends 1, then 2,
     * and so on; it is never reset while the singleton lives.
     */
    private int requestCounter = 0;

    private AuthStateManager authState;
    private NetReqManager apiClient;
    private NotificationConfigManager imManager;
    private Logger logger;
    private Context context;
    private AppConfig sessionStore;
    private AnalyticsTracker contentNotifier;

    public static AccountManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (AccountManager.instance == null) {
            synchronized (AccountManager.class) {
                if (AccountManager.instance == null) {
                    AccountManager.instance = new AccountManager();
                }
            }
        }
        return AccountManager.instance;
    }

    public final void logout(final OnLogoutListener listener) {
        // The callback gets the context, tracker, config and notification manager because it
        // clears stored preferences and resets notification state itself when the reply is parsed.
        this.apiClient.logout(new LogoutCallback(this.context, this.contentNotifier, this.sessionStore, this.imManager, listener));
    }

    public final void init(final Logger logger,
                           final NetReqManager apiClient,
                           final Context context,
                           final AnalyticsTracker contentNotifier,
                           final AppConfig sessionStore,
                           final AuthStateManager authManager,
                           final NotificationConfigManager imManager) {
        // Stores collaborators without null checks; calling init again replaces them for later
        // requests, while callbacks already built keep the ones they were given.
        this.logger = logger;
        this.apiClient = apiClient;
        this.context = context;
        this.contentNotifier = contentNotifier;
        this.sessionStore = sessionStore;
        this.authState = authManager;
        this.imManager = imManager;
    }

    public final void register(final String userName, final int region_code, final int age,
                               final int sex, final String password, final String
                                       sign, final int zodiac, final String location,
                               final TreeMap tags,
                               final String inviteCode,
                               final RegisterListener listener) {
        // The push registration id for this context and a fixed 0 are inserted between sign and
        // zodiac; RegisterCallback receives the config and tracker so it can store the new session
        // and user fields on success.
        this.apiClient.register(userName, region_code, age, sex, password, sign, UmengRegistrar.getRegistrationId
                (this.context), 0, zodiac, location, tags, inviteCode, new RegisterCallback(this.logger,
                this.sessionStore, this.contentNotifier, this.context, listener));
    }

    public final void requestVerificationCode(final String userName, final int user_region_code,
                                              final VerificationCodeListener
                                                      listener) {
        // Because of the pre-increment the value sent is never 0 on a fresh instance; the first
        // call sends 1.
        this.apiClient.sendSms(userName, user_region_code, ++this.requestCounter, new VerificationCodeCallback(listener));
    }

    public final void updateUserInfo(final String name, final int sex, final String profile, int constellation,
                                     int age, int
                                             chineseZodiac, final String job, final TreeMap tags,
                                     final String avatarUrl,
                                     final UpdateUserInfoListener listener) {
        // The local copy mirrors the values sent to the server so UpdateUserInfoCallback can write
        // them to the user content provider and preferences; constellation goes into setUserRole,
        // chineseZodiac into setVerifyState and job into setSignature, and the callback reads them
        // back through the matching getters.
        final UserInfoPojo localUserInfoSetting = new UserInfoPojo();
        localUserInfoSetting.setUserIntro(profile);
        localUserInfoSetting.setUserName(name);
        localUserInfoSetting.setUserSex(sex);
        localUserInfoSetting.setUserAge(age);
        localUserInfoSetting.setHead(avatarUrl);
        localUserInfoSetting.setUserRole(constellation);
        // AuthStateManager falls back to the stored preference when no id is cached, and the
        // result can be null or empty when no user is signed in.
        localUserInfoSetting.setId(this.authState.getUserId());
        localUserInfoSetting.setVerifyState(chineseZodiac);
        localUserInfoSetting.setSignature(job);
        // sex is narrowed to short here, so values outside -32768..32767 wrap.
        this.apiClient.editUser(this.authState.getUserId(), name,
                (short) sex, profile, constellation, age, chineseZodiac, job, tags, avatarUrl,
                new UpdateUserInfoCallback(this.logger, this.context, this
                        .contentNotifier, this.sessionStore, localUserInfoSetting,
                        listener));
    }

    public final void checkUserName(final String userName, final UserNameCheckListener listener) {
        // The callback needs the context so it can show a toast when the name is already taken.
        this.apiClient.checkRepeatName(userName, new CheckUserNameCallback(this.context, listener));
    }

    public final void verifyPhoneNumber(final String userName, final VerifyListener listener) {
        // Uses the same listener type as verifyCode but a different server call, checkRegistered,
        // and a different callback class.
        this.apiClient.checkRegistered(userName, new VerifyCodeCallback(listener));
    }

    public final void changePassword(final String oldPassword, final String newPassword, final OnChangePasswordListener listener) {
        // Goes to NetReqManager.resetPassword, which takes the current user id plus the old and
        // new passwords.
        this.apiClient.resetPassword(this.authState.getUserId(), oldPassword, newPassword, new
                ChangePasswordCallback(listener));
    }

    public final void resetPassword(final String phone, final String password, final ResetPasswordListener listener) {
        // Goes to NetReqManager.changePassword, keyed by phone number instead of user id, so no
        // signed-in user is read.
        this.apiClient.changePassword(phone, password, new ResetPasswordCallback(listener));
    }

    /**
     * The code is sent as the second argument of checkSmsCode.
     */
    public final void verifyCode(final String userName, final String code, final VerifyListener listener) {
        this.apiClient.checkSmsCode(userName, code, new VerifyAccountCallback(listener));
    }

    public final void updateAvatar(final TreeMap parts, final String url, final
    UpdateAvatarListener listener) {
        // The url goes to both the request and the callback; the callback writes it to the local
        // user row when the reply is parsed and hands it back to the listener.
        this.apiClient.editUserHeadUrl(this.authState.getUserId(), parts, url, new UpdateAvatarCallback(this.context, url, listener));
    }

}
