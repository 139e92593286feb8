/*
 * Checks whether the separate account app can handle a full auth check, and builds the intent that
 * targets it. isAccountAppSatisfy first requires the package to be installed and enabled, then
 * asks the package manager to resolve an activity for ACTION_FULL_CHECK_AUTH inside that package.
 * createCheckAuthIntent builds an intent with that same package and action. isSameAccount compares
 * a given coolId with the one held in system settings.
 */
package com.zenlalio.account.utils;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenlalio.sdk.common.utils.Logger;

/**
 * 帐号帮助类，用于判断帐号资源的是否存在
 */
public class AccountAppHelper {

    private static final String TAG = "AccountAppHelper";

    public static final String PKG_NAME_ACCOUNT_APP = "com.zenlalio.android.account";
    public static final String KEY_SETTINGS_USER_TEL = "key_local_cp_user_tel";
    public static final String KEY_SETTINGS_SERVICE_TOKEN = "key_local_cp_service_token";
    public static final String KEY_SETTINGS_COOL_ID = "key_local_cp_coolId";
    public static final String ACTION_SPLASH = "com.zenlalio.android.account.ACTION_SPLASH";
    public static final String ACTION_FULL_CHECK_AUTH = "com.zenlalio.android.account.ACTION_FULL_CHECK_AUTH";

    /**
     * 单例对象
     */
    private static volatile AccountAppHelper mInstance;

    private AccountAppHelper() {

    }

    /**
     * 获取单例对象
     * @return 单例对象
     */
    public static AccountAppHelper getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance, and volatile makes the finished object visible to other
            // threads.
            synchronized (AccountAppHelper.class) {
                if (mInstance == null) {
                    mInstance = new AccountAppHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 创建用于检查帐号、鉴权的 Intent
     * @param bundle 额外信息
     * @return Intent
     */
    public Intent createCheckAuthIntent(Bundle bundle) {
        final Intent intent = new Intent();
        // A null bundle leaves the intent without extras instead of failing.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Package and action together are the same pair that isAccountAppSatisfy resolves.
        intent.setPackage(AccountAppHelper.PKG_NAME_ACCOUNT_APP);
        // com.zenlalio.android.account.ACTION_FULL_CHECK_AUTH
        intent.setAction(AccountAppHelper.ACTION_FULL_CHECK_AUTH);
        return intent;
    }

    /**
     * 帐号 App 是否满足功能使用
     * @return true：满足，false：不满足
     */
    public boolean isAccountAppSatisfy() {
        // 检测帐号 App 是否安装
        final boolean isAccountAppInstalled = AppUtils.isAppInstalled(AccountAppHelper.PKG_NAME_ACCOUNT_APP);
        // AppUtils.isAppInstalled returns the enabled flag and turns lookup failures into false,
        // so a disabled app also stops here.
        if (!isAccountAppInstalled) {
            // 未安装
            Logger.debug(TAG,"isAccountAppSatisfy: account app not install");
            return false;
        }
        // 检测帐号 App ACTION_FULL_CHECK_AUTH 是否存在
        final boolean isFullCheckAuthExist = AppUtils.isActivityExist(
                AccountAppHelper.PKG_NAME_ACCOUNT_APP, AccountAppHelper.ACTION_FULL_CHECK_AUTH
        );
        Logger.debug(TAG,"isAccountAppSatisfy: isFullCheckAuthExist=" + isFullCheckAuthExist);
        return isFullCheckAuthExist;
    }

    /**
     * 判断是否同一个帐号，通过 settings
     * @param coolId 帐号中心的 coolId
     * @return true：相同帐号，false：非相同帐号
     */
    public boolean isSameAccount(String coolId) {
        // Null when the key was never written.
        final String coolIdAtAccountApp = Settings.System.getString(
                AppUtils.getApp().getContentResolver(), KEY_SETTINGS_COOL_ID
        );
        // 打印日志
        Logger.debug(TAG,"isSameAccount: coolIdAtAccountApp=" + coolIdAtAccountApp);

        // TextUtils.equals treats two nulls as equal, so a null coolId matches an unset setting.
        return TextUtils.equals(coolId, coolIdAtAccountApp);
    }
}
