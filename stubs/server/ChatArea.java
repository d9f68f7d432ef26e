/* Stand-in for the app's backend (can't be had): the chat calls (uploads of chat pictures and voice clips, messages pushed to a user, push binding) and the service user the app names by id. */
package server;

import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * Actions 10020 (field "image") and 10021 ("audio") keep a Base64 file and answer its address as
 * "photo"/"photo_thumb" or "audio". /push/message sends "message" to the user "recever" as a chat
 * text from the caller, over the chat socket. /push/user/bind keeps the caller's push channel
 * (appId, userId, channelId), /push/user/unbind drops it. The users of chat.json (the service user)
 * join the store's users.
 */
class ChatArea extends Area {
    private final JsonObject pushBindings = new JsonObject();

    @Override
    void attach(Store store) {
        super.attach(store);
        store.users().addAll(seed("chat.json").getAsJsonArray("users"));
    }

    @Override
    Object call(Request r, JsonObject me) {
        if ("/push/message".equals(r.path)) {
            JsonObject receiver = store.findUser("id", r.get("recever"));
            if (receiver == null || r.get("message").trim().isEmpty()) {
                return Store.fail(receiver == null ? "用户不存在" : "消息不能为空");
            }
            JsonObject frame = new JsonObject();
            frame.addProperty("act", "chat");
            frame.addProperty("userid", me.get("id").getAsString());
            frame.addProperty("fuserid", receiver.get("id").getAsString());
            frame.addProperty("times", String.valueOf(System.currentTimeMillis()));
            frame.addProperty("nickname", text(me, "nickName"));
            frame.addProperty("imageurl", text(me, "avatar"));
            frame.addProperty("tel", text(me, "tel"));
            frame.addProperty("categorys", 1);
            frame.addProperty("durationTime", "0");
            frame.addProperty("msgContext", r.get("message"));
            ChatServer.running.deliver(frame);
            return Store.ok(null);
        } else if ("/push/user/bind".equals(r.path)) {
            if (r.get("channelId").isEmpty()) {
                return Store.fail("缺少推送通道");
            }
            JsonObject binding = new JsonObject();
            for (String field : new String[] {"appId", "userId", "channelId", "requestId"}) {
                binding.addProperty(field, r.get(field));
            }
            pushBindings.add(me.get("id").getAsString(), binding);
            return Store.ok(null);
        } else if ("/push/user/unbind".equals(r.path)) {
            return pushBindings.remove(me.get("id").getAsString()) == null ? Store.fail("未绑定推送") : Store.ok(null);
        }
        return null;
    }

    @Override
    Object action(String action, JsonObject json, Request r) {
        boolean picture = "10020".equals(action);
        if (!picture && !"10021".equals(action)) {
            return null;
        }
        String field = picture ? "image" : "audio";
        JsonObject reply = new JsonObject();
        byte[] file;
        try {
            file = Base64.getMimeDecoder().decode(json.has(field) ? json.get(field).getAsString() : "");
        } catch (IllegalArgumentException e) {
            file = new byte[0];
        }
        if (file.length == 0) {
            reply.addProperty("status", "0");
            return reply;
        }
        String url = store.keep(file, picture ? "jpg" : "amr");
        reply.addProperty("status", "1");
        if (picture) {
            reply.addProperty("photo", url);
            reply.addProperty("photo_thumb", url);
        } else {
            reply.addProperty("audio", url);
        }
        return reply;
    }

}
