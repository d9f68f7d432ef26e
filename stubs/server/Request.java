/* Stand-in for the app's backend (can't be had): one request's form fields, uploaded files and token. */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String path;
    public final Map<String, String> params = new HashMap<String, String>();
    public final Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();

    Request(String path) {
        this.path = path;
    }

    public String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The signed-in user's id: the app sends it as the token. */
    public String token() {
        return get("token");
    }

    void addFile(String name, byte[] data) {
        if (!files.containsKey(name)) {
            files.put(name, new ArrayList<byte[]>());
        }
        files.get(name).add(data);
    }
}
