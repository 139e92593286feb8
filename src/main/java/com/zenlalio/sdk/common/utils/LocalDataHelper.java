/*
 * Reads and writes account and settings values in SharedPreferences obtained from SpHelper, using
 * a common store for account data and a config store for settings. Two ServiceInfo records, local
 * and cp, are each kept as three string keys and rebuilt only when all three are non-empty.
 * clearCommonData wipes just the common store, while clearAllData wipes both. A single instance is
 * created lazily by getInstance.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.SpHelper;

/**
 * 本地数据帮助类
 */
public class LocalDataHelper implements LocalDataStore {


    public static LocalDataHelper instance;

    /**
     * Double-checked creation under the class lock; callers receive the LocalDataStore interface
     * type.
     */
    public static LocalDataStore getInstance() {
        if (instance == null) {
            synchronized (LocalDataHelper.class) {
                if (instance == null)
                    instance = new LocalDataHelper();
            }
        }
        return instance;
    }

    @Override
    public ServiceInfo getLocalServiceInfo() {
        final String coolId = SpHelper.getInstance().getCommonSp().getString("key_local_cool_id", "");
        final String phone = SpHelper.getInstance().getCommonSp().getString("key_local_phone", "");
        final String serviceToken = SpHelper.getInstance().getCommonSp().getString("key_local_service_token", "");
        // Any empty value yields null: for example coolId "a", phone "" and token "t" return null,
        // so callers must handle a missing record.
        if (!TextUtils.isEmpty(coolId) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(serviceToken)) {
            return new ServiceInfo(coolId, phone, serviceToken);
        }
        return null;
    }

    @Override
    public void saveLocalServiceInfo(ServiceInfo serviceInfo) {
        // Besides the three values, this marks the login type as local, which isLocalLoginType
        // reads; commit writes synchronously.
        SpHelper.getInstance().getCommonEditor()
                .putString("key_local_cool_id", serviceInfo.getCoolId())
                .putString("key_local_phone", serviceInfo.getPhone())
                .putString("key_local_service_token", serviceInfo.getServiceToken())
                .putString("key_login_type_local", "local")
                .commit();
    }

    @Override
    public void setAntiAddictionType(final String antiAddictionType) {
        Logger.log("LocalDataHelper", "setAntiAddictionType: type=" + antiAddictionType);
        // 只记录0、1两种防沉迷类型
        if (TextUtils.equals("0", antiAddictionType) || TextUtils.equals("1", antiAddictionType)) {
            SpHelper.getInstance().getConfigEditor().putString("key_anti_addiction_type", antiAddictionType).commit();
        }
    }

    @Override
    public void recordLoginSmsCodeTime() {
        // 记录sms短信获取时间
        SpHelper.getInstance().getCommonEditor().putLong("key_sms_code_time_login", System.currentTimeMillis()).commit();
    }

    @Override
    public void saveCpServiceInfo(ServiceInfo cpServiceInfo) {
        // 保存通行证的数据
        SpHelper.getInstance().getCommonEditor()
                .putString("key_cp_cool_id", cpServiceInfo.getCoolId())
                .putString("key_cp_phone", cpServiceInfo.getPhone())
                .putString("key_cp_service_token", cpServiceInfo.getServiceToken())
                .commit();
    }

    @Override
    public void setSupportPromoterType(String infoType) {
        Logger.log("LocalDataHelper", "setSupportPromoterType: type=" + infoType);
        // Unlike the anti-addiction type, any value is stored here without filtering.
        SpHelper.getInstance().getConfigEditor().putString("key_is_support_promoter", infoType).commit();
    }

    @Override
    public void clearCommonData() {
        // Removes both ServiceInfo records, the local login mark and the SMS time, but keeps the
        // config store values.
        SpHelper.getInstance().getCommonEditor().clear().commit();
    }

    @Override
    public boolean isLocalLoginType() {
        // Returns false after either clear method, or when only saveCpServiceInfo was used, since
        // that method never writes the mark.
        return TextUtils.equals("local", SpHelper.getInstance().getCommonSp().getString("key_login_type_local", ""));
    }

    @Override
    public String getAntiAddictionType() {
        return SpHelper.getInstance().getConfigSp().getString("key_anti_addiction_type", "");
    }

    @Override
    public void clearAllData() {
        // 清除本地存储的数据
        // 通用配置类型的数据，比如antiAddictionType
        SpHelper.getInstance().getConfigEditor().clear().commit();
        // 账号、cp存储的数据
        SpHelper.getInstance().getCommonEditor().clear().commit();
    }

    @Override
    public String getSupportPromoterType() {
        return SpHelper.getInstance().getConfigSp().getString("key_is_support_promoter", "");
    }

    @Override
    public ServiceInfo getCpServiceInfo() {
        final String coolId = SpHelper.getInstance().getCommonSp().getString("key_cp_cool_id", "");
        final String phone = SpHelper.getInstance().getCommonSp().getString("key_cp_phone", "");
        final String serviceToken = SpHelper.getInstance().getCommonSp().getString("key_cp_service_token", "");
        if (!TextUtils.isEmpty(coolId) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(serviceToken)) {
            return new ServiceInfo(coolId, phone, serviceToken);
        }
        return null;
    }

    @Override
    public long getSmsCodeElapsedTime() {
        // With no recorded time, the default 0 makes the result the current time in milliseconds
        // since the epoch, a very large value. A wall clock moved back can make it negative.
        final long smsCodeTime = SpHelper.getInstance().getCommonSp().getLong("key_sms_code_time_login", 0);
        return System.currentTimeMillis() - smsCodeTime;
    }
}
