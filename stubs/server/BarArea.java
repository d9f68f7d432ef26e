/* Stand-in for the app's backend (can't be had): bars, their cities and districts, photos and the people met there, seeded from bars.json. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Bar lists are filtered by the city or district asked for (and a part of the name), ordered by
 * heat ("star") or by the distance from the position sent, and cut into pages of pageSize
 * (pageIndex counts from 1). Distances are in metres from the position sent. The people nearby
 * are users near the bar (within NEAR metres), which only a user near it may see; the people met
 * at a bar are the users who went there. The seeded people join the users; seeded photos are
 * plain colour images kept as uploads.
 */
class BarArea extends Area {
    static final int NEAR = 1000;
    private JsonObject seed;
    private final JsonArray wall = new JsonArray();

    @Override
    void attach(Store store) {
        super.attach(store);
        seed = seed("bars.json");
        for (JsonElement person : seed.getAsJsonArray("people")) {
            store.users().add(person);
        }
        for (JsonElement e : seed.getAsJsonArray("bars")) {
            JsonObject bar = e.getAsJsonObject();
            JsonArray photos = new JsonArray();
            if (bar.has("photos")) {
                for (JsonElement colour : bar.getAsJsonArray("photos")) {
                    photos.add(picture(colour.getAsString()));
                }
            }
            bar.add("photos", photos);
        }
        for (JsonElement e : seed.getAsJsonArray("wall")) {
            JsonObject seeded = e.getAsJsonObject();
            addToWall(seeded.get("barid").getAsString(), seeded.get("userid").getAsString(),
                    picture(seeded.get("color").getAsString()), seeded.get("created").getAsString());
        }
    }

    @Override
    Object call(Request r, JsonObject me) {
        String p = r.path;
        if ("/bar/barlist".equals(p)) {
            List<JsonObject> found = bars(r.get("cityName"), r.get("name"), r.get("latitude"), r.get("longitude"));
            sort(found, r.get("condition"));
            return Store.ok(page(found, r.getInt("pageSize", 10), r.getInt("pageIndex", 1)));
        } else if ("/bar/barPhoto".equals(p)) {
            JsonObject bar = bar(r.get("barid"));
            JsonArray photos = new JsonArray();
            for (JsonElement url : bar == null ? new JsonArray() : bar.getAsJsonArray("photos")) {
                JsonObject photo = new JsonObject();
                photo.addProperty("barid", bar.get("barid").getAsInt());
                photo.add("barPhoto", url);
                photos.add(photo);
            }
            return bar == null ? Store.fail("酒吧不存在") : Store.ok(photos);
        } else if ("/bar/barUserPhotoList".equals(p)) {
            List<JsonObject> photos = new ArrayList<JsonObject>();
            for (int i = wall.size() - 1; i >= 0; i--) {
                JsonObject photo = wall.get(i).getAsJsonObject();
                if (photo.get("bar_id").getAsString().equals(r.get("barid"))) {
                    photos.add(photo);
                }
            }
            return Store.ok(page(photos, r.getInt("pageSize", 14), r.getInt("pageIndex", 1)));
        } else if ("/bar/uploadBarUserPhoto".equals(p)) {
            List<byte[]> files = r.files.get("file");
            if (bar(r.get("barid")) == null || files == null || files.isEmpty()) {
                return Store.fail(files == null || files.isEmpty() ? "没有照片" : "酒吧不存在");
            }
            addToWall(r.get("barid"), me.get("id").getAsString(), store.keep(files.get(0), "jpg"),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return Store.ok(new JsonPrimitive("success"));
        } else if ("/appUser/appUserByDistance".equals(p)) {
            JsonObject bar = bar(r.get("barid"));
            if (bar == null) {
                return Store.fail("酒吧不存在");
            }
            String lat = bar.get("latitude").getAsString(), lng = bar.get("longitude").getAsString();
            long mine = distance(text(me, "latitude"), text(me, "longitude"), lat, lng);
            if (mine < 0 || mine > NEAR) {
                return Store.fail("您不在" + bar.get("barName").getAsString() + "附近，去看看照片墙吧");
            }
            List<JsonObject> near = new ArrayList<JsonObject>();
            for (JsonObject person : people(me, r.get("sex"))) {
                long metres = distance(text(person, "latitude"), text(person, "longitude"), lat, lng);
                if (metres >= 0 && metres <= NEAR) {
                    near.add(person);
                }
            }
            return Store.ok(page(near, r.getInt("pageSize", 15), r.getInt("pageIndex", 1)));
        } else if ("/bar/barMeet".equals(p)) {
            List<JsonObject> met = new ArrayList<JsonObject>();
            for (JsonObject person : people(me, r.get("sex"))) {
                if (person.has("bars") && person.getAsJsonArray("bars").contains(new JsonPrimitive(r.getInt("barid", 0)))) {
                    met.add(person);
                }
            }
            return Store.ok(page(met, r.getInt("pageSize", 15), r.getInt("pageIndex", 1)));
        } else if ("/appUser/appUserList".equals(p)) {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject person : people(me, r.get("sex"))) {
                boolean named = person.get("nickName").getAsString().contains(r.get("name"));
                boolean inStatus = r.get("status").length() == 0 || r.get("status").equals(text(person, "status"));
                if (named && inStatus && person.get("distance").getAsString().length() > 0) {
                    found.add(person);
                }
            }
            return Store.ok(page(found, r.getInt("pageSize", 20), r.getInt("pageIndex", 1)));
        }
        return null;
    }

    /** The other users as lists show them, nearest to me first; sex "男" or "女" narrows them. */
    private List<JsonObject> people(JsonObject me, String sex) {
        List<JsonObject> people = new ArrayList<JsonObject>();
        for (JsonElement e : store.users()) {
            JsonObject user = e.getAsJsonObject();
            String gender = "1".equals(text(user, "sex")) ? "男" : "2".equals(text(user, "sex")) ? "女" : "";
            if (user == me || sex.length() > 0 && !sex.equals(gender)) {
                continue;
            }
            JsonObject person = store.publicUser(user);
            person.addProperty("sex", gender);
            String birthday = text(user, "birthday");
            int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
            person.addProperty("age", birthday.length() >= 4 ? year - Integer.parseInt(birthday.substring(0, 4)) : 0);
            person.addProperty("bacchus", String.valueOf(user.has("bacchus") && user.get("bacchus").getAsBoolean()));
            long metres = distance(text(me, "latitude"), text(me, "longitude"), text(user, "latitude"), text(user, "longitude"));
            person.addProperty("distance", metres < 0 ? "" : String.valueOf(metres));
            people.add(person);
        }
        Collections.sort(people, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(metres(a), metres(b));
            }
        });
        return people;
    }

    private void addToWall(String barid, String userid, String url, String created) {
        JsonObject user = store.findUser("id", userid);
        JsonObject photo = new JsonObject();
        photo.addProperty("photoid", String.valueOf(wall.size() + 1));
        photo.addProperty("bar_id", barid);
        photo.addProperty("userid", userid);
        photo.addProperty("nickName", user == null ? "" : text(user, "nickName"));
        photo.addProperty("avatar", user == null ? "" : text(user, "avatar"));
        photo.addProperty("barUserPhoto", url);
        photo.addProperty("created", created);
        wall.add(photo);
    }

    private JsonObject bar(String barid) {
        for (JsonElement e : seed.getAsJsonArray("bars")) {
            if (e.getAsJsonObject().get("barid").getAsString().equals(barid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A small image of one colour, kept as an upload: its address. */
    private String picture(String colour) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, Color.decode(colour).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return store.keep(png.toByteArray(), "png");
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


    static int intOf(JsonObject json, String key, int fallback) {
        try {
            return Integer.parseInt(text(json, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
