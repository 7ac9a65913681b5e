/*
 * Reports the result of the settings update that SettingsBackClickListener sends. On success it
 * shows a fixed "settings updated" string as a toast. On failure it shows the given reason and
 * ignores errorCode and exp. Both toasts use the fragment's mApplication.
 */
package com.evladex.gui.fragments;

import android.text.TextUtils;

import com.evladex.R;
import com.evladex.api.AuthStateCallback;
import com.evladex.util2.AppUtils;

class SettingsUpdateCallback
    implements
        AuthStateCallback {
    final BuildingNotificationSettingsFragment fragment;

    SettingsUpdateCallback(final BuildingNotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailed(int errorCode, String reason, Exception exp) {
        // A null or empty reason shows no toast, so such a failure passes without any message.
        if (!TextUtils.isEmpty(reason)) {
            AppUtils.showToast(this.fragment.mApplication, reason);
        }
    }

    @Override
    public void onSuccess(int type) {
        AppUtils.showToast(this.fragment.mApplication,
                           this.fragment.mApplication
                               .getString(R.string.toast_user_building_settings_updated));
    }
}
