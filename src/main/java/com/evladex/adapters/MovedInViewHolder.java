/*
 * Caches one moved-in row's icon, name, distance and vote count views, so MovedInListAdapter can
 * reuse them.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class MovedInViewHolder {
    ImageView icon;
    TextView nameView;
    TextView distanceView;
    TextView countView;

    MovedInViewHolder() {
    }
}
