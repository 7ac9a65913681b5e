/*
 * Service-side binder for LocationServiceInterface. onTransact checks each call's token, reads the
 * arguments and calls the subclass's implementation. It then writes a no-exception marker,
 * followed by any result, into the reply. asInterface returns the local implementation in-process
 * and a LocationServiceProxy across processes.
 */
package com.evladex.service.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LocationServiceStub extends Binder implements
		LocationServiceInterface {

	public LocationServiceStub() {
		this.attachInterface(this, "com.evladex.service.location.ILocationService");
	}

	/**
	 * A null binder gives null, and a local object implementing the interface is returned as is.
	 * Any other binder is wrapped in a LocationServiceProxy.
	 */
	public static LocationServiceInterface asInterface(final IBinder obj) {
		LocationServiceInterface in = null;

		if (obj == null) {
			in = null;
		} else {
			IInterface iin = obj
					.queryLocalInterface("com.evladex.service.location.ILocationService");
			in = (iin == null || !(iin instanceof LocationServiceInterface)) ? new LocationServiceProxy(
					obj) : (LocationServiceInterface) iin;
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
		// Stays true for every handled code; only the default branch can change it, through
		// Binder's own handling.
		boolean result = true;
		switch (code) {
		// Descriptor query: the reply carries the interface name and nothing else.
		case 1598968902: {
			reply.writeString("com.evladex.service.location.ILocationService");
			break;
		}
		case TRANSACTION_registerObserver: {
			data.enforceInterface("com.evladex.service.location.ILocationService");
			// The observer arrives as a binder and is unpacked by
			// LocationObserverStub.asInterface; a null binder yields a null observer.
			final LocationObserver _observer = LocationObserverStub
					.asInterface(data.readStrongBinder());
			registerObserver(_observer);
			// writeNoException comes first in every reply, so the caller can check for an error
			// before reading any result.
			reply.writeNoException();
			break;
		}
		case TRANSACTION_unregisterObserver: {
			data.enforceInterface("com.evladex.service.location.ILocationService");
			final LocationObserver _observer = LocationObserverStub
					.asInterface(data.readStrongBinder());
			unregisterObserver(_observer);
			reply.writeNoException();
			break;
		}
		case TRANSACTION_startLocating: {
			data.enforceInterface("com.evladex.service.location.ILocationService");
			// The long is the delay passed straight to startLocating.
			final long _mills = data.readLong();
			startLocating(_mills);
			reply.writeNoException();
			break;
		}
		case TRANSACTION_stopLocating: {
			data.enforceInterface("com.evladex.service.location.ILocationService");
			stopLocating();
			reply.writeNoException();
			break;
		}
		case TRANSACTION_getLongitude: {
			data.enforceInterface("com.evladex.service.location.ILocationService");
			// Results follow the no-exception marker; for example, getLongitude replies with the
			// marker, then one double.
			final double _value = getLongitude();
			reply.writeNoException();
			reply.writeDouble(_value);
			break;
		}
		case TRANSACTION_getLatitude: {
			data.enforceInterface("com.evladex.service.location.ILocationService");
			final double _value = getLatitude();
			reply.writeNoException();
			reply.writeDouble(_value);
			break;
		}
		case TRANSACTION_getProvider: {
			data.enforceInterface("com.evladex.service.location.ILocationService");
			final String _result = getProvider();
			reply.writeNoException();
			reply.writeString(_result);
			break;
		}
		case TRANSACTION_getAccuracy: {
			data.enforceInterface("com.evladex.service.location.ILocationService");
			final float _value = getAccuracy();
			reply.writeNoException();
			reply.writeFloat(_value);
			break;
		}

		case TRANSACTION_getAdCode: {
			data.enforceInterface("com.evladex.service.location.ILocationService");
			final String _result = getAdCode();
			reply.writeNoException();
			reply.writeString(_result);
			break;
		}

		case TRANSACTION_getCity: {
			data.enforceInterface("com.evladex.service.location.ILocationService");
			final String _result = getCity();
			reply.writeNoException();
			reply.writeString(_result);
			break;
		}
		default: {
			// Any other code goes to Binder's default handling, whose return value becomes the
			// result.
			result = super.onTransact(code, data, reply, flags);
		}
		}
		return result;
	}

	/**
	 * Codes follow this order, not the interface's declaration order: registerObserver is
	 * FIRST_CALL_TRANSACTION and getCity is FIRST_CALL_TRANSACTION+9. A client must use the same
	 * numbers.
	 */
	static final int TRANSACTION_registerObserver = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_unregisterObserver = IBinder.FIRST_CALL_TRANSACTION+1;
	static final int TRANSACTION_startLocating = IBinder.FIRST_CALL_TRANSACTION+2;
	static final int TRANSACTION_stopLocating = IBinder.FIRST_CALL_TRANSACTION+3;
	static final int TRANSACTION_getLongitude = IBinder.FIRST_CALL_TRANSACTION+4;
	static final int TRANSACTION_getLatitude = IBinder.FIRST_CALL_TRANSACTION+5;
	static final int TRANSACTION_getProvider = IBinder.FIRST_CALL_TRANSACTION+6;
	static final int TRANSACTION_getAccuracy = IBinder.FIRST_CALL_TRANSACTION+7;
	static final int TRANSACTION_getAdCode = IBinder.FIRST_CALL_TRANSACTION+8;
	static final int TRANSACTION_getCity = IBinder.FIRST_CALL_TRANSACTION+9;
}
