/* Stand-in for the app's backend (can't be had): its data in memory, seeded from data.json, and the answers to each call. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keeps the backend's state in memory as a JSON tree read from the data.json resource next to the
 * class, and answers requests from it. call handles the account paths without a token. For every
 * other path it requires the token to match a user's id, then answers the profile paths, and
 * otherwise offers the request to each area in the order the constructor added them; the first
 * non-null reply wins. action does the same for legacy action codes. ok and fail build replies
 * with status 200 or 500 and a message. call, action, keep and upload synchronize on the store.
 */
public class Store {
    private final JsonObject data;
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private final String base;
    /** Ids are never given twice in a process, so a call left over from before a reset finds no user. */
    private static int nextUserId;
    /** The areas of calls beyond the account ones; each file names its paths and action codes. */
    private final List<Area> areas = new ArrayList<Area>();
    /** The wallet, where every balance change is entered in the accounts. */
    final WalletArea wallet = new WalletArea();
    /** Friendships, which a profile answer also tells of. */
    final FriendArea friends = new FriendArea();

    /** @param base this server's address as the app reaches it, e.g. "127.0.0.1:8083" */
    public Store(String base) {
        this.base = base;
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8);
        data = JsonParser.parseReader(in).getAsJsonObject();
        for (JsonElement user : users()) {
            nextUserId = Math.max(nextUserId, user.getAsJsonObject().get("id").getAsInt() + 1);
        }
        // each area of calls: one line here
        areas.add(friends);
        areas.add(new BarArea());
        areas.add(new ProfileArea());
        areas.add(new CarArea());
        areas.add(new EventArea());
        areas.add(new ChatArea());
        areas.add(new BacchusArea());
        areas.add(wallet);
        for (Area area : areas) {
            area.attach(this);
        }
    }

    /** Keeps an uploaded file and gives the address the app fetches it from. */
    synchronized String keep(byte[] file, String extension) {
        String name = (uploads.size() + 1) + "." + extension;
        uploads.put(name, file);
        return "http://" + base + "/stg/uploads/" + name;
    }

    static String contentType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    /** A path call: the envelope, or null for a path that is not served. */
    synchronized Object call(Request r) {
        String p = r.path;
        if ("/iden/sendSMS".equals(p)) {
            return findUser("tel", r.get("tel")) != null ? fail("该手机号已注册") : sendCode(r.get("tel"));
        } else if ("/iden/forgetsendSMS".equals(p)) {
            return findUser("tel", r.get("tel")) == null ? fail("该手机号未注册") : sendCode(r.get("tel"));
        } else if ("/iden/registe".equals(p)) {
            return register(r.get("tel"), r.get("pwd"));
        } else if ("/iden/login".equals(p)) {
            JsonObject user = findUser("tel", r.get("tel"));
            if (user == null) {
                return fail("该手机号未注册");
            }
            return user.get("pwd").getAsString().equals(r.get("pwd")) ? ok(publicUser(user)) : fail("密码错误");
        } else if ("/iden/forgetPassword".equals(p)) {
            JsonObject user = findUser("tel", r.get("tel"));
            if (user == null || r.get("newPassword").length() < 6) {
                return fail(user == null ? "该手机号未注册" : "密码长度不能少于6位");
            }
            user.addProperty("pwd", r.get("newPassword"));
            return ok(null);
        }
        JsonObject me = findUser("id", r.token());
        if (me == null) {
            return fail("请先登录");
        }
        if ("/common/version/update".equals(p)) {
            return ok(data.get("version"));
        } else if ("/appUser/tagList".equals(p)) {
            return ok(data.get("tags"));
        } else if ("/appUser/appUserDetail".equals(p)) {
            JsonObject user = findUser("id", r.get("userid").length() > 0 ? r.get("userid") : r.token());
            if (user == null) {
                return fail("用户不存在");
            }
            JsonObject detail = detail(user);
            // "1" when the asking user and this one are friends
            detail.addProperty("isFriend", friends.friendIds(r.token()).contains(user.get("id").getAsString()) ? "1" : "0");
            return ok(detail);
        } else if ("/appUser/editPassword".equals(p)) {
            if (!me.get("pwd").getAsString().equals(r.get("oldPassword"))) {
                return fail("原密码错误");
            }
            if (r.get("newPassword").length() < 6) {
                return fail("密码长度不能少于6位");
            }
            me.addProperty("pwd", r.get("newPassword"));
            return ok(null);
        } else if ("/appUser/uplnglat".equals(p)) {
            String[] lnglat = r.get("lnglat").split(",");
            me.addProperty("longitude", lnglat[0]);
            me.addProperty("latitude", lnglat.length > 1 ? lnglat[1] : "");
            return ok(null);
        }
        for (Area area : areas) {
            Object reply = area.call(r, me);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }

    /** A legacy call by action code: a flat reply, or null for a code that is not served. */
    synchronized Object action(JsonObject json, Request r) {
        String action = json.has("action") ? json.get("action").getAsString() : "";
        JsonObject reply = new JsonObject();
        String tel = json.has("tel") ? json.get("tel").getAsString() : "";
        if ("10009".equals(action)) {
            reply.addProperty("status", "1");
            reply.add("data", data.get("tags"));
        } else if ("10002".equals(action)) {
            // "1": no account has this phone
            reply.addProperty("status", findUser("tel", tel) == null ? "1" : "0");
        } else if ("10001".equals(action)) {
            String mobile = json.get("mobile").getAsString();
            reply.addProperty("status", mobile.matches("^1[3-9]\\d{9}$") ? "1" : "0");
            reply.addProperty("rand", String.format("%06d", random.nextInt(1000000)));
        } else if ("10019".equals(action)) {
            JsonObject user = findUser("tel", tel);
            String pwd = json.get("pwd").getAsString();
            if (user != null && pwd.length() >= 6) {
                user.addProperty("pwd", pwd);
            }
            reply.addProperty("status", user != null && pwd.length() >= 6 ? "1" : "0");
        } else if ("10114".equals(action)) {
            JsonObject user = findUser("id", json.get("userid").getAsString());
            boolean free = findUser("tel", tel) == null && tel.matches("^1[3-9]\\d{9}$");
            if (user != null && free) {
                user.addProperty("tel", tel);
            }
            reply.addProperty("status", user != null && free ? "1" : "0");
        } else {
            for (Area area : areas) {
                Object answer = area.action(action, json, r);
                if (answer != null) {
                    return answer;
                }
            }
            return null;
        }
        return reply;
    }

    private JsonObject sendCode(String tel) {
        if (!tel.matches("^1[3-9]\\d{9}$")) {
            return fail("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject body = new JsonObject();
        body.addProperty("identifyingcode", code);
        JsonObject reply = ok(body);
        reply.addProperty("msg", "验证码已发送");
        return reply;
    }

    /** A phone registers once; the same phone and password again give back that account. */
    private JsonObject register(String tel, String pwd) {
        JsonObject known = findUser("tel", tel);
        if (known != null) {
            return known.get("pwd").getAsString().equals(pwd) ? ok(publicUser(known)) : fail("该手机号已注册");
        }
        if (!tel.matches("^1[3-9]\\d{9}$")) {
            return fail("手机号格式不正确");
        }
        if (pwd.length() < 6) {
            return fail("密码长度不能少于6位");
        }
        JsonObject user = new JsonObject();
        String id = String.valueOf(nextUserId++);
        user.addProperty("id", id);
        user.addProperty("userid", id);
        user.addProperty("tel", tel);
        user.addProperty("pwd", pwd);
        user.addProperty("nickName", "");
        user.addProperty("imid", "imuser_" + id);
        user.addProperty("impass", "impass_" + id);
        user.addProperty("bacchus", false);
        user.addProperty("auth", 2);
        users().add(user);
        return ok(publicUser(user));
    }

    /** The user's fields with their sections: tags, photos, visitors, visited bars, cars. */
    JsonObject detail(JsonObject user) {
        JsonObject detail = publicUser(user);
        for (String list : new String[] {"tags", "userPhotos", "visitedUser", "visitedBar", "userCar"}) {
            if (!detail.has(list)) {
                detail.add(list, new JsonArray());
            }
        }
        detail.addProperty("userPhotoSize", String.valueOf(detail.getAsJsonArray("userPhotos").size()));
        detail.addProperty("visitedUserSize", String.valueOf(detail.getAsJsonArray("visitedUser").size()));
        detail.addProperty("visitedBarDataSize", String.valueOf(detail.getAsJsonArray("visitedBar").size()));
        return detail;
    }

    /** The user as others see it: all but the password. */
    JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("pwd");
        return copy;
    }

    JsonObject data() {
        return data;
    }

    JsonArray users() {
        return data.getAsJsonArray("users");
    }

    JsonObject findUser(String key, String value) {
        for (JsonElement e : users()) {
            JsonObject user = e.getAsJsonObject();
            if (user.has(key) && user.get(key).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    static JsonObject ok(JsonElement body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("msg", "成功");
        if (body != null) {
            reply.add("data", body);
        }
        return reply;
    }

    static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 500);
        reply.addProperty("msg", msg);
        return reply;
    }
}
