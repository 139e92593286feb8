/*
 * Treats an API call as too frequent when fewer than 1000 ms separate it from the previous call.
 */
package com.zenlalio.account.common.strategy;

public class CallFrequentStrategy {

    private static final String TAG = "CallFrequentStrategy";
    public static final long MIN_TIME_INTERVAL = 1000L;

    public static boolean isApiTooFrequent(long lastCallTime, long currentTime) {
        return currentTime - lastCallTime < MIN_TIME_INTERVAL;
    }
}
