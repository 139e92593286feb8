/*
 * Resolves resource ids by name through ResIdGetter, accepting either a bare name or the R-class
 * form: " R.color.foo " is trimmed and stripped to "foo" before lookup. String.replace removes
 * every occurrence of the prefix, and a null source throws NullPointerException at trim.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.utils.ResIdGetter;

/**
 * 资源文件id工具类
 */
public abstract class ResourceUtils {

    public static int getColorId(String source) {
        return ResIdGetter.getInstance().getColorId(source.trim().replace("R.color.", ""));
    }

    public static int getDrawableId(String source) {
        return ResIdGetter.getInstance().getDrawableId(source.trim().replace("R.drawable.", ""));
    }

    public static int getLayoutId(String source) {
        return ResIdGetter.getInstance().getLayoutId(source.trim().replace("R.layout.", ""));
    }

    public static int getStringId(String source) {
        return ResIdGetter.getInstance().getStringId(source.trim().replace("R.string.", ""));
    }

    public static int getStyleId(String source) {
        return ResIdGetter.getInstance().getStyleId(source.trim().replace("R.style.", ""));
    }

    /**
     * View ids are resolved through getId.
     */
    public static int getIdId(String source) {
        return ResIdGetter.getInstance().getId(source.trim().replace("R.id.", ""));
    }
}
