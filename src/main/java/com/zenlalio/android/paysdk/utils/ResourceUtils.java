package com.zenlalio.android.paysdk.utils;

/**
 * 资源文件id工具类
 */
public abstract class ResourceUtils {

    /**
     * Accepts a bare name or one with the R.color. prefix, e.g. " R.color.red " resolves as "red".
     * A null source throws.
     */
    public static int getColorId(String source) {
        return ResourceIdResolver.getInstance().getColorId(source.trim().replace("R.color.", ""));
    }

    public static int getDrawableId(String source) {
        return ResourceIdResolver.getInstance().getDrawableId(source.trim().replace("R.drawable.", ""));
    }

    public static int getLayoutId(String source) {
        return ResourceIdResolver.getInstance().getLayoutId(source.trim().replace("R.layout.", ""));
    }

    public static int getStringId(String source) {
        return ResourceIdResolver.getInstance().getStringId(source.trim().replace("R.string.", ""));
    }

    public static int getStyleId(String source) {
        return ResourceIdResolver.getInstance().getStyleId(source.trim().replace("R.style.", ""));
    }

    /**
     * View ids are resolved through getWidgetId.
     */
    public static int getIdId(String source) {
        return ResourceIdResolver.getInstance().getWidgetId(source.trim().replace("R.id.", ""));
    }
}
