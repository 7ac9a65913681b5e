/*
 * Panel that moves its view vertically from the scroll offset and stores offset divided by maxSize
 * as a ratio.
 */
package com.evladex.gui.panel;

import android.annotation.SuppressLint;

public class ScrollPanel extends BasePanel {
	/**
	 * The current ratio.
	 */
	private float ratio;

	@Override
	protected void onReset() {
		//Override by sub class
	}

	@SuppressLint("NewApi")
	@Override
	public void setOffset(int offset) {
		getView().setTranslationY(Math.max(offset, getMaxSize()));
		// With baseHeight 0, both values are zero or negative, e.g. offset -100 over maxSize -200
		// gives 0.5. A maxSize of 0 makes the float division give infinity or NaN.
		ratio = (float)offset / (float)getMaxSize();
	}

	public final float getRatio() {
		return ratio;
	}

}
