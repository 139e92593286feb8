/*
 * Mutable holder for the user's openId and accessToken, plus the game area server and nickname.
 * All four strings start null and are set one by one, and no setter checks the value it receives.
 */
package com.zenlalio.android.paysdk.base.common;

/**
 * 用户授权信息：openId、accessToken 及游戏区服、昵称
 */
public class CoolYunAccessInfo {
    private String openId;
    private String accessToken;
    private String areaServer;
    private String gameNickname;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAreaServer() {
        return areaServer;
    }

    public void setAreaServer(String areaServer) {
        this.areaServer = areaServer;
    }

    public String getGameNickname() {
        return gameNickname;
    }

    public void setGameNickname(String gameNickname) {
        this.gameNickname = gameNickname;
    }
}
