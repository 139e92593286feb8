/*
 * Turns a pay URL into a QR bitmap and polls order status through ScanCodeModel, forwarding every
 * outcome to the view. The model's onResult hands back a tag, which cancelRequest later uses to
 * cancel the pending call.
 */
package com.zenlalio.android.paysdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.response.order.OrderStatusBean;

public class PayScanCodePresenter {
    public final PayScanCodeView view;
    public final ScanCodeModel model;
    /**
     * Holds only the latest query's tag; each queryOrderStatus overwrites it, so cancelRequest
     * cancels just that one.
     */
    public Object requestTag;


    public PayScanCodePresenter(PayScanCodeView view) {
        this.view = view;
        this.model = new ScanCodeModel();
    }

    public Bitmap getQrCode(String qrCodeURL) {
        CoolPayLog.logInfo("PayScanCodePresenter", "[getQrCode] qrCodeURL:" + qrCodeURL);
        // An empty URL gives null; otherwise an 800 by 800 bitmap, black on white.
        return !TextUtils.isEmpty(qrCodeURL) ? QrBitmapUtils.encodeQrBitmap(qrCodeURL, 800, 800, "UTF-8", "H", "1", Color.BLACK, Color.WHITE) : null;
    }

    public void cancelRequest() {
        if (requestTag != null) {
            OkHttpHelper.getInstance().cancelTag(requestTag);
        }
    }

    public void queryOrderStatus(final String orderId) {
        model.queryOrderStatus(orderId, new RequestCallback<OrderStatusBean>() {
            @Override
            public void onResult(Object tag) {
                requestTag = tag;
            }

            @Override
            public void onSuccess(OrderStatusBean data) {
                if (data != null) {
                    view.onOrderStatus(data.getOrderId(), data.getStatus());
                } else {
                    // Null data and failure both report status -1 under the requested orderId.
                    view.onOrderStatus(orderId, -1);
                }
            }

            @Override
            public void onFailure(String errCode, String error) {
                view.onOrderStatus(orderId, -1);
            }
        });
    }
}
