/*
 * Receives the result of the settings request that NotificationConfigManager.getConfig sends when
 * the preferences are marked dirty.
 */
package com.evladex.model;

import com.evladex.building.ResultCallback;
import com.evladex.util2.AppUtils;

final class ConfigLoadCallback implements ResultCallback {
    private NotificationConfigManager manager;

    ConfigLoadCallback(NotificationConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailed(int retCode, String message, Exception e) {
        AppUtils.showToast(this.manager.context, message);
    }

    @Override
    public final void onSuccess() {
        // Reload from preferences first, then clear the dirty flag, so later getConfig calls read
        // locally instead of sending the request again.
        this.manager.loadSettings();
        this.manager.disableNotifications();
    }
}
