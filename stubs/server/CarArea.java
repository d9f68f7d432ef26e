/* Stand-in for the app's backend (can't be had): car brands and their types, a user's car (cars.json). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;

/**
 * Paths /car/*, and action 10024 (the legacy brand/type search). A sent car waits for review (auth "0").
 * A brand's logo is a plain picture of the colour cars.json gives it, served as an upload.
 */
class CarArea extends Area {
    private JsonArray brands;

    @Override
    void attach(Store store) {
        super.attach(store);
        brands = seed("cars.json").getAsJsonArray("brands");
        for (JsonElement brand : brands) {
            Color logo = Color.decode(brand.getAsJsonObject().get("logo").getAsString());
            brand.getAsJsonObject().addProperty("logo", store.keep(EventArea.picture(logo), "png"));
        }
    }

    @Override
    Object call(Request r, JsonObject me) {
        String p = r.path;
        if ("/car/carList".equals(p)) {
            // brands grouped by the first letter of their pinyin
            JsonObject byLetter = new JsonObject();
            for (JsonElement e : brands) {
                JsonObject brand = e.getAsJsonObject();
                String letter = brand.get("initial").getAsString();
                if (!byLetter.has(letter)) {
                    byLetter.add(letter, new JsonArray());
                }
                byLetter.getAsJsonArray(letter).add(model(brand, brand));
            }
            return Store.ok(byLetter);
        } else if ("/car/carListByType".equals(p)) {
            JsonObject brand = brand(r.get("carid"));
            if (brand == null) {
                return Store.fail("车系不存在");
            }
            JsonArray types = new JsonArray();
            for (JsonElement type : brand.getAsJsonArray("types")) {
                types.add(model(type.getAsJsonObject(), brand));
            }
            return Store.ok(types);
        } else if ("/car/uploadUserCar".equals(p)) {
            JsonObject car = car(r.get("carid"));
            if (car == null) {
                return Store.fail("请选择车型");
            }
            if (!r.files.containsKey("file")) {
                return Store.fail("请上传行驶证");
            }
            car.addProperty("auth", "0");
            car.addProperty("license", store.keep(r.files.get("file").get(0), "jpg"));
            JsonArray cars = new JsonArray();
            cars.add(car);
            me.add("userCar", cars);
            return Store.ok(null);
        }
        return null;
    }

    @Override
    Object action(String action, JsonObject json, Request r) {
        if (!"10024".equals(action)) {
            return null;
        }
        String pid = json.has("car_pid") ? json.get("car_pid").getAsString() : "";
        String keyword = json.has("keyword") ? json.get("keyword").getAsString().trim().toLowerCase() : "";
        JsonArray found = new JsonArray();
        for (JsonElement e : brands) {
            JsonObject brand = e.getAsJsonObject();
            if (keyword.length() > 0 ? brand.get("name").getAsString().toLowerCase().contains(keyword) : pid.length() == 0) {
                found.add(bean(brand, "0", brand));
            }
            if (keyword.length() == 0 && !pid.equals(brand.get("id").getAsString())) {
                continue;
            }
            for (JsonElement type : brand.getAsJsonArray("types")) {
                if (type.getAsJsonObject().get("name").getAsString().toLowerCase().contains(keyword)) {
                    found.add(bean(type.getAsJsonObject(), brand.get("id").getAsString(), brand));
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.add("data", found);
        return reply;
    }

    private JsonObject brand(String id) {
        for (JsonElement e : brands) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A brand or a type by its id, as a user's car. */
    private JsonObject car(String id) {
        for (JsonElement e : brands) {
            JsonObject brand = e.getAsJsonObject();
            if (brand.get("id").getAsString().equals(id)) {
                return model(brand, brand);
            }
            for (JsonElement type : brand.getAsJsonArray("types")) {
                if (type.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return model(type.getAsJsonObject(), brand);
                }
            }
        }
        return null;
    }

    /** A brand or type as the path calls name it (a type shows its brand's logo). */
    private static JsonObject model(JsonObject car, JsonObject brand) {
        JsonObject model = new JsonObject();
        model.addProperty("carid", car.get("id").getAsString());
        model.addProperty("carName", car.get("name").getAsString());
        model.addProperty("carLogo", brand.get("logo").getAsString());
        return model;
    }

    /** A brand (pid "0") or type as action 10024 names it. */
    private static JsonObject bean(JsonObject car, String pid, JsonObject brand) {
        JsonObject bean = new JsonObject();
        bean.addProperty("f_id", car.get("id").getAsString());
        bean.addProperty("f_pid", pid);
        bean.addProperty("f_car_name", car.get("name").getAsString());
        bean.addProperty("f_car_logo", car.has("types") ? brand.get("logo").getAsString() : "");
        bean.addProperty("f_car_initial", brand.get("initial").getAsString());
        return bean;
    }
}
