package com.xy.praise.bean;

/**
 * Encrypted payload: o = cipher text, t = IV (see AesUtils).
 */
public class AesResp {
    public String o;
    public String t;
}
