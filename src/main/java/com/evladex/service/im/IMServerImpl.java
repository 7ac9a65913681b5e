/*
 * Service-side IMServer, reached by bound clients through IMServerStub. Sends and shutdown are
 * forwarded to the owning IMService, and restart starts MapActivity. Observers are held in a
 * RemoteCallbackList, and IMService calls broadcastMessage to fan a message out to them.
 */
package com.evladex.service.im;

import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evladex.gui.activities.MapActivity;

public final class IMServerImpl extends IMServerStub {

	private IMService service;
    private int observerCount = 0;
    private final RemoteCallbackList observers = new RemoteCallbackList();
    
    public IMServerImpl(IMService service) {
		this.service = service;
	}

	@Override
	public final void restart() {
		IMService service = this.service;
		com.evladex.log.DebugLogger.getInstance().debug("IMService","restart.called");
		Intent intent = new Intent(service, MapActivity.class);
		// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP clears
		// activities above an existing MapActivity in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		service.startActivity(intent);
	}

	/**
	 * Stops the IM service, as done on logout.
	 */
	@Override
	public final void shutdown() {
		service.stopSelf();
	}

    @Override
    public final void registerObserver(IMObserver observer) {
        // Null observers, which IMServerStub produces from a null binder, are ignored here and in
        // unregisterObserver.
        if (observer != null) {
            if (observers.register(observer)) {
                observerCount++;
            }
        }
    }
    
	@Override
	public final void sendMessage(String message) {
		service.relay(message);
	}

    @Override
    public final void unregisterObserver(IMObserver observer) {
        if (observer != null)
            if (observers.unregister(observer))
                observerCount--;
    }

    /**
     * Synchronized because RemoteCallbackList allows only one broadcast at a time, and a nested
     * beginBroadcast throws.
     */
    public final synchronized void broadcastMessage(String message){
        int top = observers.beginBroadcast();
        for (int i = 0; i < top; ++i) {
            // A failed delivery is swallowed, so the remaining observers still receive the
            // message.
            try {
                ((IMObserver)observers.getBroadcastItem(i)).deliver(message);
            } catch (RemoteException localRemoteException) { }
        }
        observers.finishBroadcast();
    }
}
