package com.evladex.gui;

import com.evladex.emotions.EmojiActionListener;
import com.evladex.emotions.EmojiManager;
import com.evladex.emotions.emoji.Emojicon;

/**
 * Routes emoji picks and the delete key from the emoji pager into the shared text field.
 */
final class RecentEmojiListener implements EmojiActionListener {

    private KeyBoardBarManager manager;
    private EmojiManager emojiManager;

    RecentEmojiListener(KeyBoardBarManager manager, EmojiManager emojiManager) {
        this.manager = manager;
        this.emojiManager = emojiManager;
    }

    @Override
    public final void addRecentEmoji(Emojicon emojicon) {
        EmojiManager.insertEmoji(manager.editText, emojicon);
    }

    @Override
    public final void deleteRecentEmoji() {
        EmojiManager.sendDelete(manager.editText);
    }
}
