package com.xy.common.data;

/**
 * The SDK config from the XY server (XYUtils.getConfig): the pages of the three XY screens.
 */
public class XYConfigJson {
    public String agreement_url;
    public String service_url;
    public String raiders_url;
}
