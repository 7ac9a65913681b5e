/*
 * Runs on each scheduled tick of DayNightTimer. It recomputes the period and notifies every live
 * TimerListener only when daytime has flipped since the last notice. In both cases it posts itself
 * again for the next boundary.
 */
package com.evladex.timer;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;

final class TimerTickRunnable
		implements Runnable {

	@Override
	public final void run() {
		timer.isDaytime = timer.isDaytimeNow();
		if (timer.isDaytime == timer.wasDaytime) {

			// An unchanged period means the tick fired before the boundary, so it is re-posted
			// without notifying. An interval under two seconds is logged as an error.
			long triggerInterval = timer.computeNextDelay();
			if (triggerInterval < 2000) {
				Log.e("MapTimeManager", "error!!!");
			}
			timer.handler.removeCallbacks(timer.tickRunnable);
			timer.handler.postDelayed(timer.tickRunnable, triggerInterval);
			return;
		} else {
			timer.wasDaytime = timer.isDaytime;
			// Listeners run under the list lock in registration order, and cleared references are
			// skipped.
			synchronized (timer.listeners) {
				Iterator iterator = timer.listeners.iterator();
				do {
					if (!iterator.hasNext())
						break;
					WeakReference weakreference = (WeakReference) iterator
							.next();
					Object listener = weakreference != null ? weakreference.get() : null;
					if (listener != null)
						((TimerListener) listener).onTick();
				} while (true);

			}
			long delay = timer.computeNextDelay();
			timer.logger.debugFormat("MapTimeManager",
					"nextTriggerInterval: %dms, %s",
					Long.valueOf(delay),
					DayNightTimer.formatDuration(delay));
			timer.handler.postDelayed(timer.tickRunnable, delay);
			return;
		}

	}

	private DayNightTimer timer;

	TimerTickRunnable(DayNightTimer timer) {
		this.timer = timer;
	}
}
