/*
 * Stand-in for the school's back end (the OA server and the app's API server), which can't be
 * had. A small HTTP server on loopback (the JDK's com.sun.net.httpserver): each endpoint computes
 * its answer from in-memory state seeded from data.json and the request's parameters.
 * API requests (ServerConfig.API_URL / SERVER_URL, parameter "method") answer
 * {"code":0,"data":...} or {"code":1,"msg":...}; OA requests (ServerConfig OA addresses + the
 * ApiEndpoints name) answer {"status":"OK","content":...} or {"status":"FAIL","message":...}.
 * A request that carries md5sign is checked as RequestSigner computes it.
 * Run alone: mvn -q exec:java (see README); tests start it in-process on a free port.
 */
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** One endpoint: its answer (the data or content part) from the state and the parameters. */
    public interface Endpoint {
        JsonElement answer(Map<String, String> params) throws Refusal;
    }

    /** A business error: its message goes back in the envelope. */
    public static class Refusal extends Exception {
        public Refusal(String message) {
            super(message);
        }
    }

    /** A refusal answered with HTTP 404 (what the endpoint is asked for is not there). */
    public static class NotFound extends Refusal {
        public NotFound(String message) {
            super(message);
        }
    }

    private static class Route {
        boolean oa;
        boolean raw;
        String[] signedKeys;
        Endpoint endpoint;
    }

    private final Map<String, Route> api = new HashMap<>();
    private final Map<String, Route> oa = new HashMap<>();
    private final HttpServer http;
    /** The state: data.json as loaded, changed by saves. */
    public JsonObject data;

    public StandInServer(int port) throws IOException {
        reset();
        ContactsEndpoints.register(this);
        StationNewsEndpoints.register(this);
        OnlineTestEndpoints.register(this);
        PickerEndpoints.register(this);
        OaMenuEndpoints.register(this);
        FlowEndpoints.register(this);
        DetailEndpoints.register(this);
        FormEndpoints.register(this);
        ApprovalEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        WebEndpoints.register(this);
        StationNewsEndpoints.registerFiles(this);
        DetailEndpoints.registerPages(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the state from the data file. */
    public synchronized void reset() throws IOException {
        String file = System.getProperty("cplusschool.data", "stubs/server/data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** An API method (envelope code/data). */
    public void api(String method, Endpoint endpoint) {
        Route route = new Route();
        route.endpoint = endpoint;
        api.put(method, route);
    }

    /** An OA endpoint (envelope status/content); signedKeys: the key lists md5sign may cover. */
    public void oa(String name, Endpoint endpoint, String... signedKeys) {
        Route route = new Route();
        route.oa = true;
        route.endpoint = endpoint;
        route.signedKeys = signedKeys;
        oa.put(name, route);
    }

    /** An OA endpoint whose answer is the whole body. */
    public void oaRaw(String name, Endpoint endpoint, String... signedKeys) {
        oa(name, endpoint, signedKeys);
        oa.get(name).raw = true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Route route = params.containsKey("method") ? api.get(params.get("method")) : oa.get(name);
        JsonObject body = new JsonObject();
        int status = 200;
        if (route == null) {
            status = 404;
            body.addProperty("message", "no such endpoint: " + path + " " + params.get("method"));
        } else {
            try {
                JsonElement answer;
                synchronized (this) {
                    checkSign(route, params);
                    answer = route.endpoint.answer(params);
                }
                if (route.raw) {
                    body = answer.getAsJsonObject();
                } else if (route.oa) {
                    body.addProperty("status", "OK");
                    body.add("content", answer);
                } else {
                    body.addProperty("code", 0);
                    body.add("data", answer);
                }
            } catch (Refusal refusal) {
                status = refusal instanceof NotFound ? 404 : 200;
                if (route.oa) {
                    body.addProperty("status", "FAIL");
                    body.addProperty("message", refusal.getMessage());
                } else {
                    body.addProperty("code", 1);
                    body.addProperty("msg", refusal.getMessage());
                }
            } catch (RuntimeException ex) {
                status = 500;
                body.addProperty("message", String.valueOf(ex));
            }
        }
        byte[] bytes = new GsonBuilder().serializeNulls().create().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** md5sign = md5(values of the signed keys + md5(md5(school name))), as RequestSigner signs. */
    private void checkSign(Route route, Map<String, String> params) throws Refusal {
        String sign = params.get("md5sign");
        if (sign == null) {
            return;
        }
        JsonObject school = school(params);
        String salt = md5(md5(school == null ? "" : school.get("name").getAsString()));
        for (String keys : route.signedKeys == null ? new String[0] : route.signedKeys) {
            StringBuilder source = new StringBuilder();
            for (String key : keys.split(",")) {
                source.append(params.get(key));
            }
            if (md5(source.append(salt).toString()).equals(sign)) {
                return;
            }
        }
        throw new Refusal("签名错误");
    }

    /** The school of the request: by scode, else by the logged-in user's school. */
    public JsonObject school(Map<String, String> params) {
        String scode = params.get("scode");
        if (scode == null) {
            JsonObject user = find("users", "ROLE_ID", params.get("login_yhbh"));
            scode = user == null ? null : user.get("schoolCode").getAsString();
        }
        return find("schools", "scode", scode);
    }

    /** The first object of a data list whose key has the value. */
    public JsonObject find(String list, String key, String value) {
        for (JsonObject item : list(list)) {
            if (item.has(key) && item.get(key).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The objects of a data list whose key has the value. */
    public JsonArray where(String list, String key, String value) {
        JsonArray items = new JsonArray();
        for (JsonObject item : list(list)) {
            if (item.get(key).getAsString().equals(value)) {
                items.add(item);
            }
        }
        return items;
    }

    /** The OA page begin_num (counted in pages of num rows); all rows when num is absent. */
    static JsonArray page(List<? extends JsonElement> rows, Map<String, String> params) {
        int size = number(params.get("num"));
        int from = size > 0 ? number(params.get("begin_num")) * size : 0;
        int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** A number parameter; 0 when absent or not a number. */
    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The objects of a data list. */
    public List<JsonObject> list(String list) {
        List<JsonObject> items = new ArrayList<>();
        JsonArray array = data.has(list) ? data.getAsJsonArray(list) : new JsonArray();
        for (JsonElement element : array) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Serves the files of the folder dir beside the data file under the path prefix (web pages). */
    public void files(String prefix, String dir) {
        http.createContext(prefix, exchange -> {
            String file = System.getProperty("cplusschool.data", "stubs/server/data.json");
            java.nio.file.Path path = Paths.get(file).resolveSibling(dir)
                    .resolve(exchange.getRequestURI().getPath().substring(prefix.length()));
            byte[] bytes = Files.isRegularFile(path) ? Files.readAllBytes(path) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** An API method whose answer is the whole body (it carries "code" itself). */
    public void apiRaw(String method, Endpoint endpoint) {
        api(method, endpoint);
        api.get(method).raw = true;
    }

    /** Serves GET requests under the path prefix with the bytes files gives for the rest of the path (404 for null). */
    public void bytes(String prefix, java.util.function.Function<String, byte[]> files) {
        http.createContext(prefix, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(prefix.length());
            byte[] bytes;
            synchronized (this) {
                bytes = files.apply(name);
            }
            String type = java.net.URLConnection.guessContentTypeFromName(name);
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(bytes != null ? 200 : 404, bytes != null && bytes.length > 0 ? bytes.length : -1);
            if (bytes != null) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8960;
        StandInServer server = start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
