/* Stand-in for the app's backend (can't be had): the signed-in user's own profile, settings and accounts. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

/** Profile calls: the register steps' profile (10003). */
class ProfileArea extends Area {

    @Override
    Object action(String action, JsonObject json, Request r) {
        if ("10003".equals(action)) {
            return register(json);
        }
        return null;
    }

    /** The phone registered at step one, with the same password, gets the profile of the later steps. */
    private JsonObject register(JsonObject json) {
        JsonObject user = store.findUser("tel", text(json, "tel"));
        if (user == null || !user.get("pwd").getAsString().equals(text(json, "pwd"))) {
            return flat("0", user == null ? "该手机号未注册" : "密码错误");
        }
        for (String key : new String[] {"sex", "birthday", "dimensional", "constellation", "height", "hobby",
                "device_token", "longitude", "latitude"}) {
            if (text(json, key).length() > 0) {
                user.addProperty(key, text(json, key));
            }
        }
        user.addProperty("nickName", text(json, "nickname"));
        if (text(json, "image").length() > 0) {
            String url = store.keep(Base64.getMimeDecoder().decode(text(json, "image")), "jpg");
            user.addProperty("avatar", url);
            user.addProperty("big_avatar", url);
        }
        user.add("tags", tags(text(json, "tag_id")));
        JsonObject reply = store.publicUser(user);
        reply.addProperty("okcode", "1");
        return reply;
    }

    /** The tags of the comma-separated ids, as the tag list names them. */
    private JsonArray tags(String ids) {
        JsonArray tags = new JsonArray();
        for (String id : ids.split(",")) {
            for (JsonElement tag : store.data().getAsJsonArray("tags")) {
                if (tag.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                    tags.add(tag.deepCopy());
                }
            }
        }
        return tags;
    }

    static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    static JsonObject flat(String okcode, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("okcode", okcode);
        reply.addProperty("returnMsg", msg);
        return reply;
    }
}
