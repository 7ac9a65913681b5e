/*
 * Scroll panel that clamps its scroll ratio into a 0..1 progress. While the animating flag is set,
 * it passes that progress and the view's current vertical translation to a transition animator.
 */
package com.evladex.gui.panel;

import android.annotation.SuppressLint;

import java.util.List;

public final class AnimatedPanel extends ScrollPanel {
	//保存当前需要执行的动画时间处理
	private TransitionAnimator animator;
	/**
	 * A flag for the transitting state.
	 */
	private boolean animating = false;
	/**
	 * The current progress of the panel.
	 */
	private float progress;
	@Override
	protected final void onReset() {
		super.onReset();
		// Clears the animator on every reset; the expression evaluates to false, so animating ends
		// up false.
		animating = ((animator = null) != null &&((List)null).size() > 0);
	}
	
	@SuppressLint("NewApi")
	@Override
	public final void setOffset(int offset) {
		super.setOffset(offset);
		// Clamps the ratio into 0..1, e.g. -0.4 becomes 0 and 1.3 becomes 1.
		progress = Math.max(0F, Math.min(this.getRatio(), 1F));
		if(animating) {
			animator.applyProgress(progress, this.getView().getTranslationY());
		}
	}
	
}
