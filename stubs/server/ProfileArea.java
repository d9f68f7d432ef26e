/* Stand-in for the app's backend (can't be had): the signed-in user's own profile, settings and accounts. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;

/**
 * Profile calls: the register steps' profile (10003), profile edits (/appUser/upload*, edit*,
 * reginfo, 10008), the user's tags (10010), adding a saved account (90002), feedback (90003) and
 * the update check (90005, against the "version" of data.json).
 */
class ProfileArea extends Area {
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The first day of the sign that starts in each month (January to December). */
    private static final int[] SIGN_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private final JsonArray feedback = new JsonArray();
    /** Where the newest version's package is fetched. */
    private String apk;

    @Override
    void attach(Store store) {
        super.attach(store);
        JsonObject version = store.data().getAsJsonObject("version");
        apk = store.keep(("aiyep " + text(version, "versionName")).getBytes(StandardCharsets.UTF_8), "apk");
    }

    @Override
    Object call(Request r, JsonObject me) {
        String p = r.path;
        if ("/appUser/uploadAvatar".equals(p) || "/appUser/uploadBackground".equals(p)) {
            List<byte[]> files = r.files.get("file");
            if (files == null || files.isEmpty() || files.get(0).length == 0) {
                return Store.fail("请选择图片");
            }
            String url = store.keep(files.get(0), "jpg");
            JsonObject data = new JsonObject();
            if (p.endsWith("Avatar")) {
                me.addProperty("avatar", url);
                me.addProperty("big_avatar", url);
                data.addProperty("avatar", url);
            } else {
                me.addProperty("background", url);
                data.addProperty("backgroundimage", url);
            }
            return Store.ok(data);
        } else if ("/appUser/editNickname".equals(p)) {
            String name = r.get("nickName").trim();
            if (name.isEmpty() || name.length() > 8) {
                return Store.fail("昵称长度为1到8个字");
            }
            me.addProperty("nickName", name);
            return Store.ok(null);
        } else if ("/appUser/editBirthday".equals(p)) {
            LocalDate day;
            try {
                day = LocalDate.parse(r.get("birthday"), DateTimeFormatter.ofPattern("y-M-d"));
            } catch (RuntimeException e) {
                return Store.fail("生日格式不正确");
            }
            if (day.isAfter(LocalDate.now())) {
                return Store.fail("生日不能晚于今天");
            }
            me.addProperty("birthday", r.get("birthday"));
            me.addProperty("constellation", sign(day));
            JsonObject birth = new JsonObject();
            birth.addProperty("birthday", r.get("birthday"));
            birth.addProperty("constellation", sign(day));
            birth.addProperty("age", String.valueOf(Period.between(day, LocalDate.now()).getYears()));
            return Store.ok(birth);
        } else if ("/appUser/editStatus".equals(p)) {
            if (r.get("status").isEmpty()) {
                return Store.fail("请选择状态");
            }
            me.addProperty("status", r.get("status"));
            return Store.ok(null);
        } else if ("/appUser/editTag".equals(p)) {
            JsonArray tags = tags(r.get("tag"), "tag_name");
            if (tags.size() == 0) {
                return Store.fail("请选择标签");
            }
            me.add("tags", tags);
            return Store.ok(new JsonPrimitive(r.get("tag")));
        } else if ("/appUser/reginfo".equals(p)) {
            for (String key : new String[] {"nickname", "sex", "birthday", "constellation", "hobby", "height",
                    "dimensional"}) {
                if (!r.get(key).isEmpty()) {
                    me.addProperty("nickname".equals(key) ? "nickName" : key, r.get(key));
                }
            }
            if (r.files.containsKey("file") && r.files.get("file").get(0).length > 0) {
                String url = store.keep(r.files.get("file").get(0), "jpg");
                me.addProperty("avatar", url);
                me.addProperty("big_avatar", url);
            }
            return Store.ok(store.publicUser(me));
        }
        return null;
    }

    @Override
    Object action(String action, JsonObject json, Request r) {
        if ("10003".equals(action)) {
            return register(json);
        } else if ("10008".equals(action)) {
            JsonObject user = store.findUser("id", text(json, "userid"));
            if (user == null) {
                return flat("0", "用户不存在");
            }
            for (String key : new String[] {"nickname", "tel", "pwd", "sex", "dimensional", "birthday",
                    "constellation", "height", "hobby", "device_token", "longitude", "latitude"}) {
                if (!text(json, key).isEmpty()) {
                    user.addProperty("nickname".equals(key) ? "nickName" : key, text(json, key));
                }
            }
            return flat("1", "修改成功");
        } else if ("10010".equals(action)) {
            JsonObject user = store.findUser("id", text(json, "userid"));
            if (user == null) {
                return flat("0", "用户不存在");
            }
            JsonObject reply = flat("1", "");
            reply.add("data", user.has("tags") ? user.get("tags") : new JsonArray());
            return reply;
        } else if ("90002".equals(action)) {
            JsonObject user = store.findUser("tel", text(json, "tel"));
            if (user == null || !user.get("pwd").getAsString().equals(text(json, "pwd"))) {
                return flat("0", user == null ? "该手机号未注册" : "密码错误");
            }
            JsonObject reply = flat("1", "");
            reply.add("data", store.publicUser(user));
            return reply;
        } else if ("90003".equals(action)) {
            if (text(json, "content").trim().isEmpty() || store.findUser("id", text(json, "userid")) == null) {
                return flat("0", "反馈内容不能为空");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("userid", text(json, "userid"));
            feedback.addProperty("content", text(json, "content"));
            this.feedback.add(feedback);
            return flat("1", "");
        } else if ("90005".equals(action)) {
            JsonObject version = store.data().getAsJsonObject("version");
            String latest = version.has("versionName") ? version.get("versionName").getAsString() : "";
            JsonObject reply = new JsonObject();
            reply.addProperty("needUpdate", newer(latest, text(json, "version")));
            reply.addProperty("forceUpdate", version.has("minVersionName")
                    && newer(version.get("minVersionName").getAsString(), text(json, "version")));
            reply.addProperty("url", apk);
            reply.addProperty("update_desc", text(version, "updateInfo"));
            return reply;
        }
        return null;
    }

    /** The phone registered at step one, with the same password, gets the profile of the later steps (the constellation of its birthday). */
    private JsonObject register(JsonObject json) {
        JsonObject user = store.findUser("tel", text(json, "tel"));
        if (user == null || !user.get("pwd").getAsString().equals(text(json, "pwd"))) {
            return flat("0", user == null ? "该手机号未注册" : "密码错误");
        }
        for (String key : new String[] {"sex", "birthday", "dimensional", "height", "hobby",
                "device_token", "longitude", "latitude"}) {
            if (text(json, key).length() > 0) {
                user.addProperty(key, text(json, key));
            }
        }
        user.addProperty("constellation", sign(LocalDate.parse(text(json, "birthday"), DateTimeFormatter.ofPattern("y-M-d"))));
        user.addProperty("nickName", text(json, "nickname"));
        if (text(json, "image").length() > 0) {
            String url = store.keep(Base64.getMimeDecoder().decode(text(json, "image")), "jpg");
            user.addProperty("avatar", url);
            user.addProperty("big_avatar", url);
        }
        user.add("tags", tags(text(json, "tag_id"), "id"));
        JsonObject reply = store.publicUser(user);
        reply.addProperty("okcode", "1");
        return reply;
    }

    /** The user's tags (id and tagName, as the profile screens read them) of the listed ids or names. */
    private JsonArray tags(String list, String key) {
        JsonArray tags = new JsonArray();
        for (String item : list.split(",")) {
            for (JsonElement e : store.data().getAsJsonArray("tags")) {
                JsonObject tag = e.getAsJsonObject();
                if (tag.get(key).getAsString().equals(item.trim())) {
                    JsonObject mine = new JsonObject();
                    mine.add("id", tag.get("id"));
                    mine.add("tagName", tag.get("tag_name"));
                    tags.add(mine);
                }
            }
        }
        return tags;
    }

    static String sign(LocalDate day) {
        int month = day.getMonthValue();
        return SIGNS[day.getDayOfMonth() >= SIGN_STARTS[month - 1] ? month : month - 1];
    }

    /** Whether version a ("1.2.0") is above version b, part by part. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int n = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (m != n) {
                return m > n;
            }
        }
        return false;
    }


    /** A flat reply with the status/okcode the legacy parsers check and their message. */
    static JsonObject flat(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code);
        reply.addProperty("okcode", code);
        reply.addProperty("returnMsg", msg);
        return reply;
    }
}
