/* Stand-in for the app's backend (can't be had): companions (/bacchus/*), their orders and the rewards paid from the wallet. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Companions are the users with "bacchus": true; each applicant's page (price, bar, photos, video,
 * grab switch, reviews) is kept in bacchus.json's "pages" by user id. The stand-in reviews at once:
 * an application with at least four photos and a video is approved, a photo change with at least
 * four photos and a video change with a video are taken; anything short stays under review.
 */
class BacchusArea extends Area {
    private JsonObject seed;
    /** Bar names and addresses by id, from the bar area's seed when it is there. */
    private JsonObject bars;
    private long clock;

    @Override
    void attach(Store store) {
        super.attach(store);
        seed = seed("bacchus.json");
        bars = seed("bars.json");
        for (String list : new String[] {"pages", "orders"}) {
            if (!seed.has(list)) {
                seed.add(list, list.equals("pages") ? new JsonObject() : new JsonArray());
            }
        }
        for (JsonElement e : store.users()) {
            JsonObject user = e.getAsJsonObject();
            if (!user.has("auth")) {
                JsonObject page = page(user.get("id").getAsString());
                user.addProperty("auth", page == null ? 2 : approved(page) ? 1 : 0);
            }
        }
    }

    @Override
    Object call(Request r, JsonObject me) {
        String p = r.path;
        String uid = me.get("id").getAsString();
        if ("/bacchus/grap/getSwitch".equals(p)) {
            JsonObject page = page(uid);
            return Store.ok(new JsonPrimitive(page != null && "true".equals(text(page, "grap")) ? "true" : "false"));
        } else if ("/bacchus/grap/switch".equals(p)) {
            JsonObject page = page(uid);
            if (page == null || !isBacchus(me)) {
                return Store.fail("您还不是蒲神");
            }
            page.addProperty("grap", "true".equals(r.get("grap")) ? "true" : "false");
            return Store.ok(page.get("grap"));
        } else if ("/bacchus/agreement".equals(p)) {
            JsonObject agreement = new JsonObject();
            agreement.add("content", seed.get("agreement"));
            return Store.ok(agreement);
        } else if ("/bacchus/dict/play/price".equals(p)) {
            return Store.ok(seed.get("prices"));
        } else if ("/bacchus/apply".equals(p)) {
            return apply(r, me);
        } else if ("/bacchus/apply/edit".equals(p)) {
            JsonObject page = page(uid);
            if (page == null || !approved(page)) {
                return Store.fail("您还不是蒲神");
            }
            setPriceAndBar(page, r);
            return Store.ok(new JsonObject());
        } else if ("/bacchus/list".equals(p)) {
            return Store.ok(list(me, r.get("sort")));
        } else if ("/bacchus/detail".equals(p)) {
            String of = r.get("uid").length() > 0 ? r.get("uid") : uid;
            JsonObject page = page(of);
            JsonObject user = store.findUser("id", of);
            return page == null || user == null ? Store.fail("该用户不是蒲神") : Store.ok(detail(user, page, me));
        } else if ("/bacchus/editPhoto".equals(p)) {
            JsonObject page = page(uid);
            if (page == null) {
                return Store.fail("您还不是蒲神");
            }
            JsonArray photos = keepAll(r, "images", "jpg");
            boolean complete = photos.size() >= 4;
            page.add(complete ? "photos" : "pendingPhotos", photos);
            page.addProperty("image_auth", complete ? 1 : 0);
            return Store.ok(new JsonObject());
        } else if ("/bacchus/editVideo".equals(p)) {
            JsonObject page = page(uid);
            if (page == null) {
                return Store.fail("您还不是蒲神");
            }
            JsonArray video = keepAll(r, "videos", "mp4");
            if (video.size() > 0) {
                page.add("video", video.get(0));
                page.addProperty("videoPraise", 0);
                page.add("praisedBy", new JsonArray());
            }
            page.addProperty("video_auth", video.size() > 0 ? 1 : 0);
            return Store.ok(new JsonObject());
        } else if ("/bacchus/video_praise".equals(p)) {
            JsonObject page = page(r.get("userid"));
            if (page == null || text(page, "video").isEmpty()) {
                return Store.fail("视频不存在");
            }
            JsonArray praisedBy = page.getAsJsonArray("praisedBy");
            if (praisedBy.contains(new JsonPrimitive(uid))) {
                JsonObject reply = Store.fail("此视频你已经点过赞了");
                reply.addProperty("status", 501);
                reply.add("data", new JsonArray());
                return reply;
            }
            praisedBy.add(uid);
            page.addProperty("videoPraise", page.get("videoPraise").getAsInt() + 1);
            return Store.ok(new JsonArray());
        } else if (p.startsWith("/bacchus/odr/") || "/bacchus/order/detail".equals(p)
                || "/bacchus/responder/list".equals(p) || "/bacchus/select/bacchus".equals(p)) {
            return order(r, me);
        } else if ("/payment/VideoReward".equals(p)) {
            return pay(me, store.findUser("id", r.get("userid")), r.get("price"), "打赏成功");
        } else if ("/payment/reward".equals(p)) {
            return pay(me, photoOwner(r.get("aup_id")), r.get("price"), "打赏成功");
        }
        return null;
    }

    /** An application (photos and video) or, from a companion without files, a change of price and bar. */
    private JsonObject apply(Request r, JsonObject me) {
        String uid = me.get("id").getAsString();
        JsonObject page = page(uid);
        boolean files = r.files.containsKey("images") || r.files.containsKey("videos");
        if (page != null && approved(page) && !files) {
            setPriceAndBar(page, r);
            return Store.ok(new JsonObject());
        }
        if (page == null) {
            page = new JsonObject();
            page.addProperty("userid", uid);
            page.addProperty("grap", "false");
            seed.getAsJsonObject("pages").add(uid, page);
        }
        setPriceAndBar(page, r);
        JsonArray photos = keepAll(r, "images", "jpg");
        JsonArray video = keepAll(r, "videos", "mp4");
        page.add("photos", photos);
        page.add("video", video.size() > 0 ? video.get(0) : new JsonPrimitive(""));
        page.addProperty("videoPraise", 0);
        page.add("praisedBy", new JsonArray());
        boolean complete = photos.size() >= 4 && video.size() > 0;
        page.addProperty("status", complete ? "1" : "0");
        page.addProperty("image_auth", photos.size() >= 4 ? 1 : 0);
        page.addProperty("video_auth", video.size() > 0 ? 1 : 0);
        page.addProperty("approved", complete ? ++clock : 0);
        me.addProperty("auth", complete ? 1 : 0);
        me.addProperty("bacchus", complete);
        return Store.ok(new JsonObject());
    }

    private void setPriceAndBar(JsonObject page, Request r) {
        if (r.getInt("price", -1) >= 0) {
            page.addProperty("price", r.getInt("price", 0));
        }
        if (r.get("barId").matches("\\d+(\\.0)?")) {
            page.addProperty("barId", (int) Double.parseDouble(r.get("barId")));
        }
    }

    private JsonArray keepAll(Request r, String field, String extension) {
        JsonArray urls = new JsonArray();
        if (r.files.containsKey(field)) {
            for (byte[] file : r.files.get(field)) {
                urls.add(store.keep(file, extension));
            }
        }
        return urls;
    }

    /** Approved companions: "neer" nearest first, "hot" most praised video first, "new" latest approved first. */
    private JsonArray list(final JsonObject me, String sort) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (String id : seed.getAsJsonObject("pages").keySet()) {
            JsonObject page = page(id);
            JsonObject user = store.findUser("id", id);
            if (user == null || !approved(page)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userid", Integer.parseInt(id));
            row.addProperty("nickName", text(user, "nickName"));
            row.addProperty("avatar", text(user, "avatar"));
            row.addProperty("sex", sex(user));
            row.addProperty("status", text(user, "status"));
            row.addProperty("age", age(user));
            row.addProperty("distance", distance(me, user));
            row.addProperty("hot", page.get("videoPraise").getAsInt());
            row.addProperty("approved", page.has("approved") ? page.get("approved").getAsLong() : 0);
            rows.add(row);
        }
        final String key = "hot".equals(sort) ? "hot" : "new".equals(sort) ? "approved" : "distance";
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int order = Long.compare(a.get(key).getAsLong(), b.get(key).getAsLong());
                return "distance".equals(key) ? order : -order;
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(row);
        }
        return list;
    }

    private JsonObject detail(JsonObject user, JsonObject page, JsonObject me) {
        JsonObject d = new JsonObject();
        d.addProperty("userid", user.get("id").getAsInt());
        d.addProperty("nickName", text(user, "nickName"));
        d.addProperty("avatar", text(user, "avatar"));
        d.addProperty("sex", sex(user));
        d.addProperty("age", age(user));
        d.addProperty("constellation", text(user, "constellation"));
        d.addProperty("status", text(user, "status"));
        d.addProperty("distance", distance(me, user));
        d.addProperty("price", page.has("price") ? page.get("price").getAsInt() : 0);
        d.addProperty("image_auth", page.has("image_auth") ? page.get("image_auth").getAsInt() : 1);
        d.addProperty("video_auth", page.has("video_auth") ? page.get("video_auth").getAsInt() : 1);
        int praise = page.get("videoPraise").getAsInt();
        d.addProperty("praiseCount", praise);
        d.addProperty("isPraise", page.getAsJsonArray("praisedBy").contains(me.get("id")));
        JsonArray video = new JsonArray();
        if (!text(page, "video").isEmpty()) {
            JsonObject v = new JsonObject();
            v.add("videoPath", page.get("video"));
            v.addProperty("praiseCount", String.valueOf(praise));
            video.add(v);
        }
        d.add("video_path", video);
        JsonArray photos = new JsonArray();
        for (JsonElement url : page.getAsJsonArray("photos")) {
            JsonObject photo = new JsonObject();
            photo.add("path", url);
            photos.add(photo);
        }
        d.add("bacchus_photos", photos);
        JsonArray dynamic = new JsonArray();
        if (user.has("userPhotos")) {
            for (JsonElement e : user.getAsJsonArray("userPhotos")) {
                JsonObject photo = e.getAsJsonObject().deepCopy();
                if (!photo.has("path")) {
                    photo.addProperty("path", text(photo, "photo"));
                }
                dynamic.add(photo);
            }
        }
        d.add("photos", dynamic);
        d.addProperty("photos_count", dynamic.size());
        d.addProperty("visitedBarDataSize", user.has("visitedBar") ? user.getAsJsonArray("visitedBar").size() : 0);
        JsonObject bar = bar(page);
        if (bar != null) {
            d.add("bar", bar);
        }
        JsonObject count = new JsonObject();
        count.addProperty("cnt", finishedOrders(user.get("id").getAsString()));
        count.addProperty("eva", 0);
        JsonArray odrcnt = new JsonArray();
        odrcnt.add(count);
        d.add("odrcnt", odrcnt);
        d.addProperty("tags", tags(user));
        return d;
    }

    /**
     * Orders: status 1 waiting, 2 accepted (or a companion chosen), 3 started and paid, 0 refused
     * or cancelled. The fee (price times hours) leaves the creator's balance when the order is
     * made; a cancel gives it back, less 30% for the companion once the order was accepted; the
     * start pays it to the companion. A grab order (type 1) has no companion until the creator
     * picks one of the companions who grabbed it.
     */
    private Object order(Request r, JsonObject me) {
        String p = r.path;
        String uid = me.get("id").getAsString();
        if ("/bacchus/odr/normal/create".equals(p) || "/bacchus/odr/strive/create".equals(p)) {
            boolean grab = p.contains("strive");
            JsonObject companion = grab ? null : store.findUser("id", String.valueOf(number(r.get("uid"))));
            if (!grab && (companion == null || !isBacchus(companion) || companion == me)) {
                return Store.fail("该用户不是蒲神");
            }
            long hours = number(r.get("playTime"));
            long price = number(r.get("playFees"));
            if (hours <= 0 || price <= 0 || number(r.get("startTime")) <= 0) {
                return Store.fail("请选择陪蒲时间和价格");
            }
            BigDecimal fee = BigDecimal.valueOf(hours * price);
            if (WalletArea.balance(me).compareTo(fee) < 0) {
                JsonObject reply = Store.fail("余额不足");
                reply.addProperty("status", 530);
                return reply;
            }
            move(me, companion, fee.negate(), "陪蒲");
            JsonArray orders = seed.getAsJsonArray("orders");
            JsonObject order = new JsonObject();
            order.addProperty("id", orders.size() + 1);
            order.addProperty("type", grab ? 1 : 0);
            order.addProperty("creator", uid);
            if (!grab) {
                order.addProperty("bacchusId", companion.get("id").getAsString());
            }
            order.addProperty("barId", (int) number(r.get("barId")));
            order.addProperty("gender", r.get("gender"));
            order.addProperty("start", number(r.get("startTime")));
            order.addProperty("time", hours);
            order.addProperty("price", price);
            order.addProperty("status", 1);
            order.addProperty("createTime", System.currentTimeMillis());
            order.add("responders", new JsonArray());
            orders.add(order);
            JsonObject created = new JsonObject();
            created.add("id", order.get("id"));
            return Store.ok(created);
        } else if ("/bacchus/odr/list".equals(p)) {
            JsonArray list = new JsonArray();
            for (JsonObject order : orders()) {
                if (uid.equals(text(order, "creator")) || uid.equals(text(order, "bacchusId"))) {
                    list.add(row(order, me));
                }
            }
            return Store.ok(list);
        } else if ("/bacchus/odr/msg/list".equals(p)) {
            List<String> ids = new ArrayList<String>();
            for (String id : r.get("ids").split(",")) {
                if (id.trim().length() > 0) {
                    ids.add(String.valueOf(number(id)));
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject order : orders()) {
                boolean mine = uid.equals(text(order, "creator")) || uid.equals(text(order, "bacchusId"));
                if (mine && (ids.isEmpty() || ids.contains(text(order, "id")))) {
                    list.add(row(order, me));
                }
            }
            return Store.ok(list);
        } else if ("/bacchus/odr/grap/list".equals(p)) {
            JsonArray list = new JsonArray();
            JsonObject page = page(uid);
            if (page != null && approved(page) && "true".equals(text(page, "grap"))) {
                for (JsonObject order : orders()) {
                    if (open(order) && !uid.equals(text(order, "creator")) && suits(order, me)) {
                        list.add(row(order, me));
                    }
                }
            }
            return Store.ok(list);
        }
        JsonObject order = null;
        String id = r.get("odrId").length() > 0 ? r.get("odrId") : r.get("id");
        if ("/bacchus/select/bacchus".equals(p)) {
            for (JsonObject o : orders()) {
                for (JsonElement e : o.getAsJsonArray("responders")) {
                    if (e.getAsJsonObject().get("id").getAsLong() == number(id)) {
                        order = o;
                        id = e.getAsJsonObject().get("userid").getAsString();
                    }
                }
            }
        } else {
            for (JsonObject o : orders()) {
                if (o.get("id").getAsLong() == number(id)) {
                    order = o;
                }
            }
        }
        if (order == null) {
            return Store.fail("订单不存在");
        }
        boolean creator = uid.equals(text(order, "creator"));
        boolean companion = uid.equals(text(order, "bacchusId"));
        int status = order.get("status").getAsInt();
        if ("/bacchus/order/detail".equals(p)) {
            return creator || companion || open(order) ? Store.ok(detail(order, me)) : Store.fail("订单不存在");
        } else if ("/bacchus/responder/list".equals(p)) {
            return creator ? Store.ok(responders(order)) : Store.fail("订单不存在");
        } else if ("/bacchus/select/bacchus".equals(p)) {
            if (!creator || !open(order)) {
                return Store.fail(creator ? "该订单已选择蒲神" : "订单不存在");
            }
            order.addProperty("bacchusId", id);
            order.addProperty("status", 2);
            return done("选择成功");
        } else if ("/bacchus/odr/response".equals(p)) {
            JsonObject page = page(uid);
            if (!open(order) || creator || page == null || !approved(page)) {
                return Store.fail("该订单已不能抢");
            }
            JsonArray responders = order.getAsJsonArray("responders");
            for (JsonElement e : responders) {
                if (uid.equals(text(e.getAsJsonObject(), "userid"))) {
                    return Store.fail("您已经抢过该订单");
                }
            }
            JsonObject response = new JsonObject();
            response.addProperty("id", order.get("id").getAsLong() * 1000 + responders.size() + 1);
            response.addProperty("userid", uid);
            responders.add(response);
            return done("抢单成功");
        } else if ("/bacchus/odr/confirm".equals(p)) {
            if (!companion || status != 1) {
                return Store.fail("订单不能接受");
            }
            order.addProperty("status", 2);
            return done("已接受约单");
        } else if ("/bacchus/odr/cancel".equals(p)) {
            if ((!creator && !companion) || (status != 1 && status != 2)) {
                return Store.fail("订单不能取消");
            }
            BigDecimal fee = BigDecimal.valueOf(order.get("time").getAsLong() * order.get("price").getAsLong());
            BigDecimal forfeit = creator && status == 2 ? fee.multiply(new BigDecimal("0.3")) : BigDecimal.ZERO;
            JsonObject payer = store.findUser("id", text(order, "creator")), payee = store.findUser("id", text(order, "bacchusId"));
            move(payer, payee, fee.subtract(forfeit), "陪蒲");
            if (forfeit.signum() > 0) {
                move(payee, payer, forfeit, "陪蒲");
            }
            order.addProperty("status", 0);
            return done(companion && status == 1 ? "拒绝成功" : "取消成功");
        } else if ("/bacchus/odr/pay/confirm".equals(p)) {
            if (!creator || status != 2) {
                return Store.fail("订单不能开始");
            }
            move(store.findUser("id", text(order, "bacchusId")), store.findUser("id", text(order, "creator")),
                    BigDecimal.valueOf(order.get("time").getAsLong() * order.get("price").getAsLong()), "陪蒲");
            order.addProperty("status", 3);
            return done("陪蒲已开始");
        }
        return null;
    }

    private static JsonObject done(String msg) {
        JsonObject reply = Store.ok(null);
        reply.addProperty("msg", msg);
        return reply;
    }

    private List<JsonObject> orders() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonArray orders = seed.getAsJsonArray("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            list.add(orders.get(i).getAsJsonObject());
        }
        return list;
    }

    /** A grab order still waiting for its companion. */
    private static boolean open(JsonObject order) {
        return order.get("type").getAsInt() == 1 && !order.has("bacchusId") && order.get("status").getAsInt() == 1;
    }

    /** The grab order asks for no sex or for the companion's. */
    private static boolean suits(JsonObject order, JsonObject companion) {
        String gender = text(order, "gender");
        return gender.isEmpty() || gender.equals(sex(companion));
    }

    /** An order as the lists show it to me: uid, nickName and avatar are the other party's (none for an open grab order). */
    private JsonObject row(JsonObject order, JsonObject me) {
        JsonObject row = new JsonObject();
        row.add("id", order.get("id"));
        row.add("type", order.get("type"));
        row.add("status", order.get("status"));
        row.add("start", order.get("start"));
        row.addProperty("startTime", order.get("start").getAsLong());
        row.add("time", order.get("time"));
        row.add("price", order.get("price"));
        row.addProperty("subTotal", order.get("time").getAsLong() * order.get("price").getAsLong());
        row.add("createTime", order.get("createTime"));
        JsonObject bar = bar(order);
        row.addProperty("barName", bar == null ? "" : text(bar, "barName"));
        row.addProperty("address", bar == null ? "" : text(bar, "address"));
        boolean mine = me.get("id").getAsString().equals(text(order, "creator"));
        JsonObject other = store.findUser("id", mine ? text(order, "bacchusId") : text(order, "creator"));
        if (other != null && !(mine && open(order))) {
            row.addProperty("uid", other.get("id").getAsLong());
        }
        JsonObject shown = other != null ? other : me;
        row.addProperty("nickName", text(shown, "nickName"));
        row.addProperty("avatar", text(shown, "avatar"));
        row.addProperty("bacchus", other != null && isBacchus(other));
        row.addProperty("dtc", other == null ? 0 : distance(me, other));
        row.addProperty("message", message(order, mine, other));
        return row;
    }

    private static String message(JsonObject order, boolean mine, JsonObject other) {
        String name = other == null ? "" : text(other, "nickName");
        switch (order.get("status").getAsInt()) {
            case 0:
                return "约单已取消";
            case 1:
                return open(order) ? "抢单中，" + order.getAsJsonArray("responders").size() + "位蒲神已抢单"
                        : mine ? "已约" + name + "，等待TA接受" : name + "约了你，请确认";
            case 2:
                return mine ? name + "已接受约单" : "你已接受" + name + "的约单";
            default:
                return "陪蒲已开始";
        }
    }

    private JsonObject detail(JsonObject order, JsonObject me) {
        JsonObject detail = row(order, me);
        detail.addProperty("avatar", text(detail, "avatar") + ",");
        detail.addProperty("barAddress", text(detail, "address"));
        detail.addProperty("userid", text(order, "creator"));
        boolean graped = false;
        for (JsonElement e : order.getAsJsonArray("responders")) {
            graped |= me.get("id").getAsString().equals(text(e.getAsJsonObject(), "userid"));
        }
        detail.addProperty("graped", graped);
        return detail;
    }

    /** The companions who may take a grab order, "grap" telling who took it. */
    private JsonArray responders(JsonObject order) {
        JsonArray list = new JsonArray();
        for (String id : seed.getAsJsonObject("pages").keySet()) {
            JsonObject page = page(id);
            JsonObject user = store.findUser("id", id);
            if (user == null || !approved(page) || id.equals(text(order, "creator")) || !suits(order, user)) {
                continue;
            }
            JsonObject response = null;
            for (JsonElement e : order.getAsJsonArray("responders")) {
                if (id.equals(text(e.getAsJsonObject(), "userid"))) {
                    response = e.getAsJsonObject();
                }
            }
            if (response == null && !"true".equals(text(page, "grap"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            if (response != null) {
                row.add("id", response.get("id"));
            }
            row.addProperty("userid", id);
            row.addProperty("nickName", text(user, "nickName"));
            row.addProperty("avatar", text(user, "avatar"));
            row.addProperty("grap", response != null);
            list.add(row);
        }
        return list;
    }

    /** A number the app sent, as text that may read "12.0". */
    private static long number(String text) {
        try {
            return (long) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int finishedOrders(String uid) {
        int cnt = 0;
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (uid.equals(text(order, "bacchusId")) && order.get("status").getAsInt() >= 3
                    && order.get("status").getAsInt() <= 4) {
                cnt++;
            }
        }
        return cnt;
    }

    /** Money from the payer's wallet balance to the receiver's; status 530 when the balance is short. */
    private JsonObject pay(JsonObject payer, JsonObject receiver, String price, String done) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(price.trim());
        } catch (NumberFormatException e) {
            return Store.fail("金额不正确");
        }
        if (receiver == null || amount.signum() <= 0) {
            return Store.fail(receiver == null ? "用户不存在" : "金额不正确");
        }
        if (receiver == payer) {
            return Store.fail("不能给自己打赏");
        }
        if (WalletArea.balance(payer).compareTo(amount) < 0) {
            JsonObject reply = Store.fail("余额不足");
            reply.addProperty("status", 530);
            return reply;
        }
        move(payer, receiver, amount.negate(), "打赏");
        move(receiver, payer, amount, "打赏");
        if (!store.data().has("rewards")) {
            store.data().add("rewards", new JsonArray());
        }
        JsonObject reward = new JsonObject();
        reward.addProperty("uid", payer.get("id").getAsString());
        reward.addProperty("fid", receiver.get("id").getAsString());
        reward.addProperty("money", amount.toPlainString());
        reward.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        store.data().getAsJsonArray("rewards").add(reward);
        JsonObject reply = Store.ok(null);
        reply.addProperty("msg", done);
        return reply;
    }

    /** A balance change, entered in the user's account with the other party (none before a grab order is taken). */
    private void move(JsonObject user, JsonObject other, BigDecimal change, String memo) {
        user.addProperty("balance", WalletArea.balance(user).add(change).setScale(2, RoundingMode.HALF_UP));
        store.wallet.record(user, other, change.signum() > 0 ? "收入" : "消费", change, memo);
    }

    /** The owner of a user photo, by its id. */
    private JsonObject photoOwner(String photoId) {
        for (JsonElement e : store.users()) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("userPhotos")) {
                for (JsonElement photo : user.getAsJsonArray("userPhotos")) {
                    JsonObject o = photo.getAsJsonObject();
                    if (photoId.equals(text(o, "photoid")) || photoId.equals(text(o, "id"))) {
                        return user;
                    }
                }
            }
        }
        return null;
    }

    /** The bar of a page or an order, by its barId. */
    private JsonObject bar(JsonObject holder) {
        if (!holder.has("barId") || !bars.has("bars")) {
            return null;
        }
        for (JsonElement e : bars.getAsJsonArray("bars")) {
            JsonObject bar = e.getAsJsonObject();
            if (text(bar, "barid").equals(holder.get("barId").getAsString())) {
                return bar;
            }
        }
        return null;
    }

    private static String tags(JsonObject user) {
        JsonElement tags = user.get("tags");
        if (tags == null || !tags.isJsonArray()) {
            return tags == null || tags.isJsonNull() ? "" : tags.getAsString();
        }
        StringBuilder names = new StringBuilder();
        for (JsonElement tag : tags.getAsJsonArray()) {
            String name = tag.isJsonObject() ? text(tag.getAsJsonObject(), "tag_name") : tag.getAsString();
            names.append(names.length() > 0 ? "," : "").append(name);
        }
        return names.toString();
    }

    private static String sex(JsonObject user) {
        String sex = text(user, "sex");
        return "2".equals(sex) ? "女" : "1".equals(sex) ? "男" : sex;
    }

    private static int age(JsonObject user) {
        String birthday = text(user, "birthday");
        if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        int monthDay = Integer.parseInt(birthday.substring(5, 7)) * 100 + Integer.parseInt(birthday.substring(8, 10));
        return (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay ? age - 1 : age;
    }

    /** Metres between two users' last reported places (0 when either is unknown). */
    static long distance(JsonObject a, JsonObject b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(text(a, "latitude")));
            double lat2 = Math.toRadians(Double.parseDouble(text(b, "latitude")));
            double dLng = Math.toRadians(Double.parseDouble(text(b, "longitude")) - Double.parseDouble(text(a, "longitude")));
            double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
            return Math.round(6371000 * Math.acos(Math.min(1, Math.max(-1, c))));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isBacchus(JsonObject user) {
        return user.has("bacchus") && user.get("bacchus").getAsBoolean();
    }

    private static boolean approved(JsonObject page) {
        return "1".equals(text(page, "status"));
    }

    /** The companion page of the user, or null when the user never applied. */
    private JsonObject page(String uid) {
        JsonObject pages = seed.getAsJsonObject("pages");
        return pages.has(uid) ? pages.getAsJsonObject(uid) : null;
    }

}
