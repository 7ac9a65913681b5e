/*
 * Calls a remote IMServer by marshalling each call into a Parcel. Every method writes the
 * interface token and its arguments, sends a blocking transact with the matching IMServerStub
 * code, then reads the reply so that a remote exception is rethrown here. Both parcels are
 * recycled in finally, even when transact throws.
 */
package com.evladex.service.im;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMServer for a binder in another process. Transaction codes match IMServerStub.
 */
final class IMServerProxy implements IMServer {
 private IBinder remote;

 IMServerProxy(IBinder remote)
 {
   this.remote = remote;
 }

 @Override
 public IBinder asBinder()
 {
   return this.remote;
 }

 @Override
 public final void registerObserver(IMObserver observer)
   throws RemoteException {
   Parcel _data = Parcel.obtain();
   Parcel _reply = Parcel.obtain();
   try {
     // The receiving stub checks this token before reading the arguments.
     _data.writeInterfaceToken("com.evladex.service.im.IMServer");
     // A null observer is sent as a null binder.
     _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
     // Flags 0 makes the call wait for the reply.
     this.remote.transact(IMServerStub.TRANSACTION_registerObserver, _data, _reply, 0);
     // Rethrows an exception raised on the remote side.
     _reply.readException();
   } finally {
     // Recycling in finally returns both parcels to the pool even when the call fails.
     _reply.recycle();
     _data.recycle();
   }
 }

 @Override
 public final void sendMessage(String message)
   throws RemoteException {
   Parcel _data = Parcel.obtain();
   Parcel _reply = Parcel.obtain();
   try {
     _data.writeInterfaceToken("com.evladex.service.im.IMServer");
     _data.writeString(message);
     this.remote.transact(IMServerStub.TRANSACTION_send, _data, _reply, 0);
     _reply.readException();
   } finally {
     _reply.recycle();
     _data.recycle();
   }
 }

 @Override
 public final void unregisterObserver(IMObserver observer)
   throws RemoteException {
   Parcel _data = Parcel.obtain();
   Parcel _reply = Parcel.obtain();
   try {
     _data.writeInterfaceToken("com.evladex.service.im.IMServer");
     _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
     this.remote.transact(IMServerStub.TRANSACTION_unregisterObserver, _data, _reply, 0);
     _reply.readException();
   } finally {
     _reply.recycle();
     _data.recycle();
   }
 }

 @Override
 public final void restart()
   throws RemoteException {
   Parcel _data = Parcel.obtain();
   Parcel _reply = Parcel.obtain();
   try {
     _data.writeInterfaceToken("com.evladex.service.im.IMServer");
     this.remote.transact(IMServerStub.TRANSACTION_restart, _data, _reply, 0);
     _reply.readException();
   } finally {
     _reply.recycle();
     _data.recycle();
   }
 }

 @Override
 public final void shutdown()
   throws RemoteException {
   Parcel _data = Parcel.obtain();
   Parcel _reply = Parcel.obtain();
   try {
     _data.writeInterfaceToken("com.evladex.service.im.IMServer");
     this.remote.transact(IMServerStub.TRANSACTION_shutdown, _data, _reply, 0);
     _reply.readException();
   } finally {
     _reply.recycle();
     _data.recycle();
   }
 }
}
