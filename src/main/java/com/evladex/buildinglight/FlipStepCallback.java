/*
 * Step played over the light drawable: shows the back image, then after the frames stops the
 * drawable, swaps in a static icon and fades out the root.
 */
package com.evladex.buildinglight;

import com.evladex.R;
import android.view.View;

final class FlipStepCallback implements LightStep {
	private FlipEndListener listener;

	public final void attachToLayout() {
		this.listener.manager.backImage.setVisibility(View.VISIBLE);
	}

	public final void detachFromLayout() {
		this.listener.manager.lightDrawable.stop();
		this.listener.manager.backImage.setBackgroundResource(R.drawable.icon_light_3);
		this.listener.manager.root.startAnimation(this.listener.manager.fadeOutAnimation);
	}

	FlipStepCallback(FlipEndListener listener) {
		super();
		this.listener = listener;
	}
}
