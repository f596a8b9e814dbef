/*
 * Replacement for the shop's JSON API (ss_mobile/v1/json) and its image folder
 * (adminpanel/uploads), which can't be had here (see README). It serves shop-data.json and the
 * PNGs beside it, and keeps users, likes and reviews in memory for one run.
 */
package com.sytetec.t4t.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopServer {

    private final Path dataDir;
    private final JSONObject data;
    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    /** Ids of the users that like each product or promotion id. */
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    /** Reviews per product or promotion id, newest first. */
    private final Map<String, List<JSONObject>> reviews = new HashMap<String, List<JSONObject>>();
    private int nextReviewId = 100;

    /** Starts on 127.0.0.1 at a free port, serving dataDir/shop-data.json and dataDir/uploads. */
    public ShopServer(Path dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        data = new JSONObject(new String(Files.readAllBytes(dataDir.resolve("shop-data.json")), StandardCharsets.UTF_8));
        JSONObject given = data.getJSONObject("reviews");
        for (Iterator<String> ids = given.keys(); ids.hasNext(); ) {
            String id = ids.next();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < given.getJSONArray(id).length(); i++) {
                list.add(given.getJSONArray(id).getJSONObject(i));
            }
            reviews.put(id, list);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ss_mobile/v1/json", exchange -> respond(exchange, "application/json", api(exchange)));
        server.createContext("/adminpanel/uploads/", this::image);
        server.start();
    }

    /** The address that the app's t4t.host setting takes. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/adminpanel/uploads/".length());
        Path file = dataDir.resolve("uploads").resolve(name).normalize();
        if (name.contains("/") || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        respond(exchange, "image/png", Files.readAllBytes(file));
    }

    private void respond(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] api(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        // A POST's form body (sign in, sign up) carries fields just as the query does.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((raw == null ? "" : raw) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String lang = q.containsKey("sel_lang") ? q.get("sel_lang") : q.getOrDefault("sel_lan", "en");
        Object answer;
        try {
            answer = localize(answer(q.getOrDefault("type", ""), q), lang.equals("ar") ? "ar" : "en");
        } catch (JSONException e) {
            answer = "{\"status\":\"failure\",\"msg\":\"" + e.getMessage().replace("\"", "'") + "\"}";
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject answer(String type, Map<String, String> q) throws JSONException {
        String user = q.getOrDefault("user_id", "0");
        switch (type) {
            case "ss_get_basic_data": {
                JSONArray modes = copy(data.getJSONArray("modes"));
                for (int i = 0; i < modes.length(); i++) {
                    JSONArray malls = modes.getJSONObject(i).getJSONArray("mode_childs");
                    for (int j = 0; j < malls.length(); j++) {
                        malls.getJSONObject(j).remove("sub_childs");
                    }
                }
                return success(new JSONObject().put("modes", modes));
            }
            case "ss_get_app_basic_info":
                return success(data.getJSONObject("info"));
            case "ss_get_sponsor_details":
                return success(data.getJSONArray("sponsors"));
            case "ss_get_promotions": {
                JSONArray promotions = copy(data.getJSONArray("promotions"));
                for (int i = 0; i < promotions.length(); i++) {
                    promotions.getJSONObject(i).remove("promo_item_id");
                }
                return success(promotions);
            }
            case "ss_get_mode_subchilds": {
                JSONArray shops = new JSONArray();
                for (JSONObject shop : shops(q.get("mode_item_id"))) {
                    shop.remove("sub_child_items");
                    shops.put(shop);
                }
                return success(new JSONObject().put("sub_childs", shops));
            }
            case "ss_get_subchild_items":
                return success(new JSONObject().put("sub_childs", products(shop(q.get("subchild_id")), user)));
            case "ss_visit_shop_items": {
                JSONObject shop = shop(q.get("subchild_id"));
                JSONArray products = products(shop, user);
                shop.remove("sub_child_items");
                return success(new JSONObject().put("sub_childs", new JSONArray().put(shop)).put("sub_child_items", products));
            }
            case "ss_get_promotion_details":
                return success(promotionDetails(q.get("promo_id"), user));
            case "ss_user_signup":
                return signUp(q.get("username"), q.get("email"), q.get("password"));
            case "ss_user_signin": {
                JSONObject known = users.get(q.get("username"));
                if (known == null || !known.getString("password").equals(q.get("password"))) {
                    return status("failure", "Invalid username or password");
                }
                return status("success", "Signed in").put("data", new JSONObject().put("user_id", known.getString("user_id")));
            }
            case "ss_user_like_product": {
                String id = q.get("product_id");
                if (id == null || user.equals("0")) {
                    return status("failure", "Missing user or product");
                }
                Set<String> fans = likers(id);
                if ("1".equals(q.get("like_status"))) {
                    fans.add(user);
                } else {
                    fans.remove(user);
                }
                return status("success", "Like saved");
            }
            case "ss_user_submit_review": {
                String id = q.get("product_id"), text = q.get("review_text"), name = q.get("fb_fullname");
                if (id == null || text == null || text.isEmpty() || name == null) {
                    return status("failure", "Missing review");
                }
                JSONObject review = new JSONObject().put("review_id", Integer.toString(nextReviewId++))
                        .put("fb_name", name).put("fb_image", q.getOrDefault("fb_image", "")).put("review_text", text);
                reviewsOf(id).add(0, review);
                return status("success", "Review added");
            }
            case "ss_get_product_reviews":
                return success(new JSONArray(reviewsOf(q.getOrDefault("product_id", ""))));
            default:
                return status("failure", "Unknown type " + type);
        }
    }

    private JSONObject signUp(String username, String email, String password) throws JSONException {
        if (username == null || username.isEmpty() || email == null || email.isEmpty()
                || password == null || password.isEmpty()) {
            return status("failure", "Please fill in every field");
        }
        if (users.containsKey(username)) {
            return status("failure", "Username already taken");
        }
        String id = Integer.toString(users.size() + 1);
        users.put(username, new JSONObject().put("user_id", id).put("email", email).put("password", password));
        return status("success", "Registered successfully");
    }

    private JSONObject promotionDetails(String promoId, String user) throws JSONException {
        JSONArray promotions = data.getJSONArray("promotions");
        for (int i = 0; i < promotions.length(); i++) {
            JSONObject promo = promotions.getJSONObject(i);
            if (!promo.getString("promo_id").equals(promoId)) {
                continue;
            }
            JSONObject shop = shop(promo.getString("promo_mode_subchild_id"));
            JSONArray items = shop.getJSONArray("sub_child_items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                if (item.getString("child_item_id").equals(promo.getString("promo_item_id"))) {
                    // A promotion's likes are those sent with its promo id, as the details page sends them.
                    withLikes(item, promoId, user);
                    return item.put("promotion_type", promo.get("promo_type"))
                            .put("promotion_discount", promo.get("promo_discount"))
                            .put("child_name", shop.get("child_name")).put("child_phone", shop.get("child_phone"));
                }
            }
        }
        throw new JSONException("No promotion " + promoId);
    }

    private JSONArray products(JSONObject shop, String user) throws JSONException {
        JSONArray items = shop.getJSONArray("sub_child_items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            withLikes(item, item.getString("child_item_id"), user);
        }
        return items;
    }

    private void withLikes(JSONObject item, String likeId, String user) throws JSONException {
        Set<String> fans = likers(likeId);
        item.put("child_item_likes", Integer.toString(item.getInt("child_item_likes") + fans.size()));
        item.put("child_item_like_status", fans.contains(user) ? "1" : "0");
    }

    /** Copies of the shops of one mall. */
    private List<JSONObject> shops(String mallId) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray modes = data.getJSONArray("modes");
        for (int i = 0; i < modes.length(); i++) {
            JSONArray malls = modes.getJSONObject(i).getJSONArray("mode_childs");
            for (int j = 0; j < malls.length(); j++) {
                if (mallId == null || malls.getJSONObject(j).getString("item_id").equals(mallId)) {
                    JSONArray shops = copy(malls.getJSONObject(j).getJSONArray("sub_childs"));
                    for (int k = 0; k < shops.length(); k++) {
                        found.add(shops.getJSONObject(k));
                    }
                }
            }
        }
        return found;
    }

    /** A copy of one shop, with its products. */
    private JSONObject shop(String shopId) throws JSONException {
        for (JSONObject shop : shops(null)) {
            if (shop.getString("child_id").equals(shopId)) {
                return shop;
            }
        }
        throw new JSONException("No shop " + shopId);
    }

    private Set<String> likers(String id) {
        return likes.computeIfAbsent(id, k -> new HashSet<String>());
    }

    private List<JSONObject> reviewsOf(String id) {
        return reviews.computeIfAbsent(id, k -> new ArrayList<JSONObject>());
    }

    private static JSONArray copy(JSONArray array) throws JSONException {
        return new JSONArray(array.toString());
    }

    private static JSONObject status(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static JSONObject success(Object payload) throws JSONException {
        return status("success", "").put("data", payload);
    }

    /** Replaces each {"en": …, "ar": …} text of the data with the one of the asked language. */
    private static Object localize(Object value, String lang) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.length() == 2 && object.has("en") && object.has("ar")) {
                return object.get(lang);
            }
            JSONObject out = new JSONObject();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                out.put(key, localize(object.get(key), lang));
            }
            return out;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value, out = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                out.put(localize(array.get(i), lang));
            }
            return out;
        }
        return value;
    }
}
