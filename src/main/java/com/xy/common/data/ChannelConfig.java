package com.xy.common.data;

/**
 * Channel values, loaded once from the game's Bundle by XYUtils.initChannelConfig.
 */
public class ChannelConfig {
    /** true: orders and role reports go to the XY publisher; false: the channel reports. */
    public static boolean isXYPlat;
    public static String cAppId = "";
    public static String cAppKey = "";
    public static String channelId = "";
    public static String channelFlag = "";
    public static String product_unit = "";
}
