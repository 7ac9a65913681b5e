/*
 * Caches one chat row's time, message text, avatar, failed icon and sending-state views; the
 * MessageAdapter argument is not kept.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.emotions.EmojiconTextView;
import com.evladex.gui.widgets.SendingMessageStateView;

public final class ChatViewHolder {
    TextView timeText;
    EmojiconTextView messageText;
    ImageView avatar;
    ImageView failedIcon;
    SendingMessageStateView sendingState;

    public ChatViewHolder(MessageAdapter adapter) {
    }
}
