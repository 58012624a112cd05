/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: the one in-process store of
   login state, users, teams, messages and recent contacts that the services answer from. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimStore {
    static StatusCode status = StatusCode.UNLOGIN;
    static String account;
    /**
     * Everything in the store lives only in memory and is lost when the process ends, unlike the
     * SDK, which keeps messages and sessions in an on-device database.
     */
    static final List<Msg> messages = new ArrayList<>();
    static final Map<String, Recent> recents = new LinkedHashMap<>();
    static final Map<String, TeamData> teams = new LinkedHashMap<>();
    static final Map<String, String> users = new HashMap<>();
    static final Set<String> muted = new HashSet<>();
    static final List<CustomNotification> notifications = new ArrayList<>();
    static final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    static final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    static final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    static final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    static final List<Observer<RevokeMsgNotification>> revokeObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<Team>>> teamObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<List<String>>> userObservers = new CopyOnWriteArrayList<>();

    private NimStore() {
    }

    /** The logged-in account, or null. */
    public static synchronized String account() {
        return account;
    }

    /** A new outgoing message from the logged-in account (MessageBuilder). */
    public static IMMessage newMessage(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, String content,
                                       MsgAttachment attachment) {
        Msg m = new Msg();
        m.sessionId = sessionId;
        m.sessionType = type;
        m.msgType = msgType;
        m.content = content;
        m.attachment = attachment;
        m.from = account();
        return m;
    }

    /** Another party's message arriving on this device: stored as incoming, unread bumped, observers told, a notification posted. */
    public static void receive(IMMessage message, String fromAccount) {
        Msg m = (Msg) message;
        Recent r;
        String sender;
        synchronized (NimStore.class) {
            m.direct = MsgDirectionEnum.In;
            m.from = fromAccount != null ? fromAccount : m.sessionId;
            m.status = MsgStatusEnum.success;
            r = put(m);
            sender = users.getOrDefault(m.from, m.from);
        }
        notifyAll(receiveObservers, Collections.singletonList(message));
        notifyAll(recentObservers, Collections.singletonList(r));
        NIMClient.notifyReceived(message, sender);
    }

    /** The sender takes a message back: it leaves the store, and the observers hear of it. */
    public static void revoke(IMMessage message, String byAccount) {
        synchronized (NimStore.class) {
            messages.removeIf(x -> x.uuid.equals(message.getUuid()));
        }
        notifyAll(revokeObservers, new RevokeMsgNotification(message, byAccount));
    }

    /** Another party's notification (not a message) arriving on this device: observers told. */
    public static void receiveNotification(CustomNotification notification) {
        notifyAll(notificationObservers, notification);
    }

    public static void addTeam(String id, String name, List<String> members, String extServer) {
        TeamData t = new TeamData();
        t.id = id;
        t.name = name;
        t.members = new ArrayList<>(members);
        t.extServer = extServer;
        synchronized (NimStore.class) {
            teams.put(id, t);
        }
        notifyAll(teamObservers, Collections.singletonList(t));
    }

    public static void addUser(String account, String name) {
        synchronized (NimStore.class) {
            users.put(account, name);
        }
        notifyAll(userObservers, Collections.singletonList(account));
    }

    /** Told the teams that addTeam adds or changes (UI kit's team observers). */
    public static void observeTeams(Observer<List<Team>> observer, boolean register) {
        register(teamObservers, observer, register);
    }

    /** Told the accounts that addUser adds or changes (UI kit's contact observers). */
    public static void observeUsers(Observer<List<String>> observer, boolean register) {
        register(userObservers, observer, register);
    }

    static <T> void register(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) {
            if (!list.contains(observer)) list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    /**
     * Observers run on the caller's thread, where the SDK delivers on the main thread. A receive
     * from a background thread therefore reaches UI observers off the UI thread.
     */
    static <T> void notifyAll(List<Observer<T>> list, T event) {
        for (Observer<T> o : list) o.onEvent(event);
    }

    /**
     * The callback runs inside setCallback on the caller's thread, so it has already finished when
     * setCallback returns; the SDK reports later on the main thread.
     */
    static <T> InvocationFuture<T> done(T result) {
        return cb -> {
            if (cb != null) cb.onSuccess(result);
        };
    }

    static <T> InvocationFuture<T> failed(int code) {
        return cb -> {
            if (cb != null) cb.onFailed(code);
        };
    }

    /** Stores (or replaces) a message in time order and makes it its session's last message if newest. */
    static Recent put(Msg m) {
        messages.removeIf(x -> x.uuid.equals(m.uuid));
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).time > m.time) i--;
        messages.add(i, m);
        Recent r = recent(m.sessionId, m.sessionType, true);
        if (r.msgId == null || m.time >= r.time) {
            r.msgId = m.uuid;
            r.time = m.time;
        }
        if (m.direct == MsgDirectionEnum.In && (m.config == null || m.config.enableUnreadCount)) r.unread++;
        return r;
    }

    static Recent recent(String id, SessionTypeEnum type, boolean create) {
        String key = type + "/" + id;
        Recent r = recents.get(key);
        if (r == null && create) {
            r = new Recent();
            r.contactId = id;
            r.type = type;
            recents.put(key, r);
        }
        return r;
    }

    static final class Msg implements IMMessage {
        String uuid = UUID.randomUUID().toString();
        String sessionId;
        SessionTypeEnum sessionType;
        MsgTypeEnum msgType;
        MsgDirectionEnum direct = MsgDirectionEnum.Out;
        MsgStatusEnum status;
        String from;
        String content;
        MsgAttachment attachment;
        long time = System.currentTimeMillis();
        CustomMessageConfig config;
        Map<String, Object> remoteExtension;
        Map<String, Object> localExtension;

        public String getUuid() { return uuid; }
        public String getSessionId() { return sessionId; }
        public SessionTypeEnum getSessionType() { return sessionType; }
        public long getTime() { return time; }
        public MsgAttachment getAttachment() { return attachment; }
        public MsgTypeEnum getMsgType() { return msgType; }
        public MsgDirectionEnum getDirect() { return direct; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public MsgStatusEnum getStatus() { return status; }
        public void setStatus(MsgStatusEnum status) { this.status = status; }
        public void setConfig(CustomMessageConfig config) { this.config = config; }
        public Map<String, Object> getRemoteExtension() { return remoteExtension; }
        public void setRemoteExtension(Map<String, Object> e) { remoteExtension = e; }
        public Map<String, Object> getLocalExtension() { return localExtension; }
        public void setLocalExtension(Map<String, Object> e) { localExtension = e; }

        /**
         * The name is looked up in the store on each call, so it follows later addUser changes,
         * whereas the SDK's message carries the nickname it was sent with.
         */
        public String getFromNick() {
            synchronized (NimStore.class) {
                String name = users.get(from);
                return name != null ? name : from;
            }
        }

        @Override
        public String toString() {
            return "IMMessage{" + uuid + ", " + sessionType + "/" + sessionId + ", " + msgType + ", " + direct
                    + ", from=" + from + ", content=" + content + ", time=" + time + "}";
        }
    }

    static final class Recent implements RecentContact {
        String contactId;
        SessionTypeEnum type;
        String msgId;
        long time;
        int unread;
        long tag;

        public String getContactId() { return contactId; }
        public SessionTypeEnum getSessionType() { return type; }
        public String getRecentMessageId() { return msgId; }
        public long getTime() { return time; }
        public int getUnreadCount() { return unread; }
        public long getTag() { return tag; }
        public void setTag(long tag) { this.tag = tag; }
    }

    static final class TeamData implements Team {
        String id;
        String name;
        List<String> members;
        String extServer;

        public String getId() { return id; }
        public String getName() { return name; }
        public int getMemberCount() { return members.size(); }
        public boolean isMyTeam() { return members.contains(account()); }
        public String getExtServer() { return extServer; }
    }

    static final class Member implements TeamMember {
        final String tid;
        final String account;

        Member(String tid, String account) {
            this.tid = tid;
            this.account = account;
        }

        public String getAccount() { return account; }
    }

    static final class User implements UserInfo {
        final String account;
        final String name;

        User(String account, String name) {
            this.account = account;
            this.name = name;
        }

        public String getName() { return name; }
    }
}
