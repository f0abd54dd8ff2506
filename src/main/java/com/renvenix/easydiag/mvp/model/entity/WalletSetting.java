package com.renvenix.easydiag.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recharge amounts offered by easydiagjp.getRechargesetting.
 */
public class WalletSetting {
    private List<MoneylistBean> moneylist;

    public List<MoneylistBean> getMoneylist() {
        return moneylist;
    }

    public static class MoneylistBean {
        private String text;
        private String value;
        private String present;
        /**
         * The JSON key is the Java keyword default, so the field needs another name. The setter
         * lets callers change which amount is preselected.
         */
        @SerializedName("default")
        private boolean defaultX;

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        public String getPresent() {
            return present;
        }

        public boolean isDefaultX() {
            return defaultX;
        }

        public void setDefaultX(boolean defaultX) {
            this.defaultX = defaultX;
        }
    }
}
