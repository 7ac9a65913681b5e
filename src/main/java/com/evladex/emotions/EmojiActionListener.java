/*
 * Receives the two actions from emoji grid taps: adding an emoji, or deleting.
 */
package com.evladex.emotions;

import com.evladex.emotions.emoji.Emojicon;

/**
 * Emoji动作监听
 */
public interface EmojiActionListener {
	
	void addRecentEmoji(Emojicon emoji);
	
	void deleteRecentEmoji();
}
