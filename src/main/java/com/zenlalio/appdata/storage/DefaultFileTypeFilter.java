/*
 * A FileFilter whose type is fixed at 7, so it accepts only directories whose name ends in ".tmp".
 * Its accept logic matches FileTypeFilter, which takes the type as a constructor argument instead.
 */
package com.zenlalio.appdata.storage;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

public final class DefaultFileTypeFilter implements FileFilter {

    public final int type;

    public DefaultFileTypeFilter() {
        type = 7;
    }

    @Override
    public final boolean accept(final File pathname) {
        boolean ret = false;
        switch (type) {
            case 7: {
                // For example, a directory named "1700000000000.tmp" passes, but a regular file
                // with the same name does not.
                ret = pathname.isDirectory() && pathname.getName().endsWith(".tmp");
                break;
            }
            case 3: {
                ret = pathname.isFile() && TextUtils.isDigitsOnly(pathname.getName());
                break;
            }
            default:
                break;
        }
        return ret;

    }
}
