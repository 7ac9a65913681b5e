/*
 * Holds a building row's name and status text views for reuse.
 */
package com.evladex.adapters;

import android.widget.TextView;

final class MovedInBuildingViewHolder {
    TextView nameView;
    TextView statusView;

    MovedInBuildingViewHolder() {
    }
}
