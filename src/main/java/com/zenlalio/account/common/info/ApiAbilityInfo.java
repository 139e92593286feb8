/*
 * Immutable record of one API call: the api JSON, the time spent and the request id are set once
 * in the constructor and only read afterwards; toString renders all three.
 */
package com.zenlalio.account.common.info;

/**
 * Description: 接口调用能力信息，api 为 {host, path} 的 JSON
 */
public class ApiAbilityInfo {

    private final String api;

    private final long timeSpend;

    private final String requestId;

    public ApiAbilityInfo(String api, long timeSpend, String requestId) {
        this.api = api;
        this.timeSpend = timeSpend;
        this.requestId = requestId;
    }

    public String getApi() {
        return api;
    }

    public long getTimeSpend() {
        return timeSpend;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        // Quotes the two strings but not the number, for example ApiAbilityInfo{api='x',
        // timeSpend=12, requestId='r1'}.
        return "ApiAbilityInfo{" +
                "api='" + api + '\'' +
                ", timeSpend=" + timeSpend +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
