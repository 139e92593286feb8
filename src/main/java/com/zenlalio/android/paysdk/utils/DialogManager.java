/*
 * Shows a two-button message dialog described by a DialogConfig. getInstance creates a single
 * DialogManager on first use and returns that one after that. showDialog creates a FullWidthDialog
 * and shows it, then finds its title, message, divider and button views. It fills or hides each of
 * these from the config's flags and texts. Button taps go to the config's DialogActionListener
 * along with the dialog, and the dismiss listener is attached only when one is given.
 */
package com.zenlalio.android.paysdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class DialogManager {
    public static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }


    public void showDialog(Context context, final DialogConfig config) {
        final FullWidthDialog dialog = new FullWidthDialog(context);
        //设置是否能通过 BACK 键取消
        dialog.setCancelable(DialogConfig.isCancelable(config));

        // The views are looked up only after show(), which runs the dialog's onCreate the first
        // time it is shown.
        dialog.show();

        View mLine = dialog.findViewById(CommonViewIds.viewLine);
        TextView mTvTitle = dialog.findViewById(DialogViewIds.tvTitle);
        if (config.isShowTitle()) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(TextUtils.isEmpty(config.getTitle()) ? "" : config.getTitle());
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        TextView mTvMsg = dialog.findViewById(DialogViewIds.tvMsg);

        if (config.isShowMessage()) {
            mTvMsg.setVisibility(View.VISIBLE);
            mTvMsg.setText(TextUtils.isEmpty(config.getMessage()) ? "" : config.getMessage());
        } else {
            mTvMsg.setVisibility(View.GONE);
        }

        TextView btnLeft = dialog.findViewById(CommonViewIds.tvCancel);
        if (config.isShowLeftButton()) {
            btnLeft.setVisibility(View.VISIBLE);
            // With no custom text, the left button reads the cancel string resource.
            btnLeft.setText(TextUtils.isEmpty(config.getLeftButtonText()) ? context.getString(StringIds.cancel) : config.getLeftButtonText());
            // A color of 0 means none was chosen, so the layout's own text color is kept.
            if (config.getLeftButtonColor() != 0) {
                btnLeft.setTextColor(config.getLeftButtonColor());
            }
        } else {
            btnLeft.setVisibility(View.GONE);
            // The divider is hidden as soon as either button is hidden; it stays visible only when
            // both buttons show.
            mLine.setVisibility(View.GONE);
        }


        TextView btnRight = dialog.findViewById(CommonViewIds.tvOk);
        if (config.isShowRightButton()) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(TextUtils.isEmpty(config.getRightButtonText()) ? context.getString(StringIds.ok) : config.getRightButtonText());
        } else {
            btnRight.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }

        // Both handlers are attached even to hidden buttons, and neither one dismisses the dialog.
        // The listener is read at tap time, receives the dialog, and must not be null when a
        // visible button is tapped.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogActionListener listener = config.getButtonListener();
                listener.onRightClick(dialog);
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogActionListener listener = config.getButtonListener();
                listener.onLeftClick(dialog);
            }
        });
        if (config.getDismissListener() != null) {
            dialog.setOnDismissListener(config.getDismissListener());
        }
    }


    public interface DialogActionListener {
        void onLeftClick(Dialog dialog);

        void onRightClick(Dialog dialog);
    }

    /**
     * By default the title, the message and both buttons are shown, the dialog is cancelable and
     * no button color is set. Flags such as showTitle have no setters and are set on the public
     * fields.
     */
    public static class DialogConfig {
        public String title;
        public String message;
        public boolean showTitle = true;
        public boolean showMessage = true;
        public String leftButtonText;
        public String rightButtonText;
        /**
         * 0 keeps the layout's color; any other value is applied as a color int, to the left
         * button only.
         */
        public int leftButtonColor = 0;
        public boolean showLeftButton = true;
        public boolean showRightButton = true;
        public DialogActionListener buttonListener;
        public DialogInterface.OnDismissListener dismissListener;
        public boolean cancelable = true;

        public DialogConfig() {

        }

        public boolean isShowLeftButton() {
            return showLeftButton;
        }

        public String getTitle() {
            return title;
        }

        public int getLeftButtonColor() {
            return leftButtonColor;
        }

        public boolean isShowRightButton() {
            return showRightButton;
        }

        public DialogActionListener getButtonListener() {
            return buttonListener;
        }

        public String getMessage() {
            return message;
        }

        public void setButtonListener(DialogActionListener listener) {
            this.buttonListener = listener;
        }

        public String getRightButtonText() {
            return rightButtonText;
        }

        public void setLeftButtonText(String text) {
            leftButtonText = text;

        }

        public void setRightButtonText(String text) {
            rightButtonText = text;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public static boolean isCancelable(DialogConfig dialogConfig) {
            return dialogConfig.cancelable;
        }

        public String getLeftButtonText() {
            return leftButtonText;
        }

        public void setTitle(String text) {
            title = text;
        }

        public void setMessage(String text) {
            message = text;
        }

        public boolean isShowMessage() {
            return showMessage;
        }

        public boolean isShowTitle() {
            return showTitle;
        }

        public DialogInterface.OnDismissListener getDismissListener() {
            return dismissListener;
        }
    }
}
