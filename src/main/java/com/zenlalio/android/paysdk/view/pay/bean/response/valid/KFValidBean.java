/*
 * Wraps the channel's pay block. toString prints the nested Pay, which in turn prints both of its
 * strings.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.valid;

/**
 * 渠道配置：pay 块
 */
public class KFValidBean {
    private Pay pay;

    public Pay getPay() {
        return pay;
    }

    @Override
    public String toString() {
        return "KFValidBean{pay=" + pay + "}";
    }

    /**
     * 渠道支付配置：customerSdk 为 "true" 时走 KF 支付，payChannelCode 为其支付渠道
     */
    public static class Pay {
        /**
         * Kept as a string and not as a boolean, so a check must compare it with the text "true";
         * any other value, null included, fails that comparison.
         */
        private String customerSdk;
        private String payChannelCode;

        public String getCustomerSdk() {
            return customerSdk;
        }

        public String getPayChannelCode() {
            return payChannelCode;
        }

        @Override
        public String toString() {
            return "Pay{customerSdk='" + customerSdk + "', payChannelCode='" + payChannelCode + "'}";
        }
    }
}
