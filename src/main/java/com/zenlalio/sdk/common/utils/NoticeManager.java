package com.zenlalio.sdk.common.utils;

/**
 * 公告状态管理
 */
public class NoticeManager {

    private static volatile NoticeManager instance;

    /**
     * Whether the cached notice was already shown in this login; each anti-addiction login resets it.
     */
    private boolean shown;

    public static NoticeManager getInstance() {
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager();
                }
            }
        }
        return instance;
    }

    public void resetStatus() {
        Logger.log("NoticeManager", "resetStatus: shown=" + shown);
        shown = false;
    }
}
