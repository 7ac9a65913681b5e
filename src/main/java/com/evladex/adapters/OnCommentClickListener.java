/*
 * Callback for a tapped comment row, receiving the PostItem built for it.
 */
package com.evladex.adapters;

import com.evladex.bundle.PostItem;

public interface OnCommentClickListener {
	public void onCommentClick(PostItem comment);
}
