/*
 * Attached to the hexagon zoom-out: clears the controller's animating flag at start and end and
 * reports both with showing false.
 */
package com.evladex.buildinglight;

import android.view.animation.Animation;

final class HexagonHideListener implements Animation.AnimationListener {
	private BuildingHexagonController owner;

	public final void onAnimationEnd(Animation animation) {
		this.owner.animating = false;
		if(this.owner.callback != null) {
			this.owner.callback.onHexagonAnimationEnd(false);
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		// Cleared already at start, so isAnimating is false as soon as hiding begins.
		this.owner.animating = false;
		if(this.owner.callback != null) {
			this.owner.callback.onHexagonAnimationStart(false);
		}
	}

	HexagonHideListener(BuildingHexagonController controller) {
		super();
		this.owner = controller;
	}
}
