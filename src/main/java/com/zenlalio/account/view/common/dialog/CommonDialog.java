/*
 * Shows a centered, fixed-width alert with a title, a message, a positive button and an optional
 * negative button, built through the nested Builder. The Builder starts from resource-string
 * defaults, collects texts and flags, and create passes them to the constructor, which stores them
 * in final fields. Views are filled only in onCreate, after the layout is set, and the window is
 * sized in onStart. A button click dismisses the dialog first and then calls the listener, which
 * may be attached at any time before the click.
 */
package com.zenlalio.account.view.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.sdk.common.utils.DialogResIds;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.StringResIds;
import com.zenlalio.sdk.common.utils.StyleResIds;

public class CommonDialog extends Dialog{

    public final Activity activity;
    public final String title;
    public final String message;
    public final String positiveText;
    public final String negativeText;
    /**
     * When false, both the cancel button and the divider line are set to GONE, so only the
     * positive button remains.
     */
    public final boolean showNegative;
    /**
     * Not final, so it can be attached after construction through setListener. It may stay null,
     * and then a click only dismisses.
     */
    public ClickListener listener;
    /**
     * Applied through setCancelable in initViews. When true, the back key closes the dialog
     * without any listener call.
     */
    public final boolean cancelable;

    public CommonDialog(Activity activity, String title, String message, String positiveText, String negativeText,
                         boolean showNegative, boolean cancelable) {
        super(activity);
        // The theme goes on the dialog's context before any view is inflated, so the layout set in
        // onCreate picks up the common dialog style.
        getContext().setTheme(StyleResIds.dialogCommonStyle);

        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.showNegative = showNegative;
        this.cancelable = cancelable;
    }

    /**
     * Every lookup here targets the common dialog layout, so this must run after setContentView;
     * before that, findViewById returns null.
     */
    public final void initViews() {
        TextView tvTitle = findViewById(DialogResIds.tvTitleId);
        tvTitle.setText(title);

        TextView tvMsg = findViewById(DialogResIds.tvMsgId);
        tvMsg.setText(message);

        TextView ok = findViewById(DialogResIds.tvOkId);
        ok.setText(positiveText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so a listener that opens another dialog
                // does so with this one already closing.
                dismiss();
                if (listener != null) {
                    listener.onClickPositive();
                }
            }
        });

        TextView cancel = findViewById(DialogResIds.tvCancelId);
        cancel.setText(negativeText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClickCancel();
                }
            }
        });
        cancel.setVisibility(showNegative ? View.VISIBLE : View.GONE);

        View dividingLine = findViewById(DialogResIds.dividingLineId);
        dividingLine.setVisibility(showNegative ? View.VISIBLE : View.GONE);

        setCancelable(cancelable);

        // Both buttons go through the click hook only after their listeners are set above.
        ViewClickHookUtils.hookViewClick(ok);
        ViewClickHookUtils.hookViewClick(cancel);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResIds.dialogCommon);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs each time the dialog is shown. The background becomes transparent, the window is
        // centered, and its width is 300 dp converted to pixels by UIUtils.dip2Px, with height
        // wrapping the content.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = UIUtils.dip2Px(300);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface ClickListener {
        void onClickPositive();

        void onClickCancel();
    }

    /**
     * Title, positive and negative texts default to resource strings, the negative button is shown
     * and cancelable is true; message starts null. Each setter returns the builder for chaining.
     */
    public static class Builder {

        public String title = UIUtils.getString(StringResIds.dialogTips);
        public String message;
        public boolean showNegative = true;
        public String positiveText = UIUtils.getString(StringResIds.dialogOk);
        public String negativeText = UIUtils.getString(StringResIds.dialogCancel);
        public boolean cancelable = true;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call builds a new dialog from the current values. The activity becomes the dialog's
         * context and is also kept for the display lookup in onStart.
         */
        public CommonDialog create(Activity activity) {
            return new CommonDialog(activity, title, message, positiveText, negativeText, showNegative, cancelable);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowNegative(boolean showNegative) {
            this.showNegative = showNegative;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }
    }

}
