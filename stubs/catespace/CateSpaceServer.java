/*
 * Stand-in for the CateSpace server that the app calls (utils/MshUrl), which can't be had here.
 * A small working replacement on 127.0.0.1 only, written from the app's callers: it logs restaurant
 * users in, lists a restaurant's orders (subtotals and totals computed), moves an order through
 * confirm (status 4) and serve (status 6), lists ratings filtered and sorted as asked (where a list
 * is empty, the reply is an empty array), and serves the dish images under pic/. Its data is
 * data.json beside this file; tests and the start run it in-process.
 */
package catespace;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class CateSpaceServer {
    public static final int PORT = 18093;
    static final Path ROOT = Paths.get("stubs", "catespace").toAbsolutePath();

    // status -> {status text, button text}: the order list and the button replies both use it.
    static final Map<Integer, String[]> STATES = Map.of(
            1, new String[]{"待确认", "确认订单"},
            2, new String[]{"确认超时", "确认订单"},
            4, new String[]{"制作中", "出餐"},
            5, new String[]{"制作超时", "出餐"},
            6, new String[]{"配送中", "查看评价"},
            7, new String[]{"送餐超时", "查看评价"},
            8, new String[]{"菜品送达", "查看评价"},
            9, new String[]{"菜品取消", "查看评价"},
            10, new String[]{"影院已确认", "查看评价"});
    // new status -> the statuses it may follow
    static final Map<Integer, List<Integer>> MOVES = Map.of(4, List.of(1, 2), 6, List.of(4, 5));

    private static HttpServer server;
    private static JsonObject data;

    /** Starts the server once and reloads its data, so every caller begins from data.json. */
    public static synchronized void start() throws IOException {
        try (Reader reader = Files.newBufferedReader(ROOT.resolve("data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        route("/CateSpace/servlet/Login", CateSpaceServer::login);
        route("/CateSpace/servlet/getRestaurantOrder", CateSpaceServer::orders);
        route("/CateSpace/servlet/RestaurantButton", CateSpaceServer::button);
        route("/CateSpace/servlet/GetRestaurantRating", CateSpaceServer::ratings);
        server.createContext("/CateSpace/", CateSpaceServer::image);
        server.start();
    }

    private static void route(String path, Function<Map<String, String>, JsonElement> servlet) {
        server.createContext(path, exchange -> {
            JsonElement reply;
            synchronized (CateSpaceServer.class) {
                reply = servlet.apply(query(exchange));
            }
            send(exchange, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    static JsonElement login(Map<String, String> q) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("login_id").getAsString().equals(q.get("LoginId"))
                    && u.get("password").getAsString().equals(q.get("Password"))) {
                return u;
            }
        }
        JsonObject wrong = new JsonObject();
        wrong.addProperty("result", "false");
        wrong.addProperty("message", "帐号或密码错误");
        return wrong;
    }

    static JsonElement orders(Map<String, String> q) {
        JsonArray list = new JsonArray();
        for (JsonObject order : ofRestaurant("orders", q)) {
            JsonObject row = order.deepCopy();
            row.remove("restaurant_id");
            String[] state = STATES.get(order.get("status").getAsInt());
            row.addProperty("orderstatus", state[0]);
            row.addProperty("orderBtn", state[1]);
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement dish : row.getAsJsonArray("orderDetailFood")) {
                JsonObject d = dish.getAsJsonObject();
                BigDecimal subtotal = d.get("sell_price").getAsBigDecimal().multiply(d.get("number").getAsBigDecimal());
                d.addProperty("subtotal_sell_price", subtotal);
                total = total.add(subtotal);
            }
            row.addProperty("total_sell_price", total);
            list.add(row);
        }
        return wrap("restaurantOrder", list, null);
    }

    public static JsonElement button(Map<String, String> q) {
        for (JsonObject order : ofRestaurant("orders", q)) {
            if (order.get("order_id").getAsString().equals(q.get("OrderId"))) {
                int next = Integer.parseInt(q.getOrDefault("status", "0"));
                if (MOVES.getOrDefault(next, List.of()).contains(order.get("status").getAsInt())) {
                    order.addProperty("status", next);
                }
                String[] state = STATES.get(order.get("status").getAsInt());
                JsonObject reply = new JsonObject();
                reply.addProperty("orderBtn", state[1]);
                reply.addProperty("orderStatus", state[0]);
                return reply;
            }
        }
        return null;
    }

    static JsonElement ratings(Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject rating : ofRestaurant("ratings", q)) {
            if (q.containsKey("OrderId") ? rating.get("order_id").getAsString().equals(q.get("OrderId"))
                    : rating.get("days_ago").getAsInt() < Integer.parseInt(q.getOrDefault("Time", "0"))) {
                found.add(rating);
            }
        }
        if (q.containsKey("OrderBy")) {
            Comparator<JsonObject> order = "1".equals(q.get("OrderBy")) ? Comparator.comparing(r -> r.get("food_name").getAsString())
                    : "2".equals(q.get("OrderBy")) ? Comparator.comparing(r -> r.get("theatre").getAsString())
                    : Comparator.comparingInt(r -> r.get("rating").getAsInt());
            found.sort("desc".equals(q.get("AscOrDesc")) ? order.reversed() : order);
        }
        JsonArray page = new JsonArray();
        for (JsonObject r : found) {
            JsonObject food = new JsonObject();
            food.add("food_name", r.get("food_name"));
            food.add("order_id", r.get("order_id"));
            food.add("rating", r.get("rating"));
            JsonObject theatre = new JsonObject();
            theatre.add("name", r.get("theatre"));
            JsonObject row = new JsonObject();
            row.add("orderDetailFood", food);
            row.add("theatre", theatre);
            page.add(row);
        }
        return wrap("foodRatingPage", page, "success");
    }

    private static List<JsonObject> ofRestaurant(String table, Map<String, String> q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get("restaurant_id").getAsString().equals(q.get("RestauranId"))) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** An empty list comes as an empty array, with no first object. */
    private static JsonArray wrap(String key, JsonArray list, String result) {
        if (list.size() == 0) {
            return new JsonArray();
        }
        JsonObject first = new JsonObject();
        if (result != null) {
            first.addProperty("result", result);
        }
        first.add(key, list);
        JsonArray reply = new JsonArray();
        reply.add(first);
        return reply;
    }

    private static void image(HttpExchange exchange) throws IOException {
        Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring("/CateSpace/".length())).normalize();
        if (file.startsWith(ROOT.resolve("pic")) && Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
