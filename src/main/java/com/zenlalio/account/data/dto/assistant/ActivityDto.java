/*
 * One activity entry: a cover image URL and the URL a tap leads to. Both strings are returned as
 * stored and may be null.
 */
package com.zenlalio.account.data.dto.assistant;

/**
 * 活动: {"cover":"<image url>","jumpValue":"<url>"}
 */
public class ActivityDto {

    private String cover;

    private String jumpValue;

    public String getCover() {
        return cover;
    }

    public String getJumpValue() {
        return jumpValue;
    }

    @Override
    public String toString() {
        return "ActivityDto{cover='" + cover + "', jumpValue='" + jumpValue + "'}";
    }
}
