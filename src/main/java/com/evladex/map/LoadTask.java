/*
 * Runs on the manager's pool for one TaskEntry: it waits until no other entry with the same key is
 * in flight, fetches the data, reports to the request's callback, then pulls waiting entries onto
 * the pool. Type 1 requests are served from the tile cache or else downloaded, and type 2 requests
 * are downloaded. activeCount and the shared in-flight set are updated on entry and undone on
 * every exit path.
 */
package com.evladex.map;

import android.os.Bundle;

import java.util.concurrent.Callable;

final class LoadTask implements Callable {

    private MapDataManager manager;
    private TaskEntry entry;

    LoadTask(MapDataManager manager, TaskEntry entry)
    {
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public final Object call() {
        return execute();
    }

    private TaskEntry execute() {
        long startTime = System.currentTimeMillis();
        boolean dataNeedsToBeDownloaded = false;
        boolean loadResponseCalled = false;
        // Counted before waiting, so a task blocked on a same-key duplicate still counts as
        // active.
        this.manager.activeCount.incrementAndGet();
        synchronized(manager.inFlightRequests) {
            // TaskEntry equality is by key, so this blocks while another task for the same key
            // runs; the notifyAll in the finally block wakes it.
            while(manager.inFlightRequests.contains(entry)) {
                try {
                    manager.inFlightRequests.wait();
                } catch (InterruptedException e) {
                    // An interrupt, such as cancel(true) from cancelOldestHighPriorityTask, makes
                    // the task leave without loading; it undoes its count and, if nothing else is
                    // active, starts one waiting entry.
                    manager.logger.debug("MapDataManager", "interrupted: %s", e);
                    this.manager.activeCount.decrementAndGet();
                    if(this.manager.activeCount.get() == 0) {
                        manager.processLowPriorityTasks(1);
                    }
                    return entry;
                }
            }

            manager.inFlightRequests.add(entry);
        }

        LoadRequest loadRequest = entry.request;
        try {
            Bundle bundle = null;
            if(loadRequest.getType() == 1) {
                byte[] data = manager.cache.readTile(entry.request.key);
                // A null cache read means the tile is absent and must be downloaded.
                dataNeedsToBeDownloaded = data == null;
                if(dataNeedsToBeDownloaded) {
                    //need to download
                    bundle = new MapDataDownloader(manager.logger).load(entry.request);
                } else {
                    manager.logger.debug("MapDataManager", "map data already in cache.");
                    bundle = new Bundle();
                    // A cache hit is wrapped in a Bundle with the data, the key and alreadySaved
                    // set to true.
                    bundle.putByteArray("dat", data);
                    bundle.putString("key", entry.request.key);
                    bundle.putBoolean("alreadySaved", true);
                }
            } else {
                if(loadRequest.getType() == 2) {
                    //download theme
                    ThemeRequest themeRequest = (ThemeRequest)loadRequest;
                    // The counter is raised before the download, so an attempt that fails is still
                    // counted.
                    themeRequest.retryCount++;
                    bundle = new DownloadLoader(manager.logger).load(loadRequest);
                }
            }

            // A request of any other type leaves bundle null and ends here without a callback.
            if(bundle == null) {
                manager.logger.warn("MapDataManager", "data is null");
            } else if(loadRequest.getListener() == null) {
                manager.logger.warn("MapDataManager", "loadRequest.listener is null");
            } else {
                LoadCallback l = loadRequest.getListener();
                if(l == null) {
                    manager.logger.warn("MapDataManager", "l: %s", l);
                } else {
                    loadResponseCalled = true;
                    l.onLoadResponse(loadRequest, bundle);
                    manager.logger.warn("MapDataManager", "call onLoadResponse");
                }
            }
        } catch (Throwable e) {
            // Any failure, including an exception thrown by onLoadResponse, goes to onLoadError
            // when the listener is still reachable.
            loadRequest = entry.request;
            e.printStackTrace();
            if(loadRequest != null) {
                LoadCallback tm = loadRequest.getListener();
                if(tm != null) {
                    tm.onLoadError(loadRequest, e);
                }

                manager.logger.error("MapDataManager", "error handling request %s, e: %s", new Object[]{loadRequest.getKey(), e});
            }
        } finally {
            // Removal must happen even on failure, or later same-key tasks would wait forever.
            synchronized(manager.inFlightRequests) {
                manager.inFlightRequests.remove(entry);
                manager.inFlightRequests.notifyAll();
            }

            manager.activeCount.decrementAndGet();
            int remaining = manager.purgeFinishedTasks();
            boolean newAccess = false;
            // Refill: with free threads, submit waiting entries up to the high-priority limit
            // minus live handles; with a limit of 5 and 2 remaining, at most 3 are submitted, and
            // a negative difference submits none.
            if(manager.activeCount.get() < MapDataManager.DEFAULT_CORE_SIZE) {
                manager.processLowPriorityTasks(manager.maxHighPriorityTasks - remaining);
                newAccess = true;
            }

            // Fallback when no refill ran: if nothing is active or no handles remain, push up to 2
            // waiting entries.
            if((manager.activeCount.get() == 0 || remaining == 0) && !newAccess) {
                manager.processLowPriorityTasks(2);
            }

        }

        manager.logger.debug("MapDataManager", "call: %s ends, took: %dms, needsToDownload: %b, loadResponseCalled: %b, DEFAULT_CORE_SIZE: %d", new Object[]{
                loadRequest.getKey(), Long.valueOf(System.currentTimeMillis() - startTime), Boolean.valueOf(dataNeedsToBeDownloaded), Boolean.valueOf(loadResponseCalled), Integer.valueOf(MapDataManager.DEFAULT_CORE_SIZE)
        });
        return entry;
    }
}
