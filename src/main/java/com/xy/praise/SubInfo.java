package com.xy.praise;

/**
 * The role that submits a review screenshot.
 */
public class SubInfo {
    public String uid;
    public String token;
    public String userName;
    public String sid;
    public String roleId;
    public String channel;
    public String gameId;
    public String fgameId;
}
