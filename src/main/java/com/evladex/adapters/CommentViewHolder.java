/*
 * Holds a comment row's views so TopicCommentAdapter can reuse them from the row's tag instead of
 * looking them up again.
 */
package com.evladex.adapters;

import android.widget.ImageView;

import com.evladex.emotions.EmojiconTextView;
import com.evladex.gui.widgets.TopicCardTopView;

public final class CommentViewHolder {
	TopicCardTopView topCardView;
	EmojiconTextView contentView;
	ImageView pictureView;

	public CommentViewHolder(TopicCommentAdapter adapter) {
	}
}
