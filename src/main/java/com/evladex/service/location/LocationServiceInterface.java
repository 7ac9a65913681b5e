/*
 * Remote API of the location service: clients start and stop locating, read fields of the last
 * fix, and register observers for pushed updates.
 */
package com.evladex.service.location;

import android.os.IInterface;
import android.os.RemoteException;

public interface LocationServiceInterface extends IInterface {

	public abstract double getLongitude() throws RemoteException;

	public abstract double getLatitude() throws RemoteException;

	public abstract float getAccuracy() throws RemoteException;

	public abstract String getProvider() throws RemoteException;

	public abstract String getAdCode() throws RemoteException;

	public abstract String getCity() throws RemoteException;

	public abstract void stopLocating() throws RemoteException;

	/**
	 * mills becomes the delay of the message the service posts after starting.
	 */
	public abstract void startLocating(long mills) throws RemoteException;

	/**
	 * Observers travel as binders and are unpacked through LocationObserverStub.asInterface on the
	 * service side.
	 */
	public abstract void registerObserver(LocationObserver observer)
			throws RemoteException;

	public abstract void unregisterObserver(LocationObserver observer)
			throws RemoteException;

}
