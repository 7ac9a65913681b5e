/*
 * Toggles mute all on each click and redraws the check marks. When mute all is off, the mask is
 * set to exactly 8, so 7 becomes 8; when it is on, the mask is set to 0.
 */
package com.evladex.gui.fragments;

import android.support.v4.a.AppHelpers;
import android.view.View;
import android.view.View.OnClickListener;

class SettingsMuteAllClickListener
    implements
        OnClickListener {
    final BuildingNotificationSettingsFragment fragment;

    SettingsMuteAllClickListener(final BuildingNotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AppHelpers.isMuteAll(this.fragment.mUserBuildingSettings)) {
            // Unmuting leaves every flag off; the flags that were set before muting are not
            // restored.
            this.fragment.mUserBuildingSettings = 0;
        } else {
            // Muting all replaces every other flag
            this.fragment.mUserBuildingSettings = 8;
        }
        this.fragment.updateCheckMarks();
    }
}
