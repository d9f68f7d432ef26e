/* Stand-in for the app's chat socket server (can't be had): a Java-WebSocket server relaying chat frames between signed-in users. */
package server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * A "login" frame (userid) binds the socket to the user and is answered with the frames that
 * waited for them in "items", newest first; an earlier socket of the same user gets "logout". A
 * "chat" frame goes to its receiver "fuserid" with "userid" as the sender, or waits until they log in.
 */
public class ChatServer extends WebSocketServer {
    private final Map<String, WebSocket> online = new HashMap<String, WebSocket>();
    private final Map<String, List<JsonObject>> waiting = new HashMap<String, List<JsonObject>>();
    final CountDownLatch ready = new CountDownLatch(1);
    /** The server of this process, for the backend's calls that push a message (/push/message). */
    static ChatServer running;

    public ChatServer(String host, int port) {
        super(new InetSocketAddress(host, port));
        setReuseAddr(true);
        running = this;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        online.values().remove(conn);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        try {
            JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
            String act = frame.has("act") ? frame.get("act").getAsString() : "";
            if ("login".equals(act)) {
                String user = frame.get("userid").getAsString();
                WebSocket earlier = online.put(user, conn);
                if (earlier != null && earlier != conn && earlier.isOpen()) {
                    earlier.send("{\"act\":\"logout\"}");
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("act", "login");
                JsonArray items = new JsonArray();
                List<JsonObject> kept = waiting.remove(user);
                if (kept != null) {
                    for (JsonObject item : kept) {
                        items.add(item);
                    }
                }
                reply.add("items", items);
                conn.send(reply.toString());
            } else if ("chat".equals(act)) {
                deliver(frame);
            }
        } catch (RuntimeException e) {
            conn.send("{\"act\":\"error\"}");
        }
    }

    /** Sends a chat frame to its receiver "fuserid", or keeps it until they log in. */
    synchronized void deliver(JsonObject frame) {
        String receiver = frame.get("fuserid").getAsString();
        WebSocket to = online.get(receiver);
        if (to != null && to.isOpen()) {
            to.send(frame.toString());
        } else {
            if (!waiting.containsKey(receiver)) {
                waiting.put(receiver, new ArrayList<JsonObject>());
            }
            waiting.get(receiver).add(0, frame);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        ready.countDown();
    }
}
