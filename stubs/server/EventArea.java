/* Stand-in for the app's backend (can't be had): events, their likes and sign-ups (events.json). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * Paths /activity/*. A user likes an event once and joins it once; a paid event takes price times
 * persons from the user's balance (the number field "balance"), and a short balance answers 530.
 * The sign-up SMS goes only to a joined user's phone.
 */
class EventArea extends Area {
    private JsonArray events;

    @Override
    void attach(Store store) {
        super.attach(store);
        events = seed("events.json").getAsJsonArray("events");
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            String image = store.keep(picture(Color.decode(event.get("color").getAsString())), "png");
            event.addProperty("titleImage", image);
            JsonArray images = new JsonArray();
            images.add(image);
            images.add(store.keep(picture(Color.decode(event.get("color").getAsString()).darker()), "png"));
            event.add("listImage", images);
        }
    }

    @Override
    Object call(Request r, JsonObject me) {
        String p = r.path;
        String uid = me.get("id").getAsString();
        if ("/activity/list".equals(p)) {
            int size = Math.max(1, r.getInt("size", 10));
            int from = (Math.max(1, r.getInt("page", 1)) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < events.size() && i < from + size; i++) {
                page.add(listed(events.get(i).getAsJsonObject(), uid));
            }
            return Store.ok(page);
        }
        if ("/activity/joinList".equals(p)) {
            JsonArray joined = new JsonArray();
            for (JsonElement e : events) {
                JsonObject join = join(e.getAsJsonObject(), uid);
                if (join != null) {
                    JsonObject row = new JsonObject();
                    row.add("joinTime", join.get("joinTime"));
                    row.add("personNum", join.get("personNum"));
                    JsonObject event = e.getAsJsonObject().deepCopy();
                    event.remove("likes");
                    event.remove("joins");
                    row.add("barActivity", event);
                    joined.add(row);
                }
            }
            return Store.ok(joined);
        }
        if (!p.startsWith("/activity/")) {
            return null;
        }
        JsonObject event = event(r.get("id"));
        if (event == null) {
            return Store.fail("活动不存在");
        }
        if ("/activity/like".equals(p)) {
            JsonArray likes = event.getAsJsonArray("likes");
            boolean liked = likes.contains(new JsonPrimitive(uid));
            if (!liked) {
                likes.add(uid);
            }
            JsonObject count = new JsonObject();
            count.addProperty("praiseCount", likes.size());
            JsonObject reply = Store.ok(count);
            if (liked) {
                reply.addProperty("status", 501);
                reply.addProperty("msg", "已经点过赞了");
            }
            return reply;
        } else if ("/activity/join".equals(p)) {
            int persons = r.getInt("pnum", 0);
            if ("STARTED".equals(event.get("status").getAsString())) {
                return Store.fail("活动已结束");
            } else if (persons < 1) {
                return Store.fail("报名人数不正确");
            } else if (join(event, uid) != null) {
                return Store.fail("您已报名此活动");
            }
            BigDecimal cost = event.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(persons));
            BigDecimal balance = me.has("balance") ? me.get("balance").getAsBigDecimal() : BigDecimal.ZERO;
            if (cost.compareTo(balance) > 0) {
                JsonObject reply = Store.fail("余额不足");
                reply.addProperty("status", 530);
                return reply;
            }
            if (cost.signum() > 0) {
                me.addProperty("balance", balance.subtract(cost));
                store.wallet.record(me, null, "消费", cost.negate(), "活动");
            }
            JsonObject join = new JsonObject();
            join.addProperty("userid", uid);
            join.addProperty("personNum", persons);
            join.addProperty("joinTime", System.currentTimeMillis());
            event.getAsJsonArray("joins").add(join);
            return Store.ok(null);
        } else if ("/activity/sendActivtySms".equals(p)) {
            JsonObject reply = join(event, uid) == null ? Store.fail("请先报名此活动")
                    : !r.get("tel").matches("^1[3-9]\\d{9}$") ? Store.fail("手机号不正确") : Store.ok(null);
            if (reply.get("status").getAsInt() != 200) {
                reply.addProperty("status", 401);
            }
            return reply;
        }
        return null;
    }

    /** The event as the list shows it to the user uid (text numbers where the screens parse text). */
    private static JsonObject listed(JsonObject event, String uid) {
        JsonObject row = event.deepCopy();
        JsonArray likes = row.getAsJsonArray("likes");
        row.addProperty("price", event.get("price").getAsBigDecimal().toPlainString());
        row.addProperty("liked", likes.contains(new JsonPrimitive(uid)));
        row.addProperty("likeCounts", String.valueOf(likes.size()));
        JsonArray regusers = new JsonArray();
        for (JsonElement j : row.getAsJsonArray("joins")) {
            JsonObject reguser = new JsonObject();
            reguser.addProperty("userid", Long.parseLong(j.getAsJsonObject().get("userid").getAsString()));
            reguser.addProperty("avatar", "");
            regusers.add(reguser);
        }
        row.add("regusers", regusers);
        row.remove("likes");
        row.remove("joins");
        return row;
    }

    private JsonObject event(String id) {
        for (JsonElement e : events) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject join(JsonObject event, String uid) {
        for (JsonElement j : event.getAsJsonArray("joins")) {
            if (j.getAsJsonObject().get("userid").getAsString().equals(uid)) {
                return j.getAsJsonObject();
            }
        }
        return null;
    }

    /** A plain placeholder picture of one colour. */
    static byte[] picture(Color color) {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
