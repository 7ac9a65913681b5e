/*
 * Caches a notification row's views; clickTarget also carries the metadata tags set on each bind.
 */
package com.evladex.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class NotificationHolder {

    View clickTarget;
    ImageView avatarView;
    ImageView badgeView;
    TextView titleView;
    TextView messageView;
    TextView timeView;
}
