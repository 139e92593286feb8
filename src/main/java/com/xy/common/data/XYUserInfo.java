/*
 * Serializable holder for the logged-in user, so it can travel in a Bundle or Intent; the
 * constructor copies its six arguments into public fields that stay mutable afterwards.
 */
package com.xy.common.data;

import java.io.Serializable;

/**
 * The logged-in XY user handed to the game under "user".
 */
public class XYUserInfo implements Serializable {
    public String id;
    public String userName;
    public String type;
    public String phone;
    public String overtime;
    public String token;

    public XYUserInfo(String id, String userName, String type, String phone, String overtime, String token) {
        this.id = id;
        this.userName = userName;
        this.type = type;
        this.phone = phone;
        this.overtime = overtime;
        this.token = token;
    }
}
