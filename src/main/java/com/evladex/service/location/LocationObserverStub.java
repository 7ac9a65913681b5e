/*
 * Receiving side of the LocationObserver binder interface: subclasses implement the callbacks, and
 * onTransact unpacks each incoming parcel and invokes the matching one. asInterface hands callers
 * the local object when the binder lives in the same process, and a LocationObserverProxy
 * otherwise.
 */
package com.evladex.service.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LocationObserverStub extends Binder implements
		LocationObserver {

	public LocationObserverStub() {
		// Registering under the descriptor lets queryLocalInterface find this object in-process.
		this.attachInterface(this, "com.evladex.service.location.ILocationObserver");
	}

	/**
	 * A null binder gives null, and a same-process observer is returned directly without
	 * parceling. Anything else, including a local interface of another type, is wrapped in a
	 * proxy.
	 */
	public static LocationObserver asInterface(final IBinder obj) {
		LocationObserver in = null;

		if (obj == null) {
			in = null;
		} else {
			IInterface iin = obj
					.queryLocalInterface("com.evladex.service.location.ILocationObserver");
			in = (iin == null || !(iin instanceof LocationObserver)) ? new LocationObserverProxy(
					obj) : (LocationObserver) iin;
		}

		return in;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(final int code, final Parcel data,
			final Parcel reply, final int flags) throws RemoteException {

		switch (code) {
		// This code answers a descriptor query by writing the interface name into the reply.
		case 1598968902: {
			reply.writeString("com.evladex.service.location.ILocationObserver");
			return true;
		}
		case TRANSACTION_onLocationStopped: {
			// enforceInterface checks the token the proxy wrote and throws if it differs.
			data.enforceInterface("com.evladex.service.location.ILocationObserver");
			this.onLocationStopped();
			return true;
		}
		case TRANSACTION_onCoordinate: {
			data.enforceInterface("com.evladex.service.location.ILocationObserver");
			// Read order mirrors the proxy's write order: longitude, then latitude.
			final double _longitude = data.readDouble();
			final double _latitude = data.readDouble();
			this.onCoordinate(_longitude, _latitude);
			return true;
		}
		case TRANSACTION_onLocationUpdate: {
			data.enforceInterface("com.evladex.service.location.ILocationObserver");
			// Here latitude comes first, matching onLocationUpdate's parameter order.
			final double _latitude = data.readDouble();
			final double _longitude = data.readDouble();
			final String _region = data.readString();
			final float _speed = data.readFloat();
			this.onLocationUpdate(_latitude, _longitude, _region, _speed);
			return true;
		}
		case TRANSACTION_onAccuracyChanged: {
			data.enforceInterface("com.evladex.service.location.ILocationObserver");
			final float _distance = data.readFloat();
			this.onAccuracyChanged(_distance);
			return true;
		}
		case TRANSACTION_onRegionChanged: {
			data.enforceInterface("com.evladex.service.location.ILocationObserver");
			final String _areaId = data.readString();
			final String _areaName = data.readString();
			this.onRegionChanged(_areaId, _areaName);
			return true;
		}
		}

		// Unknown codes fall back to Binder's default handling. No reply is written for the
		// callbacks, matching the proxy's one-way calls with a null reply.
		return super.onTransact(code, data, reply, flags);
	}

	static final int TRANSACTION_onLocationUpdate = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_onLocationStopped = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_onCoordinate = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_onAccuracyChanged = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_onRegionChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
}
