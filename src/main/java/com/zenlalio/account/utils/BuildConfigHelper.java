package com.zenlalio.account.utils;

import com.zenlalio.sdk.common.utils.Logger;

/**
 * 用于读取构建配置属性的辅助类
 */
public class BuildConfigHelper {

    private static final String TAG = "BuildConfigHelper";

    /** 是否是 debug 模式 **/
    private final boolean mIsDebug;

    /**
     * 单例对象
     */
    private static volatile BuildConfigHelper mInstance;

    /**
     * Public, so instances besides the singleton can be created; mIsDebug is always false.
     */
    public BuildConfigHelper() {
        mIsDebug = false;
    }

    /**
     * 获取单例对象
     * @return 单例对象
     */
    public static BuildConfigHelper getInstance() {
        if (mInstance == null) {
            synchronized (BuildConfigHelper.class) {
                if (mInstance == null) {
                    mInstance = new BuildConfigHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取是否 debug
     * @return false
     */
    public boolean isDebug() {
        // Constant false; mIsDebug is not read.
        return false;
    }

    /**
     * 主要用于日志的输出 tag
     * @return log tag
     */
    public String getLogTag() {
        // Fixed tag, the same in every build.
        return "cp_full";
    }

    /**
     * 获取是否是 user R 版本
     * @return true：R 版本，false：非 R 版本
     */
    public boolean isUserR() {
        // Always false, and logged on every call.
        Logger.debug(TAG, "isUserR: false");
        return false;
    }

    /**
     * 获取 sdk 版本信息
     * @return sdk version
     */
    public String getSdkVersion() {
        return "20230529-v3.2.0";
    }
}
