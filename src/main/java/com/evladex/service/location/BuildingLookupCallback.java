/*
 * After a move-in succeeds, opens the building home fragment through the JoinClickListener's
 * controller. The fragment receives a building id formatted from the pending place's name. No
 * authentication is required, and onFailed does nothing.
 */
package com.evladex.service.location;

import android.os.Bundle;

import com.evladex.R;
import com.evladex.building.BuildingUtils;
import com.evladex.building.MoveInCallback;
import com.evladex.gui.fragments.BuildingHomeFragment;

final class BuildingLookupCallback implements MoveInCallback {
    private JoinClickListener host;
    BuildingLookupCallback(JoinClickListener host) {
        this.host = host;
    }

    @Override
    public boolean isAuthRequired() {
        return false;
    }

    @Override
    public void onSuccess(String key) {
        if(host.handler.controller.mapController != null) {
            BuildingUtils.isAreaId(key);
        }
        Bundle bundle = new Bundle();
        // The id is built from host.pending rather than from the key passed to onSuccess.
        bundle.putString("building_id", host.handler.controller.context.getString(R.string.building_id,host.pending.getName()));
        host.handler.controller.fragmentManager.startFragment(host.handler.controller.router.createIntent(
                BuildingHomeFragment.class, bundle, true), 300);
    }

    @Override
    public void onFailed(int statusCode, String reasonPhrase, Exception exception) {

    }
}
