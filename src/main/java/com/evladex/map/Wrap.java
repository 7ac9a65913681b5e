/*
 * Static bridge between the map engine and Java code. init stores the view, a MapWrapManager, a
 * MapDataManager and the request controller. Most other methods forward engine events to the
 * MapWrapManager or register listeners on it, so they require init first. Tile demand flows from
 * CheckDataThread through createRequest into MapDataManager, and responses return through
 * TileResponseCallback to onNoTileData or the engine.
 */
package com.evladex.map;

import android.graphics.Bitmap;

import com.evladex.buildinglight.LightScheduler;

import java.nio.ByteBuffer;

class Wrap {
	private static final String LOG_TAG = "Wrap";

	private static MapWrapManager mWrapManager;
	private static MapDataManager mMapDataManager;
	private static MapSurfaceView mMapView;
	private static LoadRequestController mLoadRequestController;


	public static void init(MapSurfaceView view, Logger mapLogger, //
			LoadRequestController requestController, MapWorkerManager manager) {
		mMapView = view;
		mWrapManager = new MapWrapManager(manager);
		mMapDataManager = new MapDataManager(mapLogger, new TileCacheReader(),
				"MapDataDownloadThread");
		mLoadRequestController = requestController;
	}


	public static void ChangeNightModel(final int status) {
		mWrapManager.notifyIntValue(status);
	}

	public static void ChangeStatus(final int status) {
		mWrapManager.notifyIntStatus(status);
	}

	/**
	 * Listeners are told about all the keys first, then one download request is submitted per key;
	 * an empty array submits nothing.
	 */
	public static void CheckDataThread(final String[] strings) {
		mWrapManager.notifyStrings(strings);
		for (final String key : strings) {
			mMapDataManager.submit(mLoadRequestController.createRequest(key));
		}
	}

	public static void FlyCB() {
		mWrapManager.notifyReady();
	}

	public static void MapPickHeadBallon(final String name, final String id) {
		mWrapManager.notifyNamed(name, id);
	}

	public static void MapPickLightCB(final String name) {
		mWrapManager.notifyString(name);
	}

	public static void MapRendEndCB(final int status) {
		mWrapManager.notifyRenderEnd(status);
	}

	public static void RefreshMap() {
		// Before init the view is null, and the redraw request is skipped.
		if (null != mMapView) {
			mMapView.requestRender();
		}
	}

	public static void Rotate(final float angle) {
		mWrapManager.notifyProgress(angle);
	}

	public static void clickMap(final int x2, final int y2) {
		mWrapManager.notifyViewChanged(x2, y2);
	}

	public static void getBuildingsNeighbouringBuildings(
			final BuildingQueryListener listener) {
		mWrapManager.setNeighbouringListener(listener);
	}

	/**
	 * Each call is logged before the listener is stored.
	 */
	public static void getMapCenterBuildings(
			final CenterBuildingsListener listener) {
		DebugLogger.getInstance().debug(LOG_TAG,
				"getMapCenterBuildings call");
		mWrapManager.setCenterBuildingsListener(listener);
	}

	public static void onMapLoadError(final Throwable e) {
		mWrapManager.notifyError(e);
	}

	/**
	 * Called by TileResponseCallback with the key whose response held fewer than 3 bytes.
	 */
	public static void onNoTileData(final String key) {
		mWrapManager.notifyStringStatus(key);
	}

	public static void setMapFlyCB(final MapFlyCallback listener) {
		mWrapManager.setReadyListener(listener);
	}

	public static void setMapStatusChangeListener(
			final MapStatusListener listener) {
		mWrapManager.setStatusListener(listener);
	}

	public static void setOnMapClickListener(final MapClickListener listener) {
		mWrapManager.setDataListener(listener);
	}

	public static void CaptureResult(String filePath, int w, int h, byte[] rgba) {
		// rgba must hold at least w*h*4 bytes, or copyPixelsFromBuffer throws. The bitmap is
		// passed to LightScheduler.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
		LightScheduler.getInstance().onCaptured(bitmap);
	}
	
	public static void GetCenterWithElement(String fileName, int zoom) {
		
	}
}
