/*
 * Resolves the control IDs that several dialogs share. Each ID is looked up once, when the class
 * is first loaded, and kept in a public static field that is not final, so any code can overwrite
 * it.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * 各弹框共用的控件ID，按名称在类初始化时查找一次（PayPageIds、PayConfirmIds 继承此类）
 */
public class CommonViewIds {
    /** 头部的关闭按钮和标题 */
    public static int ivHeadClose = ResourceUtils.getIdId("R.id.iv_head_close");
    public static int tvHeadTitle = ResourceUtils.getIdId("R.id.tv_head_title");

    /** 弹框的取消、确定按钮及按钮间的分割线 */
    public static int tvCancel = ResourceUtils.getIdId("R.id.tv_cancel");
    public static int tvOk = ResourceUtils.getIdId("R.id.tv_ok");
    /**
     * The lookup uses the resource name dividing_line, not the field name viewLine.
     */
    public static int viewLine = ResourceUtils.getIdId("R.id.dividing_line");

    /** 列表、加载进度及无数据提示 */
    public static int gridView = ResourceUtils.getIdId("R.id.grid_view");
    public static int progressbar = ResourceUtils.getIdId("R.id.progressbar");
    public static int tvNoData = ResourceUtils.getIdId("R.id.tv_no_data");
}
