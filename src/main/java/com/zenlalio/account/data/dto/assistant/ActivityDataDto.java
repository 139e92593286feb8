/*
 * Wraps one page of activities; getContent returns the stored list itself, which stays null if
 * never set.
 */
package com.zenlalio.account.data.dto.assistant;

import java.util.List;

/**
 * 活动分页数据: {"content":[{...}]}
 */
public class ActivityDataDto {

    private List<ActivityDto> content;

    public List<ActivityDto> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ActivityDataDto{content=" + content + "}";
    }
}
