/*
 * Keeps a topic row's title view, so TopicCursorAdapter can rebind recycled rows.
 */
package com.evladex.adapters;

import android.widget.TextView;

final class TopicViewHolder {
    TextView titleView;

    TopicViewHolder() {
    }
}
