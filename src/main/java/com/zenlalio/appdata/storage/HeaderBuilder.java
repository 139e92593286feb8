/*
 * Collects header fields into the public json JSONObject. putString and putLong add entries and
 * log any JSON error instead of throwing. The constructor rejects a null context and fetches
 * SharedPreferences through PrefsHelper. putString requires prefs to be non-null but never reads
 * from it.
 */
package com.zenlalio.appdata.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

public final class HeaderBuilder {

    public JSONObject json;
    public SharedPreferences prefs;

    public HeaderBuilder(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null!");
        }
        json = new JSONObject();
        prefs = PrefsHelper.getPrefs(context.getApplicationContext());
    }

    public final void putString(String key, String value) {
        if (json == null || prefs == null) {
            return;
        }
        // The keys imei, udid and oaid are written even when value is null or empty. Every other
        // key needs both a non-empty key and a non-empty value. key must not be null, since equals
        // is called on it first.
        if (key.equals("imei") || key.equals("udid") || key.equals("oaid")) {
            // 这些字段即使为空也写入
        } else if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception e) {
            SdkLogger.error("HeaderBuilder", "An error occured while adding (" + key + ":" + value + ") set to json Object.", e);
        }
    }

    public final void putLong(String key, long value) {
        if (json == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception e) {
            SdkLogger.error("HeaderBuilder", "An error occured while adding (" + key + ":" + value + ") set to json Object.", e);
        }
    }
}
