package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;

/**
 * Outcome of one parameter check: a pass flag plus the error to show when it failed. The
 * ErrorInfo-only constructor always marks a failure, while the boolean-only constructor leaves the
 * error null.
 */
public class CheckResult {
    public boolean passed;
    public ErrorInfo errorInfo;

    public CheckResult(ErrorInfo errorInfo) {
        this(false, errorInfo);
    }

    public CheckResult(boolean passed) {
        this(passed, null);
    }

    public CheckResult(boolean passed, ErrorInfo errorInfo) {
        this.passed = passed;
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public boolean isPassed() {
        return passed;
    }

    @Override
    public String toString() {
        return "CheckResult{" +
                "passed=" + passed +
                ", errorInfo=" + errorInfo +
                '}';
    }
}
