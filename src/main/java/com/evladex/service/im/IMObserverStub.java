/*
 * Receiving side of IMObserver: subclasses supply deliver, and onTransact turns transaction 1 into
 * a call on it. asInterface gives callers the local object when the binder lives in this process,
 * and otherwise wraps the binder in IMObserverProxy.
 */
package com.evladex.service.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IMObserverStub extends Binder implements IMObserver {

 public IMObserverStub()
 {
   attachInterface(this, "com.evladex.service.im.IMObserver");
 }

 public static IMObserver asInterface(IBinder obj)
 {
   if (obj == null) {
     return null;
   }IInterface iin = obj.queryLocalInterface("com.evladex.service.im.IMObserver");
   if ((iin != null) && ((iin instanceof IMObserver))) {
     return (IMObserver)iin;
   }
   return new IMObserverProxy(obj);
 }

 @Override
 public IBinder asBinder()
 {
   return this;
 }

 @Override
 public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
   switch (code)
   {
   case 1598968902:
     reply.writeString("com.evladex.service.im.IMObserver");
     return true;
   case 1:
     // Throws when the caller did not write this descriptor first, as IMObserverProxy does.
     data.enforceInterface("com.evladex.service.im.IMObserver");
     String _arg0 = data.readString();
     deliver(_arg0);
     reply.writeNoException();
     return true;
   }
   return super.onTransact(code, data, reply, flags);
 }
}
