/*
 * Runs when the root's fade-out ends: restores the spinning background, hides the back image, has
 * the map show its elements again and notifies the listener.
 */
package com.evladex.buildinglight;

import android.view.animation.Animation;

import com.evladex.map.MapController;
import com.evladex.R;
import android.view.View;

final class LightFinishListener implements Animation.AnimationListener {
	private LightEffectManager manager;

	public final void onAnimationEnd(Animation animation) {
		this.manager.backImage.setBackgroundResource(R.drawable.spinning_wheel_image);
		this.manager.backImage.setVisibility(View.GONE);
		MapController.showElementBack();
		this.manager.root.setClickable(false);
		this.manager.listener.onLightAnimationEnd();
		// Cleared last, so lightBuilding stays blocked until the reset above is done.
		this.manager.running = false;
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}

	LightFinishListener(LightEffectManager manager) {
		super();
		this.manager = manager;
	}
}
