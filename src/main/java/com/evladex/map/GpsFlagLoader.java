/*
 * Background task, posted to the map worker thread by MapController, that looks up the
 * "lomap_gps_flag" drawable by name, decodes it and registers it with the engine as "gps_flag". It
 * returns no result, and onPostExecute does nothing.
 */
package com.evladex.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class GpsFlagLoader extends BackgroundTask {

	private MapController controller;

	GpsFlagLoader(MapController mapController) {
		this.controller = mapController;
	}

	@Override
	public final Object doInBackground() {
		Bitmap mBitmap = BitmapFactory.decodeResource(controller.context
				.getResources(), controller.context
				.getResources().getIdentifier("lomap_gps_flag",
				"drawable", controller.context.getPackageName()));
		
		MapController.addImage(mBitmap, "gps_flag");
		return null;
	}

	@Override
	public final void onPostExecute(final Object result) {
	}
}
