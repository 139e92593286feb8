/*
 * A plain horizontal ProgressBar for download progress. Its only behaviour is the style and mode
 * that both constructors set.
 */
package com.zenlalio.android.paysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条：水平进度条，进度由 setMax/setProgress 设置
 */
public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is passed as defStyleAttr, so the bar draws as a horizontal bar.
        // Setting indeterminate off makes setProgress values visible.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }
}
