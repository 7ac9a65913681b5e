/*
 * Lazily created singleton that configures a MapController and routes its events. initialize must
 * run first, since it sets the logger, map and image loader the other methods use. It also
 * registers a MapEventForwarder, sets the start center and the fly and render options, and hands
 * the map every icon bitmap. Listeners are kept as weak references in a synchronized list and
 * reached through notifyMapItemListeners. lightBuildingForUser puts the user's head image on the
 * map; LightRetryRunnable and ProfileImageLoadListener share profileLoaded and retryCount to retry
 * the load.
 */
package com.evladex.buildinglight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evladex.config.AppConfig;
import com.evladex.config.DeviceMemoryChecker;
import com.evladex.entity.item.Story;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.image.BitmapUtils;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.map.MapController;
import com.evladex.map.MapSettings;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.util2.CityCoordinates;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BuildingMapManager implements CityCoordinates {
	Logger logger;
	MapController mapView;
	private Context context;
	private MapEventForwarder mapListener;
	/**
	 * Weak references to MapActionListener; entries whose listener was collected are skipped on
	 * dispatch, not removed. Every access holds this list's own lock.
	 */
	final List listeners;
	boolean mapLoaded;
	boolean neighbourLoaded;
	List pendingBuildings;
	private HashMap iconMap;
	LoloFragmentManager fragmentManager;
	private ThumbnailManager imageLoader;
	/**
	 * Set true only by ProfileImageLoadListener; while false, LightRetryRunnable keeps retrying.
	 */
	boolean profileLoaded;
	/**
	 * Counts retries across all calls of lightBuildingForUser; LightRetryRunnable increments it.
	 */
	int retryCount;
	LightenIdSource lightenIdProvider;
	CompassListener buildingCallback;
	private static volatile BuildingMapManager instance;
	AnalyticsTracker statisticsTracker;

	// Bit 1: building click, bit 2: two string arguments, bit 4: coordinate pair in args[2]
	void notifyMapItemListeners(int flags, Object[] args) {
		// Each set bit is handled in turn for each live listener. So flags 5 with args {key, null,
		// {x, y}} opens the detail for key and then reports position x, y. The building click
		// builds a Story holding only the key and passes an empty lighten id when no provider is
		// set.
		synchronized(this.listeners) {
			Iterator iterator = this.listeners.iterator();
			while(iterator.hasNext()) {
				WeakReference reference = (WeakReference) iterator.next();
				if(reference != null && reference.get() != null) {
					if((flags & 1) == 1) {
						Story story = new Story();
						story.setKey((String) args[0]);
						((MapActionListener) reference.get()).showBuildingDetail(story, this.lightenIdProvider == null ? "" : this.lightenIdProvider.getLatestLightenId(), 0);
					}

					if((flags & 2) == 2) {
						((MapActionListener) reference.get()).onHeadBalloonClicked((String) args[0], (String) args[1]);
					}

					if((flags & 4) == 4) {
						((MapActionListener) reference.get()).onHexagonPositionChanged(((int[]) args[2])[0], ((int[]) args[2])[1]);
					}
				}
			}
		}
	}

	/**
	 * The map is centered first so the query runs around the given point; the callback carries a
	 * fixed radius of 500.
	 */
	public final void getNeighbourBuildings(float longitude, float latitude, int zoom, final PostIdsListener callback) {
		logger.debug("MapManager", "getNeighbourBuildingByLocation");
		mapView.setCenterLonLat(longitude, latitude);
		mapView.queryCenterBuildings(new MapNeighbourCallback(this, longitude, latitude, 500, callback));
	}

	/**
	 * Double-checked locking on the volatile field creates a single instance.
	 */
	public static BuildingMapManager getInstance() {
		if(BuildingMapManager.instance == null) {
			synchronized(BuildingMapManager.class) {
				if(BuildingMapManager.instance == null) {
					BuildingMapManager.instance = new BuildingMapManager();
				}
			}
		}

		return BuildingMapManager.instance;
	}

	public final MapController getMapView() {
		return this.mapView;
	}

	/**
	 * Duplicates are matched by identity against live referents, so adding the same listener twice
	 * keeps one entry.
	 */
	public final void addMapItemClickListener(MapActionListener listener) {
		this.logger.debugFormat("MapManager", "registerOnMapItemClickListener, %s", new Object[]{listener});
		synchronized(this.listeners) {
			Iterator iterator = this.listeners.iterator();
			while(iterator.hasNext()) {
				Object reference = iterator.next();
				if(reference != null && ((WeakReference)reference).get() == listener) {
					return;
				}
			}

			this.listeners.add(new WeakReference(listener));
		}
	}

	/**
	 * Removes every entry that refers to the listener, not just the first.
	 */
	public final void removeMapItemClickListener(MapActionListener listener) {
		synchronized(this.listeners) {
			Iterator iterator = this.listeners.iterator();
			while(iterator.hasNext()) {
				Object reference = iterator.next();
				if(reference != null && ((WeakReference)reference).get() == listener) {
					iterator.remove();
				}
			}
		}
	}

	public final void initialize(Context context_, LoloFragmentManager fragmentManager_, MapController mapView_, ThumbnailManager imageLoader_, AppConfig appConfig, AnalyticsTracker statisticsTracker_) {
		this.fragmentManager = fragmentManager_;
		this.imageLoader = imageLoader_;
		this.statisticsTracker = statisticsTracker_;
		this.logger = DebugLogger.getInstance();
		this.context = context_;
		this.mapView = mapView_;
		this.mapView.enableShadow(true);
		this.mapListener = new MapEventForwarder(this, this, this.logger);
		this.mapView.setMapStatusChangeListener(this.mapListener);
		this.mapView.setOnMapClickListener(this.mapListener);
		// BEIJING_COORD comes from the CityCoordinates interface this class implements.
		this.mapView.setCenterLonLat(BEIJING_COORD.getX(), BEIJING_COORD.getY());
		this.mapView.enableGpsVisible(false);
		this.mapView.enableBalloon(true);
		// Low-memory devices get no fly animation and a zero fly time.
		if(DeviceMemoryChecker.getInstance().hasEnoughMemory(context_)) {
			this.logger.debug("MapManager", "flying animation enabled");
			this.mapView.enableFly(true);
			this.mapView.setFlyTime(0.5f);
		}
		else {
			this.logger.debug("MapManager", "flying animation disabled");
			this.mapView.enableFly(false);
			this.mapView.setFlyTime(0);
		}

		this.mapView.enableRendering(true);
		this.mapView.enableBorder(true);
		MapSettings.getInstance().setEnabled(false);
		this.iconMap.put("100", "icon_help_sos");
		this.iconMap.put("105", "icon_help_toilet_paper");
		this.iconMap.put("106", "icon_help_condom");
		this.iconMap.put("107", "icon_help_wifi_p");
		this.iconMap.put("200", "icon_map_activity");
		this.iconMap.put("300", "icon_map_vote");
		this.iconMap.put("400", "icon_map_topic");
		this.iconMap.put("balloonbg", "zbg_map_balloon");
		// Register each drawable with the map; the balloon background is keyed by its map key, icons by name
		Iterator iterator = this.iconMap.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			// Each name is resolved to a drawable id in the app package at run time; for example
			// key "100" loads "icon_help_sos" and registers it under that name.
			Bitmap bitmap = BitmapFactory.decodeResource(context_.getResources(), context_.getResources().getIdentifier(value, "drawable", context_.getPackageName()));
			if(key.equals("balloonbg")) {
				this.mapView.addImage(bitmap, key);
			}
			else {
				this.mapView.addImage(bitmap, value);
			}
		}
	}


	public final void setBuildingCallback(CompassListener buildingCallback_) {
		this.buildingCallback = buildingCallback_;
	}

	public final void setLightenIdProvider(LightenIdSource provider) {
		this.lightenIdProvider = provider;
	}

	/**
	 * A null or empty uri does nothing. Each call schedules a LightRetryRunnable 5 seconds later,
	 * which calls back here while profileLoaded is false. new Handler() binds to the calling
	 * thread's Looper, so the caller needs one.
	 */
	public final void lightBuildingForUser(String uri) {
		if(!TextUtils.isEmpty(((CharSequence)uri))) {
			new Handler().postDelayed(new LightRetryRunnable(this, uri), 5000);
			this.logger.debug("MapManager", "lightBuildingWithUserProfile");
			try {
				// Uris containing "head" are read synchronously from the assets head folder;
				// others load asynchronously and report through ProfileImageLoadListener.
				if(uri.contains("head")) {
					this.mapView.addHeardImage(BitmapUtils.loadAssetBitmap(this.context, "head/" + uri));
				}
				else {
					this.logger.debugFormat("MapManager", "getBitmapUtils:%s", new Object[]{uri});
					this.imageLoader.getImageLoader(this.context).display(new ImageView(this.context), uri, new ProfileImageLoadListener(this, uri));
				}
			}
			catch(Exception exception) {
				this.logger.debugFormat("MapManager", "lightBuildingWithUserProfile, exc: %s", new Object[]{exception});
			}
		}
	}

	/**
	 * Returns the live map, so changes by the caller affect this manager.
	 */
	public final HashMap getIconMap() {
		return this.iconMap;
	}

	public final List getPendingBuildings() {
		return this.pendingBuildings;
	}

	public BuildingMapManager() {
		super();
		this.listeners = new ArrayList();
		this.mapLoaded = false;
		this.neighbourLoaded = false;
		this.pendingBuildings = new ArrayList();
		this.iconMap = new HashMap();
		this.profileLoaded = false;
		this.retryCount = 0;
	}

}
