/* Stand-in for the app's server, personal and patient side: the doctor's profile, phone-hidden flag and
 * registration code, the app version with an APK of its own, patients, orders, reports, chat records and
 * the contact book, from server-data/pp.json; the users are the accounts module's (CoreModule). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PpModule implements ServerStandIn.Module {
    private final JsonObject data = ServerStandIn.seed("pp.json", JsonObject.class);
    private final CoreModule core;

    /** Works on the users of the accounts module: their profile changes are what a later login gives. */
    public PpModule(CoreModule core) {
        this.core = core;
        for (CoreModule.User user : core.users.values()) {
            JsonObject extra = data.getAsJsonObject("doctors").getAsJsonObject(user.id);
            user.profile.addProperty("is_hide", extra == null ? 0 : extra.get("is_hide").getAsInt());
        }
    }

    @Override
    public void register(ServerStandIn server) {
        server.route("GET", "doctor/info", r -> withUser(r, u -> {
            JsonObject info = new JsonObject();
            JsonObject extra = data.getAsJsonObject("doctors").getAsJsonObject(r.user);
            info.add("national_doc_code", extra == null ? null : extra.get("national_doc_code"));
            return ServerStandIn.ok(info);
        }));
        server.route("PUT", "user/phone_hidden", r -> withUser(r, u -> {
            u.profile.addProperty("is_hide", Integer.parseInt(r.query.getOrDefault("is_hide", "0")));
            return ServerStandIn.ok(core.userJson(u));
        }));
        server.route("PUT", "user/profile", r -> withUser(r, u -> {
            for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
                if (!e.getValue().isJsonNull() && !e.getKey().equals("base64") && !e.getKey().equals("new_password")) u.profile.add(e.getKey(), e.getValue());
            }
            return ServerStandIn.ok(core.userJson(u));
        }));
        server.route("GET", "app/version", r -> {
            JsonObject version = data.getAsJsonObject("version").deepCopy();
            version.addProperty("url", base(r) + "app/apk");
            return ServerStandIn.ok(version);
        });
        server.route("GET", "app/apk", r -> ServerStandIn.bytes(apk(), "application/vnd.android.package-archive"));
        server.route("GET", "app/info", r -> {
            JsonArray apps = filter("apps", a -> a.get("session_id").getAsString().equals(r.query.get("session_id")));
            return apps.isEmpty() ? ServerStandIn.fail(30012, "应用不存在") : ServerStandIn.ok(apps.get(0));
        });
        server.route("GET", "patient/depts", r -> {
            JsonArray depts = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("depts")) {
                JsonObject dept = e.getAsJsonObject().deepCopy();
                String code = dept.get("dept_code").getAsString();
                dept.addProperty("patient_count", filter("patients", p -> inHospital(p) && code.equals(p.get("dept_code").getAsString())).size());
                depts.add(dept);
            }
            return ServerStandIn.ok(depts);
        });
        server.route("GET", "patient/mine", r -> withUser(r, u -> ServerStandIn.ok(filter("patients", p -> inHospital(p) && r.user.equals(str(p, "doctor"))))));
        server.route("GET", "patient/leave", r -> withUser(r, u -> ServerStandIn.ok(filter("patients", p -> !inHospital(p) && r.user.equals(str(p, "doctor"))))));
        server.route("GET", "patient/dept", r -> {
            JsonArray all = filter("patients", p -> inHospital(p) && str(p, "dept_code").equals(r.query.get("dept_code")));
            int page = Integer.parseInt(r.query.getOrDefault("page", "1")), size = Integer.parseInt(r.query.getOrDefault("size", "20"));
            JsonArray part = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) part.add(all.get(i));
            return ServerStandIn.ok(part);
        });
        server.route("GET", "patient/info", r -> {
            JsonArray found = filter("patients", p -> str(p, "in_hospital_sn").equals(r.query.get("in_hospital_sn")));
            return found.isEmpty() ? ServerStandIn.fail(30012, "患者不存在") : ServerStandIn.ok(found.get(0));
        });
        server.route("GET", "patient/orders", r -> ServerStandIn.ok(filter("orders",
                o -> str(o, "in_hospital_sn").equals(r.query.get("in_hospital_sn")) && str(o, "type").equals(r.query.get("type")))));
        server.route("GET", "drug/records", r -> ServerStandIn.ok(filter("drugs", d -> str(d, "type").equals(r.query.get("type")))));
        for (String list : new String[]{"examinations", "checks", "pathologicals"}) {
            server.route("GET", "report/" + list, r -> ServerStandIn.ok(filter(list, x -> str(x, "in_hospital_sn").equals(r.query.get("in_hospital_sn")))));
        }
        server.route("GET", "report/pathological", r -> {
            JsonArray found = filter("pathologicals", x -> str(x, "id").equals(r.query.get("id")));
            return found.isEmpty() ? ServerStandIn.fail(30012, "报告不存在") : ServerStandIn.ok(found.get(0));
        });
        server.route("GET", "report/examination_pdf", r -> filter("examinations", x -> str(x, "id").equals(r.query.get("id"))).isEmpty()
                ? ServerStandIn.fail(30012, "报告不存在") : pdf(r, "examination-" + r.query.get("id")));
        server.route("GET", "report/case_history_pdf", r -> filter("patients", p -> str(p, "in_hospital_sn").equals(r.query.get("in_hospital_sn"))).isEmpty()
                ? ServerStandIn.fail(30012, "患者不存在") : pdf(r, "case-" + r.query.get("in_hospital_sn")));
        server.route("GET", "report/file", r -> ServerStandIn.bytes(("%PDF-1.4\n% " + r.query.get("name") + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8), "application/pdf"));
        server.route("GET", "chat/records", r -> ServerStandIn.ok(filter("chats",
                c -> str(c, "user_id").equals(r.query.get("user_id")) && str(c, "im_id").equals(r.query.get("im_id")))));
        server.route("GET", "contacts/depts", r -> ServerStandIn.ok(data.getAsJsonArray("contact_depts")));
        server.route("GET", "contacts/doctors", r -> ServerStandIn.ok(data.getAsJsonArray("contact_doctors")));
    }

    private interface UserRoute {
        ServerStandIn.Reply handle(CoreModule.User user);
    }

    private ServerStandIn.Reply withUser(ServerStandIn.Request r, UserRoute route) {
        CoreModule.User user = r.user == null ? null : core.users.get(r.user);
        return user == null ? ServerStandIn.fail(30006, "令牌无效") : route.handle(user);
    }

    private static String base(ServerStandIn.Request r) {
        return "http://" + r.headers.get("host") + "/";
    }

    private static ServerStandIn.Reply pdf(ServerStandIn.Request r, String name) {
        JsonObject pdf = new JsonObject();
        pdf.addProperty("url", base(r) + "report/file?name=" + name);
        return ServerStandIn.ok(pdf);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean inHospital(JsonObject patient) {
        return "in".equals(str(patient, "status"));
    }

    private JsonArray filter(String list, Predicate<JsonObject> keep) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (keep.test(e.getAsJsonObject())) kept.add(e);
        }
        return kept;
    }

    /** A small package of this server's own: a zip holding the version's name. */
    private byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(data.getAsJsonObject("version").get("version").getAsString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
