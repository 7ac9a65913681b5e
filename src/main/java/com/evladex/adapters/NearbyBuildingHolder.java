/*
 * Caches a nearby-building row's icon, name and distance views.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class NearbyBuildingHolder {

    ImageView iconView;
    TextView nameView;
    TextView distanceView;
}
