/*
 * Clips a view to an oval or a rounded rectangle by giving it an outline provider and turning on
 * outline clipping. The outline is built from the view's current width and height, so it follows
 * size changes.
 */
package com.zenlalio.account.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 视图裁剪：圆形、圆角
 */
public class ViewClipUtils {

    public static void clipToCircleStyle(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // On a view that is not square, this gives an ellipse rather than a circle.
                outline.setOval(0, 0, v.getWidth(), v.getHeight());
            }
        });
        view.setClipToOutline(true);
    }

    public static void clipToRoundStyle(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
