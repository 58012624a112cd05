/*
 * A read-only holder parsed from a team's extension. The top level gives type and data, data names
 * the section and patient, and conversation holds the consultation's state and reply counters.
 * Field names match the server's keys. A key the answer lacks leaves the field null, or 0 and
 * false for numbers and flags.
 */
package com.alleno.txutils.network.model;

/**
 * A team's server extension: its type ("COMMON" or "CUSTOM") and, for a patient team, the
 * section, the patient and the consultation with its state.
 */
public class IMGroupExtraBean {
    private String type;
    private DataBean data;

    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String section_id;
        private String patient_id;
        private String patient_name;
        private ConversationBean conversation;

        public String getSection_id() {
            return section_id;
        }

        public String getPatient_id() {
            return patient_id;
        }

        public String getPatient_name() {
            return patient_name;
        }

        public ConversationBean getConversation() {
            return conversation;
        }

        /**
         * status: open, ended, cancelled or reopened; restart: an ended one may be reopened;
         * left_num_type: whose replies are counted ("custom" the doctor's, "patient" the patient's);
         * max_time: when it closes, "yyyy-MM-dd HH:mm:ss", or empty.
         */
        public static class ConversationBean {
            private int id;
            private String order_no;
            private String device_token;
            private String status;
            private boolean restart;
            /**
             * The show flag and the count arrive as separate fields, so a count may come while the
             * flag is false.
             */
            private boolean left_msg_count_show;
            private int left_msg_count;
            private String left_num_type;
            /**
             * Kept as a string, so a reader must parse it and handle the empty case.
             */
            private String max_time;

            public int getId() {
                return id;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getDevice_token() {
                return device_token;
            }

            public String getStatus() {
                return status;
            }

            public boolean isRestart() {
                return restart;
            }

            public boolean isLeft_msg_count_show() {
                return left_msg_count_show;
            }

            public int getLeft_msg_count() {
                return left_msg_count;
            }

            public String getLeft_num_type() {
                return left_num_type;
            }

            public String getMax_time() {
                return max_time;
            }
        }
    }
}
