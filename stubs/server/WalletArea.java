/* Stand-in for the app's backend (can't be had): the wallet. Each user's balance is the number
 * field "balance" on the user (seeded in data.json); the account entries, withdrawal codes and red
 * packets live here, the entries seeded from wallet.json. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class WalletArea extends Area {
    private JsonArray entries = new JsonArray();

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
        }
        return null;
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
