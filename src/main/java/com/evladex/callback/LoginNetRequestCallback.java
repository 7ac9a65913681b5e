/*
 * Handles the login response. parseJsonObject packs the session id and the parsed user info into
 * an EntityCursor and saves the notification settings. onSuccess then runs on the main thread: it
 * reads the two items back in the same order, stores them in PreferenceStore, reports the login
 * and notifies the optional listener. Any failure, including one inside onSuccess, goes through
 * onError, which reports to analytics and tells the listener the login failed.
 */
package com.evladex.callback;

import android.content.Context;
import android.support.v4.a.AppHelpers;

import com.evladex.R;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.config.AppConfig;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.model2.Label;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.net.ApiResponseParser;
import com.evladex.util2.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginNetRequestCallback extends AbstractNetRequestCallback {

    private final Logger logger;
    private final AppConfig config;
    private final AnalyticsTracker statsReporter;
    private final Context context;
    /**
     * Null until setListener is called; every use checks it for null first.
     */
    private LoginListener listener;

    public LoginNetRequestCallback(Logger logger, AppConfig config, AnalyticsTracker statsReporter, LoloFragmentManager fragmentManager, Context context) {
        super();
        this.logger = logger;
        this.config = config;
        this.statsReporter = statsReporter;
        this.context = context;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject jsonObject, boolean fromCache) throws JSONException {
        EntityCursor entityCursor = new EntityCursor();
        // A missing "sessionId" throws JSONException, which the base class turns into an error
        // with code 0.
        String session = jsonObject.get("sessionId").toString();
        entityCursor.addItem(new Label(session));
        UserInfoPojo userInfo = ApiResponseParser.parseUserInfo(jsonObject);
        // Runs during parsing, before the success is posted, so these settings are saved even if
        // onSuccess later fails.
        AppHelpers.saveNotifySettings(config.getPreferenceStore(), userInfo.getUserExtra());
        entityCursor.addItem(userInfo);
        return entityCursor;
    }

    @Override
    public void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
        try {
            // Items must be read in the order parseJsonObject added them, the Label first and then
            // the UserInfoPojo; any other order fails the cast and goes to the catch.
            String session = ((Label) result.nextItem()).getValue();
            UserInfoPojo userInfo = (UserInfoPojo) result.nextItem();
            config.getPreferenceStore().setSession(session);
            config.getPreferenceStore().setUserId(userInfo.getId());
            config.getPreferenceStore().setUserHead(userInfo.getHead());
            config.getPreferenceStore().setUserName(userInfo.getUserName());
            config.getPreferenceStore().setNoticeSixin(userInfo.getStatus());
            config.getPreferenceStore().setNoticeAt(userInfo.getScore());
            config.getPreferenceStore().setPrivacyFind(userInfo.getPrivateState() != 0);
            config.getPreferenceStore().setPrivacyPerson(userInfo.getRank() != 0);
            statsReporter.notifyContentUpdated("content_updated_type_auth", userInfo);
            logger.debugFormat("LoginNetRequestCallback", "login userId %s", userInfo.getId());
            AppUtils.showToastById(context, R.string.login_success, false);
            if(listener!=null) {
                listener.onLoginSucceeded();
            }
        } catch (Exception e) {
            // Any failure in the block, from a wrong cast to a storage call, is reported as
            // ERROR_OTHER_EXCEPTION with the exception attached.
            onError(requestId, AbstractNetRequestCallback.ERROR_OTHER_EXCEPTION, null, e);
        }
    }

    @Override
    public void onError(int requestId, int errorCode, String errorMessage, Exception exception) {
        statsReporter.notifyContentUpdated("content_updated_type_auth", errorCode, errorMessage, exception);
        if(listener!=null) {
            // The listener always receives ERROR_OTHER_EXCEPTION and a null name; the received
            // code and message reach only the stats reporter.
            listener.onLoginFailed(AbstractNetRequestCallback.ERROR_OTHER_EXCEPTION, null);
        }
    }

    @Override
    public void onCanceled(int requestId) {

    }

    @Override
    public boolean isRequestRequireAuth() {
        return false;
    }

    /**
     * Replaces the base dialog logic: loading only tells the listener that login has started.
     */
    @Override
    public void onLoading(int requestId) {
        if(listener!=null) {
            listener.onLoginStart();
        }
    }
}
