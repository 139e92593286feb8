/*
 * Derives the FileProvider authority from the app package name plus ".fileprovider".
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.utils.AppUtils;

public interface FileProviderConfig {
     String fileProviderAuthority = AppUtils.getAppPackageName() + ".fileprovider";
}
