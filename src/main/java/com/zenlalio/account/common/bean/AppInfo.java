package com.zenlalio.account.common.bean;

import android.os.Bundle;

import com.zenlalio.account.bean.CPAppInfos;

/**
 * The app's package, signature MD5 and version, held in the fields of {@link CPAppInfos}.
 * toBundle keys are the contract with the account app.
 */
public class AppInfo extends CPAppInfos {

    public AppInfo(String packageName, String signatureMd5, String versionName, int versionCode) {
        setPackageName(packageName);
        setAppSignatureMD5(signatureMd5);
        setAppVersionName(versionName);
        setAppVersionCode(versionCode);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignatureMd5() {
        return appSignatureMD5;
    }

    public String getVersionName() {
        return appVersionName;
    }

    public int getVersionCode() {
        return appVersionCode;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("signatureMd5", appSignatureMD5);
        bundle.putString("versionName", appVersionName);
        bundle.putInt("versionCode", appVersionCode);
        return bundle;
    }
}
