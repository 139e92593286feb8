/*
 * Starts the account module once per process: a double-checked lazy singleton whose init
 * configures CommonConfig with the Application, then registers CacheDataRepoImpl so
 * CacheDataRepo.getInstance stops returning null.
 */
package com.zenlalio.account.config;

import android.app.Application;

import com.zenlalio.account.data.cache.CacheDataRepoImpl;

public class AccountConfig {

    private static volatile AccountConfig mInstance;

    public static AccountConfig getInstance() {
        if (mInstance == null) {

            synchronized (AccountConfig.class) {

                if (mInstance == null) {
                    mInstance = new AccountConfig();
                }
            }
        }
        return mInstance;
    }

    public void init(Application application) {
        CommonConfig.getInstance().init(application);
        CacheDataRepoImpl.register();
    }
}
