/*
 * Splits the full emoji table into fixed-size pages, each a GridView with its own adapter and
 * click listener, and exposes the pages for a pager. Every page listener reads the manager's
 * listener field at tap time, so setListener may be called after construction. Static helpers
 * insert an emoji at the cursor or send a backspace to a text field.
 */
package com.evladex.emotions;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.GridView;

import com.evladex.config.AppConfig;
import com.evladex.emotions.emoji.Emojicon;
import com.evladex.emotions.emoji.EmojiTable;
import com.evladex.gui.activities.MapActivity;
import com.evladex.log.DebugLogger;

import java.util.ArrayList;
import java.util.List;
import com.evladex.R;

/**
 * Emoji管理器
 */
public final class EmojiManager {

	private List pages;
	private int pageSize;
	EmojiActionListener listener;

	/**
	 * 发送删除EMOJI
	 */
	public static void sendDelete(EditText editText) {
		// 发送一个删除事件先回退到上次位置，再删除掉上一个字符,而这上个字符可能是EMOJI
		KeyEvent keyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		// Dispatching a key event lets the field handle the deletion itself instead of the text
		// being edited directly.
		editText.dispatchKeyEvent(keyEvent);
	}

	/**
	 * 插入一个Emoji
	 * @param emojicon Emoji对象
	 */
	public static void insertEmoji(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		// 需要替换为emoji
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// A negative selection start means there is no cursor, so the emoji is appended; otherwise
		// min and max order the bounds so a backward selection is replaced too.
		if (start < 0) {
			editText.append(emojicon.getValue());
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getValue(), 0,
					emojicon.getValue().length());
		}
	}

	public EmojiManager(MapActivity mapActivity) {
		this.initPages(mapActivity);
	}

	/**
	 * 初始化表情页面
	 */
	private void initPages(MapActivity mapActivity) {
		this.pages = new ArrayList();
		// The configured column count is used as the number of emojis per page.
		pageSize = AppConfig.getInstance().getDefaultColumnCount(mapActivity);
		int length = EmojiTable.EMOJIS.length;
		int i = 0;
		while (i < length) {
		    DebugLogger.getInstance().debugFormat("EmotionManager", "i=%d", i);
			Emojicon[] pageEmotions;
			// The last page takes only the remainder: with 50 emojis and a page size of 20, the
			// pages hold 20, 20 and 10.
			if (EmojiTable.EMOJIS.length - i < pageSize) {
				pageEmotions = new Emojicon[EmojiTable.EMOJIS.length - i];
			} else {
				pageEmotions = new Emojicon[pageSize];
			}			
			for (int j = 0; j < pageEmotions.length; ++j) {
				pageEmotions[j] = EmojiTable.EMOJIS[i + j];
			}
			final GridView view = (GridView) LayoutInflater.from(mapActivity).inflate(R.layout.emotion_gridview, null);
			final EmojiPageAdapter adapter = new EmojiPageAdapter(mapActivity, pageEmotions);
			view.setAdapter(adapter);
			view.setOnItemClickListener(new EmojiItemClickListener(this, adapter, pageEmotions));
			pages.add(view);
			i = i + pageSize;
		}
		
	}
	
	public final int getPageCount() {
		return pages.size();
	}
	
	public final void setListener(EmojiActionListener listener) {
		this.listener = listener;
	}

	public final List getPages() {
		return pages;
	}
	
}
