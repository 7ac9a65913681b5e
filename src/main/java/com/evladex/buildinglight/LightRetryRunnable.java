/*
 * Retries lightBuildingForUser while the profile image is not loaded.
 */
package com.evladex.buildinglight;

final class LightRetryRunnable implements Runnable {
	private BuildingMapManager manager;
	private String profileId;

	public final void run() {
		// retryCount is compared before it is incremented, so counts 0 to 4 retry; at 5 it becomes
		// 6 and only the log line runs, reporting 6.
		if(!this.manager.profileLoaded && this.manager.retryCount++ < 5) {
			this.manager.lightBuildingForUser(this.profileId);
		}
		else if(!this.manager.profileLoaded) {
			this.manager.logger.debugFormat("MapManager", "lightBuildingWithUserProfile:mIsLoadSuccess=%s,mRetryTimes=%s", new Object[]{Boolean.valueOf(this.manager.profileLoaded), Integer.valueOf(this.manager.retryCount)});
		}
	}

	LightRetryRunnable(BuildingMapManager manager, String profileId) {
		super();
		this.manager = manager;
		this.profileId = profileId;
	}
}
