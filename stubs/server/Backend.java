/* Stand-in for the app's backend (can't be had): a JDK HTTP server answering the app's calls from Store. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Path calls (POST /stg/<path>, form or multipart fields) get the envelope {status, msg, data},
 * status 200 on success. Legacy calls (POST /stg/api, the field "json" holding an "action" code)
 * get a flat object. Uploaded files are served back from /stg/uploads/.
 */
public class Backend implements HttpHandler {
    private static final String ROOT = "/stg";
    private final Gson gson = new Gson();
    private volatile Store store;
    private HttpServer server;

    public Backend(Store store) {
        this.store = store;
    }

    public void start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext(ROOT, this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Serves from a fresh store from now on. */
    void reset(Store fresh) {
        store = fresh;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(ROOT.length());
            if (path.startsWith("/uploads/")) {
                byte[] file = store.upload(path.substring("/uploads/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, Store.contentType(path));
                return;
            }
            Request request = read(exchange, path);
            Object reply;
            if ("/api".equals(path)) {
                JsonObject json = JsonParser.parseString(request.get("json")).getAsJsonObject();
                reply = store.action(json, request);
            } else {
                reply = store.call(request);
            }
            if (reply == null) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
            } else {
                send(exchange, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        }
    }

    private Request read(HttpExchange exchange, String path) throws IOException {
        Request request = new Request(path);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), request);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
