/*
 * One process-wide instance owns a single WebSocketClient at a time. sendLogin opens that client
 * synchronously through open() and then writes the login frame. The login flag turns true only
 * when the server's login reply is dispatched. Incoming frames and errors are posted to the main
 * thread, where SocketReceiver is called, while onClose clears login on the socket's own thread.
 * getInstance replaces a manager whose client is closing or closed instead of reopening it, and
 * the new manager keeps the deviceId passed on that call.
 */
package com.evsara.aiyep.talk;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.evsara.aiyep.G;
import com.evsara.aiyep.utils.L;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/**
 * The chat socket at G.CONN_WS. Frames are JSON objects with an "act": the client sends "login"
 * (userid, deviceid) and "chat" frames; the server answers "login" with the waiting messages in
 * "items", relays "chat" and "lchat" frames, and sends "logout" when the account signs in
 * elsewhere. The receiver is called on the main thread.
 */
public class WebSocketManager {

    public interface SocketReceiver {
        void onReceivedChat(String obj);

        void onReceivedLogin(JSONArray items);

        void onReceivedLChat(String obj);

        void onReceivedLogout();

        void onError();
    }

    private static WebSocketManager instance;

    private final String deviceId;
    /**
     * Bound to the main looper, so each receiver callback runs on the UI thread whatever thread
     * the socket reads on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SocketReceiver socketReceiver;
    /**
     * These two fields are volatile because the socket thread, the main thread and callers of
     * sendLogin all read and write them.
     */
    private volatile boolean login = false;
    private volatile WebSocketClient client;

    private WebSocketManager(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The open manager, or a new one when there is none or it was closed. */
    public static synchronized WebSocketManager getInstance(String deviceId) {
        // While the current client is open, or was never created, the existing manager is returned
        // and the deviceId argument is ignored.
        if (instance == null || instance.isClosed()) {
            instance = new WebSocketManager(deviceId);
        }
        return instance;
    }

    /**
     * Intent filter for the socket broadcasts that IMService sends: "aiyep.socket.all" always,
     * "aiyep.socket.chat" and "aiyep.socket.login" when asked for, at the given priority.
     */
    public static IntentFilter getWebSocketNormalIntentFilter(int level, boolean chat, boolean login) {
        // The priority orders delivery of ordered broadcasts; a higher level receives them first.
        IntentFilter filter = new IntentFilter("aiyep.socket.all");
        if (chat) {
            filter.addAction("aiyep.socket.chat");
        }
        if (login) {
            filter.addAction("aiyep.socket.login");
        }
        filter.setPriority(level);
        return filter;
    }

    public void setSocketReceiver(SocketReceiver socketReceiver) {
        this.socketReceiver = socketReceiver;
    }

    /** Connects if needed and sends the login frame; false when the socket cannot be opened. */
    public boolean sendLogin(int userId) {
        // Cleared before connecting, so isLogin stays false until the server's login reply
        // arrives.
        login = false;
        if (!open()) {
            return false;
        }
        try {
            JSONObject frame = new JSONObject();
            frame.put("act", "login");
            frame.put("userid", userId);
            frame.put("deviceid", deviceId);
            // true means only that the frame was queued on an open socket, not that the server
            // accepted the login.
            return sendMessage(frame.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean sendMessage(String message) {
        WebSocketClient c = client;
        // Checks before sending, because WebSocketClient.send throws when the connection is not
        // open.
        if (c == null || !c.isOpen()) {
            return false;
        }
        c.send(message);
        return true;
    }

    public boolean isLogin() {
        return login && !isClosed();
    }

    public boolean isClosed() {
        // A null client, one never opened, counts as not closed.
        return client != null && (client.isClosed() || client.isClosing());
    }

    public void close() {
        login = false;
        if (client != null) {
            client.close();
        }
    }

    /**
     * Synchronized, so concurrent sendLogin calls cannot each create a client. Blocks the calling
     * thread for up to G.MSG_TIME_OUT milliseconds.
     */
    private synchronized boolean open() {
        if (client != null && client.isOpen()) {
            return true;
        }
        if (client != null) {
            // Closes the stale client first. Its onClose clears login, which sendLogin has already
            // reset.
            client.close();
        }
        client = new Client(URI.create(G.CONN_WS));
        try {
            // connectBlocking returns false on timeout or a failed handshake. The new client is
            // kept anyway and is replaced on the next call.
            return client.connectBlocking(G.MSG_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    private void dispatch(final String frame) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs on the main thread. A frame that arrives while no
                // receiver is set is dropped unparsed, and a login reply dropped this way leaves
                // login false.
                if (socketReceiver == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(frame);
                    String act = object.optString("act");
                    if ("login".equals(act)) {
                        login = true;
                        // A reply without items gives an empty array, so the receiver never gets
                        // null.
                        JSONArray items = object.optJSONArray("items");
                        socketReceiver.onReceivedLogin(items == null ? new JSONArray() : items);
                    } else if ("chat".equals(act)) {
                        socketReceiver.onReceivedChat(frame);
                    } else if ("lchat".equals(act)) {
                        socketReceiver.onReceivedLChat(frame);
                    } else if ("logout".equals(act)) {
                        login = false;
                        socketReceiver.onReceivedLogout();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged. An unknown act is ignored with no log.
                    L.e("caizh", "bad frame " + frame);
                }
            }
        });
    }

    private class Client extends WebSocketClient {
        Client(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // If open() has already replaced this client with a newer one, this late-opening
            // connection closes itself, so only the current client stays connected.
            if (client != this) {
                close();
            }
        }

        @Override
        public void onMessage(String message) {
            dispatch(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // Runs on the socket's thread. Clearing login here makes isLogin false without waiting
            // for a main-thread post.
            login = false;
        }

        @Override
        public void onError(Exception ex) {
            // Errors are posted to the main thread, like frames. A receiver missing at that moment
            // misses the error.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (socketReceiver != null) {
                        socketReceiver.onError();
                    }
                }
            });
        }
    }
}
