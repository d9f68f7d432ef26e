/* Stand-in for the app's backend and chat server (can't be had): starts both on 127.0.0.1. */
package server;

import java.util.concurrent.CountDownLatch;

/**
 * Run alone with: mvn -q compile exec:java -Dexec.mainClass=server.StubServers
 * The app reaches them with the setting -Daiyep.server=127.0.0.1:8083 (chat on port 8897).
 */
public class StubServers {
    public static final int HTTP_PORT = 8083;
    public static final int CHAT_PORT = 8897;
    public static final String ADDRESS = "127.0.0.1:" + HTTP_PORT;

    private static Backend backend;
    private static ChatServer chat;

    /** Starts both servers once per process and points the app's setting at them. */
    public static synchronized void start() throws Exception {
        System.setProperty("aiyep.server", ADDRESS);
        if (backend != null) {
            return;
        }
        backend = new Backend(new Store(ADDRESS));
        backend.start(HTTP_PORT);
        chat = new ChatServer(CHAT_PORT);
        chat.start();
        chat.ready.await();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend http://" + ADDRESS + "/stg, chat ws://127.0.0.1:" + CHAT_PORT);
        new CountDownLatch(1).await();
    }
}
