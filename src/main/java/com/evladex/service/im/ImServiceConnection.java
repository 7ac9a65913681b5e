/*
 * Binds the push manager to the remote IM service. When the connection comes up, it wraps the
 * binder and stores it on the shared PushMessageManager. It then registers that manager's message
 * listener as an observer, and only after that marks the manager connected under the shared lock.
 */
package com.evladex.service.im;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evladex.log.DebugLogger;

final class ImServiceConnection implements ServiceConnection {

	private PushMessageManager manager;

	public ImServiceConnection(PushMessageManager pushMessageManager) {
		manager = pushMessageManager;
		DebugLogger.getInstance().debug("PushMessageManager",
				"ServiceConnectionImpl.called");
	}

	/**
	 * On disconnection, imService and connected are left as they were.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		DebugLogger.getInstance().debug("PushMessageManager",
				"onServiceConnected.called");
		manager.imService = IMServerStub.asInterface(service);
		DebugLogger.getInstance().debugFormat("PushMessageManager",
				"onServiceConnected, mImService: %s", manager.imService);

		try {
			// If registration throws, imService is already set but connected stays false.
			manager.imService.registerObserver(manager.messageListener);

			synchronized (PushMessageManager.mLock) {
				manager.connected = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
