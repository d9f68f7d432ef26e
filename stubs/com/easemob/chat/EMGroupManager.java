/* Stand-in for the Easemob chat SDK (not served): group chats; the in-memory chat has none, so there are none to load. */
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
