/*
 * Extends LoadingDialog with its own layout and a transparent window. Text flows through the
 * message field into messageView, which exists only after onCreate.
 */
package com.zenlalio.android.paysdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zenlalio.account.view.common.dialog.LoadingDialog;

/**
 * 支付加载进度提示框：LoadingDialog 加上可更新的提示文字
 */
public class PayLoadingDialog extends LoadingDialog {
    /**
     * The last text passed to setMessage; null until then.
     */
    private String message;
    /**
     * Null before onCreate, which is why setMessage checks it.
     */
    private TextView messageView;

    public PayLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId("R.layout.cp_pay_dialog_loading"));
        // A transparent window background, so only the layout's own shapes are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageView = findViewById(ResourceUtils.getIdId("R.id.tv_loading_msg"));
        if (message != null) {
            messageView.setText(message);
        }
    }

    /**
     * May be called before the dialog is first shown; the text is applied once the view exists.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
