/*
 * Provides a GridView that measures tall enough to hold all its rows rather than scrolling within
 * a limited height.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GroupUserListGridView extends GridView {
	
	public GroupUserListGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
	}

	public GroupUserListGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GroupUserListGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the measure spec's size bits, and AT_MOST lets GridView size
		// itself to its full content.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
