/*
 * A process-wide static holder shared by the chat screens. Each setter overwrites its single slot,
 * and each getter returns null until its slot is first set. The IM account is not stored; it is
 * read from UserSession on every call.
 */
package com.netease.nim.uikit.business.session.tools;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import app.session.UserSession;

/**
 * The chat last opened (session id and type), the patient user of the current call, and the IM
 * account logged in.
 */
public class DemoCache {
    private static String sessionId;
    private static SessionTypeEnum sessionTypeEnum;
    private static String patientUserName;

    public static String getAccount() {
        return UserSession.getInstance().getNimAccount(null);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static SessionTypeEnum getSessionTypeEnum() {
        return sessionTypeEnum;
    }

    public static void setSessionTypeEnum(SessionTypeEnum type) {
        sessionTypeEnum = type;
    }

    public static String getPatientUserName() {
        return patientUserName;
    }

    public static void setPatientUserName(String name) {
        patientUserName = name;
    }
}
