/*
 * Toggles the new-topic bit (1) of the settings fragment's mask on each click, then redraws the
 * check marks. Turning it on also drops mute all: a mask of 8 becomes (8|1)&~8 = 1.
 */
package com.evladex.gui.fragments;

import android.support.v4.a.AppHelpers;
import android.view.View;
import android.view.View.OnClickListener;

class SettingsNewTopicClickListener
    implements
        OnClickListener {
    final BuildingNotificationSettingsFragment fragment;

    SettingsNewTopicClickListener(final BuildingNotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AppHelpers.isNewTopicOn(this.fragment.mUserBuildingSettings)) {
            // Turning it off clears only bit 1 and leaves the other flags as they are: 3 becomes
            // 2.
            this.fragment.mUserBuildingSettings = this.fragment.mUserBuildingSettings & ~1;
        } else {
            // Enabling the new topic flag clears the mute-all flag
            this.fragment.mUserBuildingSettings = (this.fragment.mUserBuildingSettings | 1) & ~8;
        }
        this.fragment.updateCheckMarks();
    }
}
