/*
 * A FileFilter whose test is chosen by the type given at construction. Type 7 accepts directories
 * ending in ".tmp", type 3 accepts regular files named only by digits, and any other type rejects
 * everything.
 */
package com.zenlalio.appdata.storage;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

public final class FileTypeFilter implements FileFilter {

    public final int type;

    public FileTypeFilter(final int type) {
        this.type = type;
    }

    @Override
    public final boolean accept(final File pathname) {
        boolean ret = false;
        switch (type) {
            case 7: {
                ret = pathname.isDirectory() && pathname.getName().endsWith(".tmp");
                break;
            }
            case 3: {
                // For example, a file named "12345" passes, but "12345.log" does not.
                ret = pathname.isFile() && TextUtils.isDigitsOnly(pathname.getName());
                break;
            }
            default:
                break;
        }
        return ret;
    }
}
