/* Server stand-in module for CA signing and video: certificate ids, video login signs, calls and their rooms,
   meeting logins, device tokens, video status updates and messages sent through the server. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CvdModule implements ServerStandIn.Module {
    static class Seed {
        String sdkAppId;
        Map<String, List<Map<String, String>>> deviceTokens;
    }

    private final Seed seed = ServerStandIn.seed("cvd.json", Seed.class);
    /** user id -> CA certificate id */
    public final Map<String, String> certIds = new ConcurrentHashMap<>();
    /** "device token|user" -> video login sign; user id -> meeting signature */
    public final Map<String, String> signs = new ConcurrentHashMap<>();
    /** call id -> the call as requested, with its room_id and caller */
    public final Map<String, JsonObject> calls = new ConcurrentHashMap<>();
    /** conversation id -> last status posted (with the user who posted it) */
    public final Map<String, JsonObject> statuses = new ConcurrentHashMap<>();
    /** conversation id -> room bound to it */
    public final Map<String, JsonObject> bindings = new ConcurrentHashMap<>();
    public final List<String> notified = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> sentMessages = Collections.synchronizedList(new ArrayList<>());
    private final CoreModule core;

    /** Meeting logins go by the accounts module's usernames. */
    public CvdModule(CoreModule core) {
        this.core = core;
    }

    @Override
    public void register(ServerStandIn server) {
        server.route("GET", "ca/cert_id", req -> req.user == null ? ServerStandIn.fail(30006, "")
                : ServerStandIn.ok(certIds.computeIfAbsent(req.user, u -> UUID.randomUUID().toString())));
        server.route("GET", "message/video/sign", req -> {
            String device = req.query.get("label_id");
            if (req.user == null || device == null || device.isEmpty()) return ServerStandIn.fail(30011, "");
            JsonObject data = new JsonObject();
            data.addProperty("sign", signs.computeIfAbsent(device + "|" + req.user, k -> UUID.randomUUID().toString()));
            return ServerStandIn.ok(data);
        });
        server.route("POST", "message/video/status", this::status);
        server.route("POST", "video/status", this::status);
        server.route("POST", "message/send/{kind}", req -> {
            JsonObject message = req.json();
            message.addProperty("kind", req.path.get("kind"));
            message.addProperty("from", req.user);
            sentMessages.add(message);
            return ServerStandIn.ok(null);
        });
        server.route("GET", "video/meeting/param", req -> {
            if (req.user == null) return ServerStandIn.fail(30006, "");
            JsonObject data = new JsonObject();
            data.addProperty("userId", core.users.get(req.user).username);
            data.addProperty("sdkAppId", seed.sdkAppId);
            data.addProperty("userSig", signs.computeIfAbsent(req.user, k -> UUID.randomUUID().toString()));
            return ServerStandIn.ok(data);
        });
        server.route("POST", "video/call", req -> {
            JsonObject call = req.json();
            JsonArray users = call.getAsJsonArray("usernames");
            if (req.user == null || users == null || users.size() < 2) return ServerStandIn.fail(30011, "");
            String id = String.valueOf(calls.size() + 1);
            call.addProperty("call_id", id);
            call.addProperty("room_id", "cv_" + id);
            call.addProperty("caller", users.get(0).getAsString());
            calls.put(id, call);
            JsonObject rtc = new JsonObject();
            rtc.addProperty("call_id", id);
            rtc.addProperty("room_id", "cv_" + id);
            JsonObject data = new JsonObject();
            data.add("param", ServerStandIn.GSON.toJsonTree(List.of(call.toString(), rtc.toString())));
            return ServerStandIn.ok(data);
        });
        server.route("GET", "video/device_tokens", req -> ServerStandIn.ok(
                seed.deviceTokens.getOrDefault(String.valueOf(req.query.get("conversation_id")), List.of())));
        server.route("POST", "video/notify_online", req -> {
            notified.add(req.query.get("conversation_id"));
            return ServerStandIn.ok(null);
        });
        server.route("POST", "video/bind", req -> {
            JsonObject bind = req.json();
            bindings.put(String.valueOf(req.str("conversation_id")), bind);
            return ServerStandIn.ok(null);
        });
    }

    private ServerStandIn.Reply status(ServerStandIn.Request req) {
        JsonObject status = req.json();
        if (req.user == null || !status.has("conversation_id")) return ServerStandIn.fail(30011, "");
        status.addProperty("user", req.user);
        statuses.put(status.get("conversation_id").getAsString(), status);
        return ServerStandIn.ok(null);
    }
}
