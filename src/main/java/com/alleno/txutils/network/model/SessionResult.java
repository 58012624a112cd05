/*
 * Holds a login's answer read-only: the two tokens, the IM account and token, and a nested
 * UserBean describing the user. UserBean extends TxUser, so the user also carries a settable role
 * and can go wherever a TxUser is expected. Roles arrive as a list of RolesBean, each just a value
 * string, and extra data such as the birthday sits in a DetailBean.
 */
package com.alleno.txutils.network.model;

import java.util.List;

/**
 * A login's answer: the tokens, the user and the IM account.
 */
public class SessionResult {
    private String access_token;
    private String refresh_token;
    private UserBean user;
    private String nim_account;
    private String nim_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * The IM account and token this login gives the app.
     */
    public String getNim_account() {
        return nim_account;
    }

    public String getNim_token() {
        return nim_token;
    }

    public static class UserBean extends TxUser {
        private String id;
        private String username;
        private String name;
        private String nickname;
        private String avatar;
        private String gender;
        private String employee_id;
        private String phone;
        private String id_card;
        private List<RolesBean> roles;
        private DetailBean detail;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }

        public String getEmployee_id() {
            return employee_id;
        }

        public String getPhone() {
            return phone;
        }

        public String getId_card() {
            return id_card;
        }

        /**
         * Returned as held, not copied, and null until filled.
         */
        public List<RolesBean> getRoles() {
            return roles;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public static class RolesBean {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }

    /**
     * Declared at SessionResult level rather than inside UserBean, so its name is
     * SessionResult.DetailBean, even though only UserBean's detail field uses it.
     */
    public static class DetailBean {
        private String birthday;

        public String getBirthday() {
            return birthday;
        }
    }
}
