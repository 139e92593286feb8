/*
 * Read-only view of a channel's code, company and nested account block, used to tell whether the
 * channel supports the account feature.
 */
package com.zenlalio.account.data.dto;

import android.text.TextUtils;

public class ChannelConfigDto {

    private String channelCode;
    private String company;
    private AccountConfig account;

    public AccountConfig getAccount() {
        return account;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Only the exact, case-sensitive string "true" counts; a missing account block, a null
     * customerSdk, "TRUE" or "1" all give false.
     */
    public boolean isSupportAccount(){
        return account != null &&
                TextUtils.equals("true", account.getCustomerSdk());
    }

    @Override
    public String toString() {
        // Prints under the label ChannelConfigBean rather than the class name, and nests the
        // account block's own toString.
        return "ChannelConfigBean{" +
                "channelCode='" + channelCode + '\'' +
                ", company='" + company + '\'' +
                ", account=" + account +
                '}';
    }

    public static class AccountConfig {

        private String customerSdk;

        public String getCustomerSdk() {
            return customerSdk;
        }

        @Override
        public String toString() {
            return "AccountConfig{" +
                    "customerSdk='" + customerSdk + '\'' +
                    '}';
        }
    }
}
