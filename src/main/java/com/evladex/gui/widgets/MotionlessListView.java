/*
 * A ListView that measures its full height instead of a viewport-sized one. It lays out every
 * item, so it does not scroll on its own inside a scrolling parent.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MotionlessListView extends ListView {

	
	public MotionlessListView(Context context) {
		super(context);
	}

	public MotionlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MotionlessListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits. AT_MOST
		// lets the list grow to the total height of its items.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
