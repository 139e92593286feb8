/*
 * Static helpers that gather app and device details. The app key and channel come from manifest
 * meta-data, with a fallback to stored preferences. The others read the version, build, locale,
 * time zone, SIM and network state, and a persistent client id. Network readers that check a
 * permission return a placeholder such as -1, 0 or "-" instead of throwing. getClientId reads an
 * id from several stores in turn and writes the one it settles on back to the stores it missed.
 */
package com.zenlalio.appdata.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenlalio.appdata.AppDataAgent;
import com.zenlalio.appdata.object.CrashEvent;

import java.io.Closeable;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class CommonUtil {
	/**
	 * getAndroidId is the only writer of this cache, and it sets the value to "default" when
	 * empty.
	 */
	private static String androidId = "";

	public static String getBuildId(){
           return Build.ID;
	}
	
	/**
	 * The manifest value is trimmed and must then be exactly 32 characters. Otherwise the reason
	 * is logged and the "appKey" value from PrefsHelper is tried under the same rule. The result
	 * is null when neither passes, for example a 31-character key in both places.
	 */
	public static String getAppKey(Context context) {
		String appKey = null;
		String errMsg = null;
		final Bundle metaData = getMetaData(context);
		if (null == metaData) {
			errMsg = "Can not read APPDATA_APPKEY meta-data. meta-data is null.";
		} else {
			appKey = metaData.getString("APPDATA_APPKEY");
			if (TextUtils.isEmpty(appKey)) {
				errMsg = "Can not read APPDATA_APPKEY meta-data. AppKey is empty.";
			} else {
				appKey = appKey.trim();
				if (appKey.length() == 32) {
					return appKey;
				}
				errMsg = "meta-data appkey illegality.";
			}
		}
		SdkLogger.alwaysError("CommonUtil", errMsg);
		appKey = PrefsHelper.getString(PrefsHelper.getPrefs(context), "appKey", null);
		if (appKey != null) {
			appKey = appKey.trim();
			if (appKey.length() == 32) {
				return appKey;
			}
			SdkLogger.alwaysError("CommonUtil", "sp appkey illegality.");
		}
		return null;
	}

	/**
	 * Left-pads with zeros to two characters: "7" gives "07" and "" gives "00". Input of length 2
	 * or more comes back unchanged.
	 */
	public static String padToTwoDigits(final String input) {
		int inputLen = 0;
		if (!TextUtils.isEmpty(input)) {
			inputLen = input.length();
		}
		if (inputLen > 2) {
			return input;
		}
		final StringBuffer output = new StringBuffer();
		for (int i = inputLen; i < 2; ++i) {
			output.append("0");
		}
		output.append(input);
		return output.toString();
	}

	/**
	 * Writes only when WRITE_SETTINGS is granted to the caller or this app, and ignores any
	 * failure from the settings provider.
	 */
	private static void putSystemSetting(final Context context, final String key, final String val) {
		if (hasCallingOrSelfPermission(context, Manifest.permission.WRITE_SETTINGS)) {
			try {
				Settings.System.putString(context.getContentResolver(), key, val);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Closes each non-null argument in order. An exception from one close is swallowed, so the
	 * rest still get closed.
	 */
	public static void closeQuietly(final Closeable... closeables) {
		for (final Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	private static boolean hasPermission(final Context context, final String permission) {
		// A null context counts as not granted.
		return null != context && context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Reads APPDATA_CHANNEL with get and toString, so a numeric meta-data value also works. A
	 * missing key logs nothing and an empty one logs an error. Both then fall back to the
	 * "channel" preference, which is trimmed but not checked for emptiness.
	 */
	public static String getChannel(final Context context) {
		String channel = null;
		String errMsg = null;
		final Bundle metaData = getMetaData(context);
		if (null == metaData) {
			errMsg = "Can not read APPDATA_CHANNEL from meta-data. metaData is null.";
		} else {
			final Object channelVal = metaData.get("APPDATA_CHANNEL");
			if (channelVal != null) {
				channel = channelVal.toString();
				if (!TextUtils.isEmpty(channel)) {
					return channel.trim();
				}
				errMsg = "Can not read APPDATA_CHANNEL meta-data from AndroidManifest.xml.";
			}
		}
		if (errMsg != null) {
			SdkLogger.alwaysError("CommonUtil", errMsg);
		}
		channel = PrefsHelper.getString(PrefsHelper.getPrefs(context), "channel", null);
		if (channel != null) {
			return channel.trim();
		}
		return null;
	}

	/**
	 * Checks the calling process or this app through the Context itself, so context must not be
	 * null.
	 */
	private static boolean hasCallingOrSelfPermission(final Context context, final String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getPlatform() {
		return "Android";
	}
	
	/**
	 * Null when the package info cannot be read, and that case is logged.
	 */
	public static String getAppVersionName(final Context context) {
		if (getPackageInfo(context) != null) {
			return getPackageInfo(context).versionName;
		}
		SdkLogger.alwaysError("CommonUtil", "Can not get app version name, package info is null.");
		return null;
	}

	/**
	 * Whole hours of the raw offset, without daylight saving. UTC+5:30 gives 19800000 / 3600000 =
	 * 5, and UTC-3:30 gives -3 because integer division truncates toward zero. Returns -1 for a
	 * null context and a fixed 8 below Android N.
	 */
	public static int getTimeZoneOffset(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (context == null) {
				return -1;
			}
			final Calendar calendar = Calendar.getInstance(getLocale(context));
			final TimeZone timeZone = calendar.getTimeZone();
			return timeZone.getRawOffset() / 3600000;
		}
		return 8;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Below Android N this returns a fixed "CN". Otherwise it returns the country of the first
	 * configured locale, or null when that is empty.
	 */
	public static String getCountry(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			final Locale locale = getLocale(context);
			final String countryCode = locale.getCountry();
			return TextUtils.isEmpty(countryCode) ? null : countryCode;
		}
		return "CN";
	}
	
	/**
	 * After the first call the cache holds "default", so the result is never empty.
	 */
	public static String getAndroidId() {

		if (TextUtils.isEmpty(androidId)) {
			androidId = "default";
			SdkLogger.debug("CommonUtil", "set androidId as default");
		}
		if (TextUtils.isEmpty(androidId)) {
			androidId = "";
		}
		return androidId;
	}

	/**
	 * Same pattern as getCountry, with a fixed "zh" below Android N.
	 */
	public static String getLanguage(final Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			final Locale locale = getLocale(context);
			final String languageCode = locale.getLanguage();
			return TextUtils.isEmpty(languageCode) ? null : languageCode;
		}
		return "zh";
	}

	public static String getSimOperatorName(final Context context) {
		String name = null;
		// Without a ready SIM the result is null.
		if (context != null && getTelephonyManager(context).getSimState() == TelephonyManager.SIM_STATE_READY) {
			name = getTelephonyManager(context).getSimOperatorName();
		}
		return name;
	}

	public static String getScreenType(final Context context) {
		// Large and xlarge screens count as pads.
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? "pad" : "phone";
	}

	/**
	 * False when there is no active network or the context is null.
	 */
	public static boolean isNetworkConnected(final Context context) {
		final NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Returns a ConnectivityManager type constant, or -1 without ACCESS_NETWORK_STATE or an active
	 * network.
	 */
	public static int getNetworkType(final Context context) {
		int type = -1;
		if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			final NetworkInfo networkInfo = getActiveNetworkInfo(context);
			if (networkInfo != null) {
				type = networkInfo.getType();
			}
		}
		return type;
	}

	/**
	 * Index 0 holds "WiFi" or "Mobile" and index 1 the mobile subtype name. Both stay "-" without
	 * the permission or an active network.
	 */
	public static String[] getNetworkDetails(final Context context) {
		final String[] networkDetails = { "-", "-" };
		if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			final NetworkInfo networkInfo = getActiveNetworkInfo(context);
			if (networkInfo != null) {
				// Any type other than WiFi and mobile leaves "-".
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					networkDetails[0] = "WiFi";
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					networkDetails[0] = "Mobile";
					networkDetails[1] = networkInfo.getSubtypeName();
				}
			}
		}
		return networkDetails;
	}
	/**
	 * Buckets the telephony network type. LTE and IWLAN give 3, the UMTS, HSPA, EVDO, eHRPD and
	 * TD-SCDMA group gives 2, and GPRS, EDGE, CDMA, 1xRTT, iDEN and GSM give 1. Any other type, a
	 * null context or missing READ_PHONE_STATE gives 0.
	 */
	public static int getNetworkClass(final Context context) {
        if (context == null) {
            return 0;
        }  if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return 0;
        }
        switch (getTelephonyManager(context).getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN: {
                return 3;
            }
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: {
                return 2;
            }
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM: {
                return 1;
            }
            default: {
                return 0;
            }
        }
    }

	/**
	 * Looks for an id in order: the one AgentState saved, then the system setting, then FileUtil's
	 * copy. A hit in a later source is written back to the earlier ones, so the next call stops at
	 * the first step.
	 */
	public static String getClientId(final Context context) {
		String cuid = AgentState.getDeviceId(context);
		if (!TextUtils.isEmpty(cuid)) {
			return cuid;
		}
		try {
			cuid = Settings.System.getString(context.getContentResolver(), "coolpad_common@cuid#1212");
		} catch (Exception e) {
			// The failed settings read is reported as a crash event, and the lookup then continues
			// with the file copy.
			SdkLogger.error("CommonUtil", "Settings.System.getString or putString failed.", e);
			AppDataAgent.onEvent(context, new CrashEvent(context, e));
		}
		if (!TextUtils.isEmpty(cuid)) {
			AgentState.saveDeviceId(context, cuid);
			return cuid;
		}
		cuid = FileUtil.readCuid(context);
		if (!TextUtils.isEmpty(cuid)) {
			putSystemSetting(context, "coolpad_common@cuid#1212", cuid);
			AgentState.saveDeviceId(context, cuid);
			return cuid;
		}
		if (TextUtils.isEmpty(cuid)) {
			String rawId = "";
			if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				if (!TextUtils.isEmpty("getTelMgr(context).getDeviceId()")) {
					rawId = "getTelMgr(context).getDeviceId()";
				}
			} else {
				SdkLogger.warn("CommonUtil", "Can not get IMEI, missing permission READ_PHONE_STATE.");
			}
			// With no stored id, a new one is made as the MD5 hex of the pieces joined with a
			// random UUID, so two fresh generations differ. It is then written to the system
			// setting (when WRITE_SETTINGS allows), to AgentState and to the file.
			cuid = Md5Util.md5Hex(rawId + getAndroidId() + UUID.randomUUID().toString(), true);
			putSystemSetting(context, "coolpad_common@cuid#1212", cuid);
			AgentState.saveDeviceId(context, cuid);
			FileUtil.saveCuid(context, cuid);
		}
		return cuid;
	}

	/**
	 * Returns the application meta-data bundle, or null when the lookup fails. getAppKey and
	 * getChannel log that null case.
	 */
	private static Bundle getMetaData(final Context context) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			// Without GET_META_DATA, metaData would be null.
			final ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != appInfo) {
				return appInfo.metaData;
			}
		} catch (Exception e) {
			SdkLogger.error("CommonUtil", "Can not read appInfo from AndroidManifest.xml.", e);
		}
		return null;
	}

	/**
	 * Flags 0 requests no extra fields. Returns null for a null context or a package the manager
	 * cannot find.
	 */
	private static PackageInfo getPackageInfo(final Context context) {
		PackageInfo packageInfo = null;
		if (context == null) {
			return null;
		}
		final String packageName = context.getPackageName();
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception ex) {
			SdkLogger.error("CommonUtil", "Can not get package info, invalid package name.", ex);
		}
		return packageInfo;
	}

	/**
	 * Uses the first entry of the configuration's locale list. That API arrived in Android N,
	 * which is why callers check the SDK level first. Falls back to the default locale when the
	 * list gives nothing.
	 */
	private static Locale getLocale(final Context context) {
		if (context == null) {
			return Locale.getDefault();
		}
		Locale locale = null;
		final Configuration cfg = context.getResources().getConfiguration();
		if (cfg != null) {
			locale = cfg.getLocales().get(0);
		}
		if (locale == null) {
			locale = Locale.getDefault();
			SdkLogger.warn("CommonUtil", "Can not get locale from configuration, use default locale.");
		}
		return locale;
	}

	/**
	 * Null for a null context, so getSimOperatorName and getNetworkClass check the context before
	 * using the result.
	 */
	private static TelephonyManager getTelephonyManager(final Context context) {
		if (context == null) {
			return null;
		}
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static NetworkInfo getActiveNetworkInfo(final Context context) {
		if (context == null) {
			return null;
		}
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo();
	}
}
