package com.zenlalio.appdata.object;

/**
 * What an upload tells the collector in its HTTP headers.
 */
public class HttpHeader {
    public String screenType;
    public String osVersion;
    public String appVersion;
    public String contentEncoding;
}
