package com.evladex.user;

import com.evladex.callback.ErrorListener;
import com.evladex.data.model.NotificationSettingResult;

/**
 * Outcome of updating one notification setting; the result carries the type and value written.
 */
public interface NotificationSettingsListener extends ErrorListener {
    public void onUpdatedNotificationSettingsSucceed(NotificationSettingResult result);
}
