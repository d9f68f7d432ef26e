/*
 * Binds a Context to IMService, caches the binder interface it receives and passes that interface
 * to ChatHandler before telling the subclass. Call connect first. The interface arrives later, in
 * onServiceConnected, so getIMService returns null until then and again after disconnect or a lost
 * service. disconnect must pair with a successful connect on the same Context.
 */
package com.evsara.aiyep.talk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a screen to IMService and hands the service interface on once it is connected.
 */
public abstract class IMServiceConnector {
    private IMyAidlInterface imService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The Stub's asInterface returns null for a binder that is not local to this process,
            // so imService can be null even here.
            imService = IMyAidlInterface.Stub.asInterface(service);
            // Set on ChatHandler before the subclass callback runs.
            ChatHandler.getInstance().setImservice(imService);
            onIMServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when a bound service's process is lost, not on unbindService, so
            // disconnect never reaches this callback.
            imService = null;
            IMServiceConnector.this.onServiceDisconnected();
        }
    };

    public abstract void onIMServiceConnected();

    public abstract void onServiceDisconnected();

    public IMyAidlInterface getIMService() {
        return imService;
    }

    public boolean connect(Context context) {
        // Returns false when the service cannot be bound. On true, the interface arrives later
        // through the connection, on the main thread.
        return context.bindService(new Intent(context, IMService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context context) {
        // unbindService throws IllegalArgumentException if this connection is not bound. The
        // subclass's onServiceDisconnected is not called here.
        context.unbindService(connection);
        imService = null;
    }
}
