/* Stand-in for the app's backend (can't be had): bars, their cities and districts, photos and the people met there, seeded from bars.json. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bar lists are filtered by the city or district asked for (and a part of the name), ordered by
 * heat ("star") or by the distance from the position sent, and cut into pages of pageSize
 * (pageIndex counts from 1). Distances are in metres from the position sent.
 */
class BarArea extends Area {
    private JsonObject seed;

    @Override
    void attach(Store store) {
        super.attach(store);
        seed = seed("bars.json");
    }

    @Override
    Object call(Request r, JsonObject me) {
        String p = r.path;
        if ("/bar/barlist".equals(p)) {
            List<JsonObject> found = bars(r.get("cityName"), r.get("name"), r.get("latitude"), r.get("longitude"));
            sort(found, r.get("condition"));
            return Store.ok(page(found, r.getInt("pageSize", 10), r.getInt("pageIndex", 1)));
        }
        return null;
    }

    @Override
    Object action(String action, JsonObject json, Request r) {
        JsonObject reply = new JsonObject();
        if ("20000".equals(action) || "21001".equals(action)) {
            String place = text(json, "city") + text(json, "province") + text(json, "district");
            // recommendations (20000) are for a place; a search (21001) without one looks everywhere
            List<JsonObject> found = place.length() == 0 && "20000".equals(action) ? new ArrayList<JsonObject>()
                    : bars(place, text(json, "barName"), text(json, "latitude"), text(json, "longitude"));
            sort(found, "star");
            JsonObject data = new JsonObject();
            data.add("barlist", page(found, intOf(json, "pageSize", 10), intOf(json, "pageIndex", 1)));
            data.addProperty("maxmember", "0");
            reply.addProperty("status", "1");
            reply.add("data", data);
        } else if ("23000".equals(action)) {
            JsonArray cities = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject city = new JsonObject();
                city.add("city", e.getAsJsonObject().get("city"));
                city.add("show", e.getAsJsonObject().get("show"));
                cities.add(city);
            }
            reply.addProperty("status", "1");
            reply.add("data", cities);
        } else if ("23001".equals(action)) {
            JsonArray areas = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                if (e.getAsJsonObject().get("city").getAsString().equals(text(json, "city"))) {
                    for (JsonElement district : e.getAsJsonObject().getAsJsonArray("districts")) {
                        JsonObject area = new JsonObject();
                        area.add("area", district);
                        areas.add(area);
                    }
                }
            }
            reply.addProperty("status", areas.size() > 0 ? "1" : "0");
            reply.add("data", areas);
        } else {
            return null;
        }
        return reply;
    }

    /** The bars of a city or district (all when place is empty) whose name holds the word, with their distance. */
    private List<JsonObject> bars(String place, String word, String lat, String lng) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : seed.getAsJsonArray("bars")) {
            JsonObject bar = e.getAsJsonObject();
            boolean here = place.length() == 0 || place.equals(bar.get("city").getAsString())
                    || place.equals(bar.get("district").getAsString());
            if (here && bar.get("barName").getAsString().contains(word)) {
                found.add(view(bar, lat, lng));
            }
        }
        return found;
    }

    /** A bar as the app reads it: the path calls' names, the legacy names and the distance. */
    private JsonObject view(JsonObject bar, String lat, String lng) {
        JsonObject copy = bar.deepCopy();
        copy.add("id", bar.get("barid"));
        copy.add("bar_id", bar.get("barid"));
        copy.add("bar_name", bar.get("barName"));
        copy.addProperty("barLogo", logo(bar));
        copy.addProperty("bar_logo", logo(bar));
        copy.addProperty("list_image", logo(bar));
        copy.add("business_hours", bar.get("businessHours"));
        copy.add("order_mobile", bar.get("orderMobile"));
        copy.add("mStarMember", bar.get("activeStar"));
        long metres = distance(lat, lng, bar.get("latitude").getAsString(), bar.get("longitude").getAsString());
        copy.addProperty("distance", metres < 0 ? "" : String.valueOf(metres));
        return copy;
    }

    private String logo(JsonObject bar) {
        return bar.has("barLogo") ? bar.get("barLogo").getAsString() : "";
    }

    private static void sort(List<JsonObject> bars, String condition) {
        final boolean byStar = !"distandce".equals(condition);
        Collections.sort(bars, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (byStar) {
                    return b.get("activeStar").getAsInt() - a.get("activeStar").getAsInt();
                }
                return Long.compare(metres(a), metres(b));
            }
        });
    }

    private static long metres(JsonObject bar) {
        String d = bar.get("distance").getAsString();
        return d.length() == 0 ? Long.MAX_VALUE : Long.parseLong(d);
    }

    static JsonArray page(List<JsonObject> all, int size, int index) {
        JsonArray page = new JsonArray();
        int from = Math.max(index - 1, 0) * size;
        for (int i = from; i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** Metres between two positions (haversine), or -1 when one of them is not given. */
    static long distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
            double dLat = a2 - a1, dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    static int intOf(JsonObject json, String key, int fallback) {
        try {
            return Integer.parseInt(text(json, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
