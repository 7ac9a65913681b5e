/*
 * Creates low-priority daemon threads named with the given prefix and a counter that starts at 1,
 * such as "prefix #1", then "prefix #2".
 */
package com.evladex.map;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter;
    private final String namePrefix;

    public NamedThreadFactory(MapDataManager queue, String name) {
        threadCounter = new AtomicInteger(1);
        namePrefix = name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // getAndIncrement keeps the numbers unique when threads are created concurrently.
        Thread t = new Thread(r, namePrefix + " #" + threadCounter.getAndIncrement());
        // Daemon threads do not keep the process alive.
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    }
}
