/*
 * Describes an installable app: download URL, package name, version code and the file's MD5. The
 * JSON key "package" is mapped to packageName through @SerializedName, because package is a
 * reserved word in Java.
 */
package com.zenlalio.account.data.dto.assistant;

import com.google.gson.annotations.SerializedName;

/**
 * 应用详情: {"apkUrl":"...","package":"...","versionCode":1,"apkMD5":"..."}
 */
public class AppDetailDto {

    private String apkUrl;

    @SerializedName("package")
    private String packageName;

    private int versionCode;

    private String apkMD5;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    @Override
    public String toString() {
        return "AppDetailDto{apkUrl='" + apkUrl + "', packageName='" + packageName + "', versionCode="
                + versionCode + ", apkMD5='" + apkMD5 + "'}";
    }
}
