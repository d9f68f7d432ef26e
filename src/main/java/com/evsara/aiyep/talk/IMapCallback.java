package com.evsara.aiyep.talk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of IMService for the location it reports (the AIDL interface, written out by hand).
 */
public interface IMapCallback extends IInterface {
    void setCoordinate(String lng, String lat, String city) throws RemoteException;
}
