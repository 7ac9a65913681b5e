/*
 * Toggles the participated-topics bit (4) of the settings fragment's mask on each click, then
 * redraws the check marks. Turning it on also drops mute all: a mask of 10 becomes (10|4)&~8 = 6.
 */
package com.evladex.gui.fragments;

import android.support.v4.a.AppHelpers;
import android.view.View;
import android.view.View.OnClickListener;

class SettingsParticipatedTopicsClickListener
    implements
        OnClickListener {
    final BuildingNotificationSettingsFragment fragment;

    SettingsParticipatedTopicsClickListener(final BuildingNotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AppHelpers.isParticipatedTopicsOn(this.fragment.mUserBuildingSettings)) {
            // Turning it off clears only bit 4 and leaves the other flags as they are: 6 becomes
            // 2.
            this.fragment.mUserBuildingSettings = this.fragment.mUserBuildingSettings & ~4;
        } else {
            // Enabling the participated topics flag clears the mute-all flag
            this.fragment.mUserBuildingSettings = (this.fragment.mUserBuildingSettings | 4) & ~8;
        }
        this.fragment.updateCheckMarks();
    }
}
