/*
 * Receives location-service events for the controller and turns them into handler messages, map
 * updates and building lookups. A coordinate is posted as message 4 with lon/lat extras, while a
 * stop or region change sends message 0 and hides the GPS marker. A location update stops locating
 * and records the position; for an accepted city code it queries neighbour buildings within 500
 * and sets joined. Later updates are then ignored until NeighbourBuildingCallback clears joined.
 */
package com.evladex.service.location;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.evladex.R;
import com.evladex.map.MapCoordinate;

final class LocationUpdateHandler extends LocationObserverStub {
    private LocationController service;
    LocationUpdateHandler(LocationController host) {
        this.service = host;
    }

    @Override
    public void onLocationStopped() {
        service.handler.sendEmptyMessage(0);
        service.mapController.enableGpsVisible(false);
    }

    @Override
    public void onCoordinate(double x, double y) {
        Bundle bundle = new Bundle();
        bundle.putDouble("lon", x);
        bundle.putDouble("lat", y);
        Message msg = new Message();
        msg.what = 4;
        msg.setData(bundle);
        service.handler.sendMessage(msg);
    }

    @Override
    public void onLocationUpdate(double x, double y, String provider, float accuracy) throws RemoteException {
        service.logger.debugFormat("LocationServiceManager", "onLocationChanged.called x=%s, y=%s", x, y);
        // Stopping comes first, so every fix ends this locating round, including fixes rejected
        // below.
        service.delegate.stopLocating();
        // Drops non-positive coordinates, and also NaN, since !(x > 0) is true for NaN. Also drops
        // updates while joined marks a lookup as pending.
        if (!(x > 0) || !(y > 0) || service.joined){
            return;
        }
        service.longitude = x;
        service.latitude = y;
        service.place.setLongitude(x);
        service.place.setLatitude(y);
        service.cityCode = service.mapController.getCityCode((float) x, (float) y);
        service.logger.debugFormat("LocationServiceManager", "cityCode = %s", service.cityCode);

        // Lookup proceeds only for a null or empty city code or one of the two listed codes; any
        // other code sends message 0 and hides the marker.
        if (service.cityCode == null || service.cityCode.length() <= 0 || service.cityCode.equals("110000") || service.cityCode.equals("310000")) {
            MapCoordinate preLoc = new MapCoordinate(service.preferences.getLon(), service.preferences.getLat());
            // When distance exceeds 200, the query runs only if the fix is over 200 from the
            // stored preference position, and farMove records which case applied. For example, a
            // fix 150 away sets farMove false and skips the query.
            if (service.distance > 200.0F) {
                MapCoordinate tLoc = new MapCoordinate((float) x, (float) y);
                if (service.mapController.getDistance(preLoc, tLoc) > 200.0F) {
                    service.mapManager.getNeighbourBuildings((float) x, (float) y, 500, service.postIdsListener);
                    service.farMove = true;
                } else {
                    service.farMove = false;
                }
            } else {
                service.mapManager.getNeighbourBuildings((float) x, (float) y, 500, service.postIdsListener);
            }
            service.joined = true;
            service.mapController.enableGpsVisible(true);
        } else {
            service.handler.sendEmptyMessage(0);
            service.mapController.enableGpsVisible(false);
        }
    }

    @Override
    public void onAccuracyChanged(float rotation) {
        service.mapController.setGpsRotate(-rotation);
    }

    @Override
    public void onRegionChanged(String region, String city) {
        service.handler.sendEmptyMessage(0);
        service.mapController.enableGpsVisible(false);
        service.place.setName(region);
        service.place.setRegion(city);
        if (!service.buildingState.isMovedInto(service.context.getString(R.string.building_id, service.place.getName()))) {
            service.handler.obtainMessage(1, service.place).sendToTarget();
        }
    }
}
