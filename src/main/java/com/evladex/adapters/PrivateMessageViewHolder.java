/*
 * Caches one private message row's title, content, time, unread count and avatar views, kept as
 * the row's tag.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class PrivateMessageViewHolder {

    TextView titleText;
    TextView contentText;
    TextView timeText;
    TextView unreadCountText;
    ImageView avatar;

    PrivateMessageViewHolder(PrivateMessageAdapter privatemessageadapter) {
    }
}
