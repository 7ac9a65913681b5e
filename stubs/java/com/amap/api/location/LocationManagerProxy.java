// Stand-in for the AMap location SDK's manager, so the app runs without it: hands requests on to
// Android's LocationManager and delivers each fix to the listener as an AMapLocation. A provider
// name Android does not know (the app asks for AMap's "lbs") means every enabled provider except
// the passive one.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    private static LocationManagerProxy instance;

    private final Context context;
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> wrappers = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        // one per application: a new application (a new process on a device) gets a new manager
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocationManagerProxy(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener wrapper = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
                listener.onStatusChanged(name, status, extras);
            }

            @Override
            public void onProviderEnabled(String name) {
                listener.onProviderEnabled(name);
            }

            @Override
            public void onProviderDisabled(String name) {
                listener.onProviderDisabled(name);
            }
        };
        wrappers.put(listener, wrapper);
        List<String> providers = manager.getAllProviders().contains(provider)
                ? Collections.singletonList(provider) : manager.getProviders(true);
        for (String name : providers) {
            if (LocationManager.PASSIVE_PROVIDER.equals(name)) {
                continue;
            }
            try {
                // Android refuses a negative distance; AMap reads it as "no minimum".
                manager.requestLocationUpdates(name, minTime, Math.max(0f, minDistance), wrapper, Looper.getMainLooper());
            } catch (RuntimeException e) {
                Log.w("LocationManagerProxy", "requestLocationUpdates " + name + ": " + e);
            }
        }
    }

    public synchronized void removeUpdates(AMapLocationListener listener) {
        LocationListener wrapper = wrappers.remove(listener);
        if (wrapper != null) {
            manager.removeUpdates(wrapper);
        }
    }
}
