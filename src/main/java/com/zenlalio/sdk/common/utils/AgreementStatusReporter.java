/*
 * Tracks how long, in whole seconds, the user has read the user agreement and the privacy policy,
 * through one shared instance. Each start call records a start time. The matching end call adds
 * the elapsed seconds to a running total and then clears both timestamps.
 */
package com.zenlalio.sdk.common.utils;

/**
 * 协议政策阅读状态上报
 */
public class AgreementStatusReporter {

    public Long agreementStartTime;
    public Long agreementEndTime;
    public Long readAgreementDuration;//已阅读用户协议时长

    public Long policyStartTime;
    public Long policyEndTime;
    public Long readPolicyDuration;//已阅读隐私政策时长

    public static volatile AgreementStatusReporter instance;

    public static AgreementStatusReporter getInstance() {
        if (instance == null) {
            synchronized (AgreementStatusReporter.class) {
                if (instance == null) {
                    instance = new AgreementStatusReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Stored as seconds since the epoch; a second start call before the end call overwrites the
     * first.
     */
    public void startReadAgreement() {
        agreementStartTime = System.currentTimeMillis() / 1000;
    }

    /**
     * An end call without a start adds nothing. Durations of zero or less, such as a read shorter
     * than one second, are not added. Example: a start at 100 and an end at 130 add 30 to the
     * total.
     */
    public void endReadAgreement() {
        agreementEndTime = System.currentTimeMillis() / 1000;
        if (agreementStartTime != null) {
            long agreementDuration = agreementEndTime - agreementStartTime;
            if (agreementDuration > 0) {
                // The total stays null until the first positive duration arrives.
                if (readAgreementDuration == null) {
                    readAgreementDuration = 0L;
                }
                readAgreementDuration += agreementDuration;
            }
            Logger.log("AgreementStatusReporter", "endReadAgreement:agreementDuration=" + agreementDuration + " mReadAgreementDuration=" + readAgreementDuration);
        }
        agreementStartTime = null;
        agreementEndTime = null;
    }

    public void startReadPolicy() {
        policyStartTime = System.currentTimeMillis() / 1000;
    }

    public void endReadPolicy() {
        policyEndTime = System.currentTimeMillis() / 1000;
        if (policyStartTime != null) {
            long policyDuration = policyEndTime - policyStartTime;
            if (policyDuration > 0) {
                if (readPolicyDuration == null) {
                    readPolicyDuration = 0L;
                }
                readPolicyDuration += policyDuration;
            }
            Logger.log("AgreementStatusReporter", "endReadAgreement:policyDuration=" + policyDuration + " mReadPolicyDuration=" + readPolicyDuration);
        }
        policyStartTime = null;
        policyEndTime = null;
    }
}
