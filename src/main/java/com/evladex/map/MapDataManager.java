/*
 * Schedules load requests on a fixed pool sized to the processor count plus one, keeping two
 * lists: handles of futures already given to the pool (high priority) and entries waiting to run
 * (low priority). submit wraps a request in a TaskEntry and hands it to the pool, then, if live
 * handles exceed the limit, cancels the oldest one and parks its entry in the waiting list. Each
 * LoadTask calls purgeFinishedTasks and processLowPriorityTasks when it ends, so waiting entries
 * move onto the pool, newest first, as threads free up. Where both list locks are held, the low
 * list is locked before the high list.
 */
package com.evladex.map;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class MapDataManager {

    /**
     * Pool size and default cap on live handles; 4 processors give 5.
     */
    final static int DEFAULT_CORE_SIZE = Runtime.getRuntime().availableProcessors() + 1;

    private static final int SUGGESTED_CAPACITY = 200;
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    /**
     * Entries currently loading, shared with LoadTask and used as the monitor for same-key waits.
     */
    final Set inFlightRequests = new HashSet();
    /**
     * RequestHandle objects for futures handed to the pool, kept whether done or not until purged.
     */
    private final ArrayList highPriorityTasks = new ArrayList();
    /**
     * TaskEntry objects waiting for a free slot, capped at maxLowPriorityTasks when cancelled work
     * is parked.
     */
    private final ArrayList lowPriorityTasks = new ArrayList();

    final TileCacheReader cache;
    /**
     * Number of LoadTask calls currently inside execute, including those waiting on a same-key
     * entry.
     */
    AtomicInteger activeCount = new AtomicInteger(0);
    final Logger logger;
    int maxHighPriorityTasks;

    private final ExecutorService executor;
    private int maxLowPriorityTasks;

    public MapDataManager(Logger logger, TileCacheReader cache, String threadNamePrefix)
    {
        this.cache = cache;
        this.logger = logger;
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past DEFAULT_CORE_SIZE threads; core threads may end after 60 idle seconds.
        this.executor = new ThreadPoolExecutor(DEFAULT_CORE_SIZE, DEFAULT_CORE_SIZE, 60L, KEEP_ALIVE_UNIT, new LinkedBlockingQueue(),
                new NamedThreadFactory(this, threadNamePrefix));
        ((ThreadPoolExecutor)executor).allowCoreThreadTimeOut(true);
        this.maxHighPriorityTasks = DEFAULT_CORE_SIZE;
        this.maxLowPriorityTasks = SUGGESTED_CAPACITY;
    }

    /**
     * Drops handles whose futures are done or cancelled and returns how many remain; callers
     * compare this count with maxHighPriorityTasks.
     */
    final int purgeFinishedTasks() {
        synchronized(this.highPriorityTasks) {
            for(int i = 0; i < this.highPriorityTasks.size(); ++i) {
                RequestHandle h = (RequestHandle)this.highPriorityTasks.get(i);
                if(h != null && h.future != null && (h.future.isDone() || h.future.isCancelled())) {
                    this.highPriorityTasks.remove(i);
                    // Steps back so the element shifted into slot i is checked too.
                    --i;
                }
            }

            this.highPriorityTasks.trimToSize();
            this.logger.debug("MapDataManager", "remaining high P task: %d, low P task: %d", new Object[]{
                    Integer.valueOf(this.highPriorityTasks.size()), Integer.valueOf(this.lowPriorityTasks.size())
            });
            return this.highPriorityTasks.size();
        }
    }

    /**
     * Moves up to maxToSubmit waiting entries onto the pool; a count of zero or less submits
     * nothing.
     */
    void processLowPriorityTasks(int maxToSubmit)
    {
        RequestHandle h;
        if(this.lowPriorityTasks.size() != 0) {
            this.logger.debug("MapDataManager", "low P task: %d", new Object[]{Integer.valueOf(this.lowPriorityTasks.size())});
            if(!this.executor.isShutdown()) {
                synchronized(lowPriorityTasks) {
                    // The comparator orders the newest timestamp first, so the most recently
                    // requested entries run first.
                    Collections.sort(lowPriorityTasks, new TimestampComparator());

                    int maxCanSubmitted = 0;
                    while(lowPriorityTasks.size() > 0 && maxCanSubmitted < maxToSubmit) {
                        TaskEntry t = (TaskEntry)lowPriorityTasks.get(0);
                        h = new RequestHandle(this, (byte)0);
                        h.future = executor.submit(this.createTask(t));
                        h.worker = t;
                        ++maxCanSubmitted;
                        lowPriorityTasks.remove(0);
                        synchronized(highPriorityTasks) {
                            highPriorityTasks.add(h);
                            // Stops once the live handle count reaches the limit, even if
                            // maxToSubmit is not used up; the entry just submitted still runs.
                            if(highPriorityTasks.size() >= maxHighPriorityTasks) {
                                this.logger.debug("MapDataManager", "already reach max, leave now");
                                return;
                            }
                        }
                    }
                }
            } else {
                this.logger.warn("MapDataManager", "process already been shut down");
            }

        }
    }

    private Callable createTask(TaskEntry taskEntry) {
        return new LoadTask(this, taskEntry);
    }

    /**
     * Queues the request for loading; the result arrives through the request's callback, and this
     * method always returns null.
     */
    final public Bitmap submit(LoadRequest request) {
        if(!executor.isShutdown()) {
            TaskEntry t = new TaskEntry(request);
            submitTask(t);
        } else {
            logger.warn("MapDataManager", "process already been shut down");
        }

        // Overflow check: with a limit of 5, a sixth live handle makes the oldest one give way.
        if(purgeFinishedTasks() > maxHighPriorityTasks) {
            cancelOldestHighPriorityTask();
        }

        return null;
    }

    /**
     * Synchronized on the manager, so the duplicate checks and the submit below happen as one step
     * for concurrent callers.
     */
    private synchronized void submitTask(TaskEntry t) {
        boolean submitTask = true;
        RequestHandle h;
        if(t.request.cacheable) {
            synchronized(this.lowPriorityTasks) {
            synchronized(this.highPriorityTasks) {
            int index = this.highPriorityTasks.indexOf(t);
            if(index != -1) {
                h = (RequestHandle)this.highPriorityTasks.get(index);
                h.worker.timestamp = System.currentTimeMillis();
                submitTask = false;
                this.logger.debug("MapDataManager", "submitTask, already exists in high priority array");
            } else {
                // A waiting duplicate is refreshed instead of submitted: its new timestamp puts it
                // first in the newest-first sort, and cancelling the oldest live task makes room
                // before one waiting entry is started.
                int i = this.lowPriorityTasks.indexOf(t);
                if(i != -1) {
                    TaskEntry existing = (TaskEntry)this.lowPriorityTasks.get(i);
                    existing.timestamp = System.currentTimeMillis();
                    this.cancelOldestHighPriorityTask();
                    this.processLowPriorityTasks(1);
                    submitTask = false;
                    this.logger.debug("MapDataManager", "submitTask, already exists in low priority array");
                }
            }
            }
            }
        }

        // New keys, and every non-cacheable request, go straight to the pool even when the live
        // handle limit is reached; submit trims afterwards.
        if(submitTask) {
            this.logger.debug("MapDataManager", "submitTask, to submit, key: %s", new Object[]{t.request.getKey()});
            synchronized(this.highPriorityTasks) {
                h = new RequestHandle(this, (byte) 0);
                h.future = this.executor.submit(this.createTask(t));
                h.worker = t;
                this.highPriorityTasks.add(h);
            }
        }

    }

    /**
     * Picks the live handle with the smallest timestamp not yet marked cancelled, interrupts its
     * future and parks its entry in the waiting list; returns whether the cancel took effect.
     */
    private boolean cancelOldestHighPriorityTask() {
        RequestHandle rh = null;
        boolean canceled = false;
        synchronized(highPriorityTasks) {
            long oldestTimestamp = Long.MAX_VALUE;

            for(Object o : highPriorityTasks) {
                RequestHandle handle = (RequestHandle)o;
                if(oldestTimestamp > handle.worker.timestamp && !handle.cancelled) {
                    oldestTimestamp = handle.worker.timestamp;
                    rh = handle;
                }
            }

            if(rh != null) {
                // Marking under the lock keeps a concurrent caller from choosing the same handle.
                rh.cancelled = true;
            }
        }

        if(rh != null && rh.future != null && rh.worker != null) {
            // cancel(true) fails once the task has finished, and then the entry is not parked.
            canceled = rh.future.cancel(true);
            if(canceled) {
                // move the canceled task back into the low priority queue
                TaskEntry t = rh.worker;
                synchronized(lowPriorityTasks) {
                    int index = -1;
                    // indexOf is only evaluated when there is room, so with a full list index
                    // stays -1 and the eviction branch runs even for a duplicate key.
                    if(lowPriorityTasks.size() < maxLowPriorityTasks && (index = lowPriorityTasks.indexOf(t)) == -1) {
                        lowPriorityTasks.add(t);
                    } else if(index >= 0) {
                        // When the same key is already waiting, the cancelled entry replaces it
                        // and keeps its own timestamp.
                        TaskEntry pt = (TaskEntry)lowPriorityTasks.set(index, t);
                        logger.debug("MapDataManager", "lPR {max: %d, curr: %d}, replacing same, prev: %d, new: %d", new Object[]{
                                Integer.valueOf(maxLowPriorityTasks), Integer.valueOf(lowPriorityTasks.size()), Long.valueOf(pt.timestamp), Long.valueOf(t.timestamp)
                        });
                    } else {
                        // queue is full: the oldest low priority task makes room
                        TaskEntry lt = null;
                        // Evicts the entry with the smallest timestamp; of 100, 250 and 180, the
                        // 100 entry goes.
                        long lastTimestamp = Long.MAX_VALUE;

                        for(Object o : lowPriorityTasks) {
                            TaskEntry candidate = (TaskEntry)o;
                            if(lastTimestamp > candidate.timestamp) {
                                lt = candidate;
                                lastTimestamp = candidate.timestamp;
                            }
                        }

                        if(lt != null) {
                            boolean removed = lowPriorityTasks.remove(lt);
                            lowPriorityTasks.add(t);
                            logger.debug("MapDataManager", "lPR {max: %d, curr: %d}, replacing oldest, oldest: %d, new: %d, removed: %b", new Object[]{
                                    Integer.valueOf(maxLowPriorityTasks), Integer.valueOf(lowPriorityTasks.size()), Long.valueOf(lt.timestamp), Long.valueOf(t.timestamp), Boolean.valueOf(removed)
                            });
                        } else {
                            logger.warn("MapDataManager", "discarded, lPR {max: %d, curr: %d}, task: %s", new Object[]{
                                    Integer.valueOf(maxLowPriorityTasks), Integer.valueOf(lowPriorityTasks.size()), t.request.getKey()
                            });
                        }
                    }
                }

                logger.debug("MapDataManager", "task: %s, canceled: %b, add to low P queue.", new Object[]{rh.future, Boolean.valueOf(canceled)});
            } else {
                logger.warn("MapDataManager", "task: %s, can't canceled, done: %b", new Object[]{
                        rh.future, Boolean.valueOf(rh.future.isDone())
                });
            }
        } else {
            logger.warn("MapDataManager", "Can't find oldest submitted task");
            canceled = false;
        }

        return canceled;
    }
}
