/*
 * Handles the title bar click on the settings screen. It sends the edited mask through
 * BuildingStateManager.loadBuildingMembers only when the mask differs from the value onCreate
 * started with, then goes back in every case. Turning corridor on and then off again leaves the
 * mask unchanged, so no request is sent; the result reaches SettingsUpdateCallback.
 */
package com.evladex.gui.fragments;

import android.view.View;
import android.view.View.OnClickListener;

class SettingsBackClickListener
    implements
        OnClickListener {
    final BuildingNotificationSettingsFragment fragment;

    SettingsBackClickListener(final BuildingNotificationSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.mInitialUserBuildingSettings != this.fragment.mUserBuildingSettings) {
            this.fragment.mBuildingManager.loadBuildingMembers(this.fragment.mBuildingId,
                                                                      this.fragment.mUserBuildingSettings,
                                                                      this.fragment.mOnUpdateUserBuildingSettingsListener);
        }
        this.fragment.mFragmentManager.back();
    }
}
