/* Stand-in for the app's backend (can't be had): friends and profiles (friend list, add and remove, block, report, visitors, footprints, photos, praise, ranking). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Friendships, requests, blocks and reports are pairs {"uid", "fid"} in friends.json; a user's
 * photos ("userPhotos"), visitors ("visitedUser") and visited bars ("visitedBar") sit on the user,
 * where the profile answers read them.
 */
class FriendArea extends Area {
    private JsonArray friends;
    private JsonArray requests;
    private JsonArray blocks;
    private JsonArray reports;
    /** {"uid" praised by, "fid" praised, "photoid", "createTime"}. */
    private JsonArray praises;
    private int nextPhotoId = 1;
    /** The bars of the bar area's seed, for the footprints. */
    private JsonArray bars;

    @Override
    void attach(Store store) {
        super.attach(store);
        JsonObject seed = seed("friends.json");
        friends = list(seed, "friends");
        requests = list(seed, "requests");
        blocks = list(seed, "blocks");
        reports = list(seed, "reports");
        praises = list(seed, "praises");
        bars = list(seed("bars.json"), "bars");
    }

    @Override
    Object call(Request r, JsonObject me) {
        String p = r.path;
        String uid = me.get("id").getAsString();
        if ("/bar/barPhoto".equals(p)) {
            // opening a bar's page leaves a footprint; the bar area answers the call itself
            footprint(me, r.get("barid"));
            return null;
        } else if ("/im/friends".equals(p)) {
            return Store.ok(friendList(uid));
        } else if ("/im/friend/add".equals(p)) {
            String fid = r.get("fid");
            if (store.findUser("id", fid) == null || fid.equals(uid)) {
                return Store.fail("用户不存在");
            }
            if (has(blocks, fid, uid)) {
                return Store.fail("对方已将你拉黑");
            }
            befriend(uid, fid);
            return Store.ok(friendList(uid));
        } else if ("/im/friend/remove".equals(p)) {
            String fid = r.get("fid");
            JsonArray removed = new JsonArray();
            if (friendIds(uid).contains(fid)) {
                removed.add(row(fid));
                remove(friends, uid, fid);
                remove(friends, fid, uid);
            }
            return Store.ok(removed);
        } else if ("/appUser/appUserFriend".equals(p)) {
            JsonObject user = store.findUser("id", r.get("friendid"));
            if (user == null) {
                return Store.fail("用户不存在");
            }
            if (!user.equals(me)) {
                visit(user, me);
            }
            JsonObject detail = store.detail(user);
            // the avatar field holds the images each followed by a comma, as the profile reads it
            detail.addProperty("avatar", text(user, "avatar") + ",");
            return Store.ok(detail);
        } else if ("/appUser/appUserVisited".equals(p)) {
            JsonObject user = store.findUser("id", r.get("userid").length() > 0 ? r.get("userid") : uid);
            return Store.ok(page(section(user, "visitedUser"), r));
        } else if ("/appUser/appUserVisitedBar".equals(p)) {
            JsonObject user = store.findUser("id", r.get("userid").length() > 0 ? r.get("userid") : uid);
            return Store.ok(page(section(user, "visitedBar"), r));
        } else if ("/appUser/appUserPhoto".equals(p)) {
            JsonObject user = store.findUser("id", r.get("userid").length() > 0 ? r.get("userid") : uid);
            JsonArray shown = new JsonArray();
            for (JsonElement photo : page(section(user, "userPhotos"), r)) {
                shown.add(shown(user, photo.getAsJsonObject()));
            }
            return Store.ok(shown);
        } else if ("/appUser/uploadUserPhoto".equals(p)) {
            List<byte[]> files = r.files.get("file");
            if (files == null || files.isEmpty()) {
                return Store.fail("请选择图片");
            }
            JsonObject photo = addPhoto(me, store.keep(files.get(0), "jpg"));
            return Store.ok(photo);
        } else if ("/appUser/deleteUserPhoto".equals(p)) {
            JsonArray photos = section(me, "userPhotos");
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).getAsJsonObject().get("photoid").getAsString().equals(r.get("photoid"))) {
                    photos.remove(i);
                    return Store.ok(null);
                }
            }
            return Store.fail("照片不存在");
        } else if ("/appUser/praise".equals(p)) {
            return praise(me, r.get("userid"), r.get("photoid"));
        } else if ("/appUser/praisedList".equals(p)) {
            return Store.ok(praiseRows(uid, "fid", "uid", "user"));
        } else if ("/appUser/praiseList".equals(p)) {
            return Store.ok(praiseRows(uid, "uid", "fid", "praisedUser"));
        } else if ("/appUser/rewardedList".equals(p)) {
            return Store.ok(rewards(uid));
        } else if ("/appUser/yepRankingList".equals(p)) {
            return Store.ok(ranking(r.get("sex")));
        }
        return null;
    }

    @Override
    Object action(String action, JsonObject json, Request r) {
        String uid = text(json, "userid");
        String target = text(json, "targetuserid");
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
            return flat(true, list);
        } else if ("10172".equals(action)) {
            // a request, kept until the other answers it (30002)
            boolean known = store.findUser("id", target) != null && !target.equals(uid) && !has(blocks, target, uid);
            if (known && !has(requests, uid, target)) {
                requests.add(pair(uid, target));
            }
            return flat(known, null);
        } else if ("30002".equals(action)) {
            // accepting targetuserid (whose request, if any, is then answered), as /im/friend/add
            boolean known = store.findUser("id", target) != null && !target.equals(uid) && !has(blocks, target, uid);
            if (known) {
                befriend(uid, target);
            }
            return flat(known, null);
        } else if ("30003".equals(action)) {
            boolean were = friendIds(uid).contains(target);
            remove(friends, uid, target);
            remove(friends, target, uid);
            return flat(were, null);
        } else if ("10170".equals(action)) {
            boolean known = store.findUser("id", target) != null && !target.equals(uid);
            if (known && !has(blocks, uid, target)) {
                blocks.add(pair(uid, target));
            }
            return flat(known, null);
        } else if ("10173".equals(action)) {
            boolean blocked = has(blocks, uid, target);
            remove(blocks, uid, target);
            return flat(blocked, null);
        } else if ("10171".equals(action)) {
            boolean known = store.findUser("id", target) != null && !target.equals(uid);
            if (known) {
                reports.add(pair(uid, target));
            }
            return flat(known, null);
        } else if ("10011".equals(action)) {
            JsonObject user = store.findUser("id", uid);
            if (user == null) {
                return flat(false, null);
            }
            Request paging = new Request("");
            paging.params.put("pageIndex", text(json, "pageIndex"));
            paging.params.put("pageSize", text(json, "pageSize"));
            return flat(true, page(section(user, "userPhotos"), paging));
        } else if ("10012".equals(action)) {
            JsonObject user = store.findUser("id", uid);
            JsonElement images = json.get("image");
            if (user == null || images == null) {
                return flat(false, null);
            }
            if (images.isJsonPrimitive()) {
                images = JsonParser.parseString(images.getAsString());
            }
            JsonArray added = new JsonArray();
            // each image comes as Base64 text
            for (JsonElement image : images.getAsJsonArray()) {
                byte[] file = java.util.Base64.getMimeDecoder().decode(image.getAsString());
                added.add(addPhoto(user, store.keep(file, "jpg")));
            }
            return flat(added.size() > 0, added);
        }
        return null;
    }

    private JsonObject praise(JsonObject me, String ownerId, String photoid) {
        JsonObject owner = store.findUser("id", ownerId);
        if (owner == null) {
            return Store.fail("用户不存在");
        }
        JsonObject photo = null;
        for (JsonElement e : section(owner, "userPhotos")) {
            if (e.getAsJsonObject().get("photoid").getAsString().equals(photoid)) {
                photo = e.getAsJsonObject();
            }
        }
        if (photoid.length() > 0 && photo == null) {
            return Store.fail("照片不存在");
        }
        if (photo != null) {
            photo.addProperty("praises", String.valueOf(photo.get("praises").getAsInt() + 1));
        }
        owner.addProperty("praises", String.valueOf(count(owner, "praises") + 1));
        JsonObject praise = pair(me.get("id").getAsString(), ownerId);
        praise.addProperty("photoid", photoid);
        praise.addProperty("createTime", now());
        praises.add(praise);
        // the praised photo, as the photo list shows it
        JsonArray praised = new JsonArray();
        if (photo != null) {
            praised.add(shown(owner, photo));
        }
        JsonObject body = new JsonObject();
        body.add("userPhoto", praised);
        JsonObject reply = Store.ok(body);
        reply.addProperty("msg", "点赞成功");
        return reply;
    }

    /** The praises whose side `mine` is uid, newest first, each with the user of the other side under `as`. */
    private JsonArray praiseRows(String uid, String mine, String other, String as) {
        JsonArray rows = new JsonArray();
        for (int i = praises.size() - 1; i >= 0; i--) {
            JsonObject praise = praises.get(i).getAsJsonObject();
            JsonObject user = store.findUser("id", praise.get(other).getAsString());
            if (praise.get(mine).getAsString().equals(uid) && user != null) {
                JsonObject row = new JsonObject();
                JsonObject shown = store.publicUser(user);
                shown.addProperty("id", user.get("id").getAsString());
                row.add(as, shown);
                row.addProperty("createTime", praise.get("createTime").getAsString());
                rows.add(row);
            }
        }
        return rows;
    }

    /** Rewards received: the payments area keeps them as "rewards" {"uid" from, "fid" to, "money", "createTime"} on data. */
    private JsonArray rewards(String uid) {
        JsonArray rows = new JsonArray();
        JsonArray rewards = store.data().has("rewards") ? store.data().getAsJsonArray("rewards") : new JsonArray();
        for (JsonElement e : rewards) {
            JsonObject reward = e.getAsJsonObject();
            JsonObject user = store.findUser("id", text(reward, "uid"));
            if (text(reward, "fid").equals(uid) && user != null) {
                JsonObject row = new JsonObject();
                row.add("user", store.publicUser(user));
                row.addProperty("money", text(reward, "money"));
                row.addProperty("createTime", text(reward, "createTime"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Users by praises received, most first; sex "男"/"女" (stored "1"/"2") keeps one sex. */
    private JsonArray ranking(String sex) {
        List<JsonObject> ranked = new ArrayList<JsonObject>();
        for (JsonElement e : store.users()) {
            JsonObject user = e.getAsJsonObject();
            String gender = "1".equals(text(user, "sex")) ? "男" : "2".equals(text(user, "sex")) ? "女" : "";
            if (sex.length() == 0 || sex.equals(gender)) {
                ranked.add(user);
            }
        }
        Collections.sort(ranked, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return count(b, "praises") - count(a, "praises");
            }
        });
        JsonArray rows = new JsonArray();
        for (JsonObject user : ranked) {
            JsonObject row = store.publicUser(user);
            row.addProperty("praises", String.valueOf(count(user, "praises")));
            rows.add(row);
        }
        return rows;
    }

    /** The bar goes to the top of the user's visited bars, once. */
    private void footprint(JsonObject user, String barid) {
        for (JsonElement e : bars) {
            JsonObject bar = e.getAsJsonObject();
            if (!text(bar, "barid").equals(barid)) {
                continue;
            }
            JsonArray visited = section(user, "visitedBar");
            for (int i = 0; i < visited.size(); i++) {
                if (text(visited.get(i).getAsJsonObject(), "barid").equals(barid)) {
                    visited.remove(i);
                    break;
                }
            }
            JsonObject row = bar.deepCopy();
            row.addProperty("created", now());
            JsonArray reordered = new JsonArray();
            reordered.add(row);
            reordered.addAll(visited);
            user.add("visitedBar", reordered);
        }
    }

    /** The visitor goes to the top of the user's visitors, once. */
    private void visit(JsonObject user, JsonObject visitor) {
        JsonArray visitors = section(user, "visitedUser");
        String vid = visitor.get("id").getAsString();
        for (int i = 0; i < visitors.size(); i++) {
            if (visitors.get(i).getAsJsonObject().get("userid").getAsString().equals(vid)) {
                visitors.remove(i);
                break;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("userid", vid);
        for (String key : new String[] {"nickName", "avatar", "sex", "bacchus", "status"}) {
            row.addProperty(key, text(visitor, key));
        }
        row.addProperty("created", now());
        JsonArray reordered = new JsonArray();
        reordered.add(row);
        reordered.addAll(visitors);
        user.add("visitedUser", reordered);
    }

    /** A photo with its owner's name and avatar. */
    private static JsonObject shown(JsonObject owner, JsonObject photo) {
        JsonObject row = photo.deepCopy();
        row.addProperty("nickName", text(owner, "nickName"));
        row.addProperty("avatar", text(owner, "avatar"));
        return row;
    }

    private JsonObject addPhoto(JsonObject user, String url) {
        JsonObject photo = new JsonObject();
        photo.addProperty("photoid", String.valueOf(nextPhotoId++));
        photo.addProperty("userid", user.get("id").getAsString());
        photo.addProperty("userPhoto", url);
        photo.addProperty("userPicture", url);
        photo.addProperty("photo", url);
        photo.addProperty("photo_thumb", url);
        photo.addProperty("praises", "0");
        photo.addProperty("created", now());
        JsonArray photos = new JsonArray();
        photos.add(photo);
        photos.addAll(section(user, "userPhotos"));
        user.add("userPhotos", photos);
        return photo;
    }

    /** The friends of uid in the flat dotted keys the app reads ("friend.id", ...). */
    private JsonArray friendList(String uid) {
        JsonArray list = new JsonArray();
        for (String fid : friendIds(uid)) {
            list.add(row(fid));
        }
        return list;
    }

    private JsonObject row(String fid) {
        JsonObject user = store.findUser("id", fid);
        JsonObject row = new JsonObject();
        row.addProperty("friend.id", fid);
        row.addProperty("friend.nickName", text(user, "nickName"));
        row.addProperty("friend.userName", text(user, "tel"));
        row.addProperty("friend.avatarImage.thumbPath", text(user, "avatar"));
        row.addProperty("friend.bacchus", text(user, "bacchus"));
        return row;
    }

    List<String> friendIds(String uid) {
        List<String> ids = new ArrayList<String>();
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

    private void befriend(String uid, String fid) {
        if (!friendIds(uid).contains(fid)) {
            friends.add(pair(uid, fid));
        }
        remove(requests, uid, fid);
        remove(requests, fid, uid);
    }

    /** One page; the screens count pages from 0 or from 1, and both 0 and 1 give the first page. */
    private static JsonArray page(JsonArray all, Request r) {
        int size = r.getInt("pageSize", all.size());
        int from = Math.max(r.getInt("pageIndex", 0) - 1, 0) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonArray section(JsonObject user, String key) {
        if (user == null) {
            return new JsonArray();
        }
        if (!user.has(key) || !user.get(key).isJsonArray()) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    private static int count(JsonObject o, String key) {
        try {
            return Integer.parseInt(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject pair(String uid, String fid) {
        JsonObject pair = new JsonObject();
        pair.addProperty("uid", uid);
        pair.addProperty("fid", fid);
        return pair;
    }

    private static boolean has(JsonArray pairs, String uid, String fid) {
        for (JsonElement e : pairs) {
            JsonObject pair = e.getAsJsonObject();
            if (pair.get("uid").getAsString().equals(uid) && pair.get("fid").getAsString().equals(fid)) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray pairs, String uid, String fid) {
        for (int i = pairs.size() - 1; i >= 0; i--) {
            JsonObject pair = pairs.get(i).getAsJsonObject();
            if (pair.get("uid").getAsString().equals(uid) && pair.get("fid").getAsString().equals(fid)) {
                pairs.remove(i);
            }
        }
    }

    private static JsonArray list(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    /** Times go out as milliseconds, as the screens read them. */
    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }


    /** A flat reply of the legacy calls: status "1" done, "0" refused. */
    private static JsonObject flat(boolean done, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", done ? "1" : "0");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
