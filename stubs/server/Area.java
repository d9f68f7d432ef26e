/* Stand-in for the app's backend (can't be had): one area of its calls, with its own seed data. */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Store asks each area in turn; an area answers null for a call that is not its own. */
abstract class Area {
    protected Store store;

    /** Called once with the store, after data.json is loaded. */
    void attach(Store store) {
        this.store = store;
    }

    /** A path call by the signed-in user me: the envelope, or null when the path is not this area's. */
    Object call(Request r, JsonObject me) {
        return null;
    }

    /** A legacy call by action code: a flat reply, or null when the code is not this area's. */
    Object action(String action, JsonObject json, Request r) {
        return null;
    }

    /** The field as text; "" when the object, the field or a plain value of it is missing. */
    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    /** A seed file beside data.json, or an empty object when there is none. */
    static JsonObject seed(String file) {
        InputStream in = Area.class.getResourceAsStream(file);
        return in == null ? new JsonObject()
                : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
