/* Stand-in for the app's backend (can't be had): friends and profiles (friend list, add and remove, block, report, visitors, footprints, photos, praise, ranking). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FriendArea extends Area {
    /** Pairs {"uid", "fid"}: a friendship, listed for both. */
    private JsonArray friends;

    @Override
    void attach(Store store) {
        super.attach(store);
        JsonObject seed = seed("friends.json");
        friends = seed.has("friends") ? seed.getAsJsonArray("friends") : new JsonArray();
    }

    @Override
    Object call(Request r, JsonObject me) {
        String p = r.path;
        String uid = me.get("id").getAsString();
        if ("/im/friends".equals(p)) {
            return Store.ok(friendList(uid));
        }
        return null;
    }

    @Override
    Object action(String action, JsonObject json, Request r) {
        String uid = json.has("userid") ? json.get("userid").getAsString() : "";
        if ("30001".equals(action)) {
            JsonArray list = new JsonArray();
            for (String fid : friendIds(uid)) {
                JsonObject user = store.findUser("id", fid);
                JsonObject row = new JsonObject();
                row.addProperty("targetuserid", fid);
                row.addProperty("nickName", text(user, "nickName"));
                row.addProperty("avatar", text(user, "avatar"));
                row.addProperty("sex", text(user, "sex"));
                list.add(row);
            }
            return flat("1", list);
        }
        return null;
    }

    /** The friends of uid in the flat dotted keys the app reads ("friend.id", ...). */
    private JsonArray friendList(String uid) {
        JsonArray list = new JsonArray();
        for (String fid : friendIds(uid)) {
            JsonObject user = store.findUser("id", fid);
            JsonObject row = new JsonObject();
            row.addProperty("friend.id", fid);
            row.addProperty("friend.nickName", text(user, "nickName"));
            row.addProperty("friend.userName", text(user, "tel"));
            row.addProperty("friend.avatarImage.thumbPath", text(user, "avatar"));
            row.addProperty("friend.bacchus", text(user, "bacchus"));
            list.add(row);
        }
        return list;
    }

    private java.util.List<String> friendIds(String uid) {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (JsonElement e : friends) {
            JsonObject pair = e.getAsJsonObject();
            String a = pair.get("uid").getAsString();
            String b = pair.get("fid").getAsString();
            String other = a.equals(uid) ? b : b.equals(uid) ? a : null;
            if (other != null && store.findUser("id", other) != null && !ids.contains(other)) {
                ids.add(other);
            }
        }
        return ids;
    }

    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject flat(String status, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
