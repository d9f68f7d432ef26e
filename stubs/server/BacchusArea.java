/* Stand-in for the app's backend (can't be had): companions (/bacchus/*), their orders and the rewards paid from the wallet. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Companions are the users with "bacchus": true; each one's page (price, bar, photos, video,
 * grab switch) is kept in bacchus.json's "pages" by user id.
 */
class BacchusArea extends Area {
    private JsonObject seed;

    @Override
    void attach(Store store) {
        super.attach(store);
        seed = seed("bacchus.json");
        for (String list : new String[] {"pages"}) {
            if (!seed.has(list)) {
                seed.add(list, new JsonObject());
            }
        }
    }

    @Override
    Object call(Request r, JsonObject me) {
        String p = r.path;
        String uid = me.get("id").getAsString();
        if ("/bacchus/grap/getSwitch".equals(p)) {
            JsonObject page = page(uid);
            return Store.ok(new com.google.gson.JsonPrimitive(page != null && "true".equals(string(page, "grap")) ? "true" : "false"));
        } else if ("/bacchus/grap/switch".equals(p)) {
            JsonObject page = page(uid);
            if (page == null || !isBacchus(me)) {
                return Store.fail("您还不是酒神");
            }
            page.addProperty("grap", "true".equals(r.get("grap")) ? "true" : "false");
            return Store.ok(page.get("grap"));
        }
        return null;
    }

    private boolean isBacchus(JsonObject user) {
        return user.has("bacchus") && user.get("bacchus").getAsBoolean();
    }

    /** The companion page of the user, or null when the user never applied. */
    private JsonObject page(String uid) {
        JsonObject pages = seed.getAsJsonObject("pages");
        return pages.has(uid) ? pages.getAsJsonObject(uid) : null;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
