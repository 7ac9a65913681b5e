/*
 * Content-update observer that MapActivity registers under the auth key. When an update's first
 * value is a UserInfoPojo, it takes that user's id as the activity's userKey. It then initialises
 * and starts the BuildingManager worker with the activity's services and reloads the user's
 * building list.
 */
package com.evladex.gui.activities;

import com.evladex.building.BuildingManager;
import com.evladex.content.ContentUpdateObserver;
import com.evladex.model.friend.UserInfoPojo;

final class ContentUpdateListener implements ContentUpdateObserver
{

    @Override
    public final String getKey()
    {
        return "content_updated_type_auth";
    }

    @Override
    public final void onContentUpdateSucceed(Object... values)
    {
        activity.logger.debugFormat("MapActivity", "onContentUpdateSucceed, values: %s", values);
        // Null or empty payloads, and a first value of any other type, are ignored.
        if(values == null || values.length <= 0 || !(values[0] instanceof UserInfoPojo))
            return;
        activity.userKey = ((UserInfoPojo)values[0]).getId();
        BuildingManager buildingmanager = BuildingManager.getInstance();
        buildingmanager.init(activity.logger, activity.application, activity.contentUpdater, activity.shareManager, activity.accountManager);
        buildingmanager.startWorker();
        activity.fetchUserInfo();
    }

    ContentUpdateListener(MapActivity mapActivity)
    {
        activity = mapActivity;
    }

    private MapActivity activity;
}
