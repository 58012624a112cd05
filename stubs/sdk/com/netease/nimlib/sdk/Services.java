/* Stand-in for the NetEase NIM SDK (com.netease.nimlib), which no registry serves: the services NIMClient hands
   out, each working on NimStore. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.NimStore.Msg;
import com.netease.nimlib.sdk.NimStore.Recent;
import com.netease.nimlib.sdk.NimStore.TeamData;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserve;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every service here answers from NimStore's static state in this process, under the NimStore
 * class lock, and reaches no server, whereas the NIM SDK works through its server.
 */
final class Services {
    static final Map<Class<?>, Object> ALL = Map.of(
            AuthService.class, new Auth(), AuthServiceObserve.class, new AuthObserve(),
            MsgService.class, new Messages(), MsgServiceObserve.class, new MessagesObserve(),
            TeamService.class, new Teams(), FriendService.class, new Friends(), UserService.class, new Users());

    private Services() {
    }

    static void setStatus(StatusCode code) {
        synchronized (NimStore.class) {
            NimStore.status = code;
        }
        NimStore.notifyAll(NimStore.statusObservers, code);
    }

    static final class Auth implements AuthService {
        /**
         * Any non-empty account and token logs in at once as LOGINED, with no token check, whereas
         * the NIM SDK verifies the login with its server and finishes later.
         */
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || empty(info.getAccount()) || empty(info.getToken())) {
                setStatus(StatusCode.PWD_ERROR);
                return NimStore.failed(302);
            }
            setStatus(StatusCode.LOGINING);
            synchronized (NimStore.class) {
                NimStore.account = info.getAccount();
            }
            setStatus(StatusCode.LOGINED);
            return NimStore.done(info);
        }

        public void logout() {
            synchronized (NimStore.class) {
                NimStore.account = null;
            }
            setStatus(StatusCode.UNLOGIN);
        }

        private static boolean empty(String s) {
            return s == null || s.isEmpty();
        }
    }

    static final class AuthObserve implements AuthServiceObserve {
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            NimStore.register(NimStore.statusObservers, observer, register);
        }
    }

    static final class Messages implements MsgService {
        /**
         * The message is marked success whenever the status is LOGINED, without any delivery,
         * whereas the NIM SDK only reports success after its server accepts the message.
         */
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            Msg m = (Msg) message;
            Recent r;
            boolean online;
            synchronized (NimStore.class) {
                online = NimStore.status == StatusCode.LOGINED;
                m.status = online ? MsgStatusEnum.success : MsgStatusEnum.fail;
                r = NimStore.put(m);
            }
            NimStore.notifyAll(NimStore.recentObservers, Collections.singletonList(r));
            return online ? NimStore.done(null) : NimStore.failed(1000);
        }

        public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
            Msg m = (Msg) message;
            Recent r;
            synchronized (NimStore.class) {
                m.time = time;
                r = NimStore.put(m);
            }
            if (notify) {
                NimStore.notifyAll(NimStore.receiveObservers, Collections.singletonList(message));
                NimStore.notifyAll(NimStore.recentObservers, Collections.singletonList(r));
            }
            return NimStore.done(null);
        }

        public void updateIMMessage(IMMessage message) {
            synchronized (NimStore.class) {
                List<Msg> all = NimStore.messages;
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).uuid.equals(message.getUuid())) all.set(i, (Msg) message);
                }
            }
        }

        public void deleteChattingHistory(IMMessage message) {
            synchronized (NimStore.class) {
                NimStore.messages.removeIf(x -> x.uuid.equals(message.getUuid()));
            }
        }

        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                    int limit, boolean asc) {
            List<IMMessage> out = around(anchor, direction == QueryDirectionEnum.QUERY_OLD, limit);
            if (!asc) Collections.reverse(out);
            return NimStore.done(out);
        }

        /**
         * This reads only the messages already in the local store, whereas the NIM SDK fetches the
         * history from its server.
         */
        public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
            List<IMMessage> out = around(anchor, true, limit);
            Collections.reverse(out);
            return NimStore.done(out);
        }

        /** Up to limit messages of the anchor's session just before (old) or after it, oldest first. */
        private static List<IMMessage> around(IMMessage anchor, boolean old, int limit) {
            List<IMMessage> session = new ArrayList<>();
            int at = -1;
            int upTo = 0;
            synchronized (NimStore.class) {
                for (Msg m : NimStore.messages) {
                    if (!m.sessionId.equals(anchor.getSessionId()) || m.sessionType != anchor.getSessionType()) continue;
                    if (m.uuid.equals(anchor.getUuid())) at = session.size();
                    session.add(m);
                    if (m.time <= anchor.getTime()) upTo = session.size();
                }
            }
            int start = at >= 0 ? at : upTo;
            int end = at >= 0 ? at + 1 : upTo;
            if (old) return new ArrayList<>(session.subList(Math.max(0, start - limit), start));
            return new ArrayList<>(session.subList(end, Math.min(session.size(), end + limit)));
        }

        public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
            List<IMMessage> out = new ArrayList<>();
            synchronized (NimStore.class) {
                for (Msg m : NimStore.messages) if (uuids.contains(m.uuid)) out.add(m);
            }
            return out;
        }

        public int getTotalUnreadCount() {
            int n = 0;
            synchronized (NimStore.class) {
                for (Recent r : NimStore.recents.values()) n += r.unread;
            }
            return n;
        }

        public List<RecentContact> queryRecentContactsBlock() {
            synchronized (NimStore.class) {
                return new ArrayList<>(NimStore.recents.values());
            }
        }

        public RecentContact queryRecentContact(String contactId, SessionTypeEnum type) {
            synchronized (NimStore.class) {
                return NimStore.recent(contactId, type, false);
            }
        }

        public RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum type, long tag, long time,
                                                      boolean saveToDb) {
            synchronized (NimStore.class) {
                Recent r = NimStore.recent(contactId, type, false);
                if (r != null) return r;
                r = new Recent();
                r.contactId = contactId;
                r.type = type;
                r.tag = tag;
                r.time = time;
                if (saveToDb) NimStore.recents.put(type + "/" + contactId, r);
                return r;
            }
        }

        public void updateRecentAndNotify(RecentContact recent) {
            synchronized (NimStore.class) {
                NimStore.recents.put(recent.getSessionType() + "/" + recent.getContactId(), (Recent) recent);
            }
            NimStore.notifyAll(NimStore.recentObservers, Collections.singletonList(recent));
        }

        public void clearUnreadCount(String contactId, SessionTypeEnum type) {
            Recent r;
            synchronized (NimStore.class) {
                r = NimStore.recent(contactId, type, false);
                if (r == null || r.unread == 0) return;
                r.unread = 0;
            }
            NimStore.notifyAll(NimStore.recentObservers, Collections.singletonList(r));
        }

        /** Delivered to the other side's device, which is not in this process: only kept. */
        public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
            synchronized (NimStore.class) {
                NimStore.notifications.add(notification);
            }
            return NimStore.done(null);
        }
    }

    static final class MessagesObserve implements MsgServiceObserve {
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            NimStore.register(NimStore.receiveObservers, observer, register);
        }

        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            NimStore.register(NimStore.recentObservers, observer, register);
        }

        public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
            NimStore.register(NimStore.revokeObservers, observer, register);
        }

        public void observeCustomNotification(Observer<com.netease.nimlib.sdk.msg.model.CustomNotification> observer, boolean register) {
            NimStore.register(NimStore.notificationObservers, observer, register);
        }
    }

    static final class Teams implements TeamService {
        public Team queryTeamBlock(String teamId) {
            synchronized (NimStore.class) {
                return NimStore.teams.get(teamId);
            }
        }

        public InvocationFuture<Team> searchTeam(String teamId) {
            Team t = queryTeamBlock(teamId);
            return t != null ? NimStore.done(t) : NimStore.failed(404);
        }

        public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
            TeamData t = (TeamData) queryTeamBlock(teamId);
            if (t == null) return NimStore.failed(404);
            List<TeamMember> out = new ArrayList<>();
            for (String a : t.members) out.add(new NimStore.Member(teamId, a));
            return NimStore.done(out);
        }
    }

    static final class Friends implements FriendService {
        public boolean isNeedMessageNotify(String account) {
            synchronized (NimStore.class) {
                return !NimStore.muted.contains(account);
            }
        }

        public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
            synchronized (NimStore.class) {
                if (notify) NimStore.muted.remove(account);
                else NimStore.muted.add(account);
            }
            return NimStore.done(null);
        }
    }

    static final class Users implements UserService {
        public UserInfo getUserInfo(String account) {
            synchronized (NimStore.class) {
                String name = NimStore.users.get(account);
                return name == null ? null : new NimStore.User(account, name);
            }
        }
    }
}
