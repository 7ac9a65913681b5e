/*
 * Handles the area-name response requested by AreaListRequest. The JSON "name" is parsed into a
 * Place's region and copied onto the first entry of the controller's area list. If the user has
 * not moved into that area, the handler is sent message 1 to offer it; otherwise the building home
 * fragment opens directly.
 */
package com.evladex.service.location;

import android.os.Bundle;

import com.evladex.R;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Place;
import com.evladex.gui.fragments.BuildingHomeFragment;

import org.json.JSONException;
import org.json.JSONObject;

final class BuildingRequest extends AbstractNetRequestCallback {

    private LocationController service;
    BuildingRequest(LocationController host) {
        this.service = host;
    }

    @Override
    public void onCanceled(int statusCode) {
    }

    @Override
    public void onSuccess(int statusCode, EntityCursor container,
                          boolean cached) {
        // Relies on the container holding at least one item, and on areaList[0] being the area
        // AreaListRequest moved to the front before requesting its name.
        Place placeInfo = ((Place) container.getItems().get(0));
        ((Place) service.areaList.get(0)).setRegion(placeInfo.getRegion());
        Place areaDetail = (Place) service.areaList.get(0);
        if (!service.buildingState.isMovedInto(service.context.getString(R.string.building_id,
                areaDetail.getName()))) {
            // Message 1 carries the Place as its obj, the same message
            // LocationUpdateHandler.onRegionChanged sends.
            service.handler.obtainMessage(1,
                    areaDetail).sendToTarget();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("building_id", service.context.getString(R.string
                    .building_id,areaDetail.getName()));
            service.fragmentManager.startFragment(service.router.createIntent(
                    BuildingHomeFragment.class, bundle, true), 300);
        }
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject jAnswer, boolean fromCache) throws JSONException {
        EntityCursor result = new EntityCursor();
        Place info = new Place();
        info.setRegion(jAnswer.getString("name"));
        result.addItem(info);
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
