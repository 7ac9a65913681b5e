/*
 * Android service that drives AMap location updates and exposes the latest fix through its binder.
 * onCreate builds a MapView whose AMap uses this service as its location source. Fixes arrive in
 * onLocationChanged, which stores each one and either reports the position to observers or, for
 * other cities, reports the area and stops. Binding creates a DeadReckoning that stopLocating
 * feeds with the last fix, and the main-looper handler receives codes 0, 1 and 2 from start, stop
 * and update.
 */
package com.evladex.service.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.evladex.map.MapCoordinate;

public class LocationService extends Service implements AMapLocationListener,
		LocationSource {

	Handler handler;

	AMapLocation lastLocation;

	boolean bound = false;

	LocationServiceBinder locationBinder;

	private AMap aMap;

	private MapView mapView;

	DeadReckoning updater;

	private LocationSource.OnLocationChangedListener locationChangedListener;
	private LocationManagerProxy locationManager;
	private boolean locating = false;

	public LocationService() {
		new MapCoordinate(116.46184F, 39.909103F);
		new MapCoordinate(121.48954F, 31.239155F);
		new MapCoordinate(111.48954F, 21.239155F);

		// Binding to the main looper makes its messages run on the UI thread, whatever thread
		// sends them.
		handler = new LocationServiceHandler(this, Looper.getMainLooper());
	}

	public final void stopLocating() {
		if (bound) {
			// Only a fix with positive longitude and latitude is passed on. Coordinates are scaled
			// by 3.6E06 to ints; for example, 116.46184 becomes 419262624 and 39.909103 becomes
			// 143672770.
			if (updater != null && lastLocation != null
					&& lastLocation.getLongitude() > 0
					&& lastLocation.getLatitude() > 0) {
				Position dc = new Position(
						(int) (lastLocation.getLongitude() * 3.6E06),
						(int) (lastLocation.getLatitude() * 3.6E06));
				updater.updatePosition(dc, lastLocation.getSpeed());
				handler.sendEmptyMessage(1);
			}

		}
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}

		// Cleared so the next startLocating registers again.
		locating = false;
	}

	public final void startLocating(long ms) {
		// The flag makes repeated calls no-ops until stopLocating, so updates are requested and
		// message 0 is posted only once.
		if (!locating) {
			if (locationManager == null) {
				locationManager = LocationManagerProxy.getInstance(this);
			}
			// Requests fixes about every 2000 ms, then posts message 0 after the caller's ms
			// delay.
			locationManager.requestLocationData("lbs",
					2000L, -1, this);
			handler.sendEmptyMessageDelayed(0, ms);
			locating = true;
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// onLocationChanged ignores every fix until this listener is set.
		this.locationChangedListener = listener;
	}

	public final double getLongitude() {
		// Before the first accepted fix, these getters return 0 or null.
		return lastLocation != null ? lastLocation.getLongitude() : 0.0D;
	}

	public final double getLatitude() {
		return lastLocation != null ? lastLocation.getLatitude() : 0.0D;
	}

	public final float getAccuracy() {
		return lastLocation != null ? lastLocation.getAccuracy() : 0.0f;
	}

	@Override
	public void deactivate() {
		stopLocating();
	}

	public final String getProvider() {
		return lastLocation != null ? lastLocation.getProvider() : null;
	}

	public final String getAdCode() {
		return lastLocation != null ? lastLocation.getAdCode() : null;
	}

	public final String getCity() {
		return lastLocation != null ? lastLocation.getCity() : null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		bound = true;
		// A new DeadReckoning is made on each bind; onUnbind stops the previous one's sensors.
		updater = new DeadReckoning(this);
		updater.startSensors(true);
		return locationBinder;
	}

	@Override
	public void onCreate() {

		locationBinder = new LocationServiceBinder(this);

		mapView = new MapView(this);

		aMap = mapView.getMap();
		// Registering as the location source lets AMap call activate and deactivate on this
		// service.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

		super.onCreate();
	}

	@Override
	public void onDestroy() {

		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// A fix without a city code is dropped. An empty city name still replaces lastLocation but
		// triggers no notification.
		if (locationChangedListener != null && aMapLocation != null
				&& aMapLocation.getCityCode() != null) {
			this.lastLocation = aMapLocation;

			String city = lastLocation.getCity();
			if (!TextUtils.isEmpty(city)) {
				// Within either listed city, the position goes to observers and message 2 is
				// posted. Elsewhere, the area code and district are sent and locating stops after
				// that single fix.
				if (city.contains("北京") || city.contains("上海")) {
					locationBinder
							.notifyLocationChanged(lastLocation.getLongitude(),
									lastLocation.getLatitude(),
									lastLocation.getProvider(),
									lastLocation.getSpeed());
					handler.sendEmptyMessage(2);
				} else {
					locationBinder.notifyBuildingSelected(
							lastLocation.getAdCode(),
							lastLocation.getDistrict());
					stopLocating();
				}

			}

		}

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(final String provider, final int status,
			final Bundle extras) {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		bound = false;
		stopLocating();
		// The next bind starts a fresh DeadReckoning, so this one's sensors are turned off.
		if (updater != null) {
			updater.stopSensors();
		}
		// Returns Service's default result.
		return super.onUnbind(intent);
	}
}
