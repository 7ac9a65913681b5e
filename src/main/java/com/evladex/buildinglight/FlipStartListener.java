/*
 * Second half of the flip: when the front has turned edge-on, hides it, shows the back image and
 * starts the back turning in.
 */
package com.evladex.buildinglight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

final class FlipStartListener extends AnimatorListenerAdapter {
	private LightEffectManager manager;
	private ObjectAnimator flipOutAnimator;

	public final void onAnimationEnd(Animator animator) {
		this.manager.frontLayout.setVisibility(View.GONE);
		// The front is turned back to 0 degrees while hidden, so the next lightBuilding shows it
		// facing forward.
		ObjectAnimator resetAnimator = ObjectAnimator.ofFloat(this.manager.frontLayout, "rotationY", new float[]{-90, 0});
		resetAnimator.setDuration(300);
		resetAnimator.setInterpolator(this.manager.accelerator);
		resetAnimator.start();
		this.flipOutAnimator.start();
		this.manager.backImage.setVisibility(View.VISIBLE);
	}

	FlipStartListener(LightEffectManager manager, ObjectAnimator flipOutAnimator) {
		super();
		this.manager = manager;
		this.flipOutAnimator = flipOutAnimator;
	}
}
