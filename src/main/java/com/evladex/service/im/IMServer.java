package com.evladex.service.im;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder API that lets bound clients receive pushes, send messages to be shown as notifications,
 * reopen MapActivity and stop the service.
 */
public interface IMServer extends IInterface {

    public void registerObserver(IMObserver observer) throws RemoteException;
    public void sendMessage(String message) throws RemoteException;
    public void unregisterObserver(IMObserver observer) throws RemoteException;

    public void restart() throws RemoteException;
    public void shutdown() throws RemoteException;
}
