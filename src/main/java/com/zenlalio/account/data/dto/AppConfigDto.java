/*
 * Immutable holder for an app's id, name and anti-addiction setting, each kept as the string
 * passed to the constructor.
 */
package com.zenlalio.account.data.dto;

public class AppConfigDto {

    private final String appId;

    private final String appName;

    private final String antiAddiction;

    public AppConfigDto(String appId, String appName, String antiAddiction) {
        this.appId = appId;
        this.appName = appName;
        this.antiAddiction = antiAddiction;
    }

    public String getAntiAddiction() {
        return antiAddiction;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }


    /**
     * Unlike appId and appName, antiAddiction is printed without surrounding quotes.
     */
    @Override
    public String toString() {
        return "AppConfigDto{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", antiAddiction=" + antiAddiction +
                '}';
    }
}
