package com.evladex.timer;

/**
 * Called on the main thread when DayNightTimer finds the day/night state differs from wasDaytime.
 */
public interface TimerListener {
	public abstract void onTick();
}
