package com.renvenix.easydiag.mvp.model.entity;

import java.util.List;

/**
 * Wallet balance and one page of its log (easydiagjp.walletLog); a log entry's money is negative for a payment.
 */
public class WalletLogInfo {
    /**
     * The balance is kept as the server's text, so it is shown without rounding. Parse it before
     * doing any arithmetic with it.
     */
    private String total_money;
    private List<LogBean> log;

    public String getTotal_money() {
        return total_money;
    }

    public List<LogBean> getLog() {
        return log;
    }

    public static class LogBean {
        /**
         * Signed amount: an entry is negative for a payment, so the sign alone tells a payment
         * from other entries.
         */
        private double money;
        private String name;
        private String createtime;
        private String order_no;

        public double getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getOrder_no() {
            return order_no;
        }
    }
}
