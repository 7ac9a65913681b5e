/*
 * Common base for the app's fragment activities. On creation it drops the window title, picks a
 * theme by platform level, and caches the logger, application, configuration, preference store and
 * stored user id in protected fields for subclasses. These fields are null until onCreate runs, so
 * subclasses must call super.onCreate before using them. Each lifecycle callback logs the concrete
 * class name, and pause, resume and destroy also report to the Umeng analytics agent.
 */
package com.evladex.gui.activities;

import com.evladex.R;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.evladex.ApplicationEx;
import com.evladex.config.AppConfig;
import com.evladex.config.PreferenceStore;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.util2.CityCoordinates;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity
        implements CityCoordinates {
    protected Logger logger;
    protected ApplicationEx application;
    protected AppConfig appConfig;
    protected PreferenceStore userProfile;
    protected String userKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs before
        // the superclass and any subclass can call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.logger = DebugLogger.getInstance();
        this.logger.debugFormat("BaseActivity", "onCreate: %s", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        this.application = ((ApplicationEx) getApplicationContext());
        // API 15 and above get the Holo light theme without an action bar; older platforms fall
        // back to the plain no-title theme.
        if (Build.VERSION.SDK_INT > 14) {
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        } else {
            setTheme(android.R.style.Theme_NoTitleBar);
        }
        this.appConfig = AppConfig.getInstance();
        this.userProfile = this.appConfig.getPreferenceStore();
        // userKey starts as the stored user id; MapActivity's auth observer later overwrites it
        // with the id from an auth update.
        this.userKey = this.userProfile.getUserId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.logger.debugFormat("BaseActivity", "onDestroy: %s", getClass().getSimpleName());
        MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.logger.debugFormat("BaseActivity", "onPause: %s", getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.logger.debugFormat("BaseActivity", "onResume: %s", getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
}
