/*
 * Delivers payment failures to an IPayResult callback: resultPayFail logs the message, then passes
 * onResult a CoolPayResult holding RESULT_PAY_ERROR's code and the given message. ResultCode
 * supplies the status codes and default messages.
 */
package com.zenlalio.android.paysdk.config;

import android.text.TextUtils;

import com.zenlalio.android.paysdk.base.IPayResult;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.utils.CoolPayLog;

public class CPPayResultUtils {

    private static final String TAG = "CPPayResultUtils";
    /**
     * Request code for payment request
     */
    public static final int CP_PRIVATE_PAY_REQUESTCODE = 9064;
    /**
     * Result code for payment result
     */
    public static final int CP_PRIVATE_PAY_RESULTCODE = 9065;

    /**
     * Each constant pairs a status code with a default message; the setters change the single
     * shared constant, so a change shows up in every later resultPayFail call.
     */
    public enum ResultCode {

        RESULT_PAY_OK(0, "支付成功"),
        RESULT_PAY_ERROR(-1, "支付失败");

        private int returnCode;
        private String returnMsg;

        ResultCode(int code, String msg) {
            this.returnCode = code;
            this.returnMsg = msg;
        }

        public int getReturnCode() {
            return returnCode;
        }

        public String getReturnMsg() {
            return returnMsg;
        }

        public void setReturnCode(int returnCode) {
            this.returnCode = returnCode;
        }

        public void setReturnMsg(String returnMsg) {
            this.returnMsg = returnMsg;
        }
    }

    /*
     * 支付失败
     */
    public static void resultPayFail(IPayResult payResult, String msg) {
        CoolPayLog.logInfo(TAG, "[resultPayFail] resultPayFail=[msg:" + msg + "]");
        // The log line is written first, so a null callback is still logged before the
        // NullPointerException is thrown.
        if (payResult == null) {
            throw new NullPointerException("IPayResult is null..");
        }

        CoolPayResult result = new CoolPayResult();
        result.setResultStatus(ResultCode.RESULT_PAY_ERROR.getReturnCode());
        // A null or empty message is replaced by RESULT_PAY_ERROR's current message text.
        result.setResult(TextUtils.isEmpty(msg) ? ResultCode.RESULT_PAY_ERROR.getReturnMsg() : msg);
        payResult.onResult(result);
    }
}
