package com.zenlalio.account.data.dto;

/**
 * Response envelope of the account servers: {"errCode":"0","errMessage":"...","data":{...}}.
 * errCode "0" means success; any other code is an error reported with errMessage.
 */
public class BaseResponse<D> {

    private String errCode;

    private String errMessage;

    private D data;

    public D getData() {
        return data;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public boolean isSuccess() {
        return "0".equals(errCode);
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "errCode='" + errCode + '\'' +
                ", errMessage='" + errMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
