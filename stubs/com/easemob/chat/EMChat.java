/* Stand-in for the Easemob chat SDK (not served): records that the app has finished its chat start-up. */
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private volatile boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    public void setAppInited() {
        appInited = true;
    }

    public boolean isAppInited() {
        return appInited;
    }
}
