// Stand-in for the gateway server (m.gateway.example/v3/), which can't be had: a small HTTP server on
// loopback that answers the plug-in's form posts in the envelope {code, msg, data} (code 200 for
// success) and serves the script images. Its data are the files under stubs/stub/gateway/data,
// read from the working folder: orc_list.json (the script list, image fields naming files in img/)
// and speed.json (the speed served for each game_id).
//   POST <base>orc/list          game_id, page, list_rows -> that page of the script list
//   POST <base>speed/gs          game_id                  -> {speed}, or code 404 for an unknown game
//   POST <base>orc/click_event   game_id, tool_id         -> {tool_id} echoed
//   GET  <base>img/<file>                                 -> the image
package stub.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GatewayServer implements HttpHandler {
    public static final File DATA = new File("stubs/stub/gateway/data");

    private final HttpServer server;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private GatewayServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 at port (0: any free port). */
    public static GatewayServer start(int port) {
        HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        GatewayServer gateway = new GatewayServer(httpServer);
        httpServer.createContext("/v3/", gateway);
        httpServer.start();
        return gateway;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port() + "/v3/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The posts received so far, each as "model/action name=value&..." with the names sorted. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String api = exchange.getRequestURI().getPath().substring("/v3/".length());
            if (api.startsWith("img/")) {
                serveImage(exchange, api.substring("img/".length()));
                return;
            }
            Map<String, String> params = parseForm(exchange);
            JsonObject answer;
            if (api.equals("orc/list")) {
                answer = orcList(params);
            } else if (api.equals("speed/gs")) {
                answer = speed(params);
            } else if (api.equals("orc/click_event")) {
                answer = clickEvent(params);
            } else {
                send(exchange, 404, "text/plain", ("no service " + api).getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<String> fields = new ArrayList<>();
            for (Map.Entry<String, String> param : params.entrySet()) {
                fields.add(param.getKey() + "=" + param.getValue());
            }
            calls.add(api + " " + String.join("&", fields));
            send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject orcList(Map<String, String> params) throws IOException {
        int page;
        int rows;
        try {
            page = Integer.parseInt(params.get("page"));
            rows = Integer.parseInt(params.get("list_rows"));
        } catch (NumberFormatException e) {
            return envelope(400, "page and list_rows must be numbers", null);
        }
        if (page < 1 || rows < 1) {
            return envelope(400, "page and list_rows start at 1", null);
        }
        JsonArray all = JsonParser.parseString(read("orc_list.json")).getAsJsonArray();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < all.size() && i < page * rows; i++) {
            JsonObject item = all.get(i).getAsJsonObject();
            toUrl(item, "banner");
            for (JsonElement step : item.getAsJsonArray("img_list")) {
                toUrl(step.getAsJsonObject(), "img_url");
                toUrl(step.getAsJsonObject(), "big_img_url");
            }
            list.add(item);
        }
        return envelope(200, "ok", list);
    }

    private JsonObject speed(Map<String, String> params) throws IOException {
        String gameId = params.get("game_id");
        JsonObject speeds = JsonParser.parseString(read("speed.json")).getAsJsonObject();
        if (gameId == null || !speeds.has(gameId)) {
            return envelope(404, "no speed for game_id " + gameId, null);
        }
        JsonObject data = new JsonObject();
        data.add("speed", speeds.get(gameId));
        return envelope(200, "ok", data);
    }

    private JsonObject clickEvent(Map<String, String> params) {
        String toolId = params.get("tool_id");
        if (toolId == null) {
            return envelope(400, "tool_id missing", null);
        }
        JsonObject data = new JsonObject();
        data.add("tool_id", toolId.matches("-?\\d+") ? new JsonPrimitive(Long.parseLong(toolId)) : new JsonPrimitive(toolId));
        return envelope(200, "ok", data);
    }

    private void toUrl(JsonObject object, String key) {
        String name = object.has(key) ? object.get(key).getAsString() : "";
        if (!name.isEmpty() && !name.contains("://")) {
            object.addProperty(key, base() + "img/" + name);
        }
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        return envelope;
    }

    private void serveImage(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(DATA, "img"), name);
        if (name.contains("/") || name.contains("\\") || !file.isFile()) {
            send(exchange, 404, "text/plain", ("no image " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    /** The form fields of the body and of the query string. */
    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(name, value);
            }
        }
        return params;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int len;
        while ((len = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, len);
        }
        return buffer.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
