/*
 * Connects the LocationController to the location service. On connect it wraps the binder as the
 * controller's delegate, registers the controller's observer, and starts locating with a minimum
 * time of 20000. Disconnects are ignored.
 */
package com.evladex.service.location;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class LocationServiceConnection implements ServiceConnection {
    private final LocationController service;
    LocationServiceConnection(LocationController host) {
        this.service = host;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.service.logger.debug("LocationServiceManager", "onServiceConnected.called");
        // The delegate is set before the calls below because other callbacks, such as
        // LocationUpdateHandler, call stopLocating through it.
        this.service.delegate = LocationServiceStub.asInterface(service);

        try {
            this.service.delegate.registerObserver(this.service.locationObserver);
            this.service.delegate.startLocating(20000);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
