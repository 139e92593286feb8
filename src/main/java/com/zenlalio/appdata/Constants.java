package com.zenlalio.appdata;

import android.os.Environment;

/**
 * Paths of the analytics agent. ROOT_PATH is the shared-storage folder that holds the factory
 * flag file (factory.FLG).
 */
public final class Constants {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appdata";

    private Constants() {
    }
}
