/*
 * Base for centred, modal, title-less dialogs. A subclass supplies the layout id, initData and
 * initView. onCreate sets the style. onCreateView inflates the layout and runs initView only when
 * initData returns true. onStart and onConfigurationChanged both call setDialogWindowStyle, so the
 * window is sized again after each rotation.
 */
package com.zenlalio.account.common.base;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenlalio.account.utils.ScreenUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.sdk.common.utils.StyleResIds;

public abstract class BaseDialogFragment extends DialogFragment {

    private static final String TAG = "BaseDialogFragment";

    public abstract int getLayoutResId();

    public abstract boolean initData();

    public abstract void initView(View view);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can switch between the landscape and portrait width rules, so the width is
        // computed again.
        setDialogWindowStyle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleResIds.dialogCommonStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root layout params from the XML are not applied; the width comes
        // from setDialogWindowStyle.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null);
        // Neither the back key nor an outside touch dismisses the dialog, unless a subclass's
        // initView allows the back key; otherwise subclasses must close it in code.
        setCancelable(false);
        // When initData returns false, the inflated layout is shown without initView binding it.
        if (initData()) {
            initView(view);
        }

        // This runs after initView, so it overrides any outside-touch setting a subclass made
        // there.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after the dialog's window exists, so its attributes can be changed here.
        setDialogWindowStyle();
    }

    public void setDialogWindowStyle() {
        Window window = getDialog().getWindow();
        //彻底去除dialog背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // In portrait, a 1080 px wide screen gives 1080 × 0.88 = 950.4, cast to 950 px. In
        // landscape the width is a fixed 330 dp converted to pixels.
        params.width = ScreenUtils.isLandscape() ? UIUtils.dip2Px(330) : (int) (metrics.widthPixels * 0.88);//是否横屏
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

}
