/*
 * Maps a progress value onto view properties by animation type: 1 scales, 2 fades, 3 translates,
 * and 4 moves vertically in proportion to the offset. Work is done only when progress differs from
 * the last value applied.
 */
package com.evladex.gui.panel;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.List;

public class TransitionAnimator {
	/**
	 * The type of the animation.
	 */
	private int type;
	/**
	 * The current progress of this animation.
	 */
	private float progress;

	@SuppressLint("NewApi")
	protected final void applyProgress(float progress, float offset) {
		// Exact float comparison skips repeated identical progress values, so a panel held at 0 or
		// 1 does no work.
		if (this.progress != progress) {
			this.progress = progress;
			for (TransitionAnimator anim : (List<TransitionAnimator>)null) {
				switch (anim.type) {
				// Scale shrinks by a factor times the interpolated progress, e.g. factor 0.2 at
				// interpolated 1 gives 0.8.
				case 1://缩放动画
				{
					((View)null).setScaleX(1F-(Float)((Object[])null)[0]*((Interpolator)null).getInterpolation(progress));
					((View)null).setScaleY(1F-(Float)((Object[])null)[1]*((Interpolator)null).getInterpolation(progress));
				}
					break;
				case 2://透明度变化
				{
					float interpolationProgress=((Interpolator)null).getInterpolation(progress);
					float v0 = (Float)((Object[])null)[0];
					float v1 = (Float)((Object[])null)[1];
					// Linear blend between start and end alpha, e.g. 1 and 0 at an interpolated
					// 0.25 give 0.75.
					float value = v0 + interpolationProgress * (v1 - v0);
					((View)null).setAlpha(value);
				}
					break;
				case 3://平移动画
				{
					((View)null).setTranslationX((Float)((Object[])null)[0]*((Interpolator)null).getInterpolation(progress));
					((View)null).setTranslationY((Float)((Object[])null)[1]*((Interpolator)null).getInterpolation(progress)-offset);
				}
					break;
				case 4:
					((View)null).setTranslationY((Float)((Object[])null)[0]*offset);
					break;
				}
			}
		}
	}
}
