/*
 * Binder callback interface through which the service pushes message strings to clients.
 */
package com.evladex.service.im;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMObserver extends IInterface {

    public void deliver(String message) throws RemoteException;
}
