/*
 * Process-wide singleton holding location state and the collaborators its helper classes work
 * through. The field initializers hand this object to ControllerHandler, the service connection,
 * the network callbacks and the location observer, which all read and write the package-private
 * fields directly. Most collaborators stay null until init supplies them. init also binds
 * LocationService and starts the message-3 report loop, so it must run before those helpers are
 * used.
 */
package com.evladex.service.location;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.building.BuildingRegistry;
import com.evladex.building.BuildingStateManager;
import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.buildinglight.PostIdsListener;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.AppConfig;
import com.evladex.config.PreferenceStore;
import com.evladex.entity.item.Place;
import com.evladex.entity.item.Story;
import com.evladex.gui.activities.MapActivity;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.log.Logger;
import com.evladex.map.MapController;
import com.evladex.net.NetReqManager;
import com.evladex.util2.CityCoordinates;
import com.evladex.util2.Router;

import java.util.ArrayList;
import java.util.List;

public class LocationController implements CityCoordinates {
	Place place = new Place();
	List areaList = new ArrayList<Place>();
	volatile Story story = new Story();
	/**
	 * Handler's no-argument constructor binds to the creating thread's Looper, so the first
	 * getInstance call must come from a thread that has one.
	 */
	Handler handler = new ControllerHandler(this);
	private ServiceConnection serviceConnection = new LocationServiceConnection(this);
	float distance;
	volatile long startMillis;
	volatile long elapsedMillis;
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object.
	 */
	private static volatile LocationController instance;
	String cityCode;
	boolean farMove;
	LoloFragmentManager fragmentManager;
	Dialog dialog;
	MapController mapController;
	BuildingMapManager mapManager;
	BuildingStateManager buildingManager;
	Context context;
	BuildingStateManager buildingState;
	Logger logger;
	MapActivity activity;
	Router router;
	volatile boolean joined = false;
	double longitude;
	double latitude;
	boolean reportPaused;
	LocationServiceInterface delegate;
	LocationReporter reporter;
	BuildingInfoProvider buildingInfo;
	private AbstractNetRequestCallback areaCallback = new AreaListRequest(this);
	LocationObserver locationObserver = new LocationUpdateHandler(this);
	PreferenceStore preferences;
	AbstractNetRequestCallback buildingCallback = new BuildingRequest(this);
	PostIdsListener postIdsListener = new NeighbourBuildingCallback(this);
	AnalyticsTracker tracker;
	NetReqManager netManager;
    
	public static LocationController getInstance() {
		if (instance == null) {
			synchronized (LocationController.class) {
				if (instance == null) {
					instance = new LocationController();
				}
			}
		}
		return instance;
	}

	public final void init(Context context, Logger logger, MapActivity activity, BuildingStateManager buildingManager,
			Router router, LoloFragmentManager fragmentManager, BuildingMapManager mapManager, BuildingStateManager buildingState,
			AppConfig config, AnalyticsTracker tracker, NetReqManager netManager, BuildingInfoProvider buildingInfo,
			LocationReporter reporter) {
		this.context = context;
		this.activity = activity;
		this.logger = logger;
		this.buildingManager = buildingManager;
		this.router = router;
		this.fragmentManager = fragmentManager;
		this.mapManager = mapManager;
		this.mapController = this.mapManager.getMapView();
		this.buildingState = buildingState;
		this.preferences = config.getPreferenceStore();
		this.buildingInfo = buildingInfo;
		this.reporter = reporter;
		this.tracker = tracker;
		Intent intent = new Intent(this.context, LocationService.class);
		// BIND_AUTO_CREATE creates LocationService if it is not running; serviceConnection
		// receives the binder.
		this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		// Starts the report loop at once; netManager, assigned after this, is needed only by
		// requestUpdate.
		this.handler.sendEmptyMessage(3);
		BuildingRegistry.getInstance();
		this.netManager = netManager;
	}

	public final void onPause(boolean paused) {
		// The argument is not read; joined is cleared on every call.
		this.joined = false;
	}

	public final LocationServiceInterface getDelegate() {
		return this.delegate;
	}

	public final void requestUpdate() {
		// Looks up areas by the current place's name; results go to AreaListRequest, built with
		// this controller.
		this.netManager.getAreaes(this.place.getName(), this.areaCallback);
	}

	public final Story getCurrentPosition() {
		return this.story;
	}

	public final boolean hasValidPosition() {
		// Both coordinates must be above zero, the same rule ControllerHandler applies to saved
		// coordinates.
		return this.latitude > 0.0D && this.longitude > 0.0D;
	}

	public final boolean isJoined() {
		return this.joined;
	}
}
