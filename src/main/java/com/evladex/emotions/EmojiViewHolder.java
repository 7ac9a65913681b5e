package com.evladex.emotions;

/**
 * Emoji ViewHolder (子项目)
 */
final class EmojiViewHolder {
	
	/**
	 * Set only for emoji cells; the delete cell's holder leaves it null.
	 */
	EmojiconTextView text;
}
