/*
 * A statistics period with start and end times stored as strings. It has no getters.
 */
package com.zenlalio.sdk.bean;

/**
 * 统计周期，Gson 序列化为 {"startTime","endTime"}（毫秒时间戳字符串）
 */
public class PeriodBean {
    private String startTime;
    private String endTime;

    public PeriodBean(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
