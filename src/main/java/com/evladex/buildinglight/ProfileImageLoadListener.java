/*
 * Receives the result of the asynchronous profile image load started by lightBuildingForUser.
 */
package com.evladex.buildinglight;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.evladex.image.BitmapUtils;

final class ProfileImageLoadListener extends BitmapLoadCallBack {
	private BuildingMapManager manager;
	private String profileId;

	public final void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		// The bitmap is cropped to a circle before it becomes the map's head image; profileLoaded
		// then stops further retries.
		this.manager.mapView.addHeardImage(BitmapUtils.toCircle(bitmap));
		this.manager.logger.debug("MapManager", "onLoadCompleted");
		this.manager.profileLoaded = true;
	}

	public final void onLoadFailed(View container, String uri, Drawable drawable) {
		this.manager.logger.debugFormat("MapManager", "onLoadFailed:%s", new Object[]{this.profileId});
		// Leaving profileLoaded false lets the next scheduled LightRetryRunnable try again.
		this.manager.profileLoaded = false;
	}

	ProfileImageLoadListener(BuildingMapManager manager, String profileId) {
		super();
		this.manager = manager;
		this.profileId = profileId;
	}
}
