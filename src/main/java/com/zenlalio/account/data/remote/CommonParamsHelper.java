/*
 * Builds signed request URLs for the account services by attaching device and app parameters to a
 * given URL. A single lazily created instance gathers OS, device, display, channel and package
 * details once, through initParams in its constructor, and addCommonParamsWithBody reuses them on
 * every call. Each call parses the URL's existing query into a map, adds the common and device
 * parameters, a timestamp and an appid, signs the map with a key chosen by host, and rebuilds the
 * query with encoded values and the sign last. putParam refuses duplicate keys, so a URL already
 * carrying any of these parameter names makes the call throw.
 */
package com.zenlalio.account.data.remote;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zenlalio.account.common.bean.AppInfo;
import com.zenlalio.account.config.CommonConfig;
import com.zenlalio.account.config.DeviceInfo;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.sdk.common.utils.ApkChannelReader;
import com.zenlalio.sdk.common.utils.EncryptUtils;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.SignUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CommonParamsHelper {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    public static volatile CommonParamsHelper instance;

    public final Application app;

    public final String buildId;
    public final int osApi;
    public String osVersion;
    public String model;
    public String brand;
    public String resolution;
    public int dpi;
    public String apkChannel;
    public String versionName;
    public int versionCode;
    public String packageName;
    public String signatureMd5;
    public String channelId;

    /**
     * Empty defaults are set before initParams runs; dpi stays 0 if getResolution fails, because
     * that is the only place it is set.
     */
    public CommonParamsHelper() {
        this.buildId = Build.ID;
        this.osApi = Build.VERSION.SDK_INT;
        osVersion = "";
        model = "";
        brand = "";
        versionName = "";
        versionCode = 0;
        resolution = "";
        dpi = 0;
        packageName = "";
        signatureMd5 = "";
        channelId = "";
        apkChannel = "";
        app = AppUtils.getApp();
        initParams();
    }

    /**
     * getResolution also sets dpi as a side effect. Package name, signature MD5 and version come
     * from AppUtils.getAppInfo.
     */
    public final void initParams() {
        osVersion = getOsVersion();
        channelId = getChannelId();
        brand = getBrand();
        model = getModel();
        resolution = getResolution();
        apkChannel = initApkChannel();

        AppInfo appInfo = AppUtils.getAppInfo();
        packageName = appInfo.getPackageName();
        signatureMd5 = appInfo.getSignatureMd5();
        versionName = appInfo.getVersionName();
        versionCode = appInfo.getVersionCode();
    }

    public static CommonParamsHelper getInstance() {
        if (instance == null) {
            synchronized (CommonParamsHelper.class) {
                if (instance == null) {
                    instance = new CommonParamsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Same as addCommonParamsWithBody, with an empty service token passed to the signer.
     */
    public String addCommonParams(String url) {
        return addCommonParamsWithBody(url, "");
    }

    public String addCommonParamsWithBody(String url, String serviceToken) {

        String baseUrl = stripQuery(url);

        Logger.debug("CommonParamsHelper", "appendCommonParams: baseUrl=" + baseUrl);

        Map<String, String> paramsMap = getParamMap(url);

        putParam(paramsMap, "osVersion", osVersion);
        putParam(paramsMap, "osApi", String.valueOf(osApi));
        putParam(paramsMap, "channelId", channelId);
        putParam(paramsMap, "pkgname", packageName);
        putParam(paramsMap, "signingmd5", signatureMd5);
        putParam(paramsMap, "resolution", resolution);
        putParam(paramsMap, "dpi", String.valueOf(dpi));
        putParam(paramsMap, "apk_channel", apkChannel);

        String signStr;

        // Besides the keys above, this stores channelId again under "channel" and packageName
        // again under "bundle", and stamps the current time.
        addDeviceParams(paramsMap);

        String marioHost = BaseHost.HOSTNAME_MARIO;
        String appstoreHost = BaseHost.HOSTNAME_APPSTORE;

        Logger.debug("CommonParamsHelper", "appendCommonParams: HOSTNAME_MARIO=" + marioHost +
                " HOSTNAME_APPSTORE=" + appstoreHost);

        // the appid is part of the signed parameters
        if (baseUrl.contains(marioHost) || baseUrl.contains(appstoreHost)) {
            Logger.debug("CommonParamsHelper", "appendCommonParams mario appId!");
            putParam(paramsMap, "appid", "YOUR_MARIO_APP_ID");
            signStr = SignUtils.signWithDefaultKey(paramsMap, serviceToken);
        } else {
            Logger.debug("CommonParamsHelper", "appendCommonParams passport appId!");
            putParam(paramsMap, "appid", "YOUR_PASSPORT_APP_ID");
            signStr = SignUtils.signWithHapKey(paramsMap, serviceToken);
        }

        // Values are URL-encoded here but keys are not, and sign is appended last without
        // encoding.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            sb.append(entry.getKey()).append("=").append(EncryptUtils.urlEncodeUtf8(entry.getValue())).append("&");
        }
        sb.append("sign=").append(signStr);

        return (baseUrl.contains("?")) ? baseUrl + "&" + new String(sb) :
                baseUrl + "?" + new String(sb);
    }


    /**
     * udid and oaid are sent as lowercased digests from SignUtils.encryptToDigest. The timestamp
     * is in milliseconds, so each call signs a different map.
     */
    public final void addDeviceParams(Map<String, String> paramsMap) {
        DeviceInfo deviceInfo = CommonConfig.getInstance().getDeviceInfo();
        putParam(paramsMap, "udid", SignUtils.encryptToDigest(deviceInfo.getUdid()).toLowerCase());
        putParam(paramsMap, "oaid", SignUtils.encryptToDigest(deviceInfo.getOaid()).toLowerCase());
        putParam(paramsMap, "verName", versionName);
        putParam(paramsMap, "verCode", String.valueOf(versionCode));
        putParam(paramsMap, "cpOs", buildId);
        putParam(paramsMap, "channel", channelId);
        putParam(paramsMap, "bundle", packageName);
        putParam(paramsMap, "brand", brand);
        putParam(paramsMap, "model", model);
        // A 代表android
        putParam(paramsMap, "platform", "A");

        putParam(paramsMap, "timestamp", String.valueOf(System.currentTimeMillis()));
    }


    /**
     * A second put of any key throws IllegalArgumentException, including keys already parsed from
     * the incoming URL. Null or empty values are stored as "".
     */
    public final void putParam(Map<String, String> paramsMap, String key, String value) {
        if (paramsMap.containsKey(key)) {
            throw new IllegalArgumentException("putParamToMap: " + key + " has been put, wrong arg");
        }
        paramsMap.put(key, TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Reads the channel from the installed APK file. Any exception, or a null or empty result,
     * gives "", so a missing channel does not stop construction.
     */
    public final String initApkChannel() {
        String apkChannel = "";
        try {
            String apkPath = app.getPackageResourcePath();
            Logger.debug("CommonParamsHelper", "initApkChannel: apkPath:" + apkPath);
            apkChannel = ApkChannelReader.readChannel(apkPath);
            Logger.debug("CommonParamsHelper", "initApkChannel: apkChannel:" + apkChannel);
        } catch (Exception e) {
            Logger.debug("CommonParamsHelper", "initApkChannel: Exception->", e);
        }
        return !TextUtils.isEmpty(apkChannel) ? apkChannel : "";
    }


    public String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("?")) {
            return url.substring(0, url.indexOf("?"));
        }
        return url;
    }

    /**
     * The local starts empty, so this returns "00001" on every call.
     */
    public final String getChannelId() {
        String channelId = "";
        if (TextUtils.isEmpty(channelId)) {
            channelId = "00001";
        }
        return channelId;
    }

    /**
     * url must not be null. Values are URL-decoded, keys are not. Example: "a=1&b&c=&d=x=y" gives
     * a→"1", b→"", c→"", and d is dropped because it splits into three parts. A later repeat of a
     * key overwrites an earlier one.
     */
    public Map<String, String> getParamMap(String url) {
        Map<String, String> paramMap = new HashMap<>();
        if (url.contains("?")) {
            int index = url.indexOf("?");
            String temp = url.substring(index + 1);
            Logger.debug("CommonParamsHelper", "getParamMap temp[" + temp + "]");
            // An empty segment, as in "a=1&&b=2", splits into [""] and stores the empty key with
            // an empty value.
            String[] temps = temp.split("&");
            for (String str : temps) {
                String[] strings = str.split("=");
                if (strings.length == 1) {
                    paramMap.put(strings[0], "");
                }
                if (strings.length == 2) {
                    // Values are decoded here, since addCommonParamsWithBody encodes them again.
                    try {
                        paramMap.put(strings[0], URLDecoder.decode(strings[1], "utf-8"));
                    } catch (Exception e) {
                        Logger.debug("CommonParamsHelper", "getParamMap: decode Exception->", e);
                        // A malformed escape such as "%zz" makes decode throw, and the raw text is
                        // kept instead.
                        paramMap.put(strings[0], strings[1]);
                    }
                }
            }
            Logger.debug("CommonParamsHelper", "getParamMap result[" + paramMap.size() + "]");
            return paramMap;
        } else {
            return paramMap;
        }
    }


    /**
     * Underscores become hyphens, e.g. "8_1" gives "8-1"; null or empty gives "". Brand and model
     * follow the same rule.
     */
    public final String getOsVersion() {
        String val = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(val)) {
            val = "";
        } else {
            val = val.replace("_", "-");
        }
        return val;
    }

    public final String getBrand() {
        String val = Build.MANUFACTURER;
        if (TextUtils.isEmpty(val)) {
            val = "";
        } else {
            val = val.replace("_", "-");
        }
        return val;
    }

    public final String getModel() {
        String val = Build.MODEL;
        if (TextUtils.isEmpty(val)) {
            val = "";
        } else {
            val = val.replace("_", "-");
        }
        return val;
    }

    /**
     * Gives the default display's width_height in pixels, e.g. "1080_2340", and stores densityDpi
     * in dpi. On any exception the result is "" and dpi keeps its previous value.
     */
    public final String getResolution() {
        String resolution = "";
        try {
            WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            resolution = size.x + "_" + size.y;

            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            dpi = metrics.densityDpi;

        } catch (Exception e) {
            Logger.error("CommonParamsHelper", "getResolution: Exception->", e);
        }
        return !TextUtils.isEmpty(resolution) ? resolution : "";
    }

    public String getApkChannel() {
        return apkChannel;
    }
}
