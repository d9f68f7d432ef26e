/* Stand-in for the Easemob chat SDK (not served): signs a user in (the session is kept in the app's data until logout, so it survives a restart), keeps conversations in memory, stores what is sent by the signed-in user and hands a message for the signed-in user to the registered listeners (a message for another user waits until that user signs in on this device); with nobody signed in a send fails. */
package com.easemob.chat;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Sent to users other than the signed-in one: handed on once the receiver is signed in and listening. */
    private final List<EMMessage> offline = new ArrayList<EMMessage>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /** The session, in the app's own data as the SDK keeps it (the app gives the stand-in no context). */
    private static SharedPreferences session() {
        return ActivityThread.currentApplication().getSharedPreferences("easemob_session", Context.MODE_PRIVATE);
    }

    /** Signs the user in (there is no chat server to check the password against). */
    public void login(String userName, String password, EMCallBack callback) {
        session().edit().putString("user", userName).commit();
        callback.onSuccess();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        session().edit().remove("user").commit();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The signed-in user, or null. */
    public String getCurrentUser() {
        return session().getString("user", null);
    }

    /**
     * Stores the message in the conversation with its receiver and answers the callback; a
     * message to the signed-in user also counts as unread and goes to the listeners. With nobody
     * signed in the message is not sent and the callback gets an error.
     */
    public void sendMessage(final EMMessage message, EMCallBack callback) {
        String currentUser = getCurrentUser();
        if (currentUser == null) {
            if (callback != null) {
                callback.onError(-1, "not logged in");
            }
            return;
        }
        String to = message.getTo();
        boolean forMe = to != null && to.equals(currentUser);
        getConversation(to).addMessage(message, forMe);
        if (callback != null) {
            callback.onSuccess();
        }
        if (!forMe && to != null) {
            synchronized (offline) {
                offline.add(message);
            }
        }
        if (forMe) {
            deliver(message);
        }
    }

    private void deliver(final EMMessage message) {
        final EMNotifierEvent.Event kind = message.getType() == EMMessage.Type.CMD
                ? EMNotifierEvent.Event.EventNewCMDMessage
                : EMNotifierEvent.Event.EventNewMessage;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(new EMNotifierEvent(kind, message));
            }
        });
    }

    private void dispatch(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (listeners) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
                if (entry.getValue().contains(event.getEvent())) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : targets) {
            listener.onEvent(event);
        }
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (listeners) {
            listeners.put(listener, Arrays.asList(events));
        }
        String currentUser = getCurrentUser();
        synchronized (offline) {
            for (EMMessage message : new ArrayList<EMMessage>(offline)) {
                if (message.getTo().equals(currentUser)) {
                    offline.remove(message);
                    deliver(message);
                }
            }
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** The conversation with the user, made empty if there is none yet. */
    public EMConversation getConversation(String userName) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(userName);
            if (conversation == null) {
                conversation = new EMConversation(userName);
                conversations.put(userName, conversation);
            }
            return conversation;
        }
    }

    /** The live table of conversations by user name. */
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /** Called when a screen comes to the front; the in-memory chat has nothing to resume. */
    public void activityResumed() {
    }
}
