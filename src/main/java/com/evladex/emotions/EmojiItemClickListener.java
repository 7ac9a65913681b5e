/*
 * Routes taps on one emoji grid page to the manager's listener: the delete cell triggers a delete,
 * and any other cell passes that page's emoji at the tapped position.
 */
package com.evladex.emotions;

import android.view.View;
import android.widget.AdapterView;

import com.evladex.emotions.emoji.Emojicon;

/**
 * Emoji项点击监听
 */
final class EmojiItemClickListener implements AdapterView.OnItemClickListener {

	private EmojiPageAdapter adapter;
	private Emojicon[] emotions;
	private EmojiManager manager;

	EmojiItemClickListener(EmojiManager manager,
			EmojiPageAdapter adapter, Emojicon[] pageEmotions) {
		this.manager = manager;
		this.adapter = adapter;
        this.emotions = pageEmotions;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// View type 0 marks the trailing delete cell, so its position is never used to index the
		// emoji array, which is one shorter than the grid.
		if (adapter.getItemViewType(position) == 0) {
			// 删除按钮被点
			if (manager.listener != null) {
			    manager.listener.deleteRecentEmoji();
			}
		} else {
			Emojicon emoji = emotions[position];
			if (manager.listener != null) {
				manager.listener.addRecentEmoji(emoji);
			}
		}
	}

}
