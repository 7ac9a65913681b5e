/*
 * Day-night timer listener for MapActivity that refreshes the map controller on each tick,
 * skipping ticks that arrive before onCreate has set the controller.
 */
package com.evladex.gui.activities;

import com.evladex.timer.TimerListener;

final class MapTimerListener implements TimerListener {
    private MapActivity activity;

    MapTimerListener(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override
    public final void onTick() {
        if (this.activity.locationController != null)
            this.activity.locationController.refresh();
    }
}
