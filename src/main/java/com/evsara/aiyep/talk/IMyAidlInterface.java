package com.evsara.aiyep.talk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of IMService (the AIDL interface, written out by hand). The service runs in
 * the app's process, so a bound client gets the Stub itself back from asInterface.
 */
public interface IMyAidlInterface extends IInterface {

    boolean logout() throws RemoteException;

    void registerCallback(IMapCallback cb) throws RemoteException;

    void unregisterCallback(IMapCallback cb) throws RemoteException;

    boolean sendMessage(String message) throws RemoteException;

    boolean sendLogin(int user_id, String user_name) throws RemoteException;

    boolean isLogin() throws RemoteException;

    abstract class Stub extends Binder implements IMyAidlInterface {
        private static final String DESCRIPTOR = "com.evsara.aiyep.talk.IMyAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMyAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMyAidlInterface ? (IMyAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
