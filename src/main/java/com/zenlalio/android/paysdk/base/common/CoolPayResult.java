/*
 * Mutable pay result made of a status code and a message. The no-arg constructor leaves status 0
 * and result null. The ResultCode constructor copies that code's return code and message, and the
 * setters may then override either.
 */
package com.zenlalio.android.paysdk.base.common;

import com.zenlalio.android.paysdk.config.CPPayResultUtils;

/**
 * 支付结果：状态码和结果信息
 */
public class CoolPayResult {
    private int resultStatus;
    private String result;

    public CoolPayResult() {
    }

    /**
     * Starts from the code's status and default message.
     */
    public CoolPayResult(CPPayResultUtils.ResultCode resultCode) {
        this.resultStatus = resultCode.getReturnCode();
        this.result = resultCode.getReturnMsg();
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "CoolPayResult{resultStatus=" + resultStatus + ", result='" + result + "'}";
    }
}
