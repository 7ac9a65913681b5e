/*
 * Attached to the image fade-in: sets animating at start and at end. At end it also shows the
 * image, pulses the hexagon in when the MessageBadge instance is enabled, and reports with showing
 * true.
 */
package com.evladex.buildinglight;

import android.view.animation.Animation;
import android.view.View;

final class HexagonShowListener implements Animation.AnimationListener {
	private BuildingHexagonController owner;

	public final void onAnimationEnd(Animation animation) {
		this.owner.animating = true;
		this.owner.imageView.setVisibility(View.VISIBLE);
		if(this.owner.stateManager.isEnabled()) {
			// Clearing first restarts the pulse even if an earlier one is still running.
			this.owner.hexagon.clearAnimation();
			this.owner.hexagon.setVisibility(View.VISIBLE);
			this.owner.hexagon.startAnimation(this.owner.pulseAnimation);
		}

		if(this.owner.callback != null) {
			this.owner.callback.onHexagonAnimationEnd(true);
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		this.owner.animating = true;
		if(this.owner.callback != null) {
			this.owner.callback.onHexagonAnimationStart(true);
		}
	}

	HexagonShowListener(BuildingHexagonController controller) {
		super();
		this.owner = controller;
	}
}
