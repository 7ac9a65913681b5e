/*
 * Java facade over the native MapEngine. The constructor creates the engine context, sets the data
 * path and default view, and queues the GPS flag image on the worker thread. Most methods are
 * static pass-throughs to MapEngine or Wrap. Instance methods drive the MapSurfaceView: pause and
 * resume toggle its paused state, and refresh requests a frame. Listener setters store into Wrap,
 * so Wrap.init must run before them.
 */
package com.evladex.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MapController {
	
	private MapWorkerManager workerManager;
	private final Logger logger;
	
	private MapSurfaceView mapView;
	Context context;
	
	public MapController(final MapSurfaceView mapView, 
			final MapWorkerManager workerManager) {
		this.context = mapView.getContext();
		this.mapView = mapView;
		this.logger = DebugLogger.getInstance();
		
		this.workerManager = workerManager;
		//		Basic initialization
		MapEngine.newMapContext();
		// The data path is set right after the context is created, before any view or status
		// settings are applied.
		MapEngine.setDataPath(MapUtils.getMapDataPath(mapView.getContext()));

		//		Default view settings
		MapEngine.changeViewPort(500, 500);
		MapEngine.setStatus(MapStatus.BROWSER.value);
		this.mapView.requestRender();
		
		// workerManager.start must already have run, because getHandler reads the worker thread
		// that start creates.
		workerManager.getHandler().post(new GpsFlagLoader(this));
		MapEngine.setZoom(16);
		MapEngine.enableBorder(true);
		MapEngine.enableShadow(true);
		MapEngine.enableBalloon(true);
		MapEngine.enableFly(true);
		MapEngine.enableDebug(1);
	}

	/**
	 * Calculate distance between two coordinates, unit meter
	 */
	public static float getDistance(final MapCoordinate p1, final MapCoordinate p2) {
		return MapEngine.getMeters(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	public static void setFlyTime(float seconds) {
		MapEngine.setFlyTime(seconds);
	}

	public static void setCenterLonLat(float lon, float lat) {
		MapEngine.setCenterLonLat(lon, lat);
	}

	public static void addImage(final Bitmap image, final String fname) {
		// A null bitmap is ignored without an error, and nothing is sent to the engine.
		if(null == image) {
			return;
		}
		// The bitmap is sent as RGBA bytes, four per pixel, together with its width and height.
		MapEngine.addImage(MapUtils.bitmapToBytes(image), image.getWidth(), image.getHeight(), fname);
	}

	public final void addHeardImage(final Bitmap b) {
		if(null != b) {
			byte[] image = MapUtils.bitmapToBytes(b);
			// Registered under the fixed name "heard", so each call replaces the image the engine
			// holds under that name.
			addImage(b, "heard");
		}
	}

	public final void addPolygon(final String name, final List<MapCoordinate> p) {
		MapEngine.setCanBack(1);
		// The engine receives a fresh ArrayList copy, so the caller's own list object is never
		// handed over.
		MapEngine.addPolygon(name, new ArrayList<MapCoordinate>(p));
		this.refresh();
	}

	public final void removePolygon(final String name) {
		// A redraw is requested only when the engine reports that the polygon was removed.
		if(MapEngine.removePolygon(name)) {
			this.refresh();
		}
	}

	public final void queryNeighbouringBuildings(final BuildingQueryListener listener) {
		Wrap.getBuildingsNeighbouringBuildings(listener);
		// Resume unpauses the view and requests a frame after the listener is registered.
		resume();
	}

	public final void queryCenterBuildings(final CenterBuildingsListener listener) {
		// The engine centre is moved to the listener's coordinates before the listener is
		// registered.
		MapEngine.setCenterLonLat(listener.getLongitude(), listener.getLatitude());
		Wrap.getMapCenterBuildings(listener);
		resume();
	}
	
	/**
	 * This and the next two setters delegate to Wrap, whose manager is null until Wrap.init runs.
	 */
	public static void setOnMapClickListener(final MapClickListener listener) {
		Wrap.setOnMapClickListener(listener);
	}
	
	public static void setMapFlyCallback(final MapFlyCallback callback) {
		Wrap.setMapFlyCB(callback);
	}
	
	public static void setMapStatusChangeListener(final MapStatusListener listener) {
		Wrap.setMapStatusChangeListener(listener);
	}
	
	public final void pause() {
		mapView.setPaused(true);
		logger.debug("MapController", "map paused");
	}
	
	public final void resume() {
		mapView.setPaused(false);
		this.refresh();
		logger.debug("MapController", "map resumed");
	}
	
	public final void refresh() {
		mapView.requestRender();
	}
	
	public final void enableRendering(final boolean enable) {
		mapView.setContinuousRender(enable);
	}
	
	/**
	 * Groups list indices by their exact float distance from curr, sorts the distinct distances in
	 * ascending order and joins the groups. Equal distances therefore keep their list order. For
	 * example, distances [30, 10, 30] give [1, 0, 2], and an empty list gives an empty result.
	 */
	public final List<Integer> sortByDistance(MapCoordinate curr,
			List<MapCoordinate> list) {
		final List<Integer> indice = new ArrayList<Integer>();
		Map<Float, List<Integer>> dMap = new HashMap<Float, List<Integer>>();
		for (int i = 0; i < list.size(); i++) {
			Float d = getDistance(curr, list.get(i));
			List<Integer> same = dMap.get(d);
			if (same == null) {
				same = new ArrayList<Integer>();
				dMap.put(d, same);
			}
			same.add(i);
		}
		Object[] dArr = dMap.keySet().toArray();
		// The keys are Floats, so Arrays.sort on the Object array uses Float's natural ascending
		// order.
		Arrays.sort(dArr);
		for (int i = 0; i < dArr.length; i++) {
			indice.addAll(dMap.get(dArr[i]));
		}
		return indice;
	}

	public static void setPolygonStyle(final String fname, final float r, 
			final float g, final float b, final float a, final float width) {
		MapEngine.setPolygonFillColorWithBorderWidth(fname, r, g, b, a, width);
	}

	public static void addPointBubble(final String uri, final float lon, final float lat,
			final String title, final String detail) {
		MapEngine.addPointBubble(uri, lon, lat, title, detail);
	}

	public static void showPolygonInRect(final String name, final float angle, final String buildingId) {
		MapEngine.showPolygonInRectWithBuilding(name, angle, buildingId);
	}

	/** Draws a width x height frame; the engine hands it to Wrap.CaptureResult. */
	public static boolean captureScreen(final String fullPath, final int width, final int height) {
		return MapEngine.captureScreen(fullPath, width, height, false, 0xFFFFFFFF);
	}

	public static void showElementInRect(final String fname, final int sl) {
		MapEngine.showElementInRect(fname, sl);
	}

	public static void addBDBubble(final String t, final String l, final String d) {
		MapEngine.addBDBubble(t, l, d);
	}

	public static void setBestView(final List<MapCoordinate> points) {
		MapEngine.setBestView(points);
	}

	public static void enableShadow(final boolean yes) {
		MapEngine.enableShadow(yes);
	}

	public static String getCityCode(final float lon, final float lat) {
		return MapEngine.getCityCode(lon, lat);
	}

	public static void setLightPercent(final float p) {
		MapEngine.setLightPercent(p);
	}

	public static void setLightingID(final String id) {
		MapEngine.setLightingID(id);
	}

	public static void addPolygonBubble(final String key, final String title, final String detail) {
		MapEngine.addPolygonBubble(key, title, detail);
	}

	public static void enableGpsVisible(final boolean v) {
		MapEngine.enableGPSVisible(v);
	}

	public static MapCoordinate getScreenPosition(final float lon, final float lat) {
		return MapEngine.getScreenPositionFromLonAndLat(lon, lat);
	}

	public static void setGpsRotate(final float f) {
		MapEngine.setGPSRotate(f);
	}

	public static void enableBalloon(final boolean yes) {
		MapEngine.enableBalloon(yes);
	}

	public static void enableFly(final boolean yes) {
		MapEngine.enableFly(yes);
	}

	/** Returns the map to the view it had before the last element was shown. */
	public final void reset() {
		showElementBack();
	}

	public static boolean showElementBack() {
		return MapEngine.showElementBack();
	}

	public static void enableBorder(final boolean yes) {
		MapEngine.enableBorder(yes);
	}

	/**
	 * For mapMode 2 or 3, decodes filename from the engine data path's Theme folder and registers
	 * it as "theme/day" or "theme/night". A mapMode of 1 or less loads no image.
	 */
	final void applyTheme(final int mapMode, String filename) {
		String themePath = null;
		if (mapMode > 1) {
			if (mapMode == 2) {
				themePath = "theme/day";
			} else if (mapMode == 3) {
				themePath = "theme/night";
			}
			String path = MapEngine.getDataPath() + "/Theme/";
			Bitmap image = BitmapFactory.decodeFile(path + filename);
			// A file that is missing or cannot be decoded gives null, and no image is registered.
			if (null != image) {
				addImage(image, themePath);
			}
		}
		
		// The status refresh and the redraw run for every mapMode, whether or not an image was
		// loaded.
		MapEngine.refreshMapStatus();
		mapView.requestRender();
	}
}
