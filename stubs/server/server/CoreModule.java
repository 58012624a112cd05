/* Part of the server stand-in: accounts and sessions (password and SMS login, tokens, devices per user),
 * SMS codes and image captchas, the start-up config and each user's sections. Seeded from server-data/core.json. */
package server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class CoreModule implements ServerStandIn.Module {
    static final int MAX_DEVICES = 2;

    public static class User {
        public String id, username, password, name, nickname, employee_id, phone, gender, avatar, dept_name, docLevel;
        public boolean password_set = true;
        public List<String> devices = new ArrayList<>();
        public List<String> sections = new ArrayList<>();
        public String nim_account, nim_token;
        /** profile fields set later (phone hidden, ID card, introduction...), over the ones above */
        public JsonObject profile = new JsonObject();
    }

    public static class Seed {
        public List<User> users;
        public List<JsonObject> sections;
        public List<JsonObject> params;
        public List<JsonObject> app_config;
    }

    public final Map<String, User> users = new HashMap<>();
    public final List<JsonObject> sections;
    public final List<JsonObject> params;
    public final List<JsonObject> appConfig;
    /** The last SMS code sent to each phone: what the phone would receive. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The text of the last image captcha made for each phone. */
    public final Map<String, String> captchas = new HashMap<>();
    private final Set<String> paired = new HashSet<>();
    /** device id -> what the device told about itself when it was bound */
    private final Map<String, JsonObject> deviceInfo = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private ServerStandIn server;

    public CoreModule() {
        Seed seed = ServerStandIn.seed("core.json", Seed.class);
        for (User user : seed.users) users.put(user.id, user);
        sections = seed.sections;
        params = seed.params;
        appConfig = seed.app_config;
    }

    @Override
    public void register(ServerStandIn server) {
        this.server = server;
        server.route("GET", "app/config", r -> ServerStandIn.ok(appConfig));
        server.route("GET", "app/params", r -> ServerStandIn.ok(params));
        server.route("GET", "captcha/image", r -> ServerStandIn.ok(captcha(r.query.get("phone"))));
        server.route("POST", "sms/code", this::sendSms);
        server.route("POST", "auth/login", r -> {
            remember(r.json());
            return login(r.query.get("username"), r.query.get("password"), r.str("device_id"));
        });
        server.route("POST", "auth/refresh", this::refresh);
        server.route("POST", "auth/logout", r -> {
            server.tokens.values().remove(r.user);
            return ServerStandIn.ok(null);
        });
        server.route("POST", "account/activate", this::activate);
        server.route("POST", "account/password/reset", this::resetPassword);
        server.route("PUT", "user/password/initial", r -> changePassword(r, false));
        server.route("PUT", "user/password", r -> changePassword(r, true));
        server.route("POST", "device/pair", this::pair);
        server.route("POST", "device/register", this::registerDevice);
        server.route("GET", "user/sections", this::userSections);
        server.route("GET", "device/list", this::deviceList);
        server.route("POST", "device/bind", this::bind);
        server.route("POST", "device/unbind", this::unbind);
    }

    /** What the server keeps of a password: the client's digest, salted and hashed again. */
    public static String hash(String salt, String digest) {
        try {
            byte[] sum = MessageDigest.getInstance("SHA-256").digest((salt + digest).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(salt).append('$');
            for (byte b : sum) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean matches(String stored, String digest) {
        return stored != null && digest != null && stored.equals(hash(stored.substring(0, stored.indexOf('$')), digest));
    }

    private String newSalt() {
        return Long.toHexString(random.nextLong());
    }

    User byPhone(String phone) {
        for (User user : users.values()) if (user.phone != null && user.phone.equals(phone)) return user;
        return null;
    }

    public User byLoginName(String username) {
        return byLogin(username);
    }

    User byLogin(String username) {
        for (User user : users.values()) {
            if (username != null && (username.equals(user.username) || username.equals(user.employee_id) || username.equals(user.phone))) return user;
        }
        return null;
    }

    /** Checks and uses up the SMS code sent to a phone. */
    private boolean takeSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private String captcha(String phone) {
        String text = String.format("%04d", random.nextInt(10000));
        captchas.put(phone, text);
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(text, 18, 36);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private boolean captchaEnabled() {
        for (JsonObject p : params) {
            if ("caring.sms.captcha.enabled".equals(p.get("name").getAsString())) return "true".equals(p.get("value").getAsString());
        }
        return false;
    }

    private ServerStandIn.Reply sendSms(ServerStandIn.Request r) {
        String phone = r.query.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return ServerStandIn.fail(30011, "手机号有误");
        if (captchaEnabled()) {
            String expected = captchas.remove(phone);
            if (expected == null || !expected.equals(r.query.get("graphic_code"))) return ServerStandIn.fail(30005, "图形验证码错误");
        }
        sendCode(phone);
        return ServerStandIn.ok(null);
    }

    private void sendCode(String phone) {
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
    }

    private JsonObject session(User user) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        server.tokens.put(access, user.id);
        refreshTokens.put(refresh, user.id);
        JsonObject session = new JsonObject();
        session.addProperty("access_token", access);
        session.addProperty("refresh_token", refresh);
        session.addProperty("expires_in", 7200);
        session.add("user", userJson(user));
        session.addProperty("nim_account", user.nim_account);
        session.addProperty("nim_token", user.nim_token);
        return session;
    }

    public JsonObject userJson(User user) {
        JsonObject json = ServerStandIn.GSON.toJsonTree(user).getAsJsonObject();
        for (String hidden : new String[]{"password", "password_set", "devices", "sections", "nim_account", "nim_token", "profile"}) json.remove(hidden);
        user.profile.entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        json.add("roles", ServerStandIn.GSON.toJsonTree(List.of(Map.of("value", "doctor"))));
        return json;
    }

    /**
     * Password login, or SMS login with the phone and the code sent to it. A device the user has
     * not used must be verified by SMS (30400) while the user has room for it, else bound in place of
     * another (30401), with the pairing code sent to the phone; an SMS login verifies it. A password never set gives 30020.
     */
    private ServerStandIn.Reply login(String username, String password, String deviceId) {
        User user = byLogin(username);
        boolean smsLogin = user != null && username.equals(user.phone) && takeSmsCode(user.phone, password);
        if (user == null || (!smsLogin && !matches(user.password, password))) {
            return ServerStandIn.fail(30004, "用户名或密码错误");
        }
        int code = 0;
        if (!user.devices.contains(deviceId)) {
            if (user.devices.isEmpty() || (smsLogin && user.devices.size() < MAX_DEVICES)) {
                user.devices.add(deviceId);
            } else {
                code = user.devices.size() < MAX_DEVICES ? 30400 : 30401;
                if (code == 30401) sendCode(user.phone);
            }
        }
        if (!smsLogin && !user.password_set) code = 30020;
        return ServerStandIn.result(code, "", session(user));
    }

    private ServerStandIn.Reply refresh(ServerStandIn.Request r) {
        String userId = refreshTokens.remove(r.query.get("refresh_token"));
        return userId == null ? ServerStandIn.fail(30006, "登录已失效，请重新登录") : ServerStandIn.ok(session(users.get(userId)));
    }

    private ServerStandIn.Reply activate(ServerStandIn.Request r) {
        String phone = r.str("phone"), employeeId = r.str("employee_id");
        if (!takeSmsCode(phone, r.str("code"))) return ServerStandIn.fail(30031, "验证码错误");
        if (byLogin(employeeId) != null || byPhone(phone) != null) return ServerStandIn.fail(30008, "用户名已存在");
        User user = new User();
        user.id = String.valueOf(2000 + users.size());
        user.username = employeeId;
        user.employee_id = employeeId;
        user.name = employeeId;
        user.phone = phone;
        user.gender = "1";
        user.password = hash(newSalt(), r.str("password"));
        user.devices.add(r.str("device_id"));
        remember(r.json());
        user.nim_account = employeeId;
        user.nim_token = UUID.randomUUID().toString();
        users.put(user.id, user);
        return ServerStandIn.ok(session(user));
    }

    private ServerStandIn.Reply resetPassword(ServerStandIn.Request r) {
        String phone = r.str("phone");
        User user = byPhone(phone);
        if (user == null) return ServerStandIn.fail(30012, "记录不存在");
        if (!takeSmsCode(phone, r.str("code"))) return ServerStandIn.fail(30031, "验证码错误");
        user.password = hash(newSalt(), r.str("new_password"));
        user.password_set = true;
        return ServerStandIn.ok(null);
    }

    /** A change from the current password: the initial one answers an empty result, the user's own one the user. */
    private ServerStandIn.Reply changePassword(ServerStandIn.Request r, boolean answerUser) {
        User user = users.get(r.user);
        if (user == null) return ServerStandIn.fail(30006, "登录已失效，请重新登录");
        if (!matches(user.password, r.str("old_password"))) return ServerStandIn.fail(30015, "原密码不符合");
        user.password = hash(newSalt(), r.str("password"));
        user.password_set = true;
        return ServerStandIn.ok(answerUser ? userJson(user) : new JsonObject());
    }

    /** The SMS check before this device is bound: the phone's code, for the logged-in user. */
    private ServerStandIn.Reply pair(ServerStandIn.Request r) {
        User user = users.get(r.user);
        if (user == null) return ServerStandIn.fail(30006, "登录已失效，请重新登录");
        if (!r.query.get("phone").equals(user.phone) || !takeSmsCode(user.phone, r.query.get("code"))) {
            return ServerStandIn.fail(30031, "验证码错误");
        }
        paired.add(user.id);
        return ServerStandIn.ok(null);
    }

    /** Binds this device after an SMS check, in place of the oldest one when the user has no room. */
    private ServerStandIn.Reply registerDevice(ServerStandIn.Request r) {
        User user = users.get(r.user);
        if (user == null) return ServerStandIn.fail(30006, "登录已失效，请重新登录");
        if (!paired.remove(user.id)) return ServerStandIn.fail(30002, "请先验证手机号");
        String deviceId = r.str("device_id");
        remember(r.json());
        if (!user.devices.contains(deviceId)) {
            if (user.devices.size() >= MAX_DEVICES) user.devices.remove(0);
            user.devices.add(deviceId);
        }
        return ServerStandIn.ok(null);
    }

    private void remember(JsonObject device) {
        if (device.has("device_id") && !deviceInfo.containsKey(device.get("device_id").getAsString())) {
            JsonObject info = new JsonObject();
            for (String key : new String[]{"device_id", "device_name", "device_version"}) info.add(key, device.get(key));
            info.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            info.addProperty("update_time", info.get("create_time").getAsString());
            deviceInfo.put(device.get("device_id").getAsString(), info);
        }
    }

    private List<JsonObject> devicesOf(User user) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : user.devices) {
            JsonObject info = deviceInfo.get(id);
            if (info == null) {
                info = new JsonObject();
                info.addProperty("device_id", id);
            }
            list.add(info);
        }
        return list;
    }

    private ServerStandIn.Reply deviceList(ServerStandIn.Request r) {
        User user = users.get(r.user);
        return user == null ? ServerStandIn.fail(30006, "登录已失效，请重新登录") : ServerStandIn.ok(devicesOf(user));
    }

    /**
     * Binds a device to the user: at once while the user has room; when full, 30009 with the bound
     * devices to choose from, and the chosen ones are unbound in its place (30023 for a choice that is
     * not among them).
     */
    private ServerStandIn.Reply bind(ServerStandIn.Request r) {
        JsonObject body = r.json();
        User user = users.get(body.has("user_id") ? body.get("user_id").getAsString() : r.user);
        if (user == null) return ServerStandIn.fail(30012, "记录不存在");
        String deviceId = r.str("device_id");
        if (user.devices.contains(deviceId)) return ServerStandIn.fail(30010, "该设备已绑定");
        List<String> unbind = new ArrayList<>();
        if (body.has("unbinding_device_ids") && body.get("unbinding_device_ids").isJsonArray()) {
            body.getAsJsonArray("unbinding_device_ids").forEach(id -> unbind.add(id.getAsString()));
        }
        if (!user.devices.containsAll(unbind)) return ServerStandIn.fail(30023, "请选择已绑定的设备");
        if (user.devices.size() - unbind.size() >= MAX_DEVICES) {
            return ServerStandIn.result(30009, "绑定设备已达上限，请选择需要解绑的设备", devicesOf(user));
        }
        user.devices.removeAll(unbind);
        user.devices.add(deviceId);
        remember(body);
        return ServerStandIn.ok(devicesOf(user));
    }

    private ServerStandIn.Reply unbind(ServerStandIn.Request r) {
        User user = users.get(r.user);
        if (user == null) return ServerStandIn.fail(30006, "登录已失效，请重新登录");
        return user.devices.remove(r.str("device_id")) ? ServerStandIn.ok(null) : ServerStandIn.fail(30012, "记录不存在");
    }

    private ServerStandIn.Reply userSections(ServerStandIn.Request r) {
        User user = users.get(r.user);
        if (user == null) return ServerStandIn.fail(30006, "登录已失效，请重新登录");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject section : sections) {
            if (user.sections.contains(section.get("id").getAsString())) mine.add(section);
        }
        return ServerStandIn.ok(mine);
    }
}
