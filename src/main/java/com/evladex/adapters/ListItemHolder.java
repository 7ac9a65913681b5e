/*
 * Caches a Reminder row's text views; badgeView is set only for the extended layout.
 */
package com.evladex.adapters;

import android.widget.TextView;

final class ListItemHolder {

    TextView titleView;
    TextView subtitleView;
    TextView badgeView;
}
