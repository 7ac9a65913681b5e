/*
 * Counts the building-light progress from 0 to 100% and then flips the front panel out and the
 * back image in.
 */
package com.evladex.buildinglight;

import android.os.Handler;
import android.os.Message;

import com.evladex.map.MapController;

import android.animation.ObjectAnimator;

final class PercentHandler extends Handler {
	private LightEffectManager manager;

	public final void handleMessage(Message message) {
		switch(message.what) {
			case 0: {
				if(this.manager.percent < 100) {
					// Progress stalls at 50% until full speed is allowed
					if(this.manager.fullSpeed || this.manager.percent < 50) {
						++this.manager.percent;
						MapController.setLightPercent(this.manager.percent);
						this.manager.percentText.setText(this.manager.percent + "%");
					}

					// A zero delay re-posts to the back of the queue, so each step takes one
					// looper pass. While stalled at 50 the loop keeps posting without advancing.
					this.manager.progressHandler.sendEmptyMessageDelayed(0, 0);
				}
				else {
					// The front turns 0 to -90 degrees, accelerating over 300 ms. Its end listener
					// starts the back's 90 to 0 turn, and the back's end starts the light
					// drawable.
					ObjectAnimator frontOut = ObjectAnimator.ofFloat(this.manager.frontLayout, "rotationY", new float[]{0, -90});
					frontOut.setDuration(300);
					frontOut.setInterpolator(this.manager.accelerator);
					ObjectAnimator backIn = ObjectAnimator.ofFloat(this.manager.backImage, "rotationY", new float[]{90, 0});
					backIn.addListener(new FlipEndListener(this.manager));
					backIn.setDuration(300);
					backIn.setInterpolator(this.manager.decelerator);
					frontOut.addListener(new FlipStartListener(this.manager, backIn));
					frontOut.start();
				}

				break;
			}
			default: {
				break;
			}
		}
	}

	PercentHandler(LightEffectManager manager) {
		super();
		this.manager = manager;
	}
}
