/*
 * Encodes contents into a BitMatrix with a new QRCodeWriter on each call, turning ZXing's checked
 * WriterException into QrCodeException.
 */
package com.zenlalio.android.paysdk.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码编码：交给 ZXing 的 QRCodeWriter，编码失败时抛出 QrCodeException
 */
public class QRCodeEncoder {

    /**
     * The raw Hashtable is passed where ZXing expects a typed hints map, which is why the
     * unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Hashtable hints) throws QrCodeException {
        try {
            return new QRCodeWriter().encode(contents, format, width, height, hints);
        } catch (WriterException e) {
            QrCodeException qrCodeException = new QrCodeException(e.getMessage());
            // Keeps the WriterException as the cause, so its stack trace survives the conversion.
            qrCodeException.initCause(e);
            throw qrCodeException;
        }
    }
}
