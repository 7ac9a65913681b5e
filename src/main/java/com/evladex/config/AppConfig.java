/*
 * Holds app-wide configuration behind a lazily created singleton. init reads an app key from the
 * package's manifest meta-data and creates the PreferenceStore, so getAppKey and
 * getPreferenceStore return null until it has run. The static helpers read screen-size flags and a
 * column count from resources, whose values can differ by device configuration.
 */
package com.evladex.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evladex.R;
import com.evladex.util2.Configurable;

import java.util.HashMap;
import java.util.Map;

public class AppConfig implements Configurable {
    private static volatile AppConfig instance;

    private volatile String appKey;

    private final Map params;
    private volatile boolean enabled;
    private PreferenceStore preferences;

    private volatile boolean initialized;

    public AppConfig() {
        this.params = new HashMap();
        this.enabled = false;
        this.initialized = false;
    }

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * other threads. The constructor is public, so instances made with new are separate from this
     * one.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public static boolean isLargeScreen(Context context) {
        return context.getResources().getBoolean(
                R.bool.is_screen_large);
    }

    public static boolean isSmallScreen(Context context) {
        return  context.getResources().getBoolean(
                R.bool.is_screen_small);
    }

    public static int getDefaultColumnCount(Context context) {
        return context.getResources().getInteger(
                R.integer.default_column_count);
    }

    /**
     * Must run before getPreferenceStore is used. initialized is set last, so isInitialized turns
     * true only after both fields are assigned.
     */
    public final void init(final Context context) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appKey = ai.metaData.getString("UMENG_APPKEY");
        preferences = new PreferenceStore(context);
        initialized = true;
    }

    public final void putParam(String name, String value) {
        params.put(name, value);
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final PreferenceStore getPreferenceStore() {
        return preferences;
    }
}
