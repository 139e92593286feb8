/*
 * Describes an installable pay app: the download address, the MD5 of the APK, the package name and
 * the version code. The fields are read-only.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.download;

import com.google.gson.annotations.SerializedName;

/**
 * 酷派支付应用详情：下载地址、MD5、包名及版本号
 */
public class AppDetailDto {
    private String apkUrl;
    private String apkMD5;
    /**
     * In JSON the key is "package", which is a Java keyword. Gson maps that key onto packageName
     * through this annotation.
     */
    @SerializedName("package")
    private String packageName;
    private int versionCode;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return "AppDetailDto{apkUrl='" + apkUrl + "', apkMD5='" + apkMD5 + "', packageName='" + packageName + "', versionCode=" + versionCode + "}";
    }
}
