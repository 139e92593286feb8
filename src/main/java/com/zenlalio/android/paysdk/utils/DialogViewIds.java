/*
 * Looks up tv_title and tv_msg by name, the same names that DownloadViewIds resolves.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 通用提示弹框（DialogManager）的标题和内容控件ID
 */
public class DialogViewIds {
    public static int tvTitle = ResourceUtils.getIdId("R.id.tv_title");
    public static int tvMsg = ResourceUtils.getIdId("R.id.tv_msg");
}
