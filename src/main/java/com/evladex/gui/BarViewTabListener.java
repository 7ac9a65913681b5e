package com.evladex.gui;

import com.evladex.gui.fragments.DiscoveryFragment;
import com.evladex.gui.fragments.HomeFragment;
import com.evladex.gui.fragments.MapFragment;
import com.evladex.gui.fragments.MessageFragment;
import com.evladex.gui.fragments.ProfileFragment;
import com.evladex.gui.widgets.BarVisualListener;

/**
 * Maps bar tab positions to fragments: 0 home, 1 discovery, 2 map, 3 messages, 4 profile.
 */
final class BarViewTabListener implements BarVisualListener {

    private BarViewBinder barViewBinder;

    BarViewTabListener(BarViewBinder barViewBinder) {
        this.barViewBinder = barViewBinder;
    }

    @Override
    public final void onTabSelected(int tabIndex) {
        switch (tabIndex) {
            case 0:
                // Each tap builds a fresh routing request with no arguments.
                barViewBinder.fragmentManager.switchFragment(barViewBinder.router.getBuilder().addTarget(HomeFragment.class, null).getIntents());
                break;

            case 1:
                barViewBinder.fragmentManager.switchFragment(barViewBinder.router.getBuilder().addTarget(DiscoveryFragment.class, null).getIntents());
                break;

            case 2:
                barViewBinder.fragmentManager.switchFragment(barViewBinder.router.getBuilder().addTarget(MapFragment.class, null).getIntents());
                break;

            case 3:
                barViewBinder.fragmentManager.switchFragment(barViewBinder.router.getBuilder().addTarget(MessageFragment.class, null).getIntents());
                break;

            case 4:
                barViewBinder.fragmentManager.switchFragment(barViewBinder.router.getBuilder().addTarget(ProfileFragment.class, null).getIntents());
                break;

            // Any other index is ignored, so a new tab on the bar also needs a case here.
            default:
                break;
        }

    }
}
