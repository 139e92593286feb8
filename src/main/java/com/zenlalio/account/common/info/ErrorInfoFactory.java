package com.zenlalio.account.common.info;

import com.zenlalio.account.common.info.constants.MsgConstants;

/**
 * Description: 错误信息工厂单例
 */
public class ErrorInfoFactory {

    private static final String TAG = "ErrorInfoFactory";
    private static volatile ErrorInfoFactory mInstance;

    private ErrorInfoFactory() {}

    /**
     * Double-checked locking; volatile ensures other threads see a fully constructed instance.
     */
    public static ErrorInfoFactory getInstance() {
        if (mInstance == null) {
            synchronized (ErrorInfoFactory.class) {
                if (mInstance == null) {
                    mInstance = new ErrorInfoFactory();
                }
            }
        }

        return mInstance;
    }

    /**
     * Description 创建密码md5加密失败错误信息。
     *
     * @return errorInfo
     */
    public ErrorInfo createPwdToMd5Error() {
        return new ErrorInfo("-109000", MsgConstants.PWD_TO_MD5_ERROR);
    }

    /**
     * Description 网络不可用错误信息。
     *
     * @return errorInfo
     */
    public ErrorInfo createNetworkUnavailableError() {
        return new ErrorInfo("-101001", MsgConstants.NETWORK_UNAVAILABLE);
    }

    /**
     * Description 创建自定义错误。
     *
     * @param code 返回的错误码
     * @param msg  描述信息
     * @return 返回结果
     */
    public ErrorInfo createError(String code, String msg) {
        // Code and message are passed through unchecked.
        return new ErrorInfo(code, msg);
    }

    /**
     * Description 创建用户取消错误信息。
     *
     * @return ErrorInfo
     */
    public ErrorInfo createCancelError() {
        // This code is "-2", unlike the six-digit codes used by the other errors.
        return new ErrorInfo(String.valueOf(-2), MsgConstants.USER_CANCEL);
    }

    /**
     * Description 接口返回body为空错误信息。
     *
     * @return errorInfo
     */
    public ErrorInfo createServiceBodyError() {
        // Shares code "-102002" with createServiceDataError, so only the message tells the two
        // apart.
        return new ErrorInfo("-102002", MsgConstants.SERVICE_RESPONSE_BODY_EMPTY);
    }

    /**
     * Description 创建接口DATA异常错误信息。
     *
     * @param data 接口包含数据异常原因
     * @return errorInfo
     */
    public ErrorInfo createServiceDataError(String data) {
        // data is appended straight after the constant with no separator. A null data appears as
        // "null".
        return new ErrorInfo("-102002", MsgConstants.SERVICE_RESPONSE_DATA_ERROR + data);
    }

    /**
     * Description 创建参数校验错误信息。
     *
     * @param errorMsg  错误信息
     * @return errorInfo
     */
    public ErrorInfo createCheckParamsError(String errorMsg) {
        // Parameter errors use "-109004" with the caller's message as is.
        return new ErrorInfo("-109004", errorMsg);
    }

    /**
     * Description 创建非法状态错误信息
     *
     * @param msg 消息
     * @return 错误信息
     */
    public ErrorInfo createIllegalStatusError(String msg) {
        return new ErrorInfo("-109010", msg);
    }

    /**
     * Description 创建登录离线错误信息
     *
     * @param msg 消息
     * @return 错误信息
     */
    public ErrorInfo createOfflineError(String msg) {
        return new ErrorInfo("-109009", msg);
    }

    /**
     * Description 调用频繁错误
     *
     * @return ErrorInfo
     */
    public ErrorInfo createCallFrequentError() {
        return new ErrorInfo("-109008", MsgConstants.CALL_API_TOO_FREQUENT);
    }
}
