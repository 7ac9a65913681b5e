/*
 * Posted by playDrawableThen to run a LightStep's detach phase once its drawable's frames have
 * elapsed.
 */
package com.evladex.buildinglight;

final class DelayedStepRunnable implements Runnable {
	private LightStep step;

	public final void run() {
		this.step.detachFromLayout();
	}

	DelayedStepRunnable(LightEffectManager manager, LightStep step) {
		super();
		this.step = step;
	}
}
