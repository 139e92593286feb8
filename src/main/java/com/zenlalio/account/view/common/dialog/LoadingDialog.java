/*
 * A plain Dialog on the given Context that adds no layout or behavior.
 */
package com.zenlalio.account.view.common.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
