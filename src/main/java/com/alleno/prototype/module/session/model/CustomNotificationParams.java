/*
 * Builds the content of a custom notification. The type is fixed at construction, and the call's
 * details are filled in on the nested Param that getCus_extra returns.
 */
package com.alleno.prototype.module.session.model;

import com.google.gson.JsonObject;

/**
 * The content of an IM custom notification: its type (1000: video call) and the call's data.
 */
public class CustomNotificationParams {
    private int cus_type;
    /**
     * Created together with the object and replaced by no method, so getCus_extra always returns
     * the same Param for callers to fill in.
     */
    private Param cus_extra = new Param();

    public CustomNotificationParams(int cus_type) {
        this.cus_type = cus_type;
    }

    public int getCus_type() {
        return cus_type;
    }

    public Param getCus_extra() {
        return cus_extra;
    }

    /**
     * cv_status: 1004 call, 1005 accepted, 1006 refused, 1007 hung up; cv_call_type: "video" or "audio".
     */
    public static class Param {
        /**
         * The call setup data and the sender's details are kept as raw JSON objects; both are null
         * until set.
         */
        private JsonObject rtcInitParam;
        private int cv_status;
        private JsonObject cv_sender_info;
        private String cv_call_type;

        public JsonObject getRtcInitParam() {
            return rtcInitParam;
        }

        public void setRtcInitParam(JsonObject rtcInitParam) {
            this.rtcInitParam = rtcInitParam;
        }

        public int getCv_status() {
            return cv_status;
        }

        public void setCv_status(int cv_status) {
            this.cv_status = cv_status;
        }

        public JsonObject getCv_sender_info() {
            return cv_sender_info;
        }

        public void setCv_sender_info(JsonObject cv_sender_info) {
            this.cv_sender_info = cv_sender_info;
        }

        public String getCv_call_type() {
            return cv_call_type;
        }

        public void setCv_call_type(String cv_call_type) {
            this.cv_call_type = cv_call_type;
        }
    }
}
