/*
 * Runs forever on the manager's loader thread, taking up to 12 pending region keys at a time and
 * passing them to PoiManager.loadPois. A batch is taken only while loadingIds is empty, so one
 * network load finishes before the next batch starts. Between batches the thread sleeps on the
 * manager's lock until enqueue notifies it.
 */
package com.evladex.buildinglight;

import java.util.ArrayList;
import java.util.List;

final class PoiLoaderThread implements Runnable {
	private PoiManager manager;

	PoiLoaderThread(PoiManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		while (true) {
			String[] batch = null;
			synchronized (this.manager.lock) {
				ArrayList taken = new ArrayList();
				if (this.manager.pendingIds.size() > 0 && this.manager.loadingIds.size() == 0) {
					// Caps a batch at 12 keys: with 30 pending, the first 12 are taken now and the
					// remaining 18 on later passes.
					int count = this.manager.pendingIds.size() > 12 ? 12 : this.manager.pendingIds.size();

					for (int index = 0; index < count; ++index) {
						taken.add(this.manager.pendingIds.get(index));
					}

					this.manager.pendingIds.removeAll(taken);
					batch = (String[]) taken.toArray(new String[0]);
				}
			}

			if (batch != null) {
				this.manager.loadPois(batch);
			}

			// Checked under the lock that enqueue notifies with, so no enqueue falls between the
			// check and the wait.
			synchronized (this.manager.lock) {
				if (this.manager.pendingIds.size() != 0 && this.manager.loadingIds.size() <= 0) {
					continue;
				}

				try {
					this.manager.lock.wait();
				} catch (InterruptedException ignored) {
					;
				}
			}
		}
	}
}
