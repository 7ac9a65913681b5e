/*
 * Process-wide singleton that holds what a building move-in needs and runs it on a background
 * worker. init stores the logger, context, tracker, network manager and session, and builds a
 * ManagerMoveInCallback bound to this instance. startWorker then launches a BatchMoveInTask
 * thread. The package-private fields are read directly by that callback, which wakes the worker
 * and reports results to the listener.
 */
package com.evladex.building;

import android.content.Context;

import com.evladex.account.AuthStateManager;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;
import com.evladex.util2.CityCoordinates;

public class BuildingManager implements CityCoordinates {
    Logger logger;
    AnalyticsTracker eventBus;
    Context context;
    MoveInCallback moveInCallback;
    NetReqManager config;
    Thread worker;
    MoveInListener listener;
    private AuthStateManager session;

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile BuildingManager instance;

    public static BuildingManager getInstance() {
        if (instance == null) {
            synchronized (BuildingManager.class) {
                if (instance == null)
                    instance = new BuildingManager();
            }
        }
        return instance;
    }

    private BuildingManager() {
    }

    public final void setListener(MoveInListener l) {
        listener = l;
    }

    public final void init(Logger l, Context ctx, AnalyticsTracker b, NetReqManager config, AuthStateManager session) {
        logger = l;
        context = ctx;
        this.config = config;
        this.session = session;
        eventBus = b;
        moveInCallback = new ManagerMoveInCallback(this);
    }

    /**
     * Call this after init, because it reads the session. ManagerMoveInCallback locks on the
     * worker this sets. The thread is a daemon at minimum priority, so it does not keep the
     * process alive.
     */
    public final void startWorker() {
        String communityId = session.getUserId();
        worker = new Thread(new BatchMoveInTask(this, communityId));
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.setDaemon(true);
        worker.start();
    }
}
