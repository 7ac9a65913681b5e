/*
 * When the back image finishes flipping in, plays the light drawable once; FlipStepCallback then
 * starts the fade-out.
 */
package com.evladex.buildinglight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FlipEndListener extends AnimatorListenerAdapter {
	final LightEffectManager manager;

	public final void onAnimationEnd(Animator animator) {
		this.manager.playDrawableThen(this.manager.lightDrawable, new FlipStepCallback(this));
	}

	FlipEndListener(LightEffectManager manager) {
		super();
		this.manager = manager;
	}
}
