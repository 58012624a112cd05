/* Part of the server stand-in: the released mini programs (their list, "About" details and .wgt packages),
 * questionnaire answers, kept files (download and upload) and one-tap alarm reports. Seeded from
 * server-data/web.json. */
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebModule implements ServerStandIn.Module {
    public static class App {
        public String app_id, app_name, version_name, intro, developer_name;
        public long version_code;
    }

    public static class Seed {
        public List<App> apps;
        public Map<String, JsonObject> questions;
        public Map<String, String> files;
    }

    public final Map<String, App> apps = new LinkedHashMap<>();
    public final Map<String, JsonObject> questions;
    /** Files served under file/{name}: the seeded ones and those uploaded. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Alarm reports as posted, with the user who sent them. */
    public final List<JsonObject> reports = new ArrayList<>();
    /** Messages given so far to each consultation. */
    private ServerStandIn server;

    public WebModule() {
        Seed seed = ServerStandIn.seed("web.json", Seed.class);
        for (App app : seed.apps) apps.put(app.app_id, app);
        questions = new HashMap<>(seed.questions);
        seed.files.forEach((name, text) -> files.put(name, text.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public void register(ServerStandIn server) {
        this.server = server;
        server.route("GET", "tinyapp/list", r -> ServerStandIn.ok(apps.values().stream().map(this::listItem).toList()));
        server.route("GET", "tinyapp/{id}/about", r -> {
            App app = apps.get(r.path.get("id"));
            if (app == null) return ServerStandIn.fail(30012, "小程序不存在");
            Map<String, String> about = new LinkedHashMap<>();
            about.put("name", app.app_name);
            about.put("intro", app.intro);
            about.put("developer_name", app.developer_name);
            return ServerStandIn.ok(about);
        });
        server.route("GET", "tinyapp/{id}/package", r -> {
            App app = apps.get(r.path.get("id"));
            return app == null ? ServerStandIn.status(404) : ServerStandIn.bytes(wgt(app), "application/octet-stream");
        });
        server.route("GET", "tinyapp/question/{id}", r -> {
            JsonObject question = questions.get(r.path.get("id"));
            return question == null ? ServerStandIn.fail(30012, "问卷不存在") : ServerStandIn.ok(question);
        });
        server.route("GET", "file/{name}", r -> {
            byte[] body = files.get(r.path.get("name"));
            return body == null ? ServerStandIn.status(404) : ServerStandIn.bytes(body, "application/octet-stream");
        });
        server.route("POST", "file/upload", this::upload);
        server.route("POST", "emergency/report", r -> {
            if (r.user == null) return ServerStandIn.fail(30006, "令牌无效");
            JsonObject report = r.json();
            report.addProperty("user", r.user);
            reports.add(report);
            return ServerStandIn.ok(report);
        });
    }

    private Map<String, Object> listItem(App app) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("app_id", app.app_id);
        item.put("app_name", app.app_name);
        item.put("version_code", app.version_code);
        item.put("url", server.url() + "tinyapp/" + app.app_id + "/package");
        return item;
    }

    /** The mini program's package: a zip with its manifest.json (name and version). */
    static byte[] wgt(App app) {
        JsonObject version = new JsonObject();
        version.addProperty("name", app.version_name);
        version.addProperty("code", String.valueOf(app.version_code));
        JsonObject manifest = new JsonObject();
        manifest.addProperty("id", app.app_id);
        manifest.addProperty("name", app.app_name);
        manifest.add("version", version);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(manifest.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Keeps the "file" part of a multipart upload and answers with the address it is served at. */
    private ServerStandIn.Reply upload(ServerStandIn.Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (r.user == null) return ServerStandIn.fail(30006, "令牌无效");
        if (b < 0) return ServerStandIn.fail(30011, "缺少文件");
        byte[] delimiter = ("\r\n--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(r.bytes, StandardCharsets.ISO_8859_1);
        int part = body.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : body.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start);
        if (end < 0) return ServerStandIn.fail(30011, "缺少文件");
        String name = UUID.randomUUID() + extension(body.substring(part, start));
        files.put(name, Arrays.copyOfRange(r.bytes, start + 4, end));
        return ServerStandIn.ok(server.url() + "file/" + name);
    }

    private static String extension(String partHeader) {
        int f = partHeader.indexOf("filename=\"");
        String file = f < 0 ? "" : partHeader.substring(f + 10, partHeader.indexOf('"', f + 10));
        int dot = file.lastIndexOf('.');
        return dot < 0 ? "" : file.substring(dot);
    }
}
