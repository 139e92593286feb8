/*
 * Carries a package's name, signature MD5, version name and version code across Android's Parcel
 * mechanism. writeToParcel writes the four fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. Android finds CREATOR by name and uses it to rebuild
 * instances.
 */
package com.zenlalio.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CPAppInfos implements Parcelable {

    public String packageName;
    public String appSignatureMD5;
    public String appVersionName;
    /**
     * appVersionCode stays 0 when no setter or parcel has filled it.
     */
    public int    appVersionCode;

    public CPAppInfos() {

    }

    /**
     * The reads must keep writeToParcel's order: string, string, string, int. Reordering either
     * side shifts every value into the wrong field.
     */
    public CPAppInfos(Parcel parcel) {
        packageName = parcel.readString();
        appSignatureMD5 = parcel.readString();
        appVersionName = parcel.readString();
        appVersionCode = parcel.readInt();
    }

    public void setAppVersionCode(int versionCode) {
        this.appVersionCode = versionCode;
    }

    public void setAppVersionName(String versionName) {
        this.appVersionName = versionName;
    }

    public void setAppSignatureMD5(String appSignatureMD5) {
        this.appSignatureMD5 = appSignatureMD5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "CPAppInfos{" +
               "packageName='" + packageName + '\'' +
               ", appsignatureMD5='" + appSignatureMD5 + '\'' +
               ", appVersionName='" + appVersionName + '\'' +
               ", appVersionCode=" + appVersionCode +
               '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appSignatureMD5);
        dest.writeString(appVersionName);
        dest.writeInt(appVersionCode);
    }

    /**
     * Parcelable requires a public static field named exactly CREATOR; renaming it breaks
     * unparceling.
     */
    public static final Creator<CPAppInfos> CREATOR = new Creator<CPAppInfos>() {

        @Override
        public CPAppInfos createFromParcel(Parcel in) {

            return new CPAppInfos(in);
        }

        @Override
        public CPAppInfos[] newArray(int size) {
            return new CPAppInfos[size];
        }
    };

}
