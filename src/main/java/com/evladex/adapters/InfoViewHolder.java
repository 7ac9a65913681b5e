/*
 * Caches one InfoListAdapter row's title and detail text views; the byte constructor only forwards
 * to the private one.
 */
package com.evladex.adapters;

import android.widget.TextView;

final class InfoViewHolder {

    TextView detailText;
    TextView titleText;

    private InfoViewHolder(InfoListAdapter infolistadapter) {
    }

    InfoViewHolder(InfoListAdapter infolistadapter, byte b) {
        this(infolistadapter);
    }
}
