/*
 * Holds process-wide settings for the account SDK, created lazily and filled in by init with the
 * Application. init stores the application, then starts the device-id lookup whose callback fills
 * the shared DeviceInfo. It then reads a system setting to pick exactly one of the production, pre
 * or test servers, and tries to load a promoter auth implementation by reflection. Other code
 * reads these results through getters, and the promoter getters fall back to null or an empty
 * string when that class could not be loaded. The host Activity is held only weakly, and the
 * local-login flag is set from outside.
 */
package com.zenlalio.account.config;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.coolpad.deviceid.DeviceIdManager;
import com.coolpad.deviceid.IDeviceIdCallback;
import com.zenlalio.account.utils.BuildConfigHelper;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.promoter.GameAuthApi;

import java.lang.ref.WeakReference;

public class CommonConfig {

    private static final String TAG = "CommonConfig";

    /**
     * Read once from BuildConfigHelper at construction and never changed afterwards.
     */
    private final boolean mIsUserRFile;
    private boolean mIsLocalLogin;

    private Application mApplication;

    private final DeviceInfo mDeviceInfo;

    private GameAuthApi mPromoterGameAuthApi;

    private static volatile CommonConfig mInstance;

    public static CommonConfig getInstance() {
        if (mInstance == null) {

            synchronized (CommonConfig.class) {

                if (mInstance == null) {
                    mInstance = new CommonConfig();
                }
            }
        }
        return mInstance;
    }

    public CommonConfig() {
        mIsUserRFile = BuildConfigHelper.getInstance().isUserR();
        mDeviceInfo = new DeviceInfo();
    }

    /**
     * Loads the promoter class by name; any failure, such as the class not being present, leaves
     * mPromoterGameAuthApi null, which makes isContainPromoter false and turns the promoter
     * getters into null or empty results.
     */
    private void configGameAuthApi() {
        try {
            mPromoterGameAuthApi = (GameAuthApi) Class.forName("com.zenlalio.sdk.promoter.PromoterGameAuthApi").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.log(TAG, "configGameAuthApi: mPromoterGameAuthApi not find");
        }
        Logger.log(TAG, "configGameAuthApi: mPromoterGameAuthApi=" + mPromoterGameAuthApi);
    }

    private void configServerEnvironment() {
        final String key = "key_environment";
        // Needs mApplication, so it can only run after init has assigned it; a missing setting
        // gives null, which falls through to production.
        final String value = Settings.System.getString(mApplication.getContentResolver(), key);
        final String testValue = "2";
        final String preValue = "3";
        // Example: a setting of "2" selects test only, "3" selects pre only, and any other value
        // selects production only; each branch assigns all three flags, so exactly one is true.
        if (TextUtils.equals(testValue, value)) {
            mIsUseProduction = false;
            mIsUsePre = false;
            mIsUseTest = true;
        } else {
            if (TextUtils.equals(preValue, value)) {
                mIsUseProduction = false;
                mIsUsePre = true;
            } else {
                mIsUseProduction = true;
                mIsUsePre = false;
            }
            mIsUseTest = false;
        }
        Logger.log(TAG, "configServerEnvironment: type=" + value + " mIsUserProduction=" + mIsUseProduction + " mIsUsePre=" + mIsUsePre + " mIsUseTest=" + mIsUseTest);
    }

    /**
     * Production is the default until configServerEnvironment runs during init.
     */
    private boolean mIsUseProduction = true;
    private boolean mIsUseTest = false;
    private boolean mIsUsePre = false;

    private void initDeviceIdManager() {
        // Results arrive only through this callback; until onObtainSuccess runs, mDeviceInfo keeps
        // its empty defaults.
        DeviceIdManager.init(mApplication, new IDeviceIdCallback() {

            @Override
            public void onObtainSuccess(String oaid) {
                Logger.log(TAG, "init: onObtainSuccess() oaid=" + oaid);
                try {
                    // IMEI is passed as an empty string, and the unbind below runs only after a
                    // successful update, since an exception skips it.
                    mDeviceInfo.updateDeviceInfo(DeviceIdManager.getUDID(),
                            oaid,
                            DeviceIdManager.getVAID(),
                            DeviceIdManager.getAAID(),
                            "",
                            DeviceIdManager.isCoolOs(),
                            DeviceIdManager.getCoolOsVersion());

                    if (Logger.isLogEnabled()) {
                        Logger.log(TAG, "init: onObtainSuccess() mDeviceInfo=" + mDeviceInfo);
                    }
                    DeviceIdManager.unbind();
                } catch (Exception e) {
                    Logger.log(TAG, "init: onObtainSuccess() Exception", e);
                }
            }
        });
    }

    public Application getApplication() {
        return mApplication;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * A weak reference keeps this singleton from holding the host Activity alive; getHostAct
     * returns null before setHostAct is called or after the Activity has been collected.
     */
    private WeakReference<Activity> mHostWeakReference;

    public Activity getHostAct() {
        return mHostWeakReference == null ? null : mHostWeakReference.get();
    }

    public GameAuthApi getPromoterGameAuthApi(Activity activity) {
        // Without a promoter implementation this returns null and ignores the activity.
        if (isContainPromoter()) {
            mPromoterGameAuthApi.setHostAct(activity);
        }
        return mPromoterGameAuthApi;
    }

    public String getPromoterGameChannelId() {
        return isContainPromoter() ? mPromoterGameAuthApi.getChannelId() : "";
    }

    public void init(Application application) {
        if (application == null) {
            throw new NullPointerException("application null, please init AccountConfig on Application onCreate");
        }
        Logger.log(TAG, "init: pkgName=" + application.getPackageName());
        // The next two calls read mApplication, so it is assigned first.
        mApplication = application;
        initDeviceIdManager();
        configServerEnvironment();
        configGameAuthApi();
    }

    public boolean isContainPromoter() {
        return mPromoterGameAuthApi != null;
    }

    public boolean isLocalLogin() {
        Logger.log(TAG, "isLocalLogin: mIsLocalLogin=" + mIsLocalLogin);
        return mIsLocalLogin;
    }

    public boolean isUsePre() {
        return mIsUsePre;
    }

    public boolean isUseProduction() {
        return mIsUseProduction;
    }

    public boolean isUseTest() {
        return mIsUseTest;
    }

    public boolean isUserRFile() {
        return mIsUserRFile;
    }

    public void setHostAct(Activity act) {
        mHostWeakReference = new WeakReference<>(act);
    }

    public void setIsLocalLogin(boolean isLocalLogin) {
        mIsLocalLogin = isLocalLogin;
    }
}
