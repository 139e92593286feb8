/*
 * Parses a yyyy-MM-dd HH:mm:ss timestamp into epoch milliseconds in the device's default time
 * zone, logging and swallowing parse failures.
 */
package com.zenlalio.account.utils;

import com.zenlalio.sdk.common.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtils {

    private static final String TAG = "DateUtils";

    /**
     * 详细时间格式：yyyy-MM-dd HH:mm:ss
     */
    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 根据时间（yyyy-MM-dd HH:mm:ss），获取毫秒值
     * @param dateTime 时间字符串，格式：yyyy-MM-dd HH:mm:ss
     * @return 时间的毫秒值
     */
    public static long getTimeMillis(String dateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PATTERN_DATE_TIME);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateTime);
        } catch (Exception e) {
            Logger.error(TAG, "getTimeMillis: Exception->", e);
        }
        // Unparseable or null input yields 0, the same value as the epoch instant.
        return date != null ? date.getTime() : 0;
    }
}
