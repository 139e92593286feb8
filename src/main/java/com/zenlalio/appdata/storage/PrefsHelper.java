package com.zenlalio.appdata.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's SharedPreferences. The init values (appKey, channel) and the user/device values
 * live in one file, so what init writes is what CommonUtil reads back.
 */
public final class PrefsHelper {

    private static final String PREFS_NAME = "appdata_prefs";

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefsForInit(Context context) {
        return getPrefs(context);
    }

    public static void putValue(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static void removeValue(SharedPreferences prefs, String key) {
        prefs.edit().remove(key).commit();
    }

    public static String getValue(SharedPreferences prefs, String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static String getString(SharedPreferences prefs, String key, String defValue) {
        return getValue(prefs, key, defValue);
    }
}
