package com.zenlalio.account.common.info;

import android.os.Bundle;

/**
 * Description: 跨页面/跨应用返回的结果，resultType: -2 取消, 0 成功, 其他为失败。
 * Bundle keys "resultType", "errorCode", "message" are the contract with the account app and the
 * H5 result.
 */
public class ResultInfo {

    private final int resultType;

    private final String errorCode;

    private final String message;

    /**
     * A bundle without "resultType" counts as a failure (-1).
     */
    public ResultInfo(Bundle bundle) {
        resultType = bundle.getInt("resultType", -1);
        errorCode = bundle.getString("errorCode");
        message = bundle.getString("message");
    }

    public int getResultType() {
        return resultType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("resultType", resultType);
        bundle.putString("errorCode", errorCode);
        bundle.putString("message", message);
        return bundle;
    }

    @Override
    public String toString() {
        return "ResultInfo{" +
                "resultType=" + resultType +
                ", errorCode='" + errorCode + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
