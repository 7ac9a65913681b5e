/*
 * Opens the notification settings screen for a tapped row of the building list. It reads the
 * building id and the settings mask from tags set on the row view. It ignores the tap if either
 * tag is missing. Otherwise it passes both values in a bundle to
 * BuildingNotificationSettingsFragment, whose onCreate reads the same "building_id" and
 * "user_building_settings" keys.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evladex.R;

class BuildingItemClickListener
    implements
        OnItemClickListener {
    final BuildingNotificationsListFragment fragment;

    BuildingItemClickListener(final BuildingNotificationsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String buildingId = (String)view.getTag(R.id.Big_junk_tag_key);
        // A row without a building id tag opens nothing; the settings tag is checked the same way
        // below.
        if (buildingId == null) {
            return;
        }
        final Integer userBuildingSettings = (Integer)view.getTag(R.id.user_building_settings_tag_key);
        if (userBuildingSettings == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("building_id", buildingId);
        bundle.putInt("user_building_settings", userBuildingSettings);
        this.fragment.mFragmentManager.startFragment(((BaseFragment)this.fragment).mIntentHelper.createIntent(BuildingNotificationSettingsFragment.class,
                                                                                                              bundle),
                                                     300L);
    }
}
