/*
 * Client-side IMObserver that packs each deliver call into a Parcel and sends it over the wrapped
 * IBinder as transaction 1. IMObserverStub.onTransact decodes that transaction on the receiving
 * side.
 */
package com.evladex.service.im;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class IMObserverProxy implements IMObserver {
 private IBinder remote;

 IMObserverProxy(IBinder remote)
 {
   this.remote = remote;
 }

 @Override
 public IBinder asBinder()
 {
   return this.remote;
 }

 @Override
 public final void deliver(String message)
   throws RemoteException {
   Parcel _data = Parcel.obtain();
   Parcel _reply = Parcel.obtain();
   try {
     _data.writeInterfaceToken("com.evladex.service.im.IMObserver");
     _data.writeString(message);
     // Flags 0 makes this a blocking two-way call, so the caller waits until the observer's
     // deliver returns.
     this.remote.transact(1, _data, _reply, 0);
     // Rethrows, on this side, any exception the observer wrote into the reply.
     _reply.readException();
   } finally {
     _reply.recycle();
     _data.recycle();
   }
 }
}
