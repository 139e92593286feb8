package com.zenlalio.android.paysdk.utils;

import android.app.Activity;
import android.content.Context;

import com.zenlalio.account.view.common.dialog.CommonDialog;

/**
 * DialogManager 的提示框：即 CommonDialog（同一布局的标题、内容、取消/确定按钮和分割线），
 * 文字和按钮事件在 show 之后由 DialogManager 填入
 */
public class FullWidthDialog extends CommonDialog {

    /**
     * The context must be an Activity, as DialogManager's callers pass getActivity().
     */
    public FullWidthDialog(Context context) {
        super((Activity) context, null, null, null, null, true, true);
    }
}
