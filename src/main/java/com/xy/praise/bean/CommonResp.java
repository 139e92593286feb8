package com.xy.praise.bean;

/**
 * Answer envelope of the review-reward server: errNo 0 is success.
 */
public class CommonResp<T> {
    public int errNo;
    public String msg;
    public T result;

    public boolean isSuccess() {
        return errNo == 0;
    }
}
