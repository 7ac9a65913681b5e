/*
 * Signs the user out locally and ends the process without any server call. onPreExecute, which
 * runs before the background work, clears stored preferences, resets the notification manager and
 * calls lightBuildingForUser with null. doInBackground then finishes the activity, shuts down the
 * service returned by getImService and calls System.exit(0).
 */
package com.evladex.account;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.evladex.buildinglight.BuildingMapManager;
import com.evladex.config.AppConfig;
import com.evladex.gui.activities.MapActivity;
import com.evladex.log.Logger;
import com.evladex.model.NotificationConfigManager;
import com.evladex.service.im.PushMessageManager;

public final class LogoutTask extends AsyncTask {
    private final AppConfig sessionStore;
    private final MapActivity activity;
    private final BuildingMapManager userProfile;
    private final NotificationConfigManager imManager;

    /**
     * The logger parameter is accepted but not stored.
     */
    public LogoutTask(final MapActivity activity, final Logger logger, final AppConfig sessionStore, final
    BuildingMapManager buildingMapManager, final NotificationConfigManager imManager) {
        this.sessionStore = sessionStore;
        this.activity = activity;
        this.userProfile = buildingMapManager;
        this.imManager= imManager;
    }

    @Override
    protected final Object doInBackground(final Object[] paramArrayOfParams)
    {
        return this.exitApp();
    }

    private Void exitApp()
    {
        // close activity.
        this.activity.finish();

        try {
            // A RemoteException from shutdown is printed and ignored so the process exit below
            // still happens.
            PushMessageManager.getInstance().getImService().shutdown();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // kill process.
        System.exit(0);
        return null;
    }

    @Override
    protected final void onPreExecute() {
        this.sessionStore.getPreferenceStore().clearAll();

        this.imManager.reset();

        try {
            // Any exception is swallowed so the task still goes on to doInBackground.
            this.userProfile.lightBuildingForUser(null);
        } catch (final Exception e) {
        }
    }

}
