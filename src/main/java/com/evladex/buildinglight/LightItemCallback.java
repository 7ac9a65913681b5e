/*
 * Places one tap light in root's parent RelativeLayout when its drawable starts, and removes it
 * from there and from activeViews once the frames elapse.
 */
package com.evladex.buildinglight;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.view.View;

final class LightItemCallback implements LightStep {
	private LightEffectManager manager;
	private float targetX;
	private ImageView view;
	private float targetY;

	public final void attachToLayout() {
		((RelativeLayout) this.manager.root.getParent()).addView(this.view);
		// These margins are written into this view's own copy of the shared params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.manager.layoutParams);
		params.leftMargin = ((int)this.targetX);
		params.topMargin = ((int)this.targetY);
		// Near the right screen edge, set a right margin as well
		if(this.targetX > ((float)(this.manager.screenWidth - this.manager.hexagonSize))) {
			params.rightMargin = ((int)(this.targetX + ((float)this.manager.hexagonSize)));
		}

		this.view.setLayoutParams(params);
	}

	public final void detachFromLayout() {
		this.view.setVisibility(View.GONE);
		((RelativeLayout) this.manager.root.getParent()).removeView(this.view);
		this.manager.activeViews.remove(this.view);
	}

	LightItemCallback(LightEffectManager manager, ImageView view, float targetX, float targetY) {
		super();
		this.manager = manager;
		this.view = view;
		this.targetX = targetX;
		this.targetY = targetY;
	}
}
