/*
 * Service-side dispatcher for IMServer. For each incoming transaction, onTransact checks the
 * interface token, reads the arguments, calls the matching method on the subclass and writes an
 * empty no-exception reply. asInterface returns the local object within this process and otherwise
 * a proxy over the binder. Observer binders become IMObserver objects again through
 * IMObserverStub.asInterface.
 */
package com.evladex.service.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IMServerStub extends Binder implements IMServer {
    private static final String DESCRIPTOR = "com.evladex.service.im.IMServer";

    /**
     * These codes must match what the client side sends; send is 3 and unregister is 2, which is
     * not their order here.
     */
    static final int TRANSACTION_registerObserver = 1;
    static final int TRANSACTION_send = 3;
    static final int TRANSACTION_unregisterObserver = 2;
    static final int TRANSACTION_restart = 4;
    static final int TRANSACTION_shutdown = 5;

    public IMServerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IMServer asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if ((iin != null) && (iin instanceof IMServer)) {
            return (IMServer)iin;
        }
        return new IMServerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
        switch (code) {
            // Answers the platform's descriptor query with this interface's name.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_registerObserver: {
                // enforceInterface throws when the caller's token differs from DESCRIPTOR, so
                // mismatched clients never reach the implementation.
                data.enforceInterface(DESCRIPTOR);
                // A null binder yields a null observer, which registerObserver and
                // unregisterObserver then ignore.
                IMObserver _arg0
                    = IMObserverStub.asInterface(data.readStrongBinder());
                this.registerObserver(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterObserver: {
                data.enforceInterface(DESCRIPTOR);
                IMObserver _arg0
                    = IMObserverStub.asInterface(data.readStrongBinder());
                this.unregisterObserver(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_send: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                this.sendMessage(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_restart: {
                // restart and shutdown take no arguments, so only the token is read.
                data.enforceInterface(DESCRIPTOR);
                this.restart();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_shutdown: {
                data.enforceInterface(DESCRIPTOR);
                this.shutdown();
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
