/*
 * Data holder for a base-info response. The top-level fields hold a serial number, several URLs
 * and a product string, two lists name products, and a nested object carries the user's account
 * fields. Nothing here validates or derives values: each getter returns its field and each setter
 * replaces it. Field names keep the snake_case spelling of the keys with no annotations, so a
 * name-based JSON binder such as Gson matches each key to the field of the same name, and renaming
 * a field changes which key fills it.
 */
package com.renvenix.easydiag.mvp.model.entity;

import java.util.List;

public class BaseInfoResp {
    /**
     * Lists are stored and returned by reference, so a caller that edits the list from
     * getBuyDiagware changes this object's contents. An absent list stays null rather than empty.
     */
    private List<BuyDiagwareBean> buyDiagware;
    private String feedback_url;
    private List<HomeProductBean> home_product;
    private String none_diagbox_buy_diag4;
    private String recharge_url;
    private String sn;
    private String store_url;
    private UserinfoBean userinfo;

    /**
     * Here product_id is an int, while in HomeProductBean it is a String, so the two lists cannot
     * share id handling without conversion; an absent id reads as 0 here but as null there.
     */
    public static class BuyDiagwareBean {
        private String name;
        private int product_id;

        public String getName() {
            return this.name;
        }

        public int getProduct_id() {
            return this.product_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }
    }

    public static class HomeProductBean {
        private String name;
        private String product_id;

        public String getName() {
            return this.name;
        }

        public String getProduct_id() {
            return this.product_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }
    }

    /**
     * Nested user record. Primitive fields read 0 when their key is absent, so a 0 cannot be told
     * apart from a missing value, whereas String fields read null.
     */
    public static class UserinfoBean {
        private String avatar;
        /**
         * createtime, expires_in and expiretime are ints, so they hold values no larger than
         * 2147483647.
         */
        private int createtime;
        private int expires_in;
        private int expiretime;
        private String golo_id;
        private int id;
        private String mobile;
        /**
         * money is a double, so an amount such as 0.1 is held in binary floating point and is not
         * an exact decimal.
         */
        private double money;
        private String nickname;
        private int score;
        private String token;
        private String user_id;
        private String username;

        public String getAvatar() {
            return this.avatar;
        }

        public int getCreatetime() {
            return this.createtime;
        }

        public int getExpires_in() {
            return this.expires_in;
        }

        public int getExpiretime() {
            return this.expiretime;
        }

        public String getGolo_id() {
            return this.golo_id;
        }

        public int getId() {
            return this.id;
        }

        public String getMobile() {
            return this.mobile;
        }

        public double getMoney() {
            return this.money;
        }

        public String getNickname() {
            return this.nickname;
        }

        public int getScore() {
            return this.score;
        }

        public String getToken() {
            return this.token;
        }

        public String getUser_id() {
            return this.user_id;
        }

        public String getUsername() {
            return this.username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }

        public void setExpires_in(int expires_in) {
            this.expires_in = expires_in;
        }

        public void setExpiretime(int expiretime) {
            this.expiretime = expiretime;
        }

        public void setGolo_id(String golo_id) {
            this.golo_id = golo_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    public List<BuyDiagwareBean> getBuyDiagware() {
        return this.buyDiagware;
    }

    public String getFeedback_url() {
        return this.feedback_url;
    }

    public List<HomeProductBean> getHome_product() {
        return this.home_product;
    }

    public String getNone_diagbox_buy_diag4() {
        return this.none_diagbox_buy_diag4;
    }

    public String getRecharge_url() {
        return this.recharge_url;
    }

    public String getSn() {
        return this.sn;
    }

    public String getStore_url() {
        return this.store_url;
    }

    public UserinfoBean getUserinfo() {
        return this.userinfo;
    }

    /**
     * Stores the given list reference as it is; passing null leaves getBuyDiagware returning null.
     */
    public void setBuyDiagware(List<BuyDiagwareBean> buyDiagware) {
        this.buyDiagware = buyDiagware;
    }

    public void setFeedback_url(String feedback_url) {
        this.feedback_url = feedback_url;
    }

    public void setHome_product(List<HomeProductBean> home_product) {
        this.home_product = home_product;
    }

    public void setNone_diagbox_buy_diag4(String none_diagbox_buy_diag4) {
        this.none_diagbox_buy_diag4 = none_diagbox_buy_diag4;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStore_url(String store_url) {
        this.store_url = store_url;
    }

    /**
     * Replaces the whole nested record; later edits made through the previous UserinfoBean
     * reference no longer show up in this object.
     */
    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }
}
