/*
 * Resolves the download dialog's control IDs by name when the class loads. tv_title and tv_msg use
 * the same names as DialogViewIds, so those fields hold equal values.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 酷派支付应用下载弹框的控件ID
 */
public class DownloadViewIds {
    public static int tvTitle = ResourceUtils.getIdId("R.id.tv_title");
    public static int tvMsg = ResourceUtils.getIdId("R.id.tv_msg");
    /**
     * Loading spinner and its text, kept separate from the download progress controls below.
     */
    public static int pbBaseLoading = ResourceUtils.getIdId("R.id.pb_base_loading");
    public static int tvLoading = ResourceUtils.getIdId("R.id.tv_loading");

    /** 下载进度区域：已下载大小、百分比和进度条 */
    public static int llDownloadLayout = ResourceUtils.getIdId("R.id.ll_download_layout");
    public static int downloadSize = ResourceUtils.getIdId("R.id.download_size");
    public static int tvProgress = ResourceUtils.getIdId("R.id.tv_progress");
    public static int pbProgress = ResourceUtils.getIdId("R.id.pb_progress");
}
