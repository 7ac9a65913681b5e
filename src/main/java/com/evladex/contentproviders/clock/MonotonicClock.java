/*
 * Produces millisecond timestamps that never fall below a stored last time. The wall clock is used
 * when it is ahead of that time; otherwise the value is derived from the stored time. syncTime
 * sets the stored time and marks it as synced, and the next nextTime call consumes the mark.
 */
package com.evladex.contentproviders.clock;

import java.util.concurrent.atomic.AtomicLong;

public class MonotonicClock {
    private static volatile MonotonicClock instance;
    private final AtomicLong lastTime = new AtomicLong(0);
    private volatile boolean hasSyncedTime = false;

    public static MonotonicClock getInstance() {
        if (MonotonicClock.instance == null) {
            synchronized (MonotonicClock.class) {
                if (MonotonicClock.instance == null) {
                    MonotonicClock.instance = new MonotonicClock();
                }
            }
        }
        return MonotonicClock.instance;
    }

    public final void syncTime(final long mainTime) {
        this.lastTime.set(mainTime);
        this.hasSyncedTime = true;
    }

    public final long nextTime() {
        final boolean synced = this.hasSyncedTime;
        // The flag is read and cleared on every call, so a sync affects only the first nextTime
        // after it.
        this.hasSyncedTime = false;
        long rtv;
        final long systemTime = System.currentTimeMillis();
        // When the wall clock is ahead of the stored time, it is returned as is and the stored
        // time moves up to it.
        if (systemTime > this.lastTime.get()) {
            this.lastTime.set(systemTime);
            rtv = systemTime;
        } else if (synced) {
            // Right after a sync the stored time is not advanced: with lastTime 5000 and the clock
            // at 4000 this returns 5010 and leaves lastTime at 5000.
            rtv = this.lastTime.get() + 10;
        } else {
            // Otherwise lastTime first grows by 1: from 5000 it becomes 5001 and 5011 is returned,
            // and the next call returns 5012.
            rtv = this.lastTime.addAndGet(1) + 10;
        }
        return rtv;
    }

}
