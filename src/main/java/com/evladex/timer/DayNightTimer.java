/*
 * Singleton that splits the day into daytime (06:00 to 19:29) and night, and wakes on the main
 * looper at each boundary to notify weakly held TimerListener objects. The constructor records the
 * current period and posts tickRunnable for the next boundary. TimerTickRunnable then compares the
 * new period with wasDaytime, notifies on a change and posts itself again. reschedule cancels a
 * pending tick and posts a fresh one, and computeNextDelay and isDaytimeNow share one Calendar.
 */
package com.evladex.timer;

import android.os.Handler;
import android.os.Looper;

import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DayNightTimer {

	/**
	 * The period seen at the last notification. TimerTickRunnable compares it with isDaytime to
	 * decide whether a flip happened.
	 */
	boolean wasDaytime;
	boolean isDaytime;
	/**
	 * Bound to the main looper, so each tick and each listener callback runs on the main thread.
	 */
	Handler handler;

	/**
	 * Holds WeakReference entries. addListener and the tick runnable both synchronize on this
	 * list.
	 */
	List listeners;

	private static volatile DayNightTimer instance;

	/**
	 * Reused by each time computation, and each one resets it to the current time before reading
	 * fields.
	 */
	private Calendar calendar;
	Logger logger;

	private DayNightTimer() {

		listeners = new ArrayList();
		calendar = Calendar.getInstance(Locale.CHINESE);

		logger = DebugLogger.getInstance();
		handler = new Handler(Looper.getMainLooper());
		isDaytime = isDaytimeNow();
		wasDaytime = isDaytime;
		long delay = computeNextDelay();
		logger.debugFormat("MapTimeManager",
				"nextTriggerInterval: %dms, %s",
				Long.valueOf(delay),
				formatDuration(delay));
		// tickRunnable is a field initializer, so it already exists here even though it is
		// declared below the constructor.
		handler.postDelayed(tickRunnable, delay);

	}

	public static DayNightTimer getInstance(){
		if (instance == null){
			
			synchronized(DayNightTimer.class){
				if (instance == null){
					instance = new DayNightTimer();

				}
			}
		}
		return instance;
	}

	/**
	 * Splits a millisecond count into whole hours, minutes and seconds, dropping any leftover
	 * milliseconds, and hours are not wrapped at 24. Example: 18585100 ms gives 5 Hours 9 Minutes
	 * 45 Seconds. Negative input returns null.
	 */
	static String formatDuration(long l) {

		if (l < 0)
			return null;

		long hours = TimeUnit.MILLISECONDS.toHours(l);
		l -= TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(l);
		l -= TimeUnit.MINUTES.toMillis(minutes);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(l);
		StringBuilder stringbuilder = new StringBuilder(64);
		stringbuilder.append(hours);
		stringbuilder.append(" Hours ");
		stringbuilder.append(minutes);
		stringbuilder.append(" Minutes ");
		stringbuilder.append(seconds);
		stringbuilder.append(" Seconds");
		return stringbuilder.toString();
	}

	private static boolean isDaytimeAt(int hori, int min) {
		// Daytime runs from 06:00 through 19:29, and 19:30 up to 05:59 is night.
		boolean flag = (hori >= 6 && hori < 19) || (hori == 19 && min < 30);
		return flag;
	}

	/**
	 * Returns the delay until the next boundary plus 100 ms, so the tick lands just after the
	 * boundary and isDaytimeNow already reports the new period.
	 */
	final long computeNextDelay() {
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		long millis = calendar.getTimeInMillis();

		long millisEnd;

		// Example: at 14:20:15 the target is 19:30:00 today, giving 18585000 + 100 = 18585100 ms.
		// set() leaves the milliseconds field alone, so milliseconds cancel out in the
		// subtraction.
		if (isDaytimeAt(hour, minute)) {
			calendar.set(year, month, day, 19, 30, 0);
			millisEnd = calendar.getTimeInMillis();

		} else {
			// Evenings from 19:30 target 06:00 tomorrow, and the small hours before 06:00 target
			// 06:00 today. Example: at 22:00:00 the delay is 8 hours, 28800100 ms.
			if (hour >= 19) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}

			calendar.set(Calendar.HOUR_OF_DAY, 6);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			millisEnd = calendar.getTimeInMillis();
		}

		return millisEnd - millis + 100;
	}

	final boolean isDaytimeNow() {
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		return isDaytimeAt(hour, minute);
	}

	/**
	 * Drops entries whose listener has been collected, then appends the new one without a
	 * duplicate check, so a listener added twice is notified twice.
	 */
	public final void addListener(TimerListener timerListener) {

		synchronized (listeners) {

			Iterator iterator = listeners.iterator();

			do {
				if (!iterator.hasNext()) {
					break;
				}
				WeakReference weakreference = (WeakReference) iterator.next();
				if (weakreference == null || weakreference.get() == null) {
					iterator.remove();
				}
			} while (true);

			listeners.add(new WeakReference(timerListener));
		}
	}

	/**
	 * removeCallbacks runs first so that only one tick stays queued after rescheduling.
	 */
	final void reschedule() {

		handler.removeCallbacks(tickRunnable);
		long delay = computeNextDelay();
		logger.debugFormat("MapTimeManager",
				"nextTriggerInterval: %dms, %s",
				Long.valueOf(delay),
				formatDuration(delay));
		handler.postDelayed(tickRunnable, delay);
	}
	
	/**
	 * Holds this timer so the runnable can read and update its package-private state directly.
	 */
	final Runnable tickRunnable = new TimerTickRunnable(this);
}
