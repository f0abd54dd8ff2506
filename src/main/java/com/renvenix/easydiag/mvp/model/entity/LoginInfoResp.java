package com.renvenix.easydiag.mvp.model.entity;

/**
 * Response body of easydiagjp.login: the logged-in user's id and session token.
 */
public class LoginInfoResp {
    /**
     * Stays null when never set, so callers must check it before reading the id or token.
     */
    private UserinfoBean userinfo;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public static class UserinfoBean {
        private int user_id;
        /**
         * user_id stays 0 if never set.
         */
        private String token;

        public int getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }
    }
}
