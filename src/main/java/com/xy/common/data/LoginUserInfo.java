package com.xy.common.data;

/**
 * Result of the XY login verification.
 */
public class LoginUserInfo {
    public String xyuid;
    public String overtime;
    public String token;
    public String pf_uid;
    public String pf_access_token;
}
