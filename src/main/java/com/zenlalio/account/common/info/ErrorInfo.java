/*
 * Immutable pair of an error code string and its message, both fixed at construction; toString
 * quotes each field, so a null field prints as the text null.
 */
package com.zenlalio.account.common.info;

/**
 * Description: 错误信息，code 为服务端或本地定义的错误码（字符串）
 */
public class ErrorInfo {

    private final String code;

    private final String message;

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
