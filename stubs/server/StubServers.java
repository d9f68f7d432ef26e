/* Stand-in for the app's backend and chat server (can't be had): starts both on 127.0.0.1. */
package server;

import java.util.concurrent.CountDownLatch;

/**
 * Run alone with: mvn -q compile exec:java -Dexec.mainClass=server.StubServers
 * The app reaches them with the setting -Daiyep.server=127.0.0.1:8083 (chat on port 8897).
 */
public class StubServers {
    /** The setting when given (any loopback host, so that several runs can sit side by side), else 127.0.0.1:8083. */
    public static final String ADDRESS = System.getProperty("aiyep.server", "127.0.0.1:8083");
    public static final String HOST = ADDRESS.split(":")[0];
    public static final int HTTP_PORT = Integer.parseInt(ADDRESS.split(":")[1]);
    public static final int CHAT_PORT = 8897;

    private static Backend backend;
    private static ChatServer chat;

    /**
     * Starts both servers once per process and points the app's setting at them; a later call
     * gives the backend its seed data again, as a fresh start would. Test sandboxes of other
     * settings (e.g. native graphics) load this class again: they find the running servers' reset
     * in a process-wide property.
     */
    public static synchronized void start() throws Exception {
        System.setProperty("aiyep.server", ADDRESS);
        Object running = System.getProperties().get(StubServers.class.getName());
        if (backend == null && running instanceof Runnable) {
            ((Runnable) running).run();
            return;
        }
        if (backend != null) {
            backend.reset(new Store(ADDRESS));
            return;
        }
        backend = new Backend(new Store(ADDRESS));
        backend.start(HOST, HTTP_PORT);
        chat = new ChatServer(HOST, CHAT_PORT);
        chat.start();
        chat.ready.await();
        System.getProperties().put(StubServers.class.getName(), new Runnable() {
            @Override
            public void run() {
                backend.reset(new Store(ADDRESS));
            }
        });
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend http://" + ADDRESS + "/stg, chat ws://" + HOST + ":" + CHAT_PORT);
        new CountDownLatch(1).await();
    }
}
