/*
 * Wraps one private SharedPreferences file as a lazily created singleton: the nested holder builds
 * the instance on the first getInstance, opening the file through AppHolder, so AppHolder must
 * already hold the application. putInt writes through one shared editor.
 */
package com.zenlalio.android.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统一管理本地变量
 */
public class PayPreferences {

    public static String KEY_SELECT_PAY_CHANNEL = "key_select_pay_channel";

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    private PayPreferences() {
        preferences = AppHolder.getApplication().getSharedPreferences("sp_cp_pay_sdk", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    public static class PayPreferencesHolder {
        public final static PayPreferences instance = new PayPreferences();

        public static PayPreferences getInstance() {
            return instance;
        }
    }

    public static PayPreferences getInstance() {
        return PayPreferencesHolder.getInstance();
    }

    public int getInt(String key, int defVal) {
        return preferences.getInt(key, defVal);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        // commit writes on the calling thread and returns whether it succeeded, a result ignored
        // here.
        editor.commit();
    }

}
