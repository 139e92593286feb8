package com.zenlalio.appdata.object;

/**
 * The collector's answer. -1 in retryInterval/retryCount means the answer did not carry it.
 */
public class HttpResponse {
    public int statusCode;
    public int returnCode;
    public String message;
    public int checkInterval;
    public int maxPackSize;
    public int maxSilentPeriod;
    public int retryInterval = -1;
    public int retryCount = -1;
    public String serverConfig;
}
