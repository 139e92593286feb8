package com.xy.common.data;

/**
 * Answer envelope of the XY server: errNo "0" is success, result carries the data.
 */
public class XYCommonResp<T> {
    public String errNo;
    public String msg;
    public T result;

    public boolean isSuccess() {
        return "0".equals(errNo);
    }
}
