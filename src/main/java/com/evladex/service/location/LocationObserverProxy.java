/*
 * Client-side forwarder for a remote LocationObserver: each method writes the interface token and
 * its arguments into a parcel and sends it one-way over the wrapped binder. Every call passes a
 * null reply parcel, so it returns without waiting and nothing comes back. The transaction codes
 * and argument order must match LocationObserverStub exactly.
 */
package com.evladex.service.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LocationObserverProxy implements LocationObserver {

	@Override
	public final void onLocationStopped() throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			// The token must equal the descriptor the stub enforces, or the receiving side rejects
			// the call.
			_data.writeInterfaceToken("com.evladex.service.location.ILocationObserver");

			remote.transact(TRANSACTION_onLocationStopped, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			// Recycling in finally returns the pooled parcel even when transact throws.
			_data.recycle();
		}
	}

	@Override
	public final void onCoordinate(final double longitude, final double latitude)
			throws RemoteException {

		final Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.evladex.service.location.ILocationObserver");
			// Longitude is written before latitude here, and the stub reads them in the same
			// order.
			_data.writeDouble(longitude);
			_data.writeDouble(latitude);
			remote.transact(TRANSACTION_onCoordinate, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	@Override
	public final void onLocationUpdate(final double latitude,
			final double longitude, final String region, final float speed)
			throws RemoteException {

		final Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.evladex.service.location.ILocationObserver");
			// Latitude first, then longitude, region and speed, matching the stub's reads.
			_data.writeDouble(latitude);
			_data.writeDouble(longitude);
			_data.writeString(region);
			_data.writeFloat(speed);
			remote.transact(TRANSACTION_onLocationUpdate, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	@Override
	public final void onAccuracyChanged(final float distance)
			throws RemoteException {

		final Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.evladex.service.location.ILocationObserver");
			_data.writeFloat(distance);
			remote.transact(TRANSACTION_onAccuracyChanged, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	@Override
	public final void onRegionChanged(final String areaId, final String areaName)
			throws RemoteException {

		final Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.evladex.service.location.ILocationObserver");
			_data.writeString(areaId);
			_data.writeString(areaName);
			remote.transact(TRANSACTION_onRegionChanged, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

	private IBinder remote;

	LocationObserverProxy(final IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	/**
	 * Codes count up from FIRST_CALL_TRANSACTION; for example, onCoordinate is
	 * FIRST_CALL_TRANSACTION+2. They duplicate the stub's values and must be changed together.
	 */
	static final int TRANSACTION_onLocationUpdate = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_onLocationStopped = IBinder.FIRST_CALL_TRANSACTION+1;
	static final int TRANSACTION_onCoordinate = IBinder.FIRST_CALL_TRANSACTION+2;
	static final int TRANSACTION_onAccuracyChanged = IBinder.FIRST_CALL_TRANSACTION+3;
	static final int TRANSACTION_onRegionChanged = IBinder.FIRST_CALL_TRANSACTION+4;

}
