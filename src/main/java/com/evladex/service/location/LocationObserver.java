/*
 * Callback contract the location service uses to push events to observers across processes.
 * onCoordinate takes longitude first while onLocationUpdate takes latitude first, and the proxy
 * and stub keep each order.
 */
package com.evladex.service.location;

import android.os.IInterface;
import android.os.RemoteException;

public interface LocationObserver extends IInterface {

	public abstract void onLocationStopped() throws RemoteException;

	public abstract void onCoordinate(double longitude, double latitude)
			throws RemoteException;

	public abstract void onLocationUpdate(double latitude, double longitude,
			String region, float speed) throws RemoteException;

	public abstract void onAccuracyChanged(float accuracy)
			throws RemoteException;

	public abstract void onRegionChanged(String region, String city)
			throws RemoteException;

}
