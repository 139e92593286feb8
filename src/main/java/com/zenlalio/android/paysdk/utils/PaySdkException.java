/*
 * Checked exception for pay SDK errors; the Throwable constructor copies the cause's message and
 * getCause returns that stored cause.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 异常处理封装类
 *
 */
public class PaySdkException extends Exception {
    public Throwable cause;

    public PaySdkException(String exceptionMessage) {
        super(exceptionMessage);
    }


    public PaySdkException(Throwable cause) {
        super(cause.getMessage());
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
