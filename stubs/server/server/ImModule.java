/* Part of the server stand-in: IM groups (created ones and consultation teams, with their consultations' state:
 * open, ended, cancelled, reopened; replies left, and replies given), each user's common phrases in order, phrase templates,
 * applications to approve or deny, and the consultation work state. Seeded from server-data/im.json. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImModule implements ServerStandIn.Module {
    public static class Conversation {
        public int id;
        public String status = "open", order_no, device_token, left_num_type, max_time;
        public boolean left_msg_count_show;
        public int left_msg_count;
    }

    public static class Group {
        public String id, name, avatar = "", type = "COMMON", section_id, patient_id, patient_name;
        public List<String> members = new ArrayList<>();
        public Conversation conversation;
    }

    public static class Phrase {
        public long id;
        public String reply, type;
    }

    public static class Apply {
        public String id, status = "pending", remark;
    }

    static class Account {
        String id, username, nim_account;
    }

    static class Seed {
        List<Group> groups;
        List<Phrase> templates;
        Map<String, List<Phrase>> phrases;
        Map<String, Integer> work_status;
        List<Apply> applies;
        List<Account> users;
    }

    public final Map<String, Group> groups = new LinkedHashMap<>();
    /** user id -> the user's custom phrases, in the user's order */
    public final Map<String, List<Phrase>> phrases;
    public final List<Phrase> templates;
    public final Map<String, Integer> workStatus;
    public final Map<String, Apply> applies = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private long nextId = 1000;

    public ImModule() {
        Seed seed = ServerStandIn.seed("im.json", Seed.class);
        for (Group g : seed.groups) groups.put(g.id, g);
        for (Apply a : seed.applies) applies.put(a.id, a);
        phrases = seed.phrases;
        templates = seed.templates;
        workStatus = seed.work_status;
        for (Account a : ServerStandIn.seed("core.json", Seed.class).users) accounts.put(a.id, a);
    }

    @Override
    public void register(ServerStandIn server) {
        route(server, "POST", "message/group", this::createGroup);
        route(server, "GET", "message/user/group", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (Group g : groups.values()) if (g.members.contains(accounts.get(r.user).username)) mine.add(info(g));
            return ServerStandIn.ok(mine);
        });
        route(server, "GET", "im/groups/{id}", r -> {
            Group g = groups.get(r.path.get("id"));
            return g == null ? ServerStandIn.fail(30012, "群组不存在") : ServerStandIn.ok(info(g));
        });
        route(server, "POST", "im/conversations/{id}/cancel", r -> change(r, "cancelled", "已取消接诊", "open", "reopened"));
        route(server, "POST", "im/conversations/{id}/end", r -> change(r, "ended", "咨询已结束", "open", "reopened"));
        route(server, "POST", "im/conversations/{id}/reopen", r -> change(r, "reopened", "会话已重新打开", "ended"));
        route(server, "POST", "conversation/{id}/gift", r -> {
            Conversation c = conversation(r.path.get("id"));
            String count = r.query.getOrDefault("count", "");
            if (c == null) return ServerStandIn.fail(30012, "咨询不存在");
            if (!count.matches("\\d{1,4}") || count.matches("0+")) return ServerStandIn.fail(30011, "赠送次数无效");
            c.left_msg_count += Integer.parseInt(count);
            return ServerStandIn.ok(c.left_msg_count);
        });
        route(server, "GET", "im/phrases", r -> ServerStandIn.ok(mine(r)));
        route(server, "GET", "im/phrases/templates", r -> {
            String type = r.query.get("type");
            return ServerStandIn.ok(templates.stream().filter(p -> type == null || type.isEmpty() || type.equals(p.type)).toList());
        });
        route(server, "POST", "im/phrases", r -> {
            String reply = r.str("reply");
            if (reply == null || reply.isBlank()) return ServerStandIn.fail(30011, "常用语不能为空");
            Phrase p = new Phrase();
            p.id = nextId++;
            p.reply = reply;
            mine(r).add(p);
            return ServerStandIn.ok(mine(r));
        });
        route(server, "PUT", "im/phrases", r -> {
            Phrase p = find(mine(r), r.json().get("id").getAsLong());
            if (p == null) return ServerStandIn.fail(30012, "常用语不存在");
            p.reply = r.str("reply");
            return ServerStandIn.ok(mine(r));
        });
        route(server, "DELETE", "im/phrases/{id}", r -> {
            List<Phrase> list = mine(r);
            Phrase p = find(list, Long.parseLong(r.path.get("id")));
            if (p == null) return ServerStandIn.fail(30012, "常用语不存在");
            list.remove(p);
            return ServerStandIn.ok(list);
        });
        route(server, "PUT", "im/phrases/order", r -> {
            List<Phrase> list = mine(r), ordered = new ArrayList<>();
            JsonArray body = ServerStandIn.GSON.fromJson(new String(r.bytes, StandardCharsets.UTF_8), JsonArray.class);
            for (JsonElement e : body) {
                Phrase p = find(list, e.getAsJsonObject().get("id").getAsLong());
                if (p != null && !ordered.contains(p)) ordered.add(p);
            }
            for (Phrase p : list) if (!ordered.contains(p)) ordered.add(p);
            list.clear();
            list.addAll(ordered);
            return ServerStandIn.ok(list);
        });
        route(server, "POST", "im/work-status", r -> {
            String status = r.query.get("status");
            if (status != null && !status.isEmpty()) {
                if (!status.equals("0") && !status.equals("1")) return ServerStandIn.fail(30011, "状态无效");
                workStatus.put(r.user, Integer.parseInt(status));
            }
            Map<String, Integer> state = new HashMap<>();
            state.put("status", workStatus.getOrDefault(r.user, 0));
            return ServerStandIn.ok(state);
        });
        route(server, "POST", "im/applies/handle", r -> {
            Apply a = applies.get(r.str("apply_id"));
            if (a == null) return ServerStandIn.fail(30012, "申请不存在");
            if (!a.status.equals("pending")) return ServerStandIn.fail(30001, "该申请已处理");
            boolean agree = "1".equals(r.str("operation"));
            a.status = agree ? "approved" : "denied";
            a.remark = r.str("remark");
            return ServerStandIn.ok(agree ? "已同意" : "已拒绝");
        });
    }

    /** Every route here needs a signed-in user. */
    private static void route(ServerStandIn server, String method, String path, ServerStandIn.Route route) {
        server.route(method, path, r -> r.user == null ? ServerStandIn.fail(30006, "令牌无效") : route.handle(r));
    }

    private ServerStandIn.Reply createGroup(ServerStandIn.Request r) {
        JsonObject body = r.json();
        if (!body.has("user_ids") || body.getAsJsonArray("user_ids").size() < 2) return ServerStandIn.fail(30011, "群成员不足");
        Group g = new Group();
        g.id = "g" + nextId++;
        g.name = r.str("name");
        g.section_id = r.headers.get("section_id");
        for (JsonElement e : body.getAsJsonArray("user_ids")) g.members.add(e.getAsString());
        groups.put(g.id, g);
        return ServerStandIn.ok(info(g));
    }

    /** A group as the app takes it into its IM store: members as IM accounts, and the team extension. */
    private JsonObject info(Group g) {
        JsonObject info = new JsonObject();
        info.addProperty("id", g.id);
        info.addProperty("name", g.name);
        info.addProperty("avatar", g.avatar);
        JsonArray members = new JsonArray();
        for (String m : g.members) members.add(nim(m));
        info.add("members", members);
        JsonObject data = new JsonObject();
        data.addProperty("section_id", g.section_id);
        data.addProperty("patient_id", g.patient_id);
        data.addProperty("patient_name", g.patient_name);
        if (g.conversation != null) {
            JsonObject c = ServerStandIn.GSON.toJsonTree(g.conversation).getAsJsonObject();
            c.addProperty("restart", "ended".equals(g.conversation.status));
            data.add("conversation", c);
        }
        JsonObject ext = new JsonObject();
        ext.addProperty("type", g.type);
        ext.add("data", data);
        info.add("ext", ext);
        return info;
    }

    private String nim(String username) {
        for (Account a : accounts.values()) if (a.username.equals(username)) return a.nim_account;
        return username;
    }

    private Conversation conversation(String id) {
        for (Group g : groups.values()) {
            if (g.conversation != null && String.valueOf(g.conversation.id).equals(id)) return g.conversation;
        }
        return null;
    }

    private ServerStandIn.Reply change(ServerStandIn.Request r, String to, String message, String... from) {
        Conversation c = conversation(r.path.get("id"));
        if (c == null) return ServerStandIn.fail(30012, "咨询不存在");
        if (!List.of(from).contains(c.status)) return ServerStandIn.fail(30001, "当前咨询状态不能进行该操作");
        c.status = to;
        return ServerStandIn.result(0, message, null);
    }

    private List<Phrase> mine(ServerStandIn.Request r) {
        return phrases.computeIfAbsent(r.user, u -> new ArrayList<>());
    }

    private static Phrase find(List<Phrase> list, long id) {
        for (Phrase p : list) if (p.id == id) return p;
        return null;
    }
}
