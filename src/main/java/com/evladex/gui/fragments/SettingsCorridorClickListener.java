/*
 * Toggles the corridor bit (2) of the settings fragment's mask on each click, then redraws the
 * check marks. Turning it on also drops mute all: a mask of 8 becomes (8|2)&~8 = 2.
 */
package com.evladex.gui.fragments;

import android.support.v4.a.AppHelpers;
import android.view.View;
import android.view.View.OnClickListener;

class SettingsCorridorClickListener
    implements
        OnClickListener {
    final BuildingNotificationSettingsFragment fragment;

    SettingsCorridorClickListener(final BuildingNotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AppHelpers.isCorridorOn(this.fragment.mUserBuildingSettings)) {
            // Turning it off clears only bit 2 and leaves the other flags as they are: 7 becomes
            // 5.
            this.fragment.mUserBuildingSettings = this.fragment.mUserBuildingSettings & ~2;
        } else {
            // Enabling the corridor flag clears the mute-all flag
            this.fragment.mUserBuildingSettings = (this.fragment.mUserBuildingSettings | 2) & ~8;
        }
        this.fragment.updateCheckMarks();
    }
}
