/*
 * Uses provider creation to hand the context to AppHolder, from which OrientationUtils and
 * PayPreferences later read the application.
 */
package com.zenlalio.android.paysdk.utils;

import android.content.Context;
import android.support.v4.content.FileProvider;

public class CoolPayFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        Context mContext = getContext();
        AppHolder.setApplicationFromContext(mContext);
        return true;
    }
}
