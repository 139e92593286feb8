/*
 * Holds the KF presence flag and the channel ID. The flag is an int rather than a boolean, so
 * callers compare it with 1; toString prints both fields.
 */
package com.zenlalio.android.paysdk.config;

/**
 * 渠道配置：KF 库是否存在（1 存在）及渠道号
 */
public class ChannelConfig {
    private int isExist;
    private String channelID;

    public int getIsExist() {
        return isExist;
    }

    public void setIsExist(int isExist) {
        this.isExist = isExist;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    @Override
    public String toString() {
        return "ChannelConfig{isExist=" + isExist + ", channelID='" + channelID + "'}";
    }
}
