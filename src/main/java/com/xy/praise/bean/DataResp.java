package com.xy.praise.bean;

/**
 * Decrypted praise status: "1" = screenshot submitted / gift received.
 */
public class DataResp {
    public String isSubmit;
    public String isGet;
}
