package com.zenlalio.sdk.statistics;

import com.zenlalio.account.common.strategy.CallFrequentStrategy;

public class StatisticsStrategy {

    /**
     * An exposure counts when the view was shown at least CallFrequentStrategy.MIN_TIME_INTERVAL
     * (1000 ms), the same interval under which API calls count as too frequent.
     */
    public static boolean isNeedExposure(long startTime, long endTime) {
        return !CallFrequentStrategy.isApiTooFrequent(startTime, endTime);
    }
}
