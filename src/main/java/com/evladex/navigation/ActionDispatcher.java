/*
 * Runs a navigation action named by a comma-separated string. The first field is an action number,
 * and the second, where needed, is an id. dispatch checks the number and the field count, then
 * does one of three things: switches the map activity's content, opens a building home page, or
 * switches the fragment manager to the map or home screen. Bad input throws ApiException with code
 * ERROR_ADV.
 */
package com.evladex.navigation;

import android.os.Bundle;

import com.evladex.ApiException;
import com.evladex.gui.activities.MapActivity;
import com.evladex.gui.fragments.BuildingHomeFragment;
import com.evladex.gui.fragments.HomeFragment;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.MapFragment;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.util2.Router;

public class ActionDispatcher {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static ActionDispatcher instance;

    private ActionDispatcher() {
    }

    /**
     * Single Instance Holder
     */
    public static ActionDispatcher getInstance() {
        if (instance == null) {
            synchronized (ActionDispatcher.class) {
                if (instance == null) {
                    instance = new ActionDispatcher();
                }
            }
        }
        return instance;
    }

    public final void dispatch(LoloFragmentManager fragmentManager, MapActivity activity, AnalyticsTracker statistics, String param) throws ApiException {
        // split drops trailing empty strings, so "," yields an empty array and is rejected here.
        // An empty string yields one empty field, which then fails parsing.
        String[] params = param.split(",");
        if (params.length <= 0) {
            throw new ApiException("ERROR_ADV", "parameter size is zero!");
        }

        int action;

        try {
            // Read the number of the action to perform
            action = Integer.parseInt(params[0]);
        } catch (Exception e) {
            // Any parse failure, such as "x,5", becomes this single generic ApiException.
            throw new ApiException("ERROR_ADV", "action error");
        }

        switch (action) {
            case 1:
                if (params.length <= 1) {
                    throw new ApiException("ERROR_ADV", "MOVE_TO_BUILDING_ON_MAP, param error");
                }

                // For "1,abc", "abc" is passed to the activity.
                activity.switchToContent(params[1]);

                break;
            case 2:

                if (params.length <= 1) {
                    throw new ApiException("ERROR_ADV", "MOVE_TO_BUILDING_ON_HOME, param error");
                }
                // For "2,abc", the id "abc" is stored as building_id, and the page is started with
                // 300L. With no fragment manager, nothing happens and no error is thrown.
                String id = params[1];
                if (fragmentManager != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("building_id", id);
                    fragmentManager.startFragment(Router.getInstance().createIntent(BuildingHomeFragment.class, bundle),
                            300L);
                }


                break;
            case 3:

                if (params.length <= 1) {
                    throw new ApiException("ERROR_ADV", "MOVE_TO_SPECIFIC_TOPIC, param error");
                }

                break;
            case 4:

                if (params.length <= 0) {
                    throw new ApiException("ERROR_ADV", "MOVE_TO_CURRENT_BUILDING_ON_MAP, param error");
                }

                if (fragmentManager != null) {
                    fragmentManager.switchFragment(
                            Router.getInstance().getBuilder().addTarget(MapFragment.class,
                                    null).getIntents());

                    // After the switch to the map, a content update is sent through the tracker.
                    // This runs only when a fragment manager exists.
                    statistics.notifyContentUpdated("content_updated_type_reset_show_current_building");
                }

                break;
            case 5:

                if (params.length <= 0) {
                    throw new ApiException("ERROR_ADV", "MOVE_TO_ON_HOME, param error");
                }
                // show home
                if (fragmentManager != null) {
                    fragmentManager.switchFragment(Router.getInstance().getBuilder().addTarget(HomeFragment.class, null).getIntents());
                }
                break;
            default:
                // Action numbers outside 1 to 5 are rejected.
                throw new ApiException("ERROR_ADV", "Unsupported action!");
        }
    }
}
