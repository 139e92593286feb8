/*
 * Lazily created singleton that builds ResultInfo values, either from an incoming Bundle or from
 * presets written as the three contract keys into a fresh Bundle. Cancel is type -2 with code
 * "-2", success is 0 with "0", and every error is -1 with the caller's code and message.
 */
package com.zenlalio.account.common.info;

import android.os.Bundle;

import com.zenlalio.account.common.info.constants.MsgConstants;

/**
 * Description: 结果信息工厂单例
 */
public class ResultInfoFactory {

    /**
     * volatile, so a thread passing the unlocked null check sees a fully built instance.
     */
    private static volatile ResultInfoFactory mInstance;

    private ResultInfoFactory() {}

    public static ResultInfoFactory getInstance() {
        if (mInstance == null) {
            synchronized (ResultInfoFactory.class) {
                if (mInstance == null) {
                    mInstance = new ResultInfoFactory();
                }
            }
        }
        return mInstance;
    }

    public ResultInfo createResult(Bundle bundle) {
        return new ResultInfo(bundle);
    }

    public ResultInfo createCancelResult() {
        return create(-2, String.valueOf(-2), MsgConstants.USER_CANCEL);
    }

    public ResultInfo createOkResult() {
        return create(0, "0", MsgConstants.SUCCESS);
    }

    public ResultInfo createErrorResult(String code, String msg) {
        return create(-1, code, msg);
    }

    private ResultInfo create(int resultType, String code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultType", resultType);
        bundle.putString("errorCode", code);
        bundle.putString("message", msg);
        return new ResultInfo(bundle);
    }
}
