/* Stand-in for the app's own server, which cannot be had here: a small HTTP server on 127.0.0.1 that answers
 * the paths the app's service interfaces declare, working on its own data (seeded from server-data/). */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerStandIn {
    /** One area of the server: registers its routes, keeps its own data. */
    public interface Module {
        void register(ServerStandIn server);
    }

    /** What a route answers: an HTTP status and a body (JSON text, or raw bytes). */
    public static class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    public interface Route {
        Reply handle(Request request);
    }

    /** A received request: method, path parameters, query, headers, body and the user its token names. */
    public static class Request {
        public final String method;
        public final Map<String, String> path = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] bytes;
        public String user;

        Request(String method, byte[] bytes) {
            this.method = method;
            this.bytes = bytes;
        }

        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        public String str(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    public static final Gson GSON = new Gson();
    private final HttpServer http;
    private final List<String[]> patterns = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    /** access token -> user id; every module shares it */
    public final Map<String, String> tokens = new HashMap<>();

    private ServerStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts the server with the given modules on a free port (port 0) or the given one. */
    public static ServerStandIn start(int port, Module... modules) throws IOException {
        ServerStandIn server = new ServerStandIn(port);
        server.use(modules);
        server.http.start();
        return server;
    }

    /** Serves these modules (with their data) from now on, in place of the ones before, with no session left. */
    public synchronized void use(Module... modules) {
        patterns.clear();
        routes.clear();
        tokens.clear();
        for (Module module : modules) {
            module.register(this);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The base address the app's server setting points at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** A route: method and path relative to the base address; {name} segments are path parameters. */
    public void route(String method, String path, Route route) {
        patterns.add(new String[]{method, path});
        routes.add(route);
    }

    public static Reply ok(Object data) {
        return result(0, "", data);
    }

    public static Reply fail(int code, String message) {
        return result(code, message, null);
    }

    public static Reply result(int code, String message, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("data", GSON.toJsonTree(data));
        return new Reply(200, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    public static Reply status(int status) {
        return new Reply(status, new byte[0], "text/plain");
    }

    public static Reply bytes(byte[] body, String type) {
        return new Reply(200, body, type);
    }

    /** Reads a seed file from server-data/ on the class path. */
    public static <T> T seed(String name, Class<T> type) {
        InputStream in = ServerStandIn.class.getResourceAsStream("/" + name);
        if (in == null) throw new IllegalStateException("no seed data " + name);
        return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().substring(1);
            Request request = new Request(method, exchange.getRequestBody().readAllBytes());
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) request.query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            String auth = request.headers.get("authorization");
            if (auth != null && auth.startsWith("Bearer ")) request.user = tokens.get(auth.substring(7));
            reply = status(404);
            synchronized (this) {
                for (int i = 0; i < routes.size(); i++) {
                    if (patterns.get(i)[0].equals(method) && match(patterns.get(i)[1], path, request.path)) {
                        reply = routes.get(i).handle(request);
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            reply = fail(30001, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static boolean match(String pattern, String path, Map<String, String> params) {
        String[] p = pattern.split("/"), s = path.split("/");
        if (p.length != s.length) return false;
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].startsWith("{") && p[i].endsWith("}")) found.put(p[i].substring(1, p[i].length() - 1), decode(s[i]));
            else if (!p[i].equals(s[i])) return false;
        }
        params.putAll(found);
        return true;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
