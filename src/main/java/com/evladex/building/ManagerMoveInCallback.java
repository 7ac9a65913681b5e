/*
 * Sends move-in results back to BuildingManager. On success or failure it first wakes every thread
 * waiting on the manager's worker, then reports the building id to the manager's listener, or null
 * on failure.
 */
package com.evladex.building;

final class ManagerMoveInCallback implements MoveInCallback {

	private BuildingManager manager;

	ManagerMoveInCallback(BuildingManager mgr) {
		manager = mgr;
	}

	@Override
	public final void onFailed(int errno, String error, Exception ex) {
		// Requires startWorker to have run first, because the lock and the wake-up both use the
		// worker thread object.
		synchronized (manager.worker) {
			manager.worker.notifyAll();
		}
		if (manager.listener != null) {
			manager.listener.onMoveIn(null);
		}
	}

	@Override
	public final void onSuccess(String buildingId) {
		synchronized (manager.worker) {
			manager.worker.notifyAll();
		}
		if (manager.listener != null) {
			manager.listener.onMoveIn(buildingId);
		}

	}

	@Override
	public final boolean isAuthRequired() {
		return true;
	}
}
