/*
 * Consumes every touch on the image and hexagon. While interaction is disabled each event asks the
 * controller to hide; only the first acts, since later ones find the image gone.
 */
package com.evladex.buildinglight;

import android.view.MotionEvent;
import android.view.View;

final class HexagonTouchListener implements View.OnTouchListener {
	private BuildingHexagonController owner;

	public final boolean onTouch(View view, MotionEvent event) {
		if(!this.owner.interactionEnabled) {
			this.owner.hideWithAnimation();
		}

		return true;
	}

	HexagonTouchListener(BuildingHexagonController controller) {
		super();
		this.owner = controller;
	}
}
