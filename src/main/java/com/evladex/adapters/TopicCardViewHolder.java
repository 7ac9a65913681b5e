/*
 * Caches a topic card's child views so a recycled card skips lookups. Each layout fills only its
 * own fields and the rest stay null; TopicFeedAdapter.getView touches only the fields its type's
 * layout set, plus the grid and top and bottom bars set for every layout.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.emotions.EmojiconTextView;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;
import com.evladex.gui.widgets.TopicCardBottomView;
import com.evladex.gui.widgets.TopicCardTopView;
import com.evladex.gui.widgets.TopicTitleView;

final class TopicCardViewHolder {
	EmojiconTextView contentView;
	ImageView icon;
	TextView countView;
	TextView timeView;
	TextView placeView;
	TextView priceView;
	NumberLimitedGridGroupView pictureGrid;
	TopicCardTopView topCard;
	TopicCardBottomView bottomCard;
	TopicTitleView titleView;
}
