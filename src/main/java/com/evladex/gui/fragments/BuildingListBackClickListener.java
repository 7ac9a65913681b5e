/*
 * Returns from the building list when its title bar is clicked, by calling back() on the fragment
 * manager of the list fragment it holds.
 */
package com.evladex.gui.fragments;

import android.view.View;
import android.view.View.OnClickListener;

class BuildingListBackClickListener
    implements
        OnClickListener {
    final BuildingNotificationsListFragment fragment;

    BuildingListBackClickListener(final BuildingNotificationsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.mFragmentManager.back();
    }
}
