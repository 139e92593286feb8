package com.xy.common.data;

/**
 * The SDK config from the XY server (XYUtils.getConfig), kept in XYSDKInterface.config.
 */
public class XYConfigJson {
}
