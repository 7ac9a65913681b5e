/*
 * Handles the moved-in building list requested by MapActivity.fetchUserInfo. An empty page
 * (totalCount 0) starts a full sync for a logged-in user. Otherwise the user's building is lit
 * from the stored user-head value when that value is non-empty. Failures are ignored.
 */
package com.evladex.gui.activities;

import android.text.TextUtils;

import com.evladex.building.BuildingPage;
import com.evladex.building.MovedInBuildingListCallback;

final class UserInfoCallback implements MovedInBuildingListCallback
{

    @Override
    public final void onFailed(int code, String message, Exception exception)
    {
    }

    @Override
    public final void onSuccess(BuildingPage page)
    {
        if(page.totalCount == 0)
        {
            // The sync gets a null callback, so its result does not come back through this object.
            if(!TextUtils.isEmpty(activity.accountManager.getUserId()))
                activity.userInfoService.syncUserBuildings(null);
        } else
        {
            for(Object building : page.buildings)
            {
            }

            if(!TextUtils.isEmpty(activity.userProfile.getUserHead()))
                activity.appController.lightBuildingForUser(activity.userProfile.getUserHead());
            else
                activity.logger.debug("MapActivity", "isEmpty(mSettingService.getUserHead())");
        }
    }

    UserInfoCallback(MapActivity mapActivity)
    {
        activity = mapActivity;
    }

    private MapActivity activity;
}
