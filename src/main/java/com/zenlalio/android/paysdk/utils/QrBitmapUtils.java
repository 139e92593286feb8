/*
 * Renders text as a QR code bitmap: hints are collected, QRCodeEncoder produces a BitMatrix of the
 * requested size, and each cell becomes one of two colors in an ARGB_8888 bitmap. Empty text, a
 * negative size or an encoding failure yield null.
 */
package com.zenlalio.android.paysdk.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QrBitmapUtils {

    /**
     * @param txt             生成二维码的文本
     * @param width           二维码宽度
     * @param height          二维码高度
     * @param character       字符集
     * @param errorCorrection 容错等级
     * @param margin          空白边框宽度
     * @param codeColor       码颜色
     * @param backgroundColor 背景色颜色
     * @return bitmap
     */
    public static Bitmap encodeQrBitmap(String txt, int width, int height, String character, String errorCorrection, String margin, int codeColor, int backgroundColor) {
        if (TextUtils.isEmpty(txt) || (width < 0 || height < 0)) {
            return null;
        }
        try {
            Hashtable hints = new Hashtable<>();
            // Each hint is added only when its string is non-empty, leaving the encoder's defaults
            // for the rest; margin is passed as a string, not a number.
            if (!TextUtils.isEmpty(character)) {
                hints.put(EncodeHintType.CHARACTER_SET, character);
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            BitMatrix matrix = new QRCodeEncoder().encode(txt, BarcodeFormat.QR_CODE, width, height, hints);
            int[] colors = new int[width * height];
            // Pixels are stored row by row at y*width+x, so with width 200 cell (3, 2) lands at
            // index 403.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        colors[y * width + x] = codeColor;
                    } else {
                        colors[y * width + x] = backgroundColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because colors has no padding between rows.
            bitmap.setPixels(colors, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (QrCodeException e) {
            CoolPayLog.logErrorWithThrowable("CoreUtils", "createQRCodeBitmap:error:", e);
            return null;
        }
    }
}
