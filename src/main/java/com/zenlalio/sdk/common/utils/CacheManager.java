/*
 * A lazily created singleton using double-checked locking on a volatile field. clearCache resets
 * session state by setting AgreementStatusReporter's static instance to null and resetting
 * NoticeManager's shown flag.
 */
package com.zenlalio.sdk.common.utils;

/**
 * 缓存管理：清除sdk侧本次会话的状态（协议阅读时长、公告状态）
 */
public class CacheManager {

    private static volatile CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        Logger.log("CacheManager", "clearCache: ");
        AgreementStatusReporter.instance = null;
        NoticeManager.getInstance().resetStatus();
    }
}
