/*
 * Handles the response to an area-list network request. parseJsonObject turns each "arealist" JSON
 * entry into a Place holding the entry's id, latitude and longitude. On success the list is stored
 * in the shared LocationController, the entry picked by the map controller's distance sort is
 * moved to the front, and that area's name is requested with the controller's building callback.
 * An empty or null result is only logged, and cancel and error do nothing.
 */
package com.evladex.service.location;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Place;
import com.evladex.map.MapCoordinate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AreaListRequest extends AbstractNetRequestCallback {

    private LocationController service;
    AreaListRequest(LocationController host) {
        this.service = host;
    }

    @Override
    public void onCanceled(int statusCode) {
    }

    @Override
    public void onSuccess(int statusCode, EntityCursor container, boolean cached) {
        // areaList is only replaced when items arrive, so an empty response leaves the earlier
        // list in place.
        if (container.getItems() != null && container.getItems().size() > 0) {
            service.areaList = container.getItems();
            // The current position is read from service.place, which LocationUpdateHandler updates
            // on each accepted fix, and is narrowed to float for MapCoordinate.
            MapCoordinate cur = new MapCoordinate((float) service.place.getLongitude(),
                    (float) service.place.getLatitude());
            List<MapCoordinate> tempList = new ArrayList<MapCoordinate>();
            for (Place coordinate : ((List<Place>) service.areaList)) {
                tempList.add(new MapCoordinate((float) coordinate.getLongitude(),
                        (float) coordinate.getLatitude()));
            }
            // The first index returned by sortByDistance picks the area whose id is requested.
            // That area is moved to the front, where BuildingRequest reads it.
            List<Integer> coordinateList = service.mapController.sortByDistance(cur, tempList);
            // The int cast picks remove(int index) over remove(Object). For example, with [a, b,
            // c] and a first sorted index of 2, c is removed and reinserted at the front, giving
            // [c, a, b].
            service.areaList.add(0, service.areaList.remove((int) coordinateList.get(0)));
            // parseJsonObject stores the area id in the Place's name field, so getName yields the
            // id here.
            String areaId = ((Place) service.areaList.get(0)).getName();
            service.netManager.getAreaName(areaId, service.buildingCallback);
        } else {
            service.logger.debugFormat("LocationServiceManager",
                    "mLocationAreaListCallback.onSuccess, container.getValues: %s, values.size: %d",
                    container.getItems(), container.getItems() !=
                            null ? container.getItems().size()
                            : 0);
        }
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject jAnswer,
                                           boolean fromCache) throws JSONException {
        // The get* calls throw JSONException when a key is missing or has the wrong type, so one
        // malformed entry fails the whole parse.
        JSONArray jitemsof = jAnswer.getJSONArray("arealist");
        List<Place> arealist = new ArrayList<Place>();
        for (int i = 0; i < jitemsof.length(); i++) {
            JSONObject jbuilding = jitemsof.getJSONObject(i);
            Place area = new Place();
            area.setName(jbuilding.getString("id"));
            area.setLatitude(jbuilding.getDouble("latitude"));
            area.setLongitude(jbuilding.getDouble("longitude"));
            arealist.add(area);
        }
        EntityCursor result = new EntityCursor();
        result.addItems(arealist);
        return result;
    }

    @Override
    public void onError(int requestMethod, int statusCode,
                        String response, Exception throwable) {

    }

    @Override
    public boolean isRequestRequireAuth() {
        return false;
    }
}
