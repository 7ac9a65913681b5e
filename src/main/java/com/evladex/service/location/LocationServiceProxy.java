/*
 * Client-side proxy that turns each ILocationService call into a synchronous binder transaction on
 * the remote IBinder. Every remote method obtains data and reply parcels, writes the interface
 * token and any argument, transacts with a fixed code, lets readException rethrow a failure
 * recorded by the service, reads the result, and recycles both parcels in finally. The codes are:
 * 1 registerObserver, 2 unregisterObserver, 3 startLocating, 4 stopLocating, 5 getLongitude, 6
 * getLatitude, 7 getProvider, 8 getAccuracy, 9 getAdCode and 10 getCity. The service side must use
 * the same codes and read arguments in the same order.
 */
package com.evladex.service.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LocationServiceProxy implements LocationServiceInterface {
  private IBinder remote;

  LocationServiceProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public final void stopLocating() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    try {
      // The token must be written first; the receiving stub checks it before reading any argument.
      data.writeInterfaceToken("com.evladex.service.location.ILocationService");
      // Flag 0 makes the call block until the service replies.
      this.remote.transact(4, data, reply, 0);
      reply.readException();
    } finally {
      // Both parcels return to the platform pool here, on success or exception, and must not be
      // used afterwards.
      reply.recycle();
      data.recycle();
    }

  }

  @Override
  public final void startLocating(long interval) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    try {
      data.writeInterfaceToken("com.evladex.service.location.ILocationService");
      // The interval follows the token, in the order the service reads them.
      data.writeLong(interval);
      this.remote.transact(3, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }

  }

  @Override
  public final void registerObserver(LocationObserver observer) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    try {
      data.writeInterfaceToken("com.evladex.service.location.ILocationService");
      IBinder binder;
      // A null observer is sent as a null binder instead of failing locally.
      if (observer != null) {
        binder = observer.asBinder();
      } else {
        binder = null;
      }

      // Passing the observer's binder lets the service call back into this process.
      data.writeStrongBinder(binder);
      this.remote.transact(1, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }

  }

  @Override
  public final IBinder asBinder() {
    return this.remote;
  }

  @Override
  public final double getLongitude() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    double result;
    try {
      data.writeInterfaceToken("com.evladex.service.location.ILocationService");
      this.remote.transact(5, data, reply, 0);
      reply.readException();
      // The reply carries the exception header first, so the value is read only after
      // readException returns.
      result = reply.readDouble();
    } finally {
      reply.recycle();
      data.recycle();
    }

    // If transact or readException throws, the exception propagates after the finally block and
    // nothing is returned.
    return result;
  }

  @Override
  public final void unregisterObserver(LocationObserver observer) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    try {
      data.writeInterfaceToken("com.evladex.service.location.ILocationService");
      IBinder binder;
      if (observer != null) {
        binder = observer.asBinder();
      } else {
        binder = null;
      }

      data.writeStrongBinder(binder);
      this.remote.transact(2, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }

  }

  @Override
  public final double getLatitude() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    double result;
    try {
      data.writeInterfaceToken("com.evladex.service.location.ILocationService");
      this.remote.transact(6, data, reply, 0);
      reply.readException();
      result = reply.readDouble();
    } finally {
      reply.recycle();
      data.recycle();
    }

    return result;
  }

  @Override
  public final String getProvider() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    String result;
    try {
      data.writeInterfaceToken("com.evladex.service.location.ILocationService");
      this.remote.transact(7, data, reply, 0);
      reply.readException();
      // readString returns null when the service wrote a null string.
      result = reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }

    return result;
  }

  @Override
  public final float getAccuracy() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    float result;
    try {
      data.writeInterfaceToken("com.evladex.service.location.ILocationService");
      this.remote.transact(8, data, reply, 0);
      reply.readException();
      result = reply.readFloat();
    } finally {
      reply.recycle();
      data.recycle();
    }

    return result;
  }

  @Override
  public final String getAdCode() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    String result;
    try {
      data.writeInterfaceToken("com.evladex.service.location.ILocationService");
      this.remote.transact(9, data, reply, 0);
      reply.readException();
      result = reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }

    return result;
  }

  @Override
  public final String getCity() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();

    String result;
    try {
      data.writeInterfaceToken("com.evladex.service.location.ILocationService");
      this.remote.transact(10, data, reply, 0);
      reply.readException();
      result = reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }

    return result;
  }
}
