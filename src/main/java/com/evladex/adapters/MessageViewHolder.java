/*
 * Caches the views of one message row, so MessageListAdapter can rebind a recycled view without
 * repeating findViewById.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageViewHolder {
    ImageView avatar;
    TextView labelA;
    TextView nameView;
    TextView labelB;
    TextView dateView;
    TextView labelC;
    ImageView messageButton;
    TextView hiddenView;
    ImageView badge;

    MessageViewHolder() {
    }
}
