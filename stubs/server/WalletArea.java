/* Stand-in for the app's backend (can't be had): the wallet. Each user's balance is the number
 * field "balance" on the user (seeded in data.json); the account entries, withdrawal codes and red
 * packets live here, the entries seeded from wallet.json. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * Keeps each balance as the number field "balance" on the store's user objects. Within this class
 * a balance changes only through pay, which rounds the result to two places, half up. Each pay is
 * paired with record, which appends an entry to the list seeded from wallet.json. sum and detail
 * read that list back, keeping only the asking user's entries. Amounts go through amount, which
 * gives null for text that is not a positive number, so the call fails. receive first checks that
 * the packet belongs to the caller and that its "received" flag is unset, and only then credits
 * the price.
 */
class WalletArea extends Area {
    private JsonArray entries = new JsonArray();
    /** Red packets by send order; a packet's id is its place in the list plus one. */
    private final JsonArray packets = new JsonArray();
    /** Recharge orders: made here, paid only through WeChat, which the stand-in never does. */
    private final JsonArray orders = new JsonArray();
    private final Random random = new Random();

    @Override
    void attach(Store store) {
        super.attach(store);
        JsonObject seed = seed("wallet.json");
        if (seed.has("entries")) {
            entries = seed.getAsJsonArray("entries");
        }
    }

    @Override
    Object call(Request r, JsonObject me) {
        String p = r.path;
        if ("/mybag/sum".equals(p)) {
            return Store.ok(sum(me));
        } else if ("/account/detail".equals(p)) {
            return Store.ok(detail(me));
        } else if ("/mybag/recharge".equals(p)) {
            return recharge(me, amount(r.get("price")));
        } else if ("/mybag/verify/code".equals(p)) {
            if (!r.get("tel").matches("^1[3-9]\\d{9}$")) {
                return Store.fail("手机号格式不正确");
            }
            JsonObject code = new JsonObject();
            code.addProperty("tel", r.get("tel"));
            code.addProperty("verifyCode", String.format("%06d", random.nextInt(1000000)));
            return Store.ok(code);
        } else if ("/mybag/withdrawals".equals(p)) {
            return withdraw(me, amount(r.get("price")), r.get("accountType"), r.get("payAccount"));
        } else if ("/mybag/send/lucky/money".equals(p)) {
            return send(me, r.get("receiver"), r.get("title"), amount(r.get("price")));
        } else if ("/mybag/receive/lucky/money".equals(p)) {
            return receive(me, r.get("id"));
        } else if ("/mybag/info/lucky/money".equals(p)) {
            JsonObject packet = packet(r.get("id"));
            if (packet == null || !(own(packet, "sender", me) || own(packet, "receiver", me))) {
                return Store.fail("红包不存在");
            }
            return Store.ok(packet);
        }
        return null;
    }

    /** An unpaid order: the balance grows only once WeChat reports the payment. */
    private JsonObject recharge(JsonObject me, BigDecimal price) {
        if (price == null) {
            return Store.fail("请输入正确的充值金额");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", String.format("R%08d", orders.size() + 1));
        order.addProperty("appUserId", me.get("id").getAsString());
        order.addProperty("price", money(price));
        order.addProperty("paid", false);
        orders.add(order);
        return Store.ok(order);
    }

    /** accountType "1" is Alipay, "0" a bank card; an amount above the balance is refused. */
    private JsonObject withdraw(JsonObject me, BigDecimal price, String accountType, String account) {
        if (price == null || account.trim().isEmpty()) {
            return Store.fail(price == null ? "请输入正确的提现金额" : "请填写提现账户");
        }
        if (price.compareTo(balance(me)) > 0) {
            return Store.fail("可提现金额不足");
        }
        pay(me, price.negate());
        record(me, me, "提现", price.negate(), "1".equals(accountType) ? "支付宝" : "银行卡");
        return Store.ok(sum(me));
    }

    /** The price leaves the sender's balance at once; a short balance answers 501. */
    private JsonObject send(JsonObject me, String receiverId, String title, BigDecimal price) {
        JsonObject receiver = store.findUser("id", receiverId);
        if (receiver == null || price == null || receiver == me) {
            return Store.fail(price == null ? "请输入正确的红包金额" : "红包接收人不存在");
        }
        JsonObject packet = new JsonObject();
        packet.addProperty("id", String.valueOf(packets.size() + 1));
        packet.addProperty("title", title.trim().isEmpty() ? "恭喜发财，大吉大利" : title);
        packet.addProperty("price", money(price));
        packet.addProperty("sender", me.get("id").getAsString());
        packet.addProperty("receiver", receiverId);
        packet.addProperty("received", "false");
        packet.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        if (price.compareTo(balance(me)) > 0) {
            JsonObject reply = Store.ok(packet);
            reply.addProperty("status", 501);
            reply.addProperty("msg", "余额不足，请先充值");
            return reply;
        }
        packets.add(packet);
        pay(me, price.negate());
        record(me, receiver, "消费", price.negate(), "红包");
        return Store.ok(packet);
    }

    /** Only the receiver takes a packet, once: 501 when taken already, 500 when not theirs. */
    private JsonObject receive(JsonObject me, String id) {
        JsonObject packet = packet(id);
        if (packet == null) {
            return Store.fail("红包不存在");
        }
        JsonObject reply = Store.ok(packet);
        if (!own(packet, "receiver", me)) {
            reply.addProperty("status", 500);
            reply.addProperty("msg", "这不是发给你的红包");
        } else if ("true".equals(packet.get("received").getAsString())) {
            reply.addProperty("status", 501);
            reply.addProperty("msg", "红包已经领取过了");
        } else {
            BigDecimal price = new BigDecimal(packet.get("price").getAsString());
            packet.addProperty("received", "true");
            packet.addProperty("receiveTime", String.valueOf(System.currentTimeMillis()));
            pay(me, price);
            record(me, store.findUser("id", packet.get("sender").getAsString()), "收入", price, "红包");
            reply.addProperty("msg", "红包领取成功");
        }
        return reply;
    }

    private JsonObject packet(String id) {
        for (JsonElement e : packets) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean own(JsonObject packet, String role, JsonObject user) {
        return packet.get(role).getAsString().equals(user.get("id").getAsString());
    }

    private static void pay(JsonObject user, BigDecimal change) {
        user.addProperty("balance", balance(user).add(change).setScale(2, RoundingMode.HALF_UP));
    }

    /** An entry of owner's account, other being the party shown beside it; every balance change makes one. */
    void record(JsonObject owner, JsonObject other, String oper, BigDecimal money, String memo) {
        JsonObject entry = new JsonObject();
        entry.addProperty("owner", owner.get("id").getAsString());
        if (other != null) {
            entry.addProperty("userid", other.get("id").getAsString());
        }
        entry.addProperty("oper", oper);
        entry.addProperty("operMoney", (money.signum() > 0 ? "+" : "") + money(money));
        entry.addProperty("operDate", String.valueOf(System.currentTimeMillis()));
        entry.addProperty("memo", memo);
        entries.add(entry);
    }

    /** A positive amount of money, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The balance as canUsed and sum, with the totals of the user's entries by kind. */
    private JsonObject sum(JsonObject me) {
        String id = me.get("id").getAsString();
        BigDecimal income = BigDecimal.ZERO, recharge = BigDecimal.ZERO, withdraws = BigDecimal.ZERO,
                consumption = BigDecimal.ZERO;
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (!id.equals(entry.get("owner").getAsString())) {
                continue;
            }
            BigDecimal money = new BigDecimal(entry.get("operMoney").getAsString()).abs();
            String oper = entry.get("oper").getAsString();
            if ("收入".equals(oper)) {
                income = income.add(money);
            } else if ("充值".equals(oper)) {
                recharge = recharge.add(money);
            } else if ("提现".equals(oper)) {
                withdraws = withdraws.add(money);
            } else if ("消费".equals(oper)) {
                consumption = consumption.add(money);
            }
        }
        JsonObject sum = new JsonObject();
        sum.addProperty("appUserId", id);
        sum.addProperty("canUsed", money(balance(me)));
        sum.addProperty("sum", money(balance(me)));
        sum.addProperty("income", money(income));
        sum.addProperty("recharge", money(recharge));
        sum.addProperty("withdraws", money(withdraws));
        sum.addProperty("consumption", money(consumption));
        return sum;
    }

    /** The user's entries, newest first, each with the other party as its user. */
    private JsonArray detail(JsonObject me) {
        String id = me.get("id").getAsString();
        JsonArray list = new JsonArray();
        for (int i = entries.size() - 1; i >= 0; i--) {
            JsonObject entry = entries.get(i).getAsJsonObject();
            if (!id.equals(entry.get("owner").getAsString())) {
                continue;
            }
            JsonObject row = entry.deepCopy();
            row.remove("owner");
            row.remove("userid");
            JsonObject other = entry.has("userid") ? store.findUser("id", entry.get("userid").getAsString()) : null;
            if (other != null) {
                row.add("user", store.publicUser(other));
            }
            list.add(row);
        }
        return list;
    }

    static BigDecimal balance(JsonObject user) {
        return user.has("balance") ? user.get("balance").getAsBigDecimal() : BigDecimal.ZERO;
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
