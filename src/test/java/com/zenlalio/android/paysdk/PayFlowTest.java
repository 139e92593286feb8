/*
 * Follows a pay from startPay through the cashier to the result the caller receives, once per
 * channel and once per failure path. openCashier starts the pay and keeps both the screen's
 * ActivityController and the cashier dialog in fields for the test to use. closedResult waits for
 * the screen to finish, then destroys it and checks that exactly one result arrived, so a result
 * sent twice fails the test. The pay server state held in pay is set before opening and read
 * through lastOrder. Tests move order status by marking orders paid or by advancing the main
 * looper.
 */
package com.zenlalio.android.paysdk;

import static com.zenlalio.android.paysdk.PayTestSupport.await;
import static com.zenlalio.android.paysdk.PayTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.unionpay.uppay.PayActivity;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.PayInfo;
import com.zenlalio.android.paysdk.config.CPPayResultUtils;
import com.zenlalio.android.paysdk.utils.CommonViewIds;
import com.zenlalio.android.paysdk.utils.PayConfirmIds;
import com.zenlalio.android.paysdk.utils.QrPayViewIds;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.dialog.PayScanCodeDialog;
import com.zenlalio.android.paysdk.view.pay.dialog.PaymentMainDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.PayStandIn;

/** Paying through each channel: from CoolpayApi.startPay through the cashier to the caller's result. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    private PayStandIn pay;
    private final PayTestSupport.Caller caller = new PayTestSupport.Caller();
    /**
     * Kept as a controller, not just an activity, so tests can pause, stop, restart and destroy
     * the pay screen.
     */
    private ActivityController<CoolPaySDKActivity> screen;
    private PaymentMainDialog cashier;

    @Before
    public void setUp() throws Exception {
        pay = PayTestSupport.pay();
    }

    private CoolPaySDKActivity openCashier(int priceFen) throws Exception {
        // Union pay type 0 is the default route; type 1 is used by
        // coolPayAppAnswerForUnionPayIsTakenOnce.
        return openCashier(priceFen, 0);
    }

    /** Starts a pay of priceFen and waits for the cashier. */
    private CoolPaySDKActivity openCashier(int priceFen, int unionPayType) throws Exception {
        // Uses openId "open-1". An empty openId makes startPay refuse at once, as the first test
        // shows.
        caller.startPay(PayTestSupport.payInfo(priceFen), PayTestSupport.access("open-1"), unionPayType);
        screen = caller.payScreen();
        CoolPaySDKActivity activity = screen.get();
        await(() -> shown(activity, "PaymentMainDialog"));
        cashier = PayTestSupport.dialog(activity, "PaymentMainDialog");
        return activity;
    }

    /** Waits for the pay screen to finish, destroys it and returns the caller's only result. */
    private CoolPayResult closedResult() throws Exception {
        // Destroying the screen after it finishes lets any result sent on destroy show up, so the
        // size check catches a second result.
        await(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(1, caller.results.size());
        return caller.results.get(0);
    }

    /**
     * Waits until the last order reaches the given status, then idles 100 ms so the screen can act
     * on that answer (toasts, the paying flag) before the test checks.
     */
    private Map<String, Object> awaitOrder(int status) throws Exception {
        await(() -> pay.lastOrder() != null && Integer.valueOf(status).equals(pay.lastOrder().get("status")));
        PayTestSupport.idle(100);
        return pay.lastOrder();
    }

    /**
     * Both refusals are delivered synchronously, with no waiting. The first is for an empty
     * openId; the second is for a cpPrivate of 129 characters, one over the 128 limit. Neither
     * starts the pay screen.
     */
    @Test
    public void payInfoWithoutOpenIdOrWithTooLongCpPrivateIsRefused() {
        caller.startPay(PayTestSupport.payInfo(600), PayTestSupport.access(""), 0);
        PayInfo longPrivate = PayTestSupport.payInfo(600);
        longPrivate.setCpPrivate(new String(new char[129]).replace('\0', 'x'));
        caller.startPay(longPrivate, PayTestSupport.access("open-1"), 0);
        assertEquals(2, caller.results.size());
        assertEquals(-1, caller.results.get(0).getResultStatus());
        assertEquals("OpenId or AccessToken is null ,please check it!", caller.results.get(0).getResult());
        assertEquals(-1, caller.results.get(1).getResultStatus());
        assertEquals("商户透传信息超过最大限制(128)", caller.results.get(1).getResult());
        assertNull(shadowOf(caller.game.get()).getNextStartedActivity());
    }

    @Test
    public void cashierShowsPriceAndTheConfiguredChannels() throws Exception {
        // Setting yl_app to 0 hides the UnionPay row, while Alipay and WeChat stay visible under
        // the default setup.
        pay.channels.put("yl_app", 0);
        openCashier(150);
        // 150 fen shows as 1.50 in both the amount and the confirm button text.
        assertEquals("1.50", cashier.payAmountView.getText().toString());
        assertEquals("确认支付 ¥1.50", cashier.totalText.getText().toString());
        assertEquals(View.VISIBLE, cashier.aliLayout.getVisibility());
        assertEquals(View.VISIBLE, cashier.wechatLayout.getVisibility());
        assertEquals(View.GONE, cashier.unionLayout.getVisibility());
        // Nothing reaches the caller while the cashier is still open.
        assertTrue(caller.results.isEmpty());
    }

    @Test
    public void ipaynowAnswersUnpaidSoTheOrderIsCancelledAndTheCallerGetsNotPaid() throws Exception {
        openCashier(600);
        cashier.aliCheckBox.setChecked(true);
        cashier.payButton.performClick();
        // The default Alipay route is now_ali. Its unpaid answer cancels the order and shows the
        // 支付已取消 toast.
        assertEquals("now_ali", awaitOrder(PayStandIn.CANCELLED).get("payChannel"));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        await(() -> !cashier.isPaying);

        // The close image opens a confirmation dialog. Confirming it closes the screen with status
        // -1 and 支付失败.
        cashier.imageView.performClick();
        ShadowDialog.getLatestDialog().findViewById(CommonViewIds.tvOk).performClick();
        CoolPayResult result = closedResult();
        assertEquals(-1, result.getResultStatus());
        assertEquals("支付失败", result.getResult());
    }

    @Test
    public void unionPayAnswersUnpaidSoTheOrderIsCancelled() throws Exception {
        CoolPaySDKActivity activity = openCashier(600);
        cashier.unionCheckBox.setChecked(true);
        cashier.payButton.performClick();
        await(() -> pay.lastOrder() != null && "yl_app".equals(pay.lastOrder().get("payChannel")));
        // UnionPay starts PayActivity for a result. Its tn extra is the order id without its first
        // character.
        Intent started = PayTestSupport.startedForResult(activity, PayActivity.class.getName());
        assertEquals(((String) pay.lastOrder().get("orderId")).substring(1), started.getStringExtra("tn"));
        Activity union = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        // The UnionPay activity is run and its result is handed back to the pay screen. That
        // answer counts as unpaid, so the order is cancelled and a failure toast shows.
        shadowOf(activity).receiveResult(started, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
        assertEquals("yl_app", awaitOrder(PayStandIn.CANCELLED).get("payChannel"));
        assertEquals("银联支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coolPayAppAnswerForUnionPayIsTakenOnce() throws Exception {
        // Union pay type 1 sends UnionPay through the CoolPay app's PrivatePayActivity, with
        // mPayType 2 and mPayInfo set to the order id without its first character.
        CoolPaySDKActivity activity = openCashier(600, 1);
        cashier.unionCheckBox.setChecked(true);
        cashier.payButton.performClick();
        Intent started = PayTestSupport.startedForResult(activity, "com.coolpad.pay.privatepay.PrivatePayActivity");
        assertEquals(2, started.getIntExtra("mPayType", -1));
        assertEquals(((String) pay.lastOrder().get("orderId")).substring(1), started.getStringExtra("mPayInfo"));

        // The result arrives while the screen is paused, as it would when returning from another
        // app. The success dialog must show after resume.
        screen.pause();
        shadowOf(activity).receiveResult(started, CPPayResultUtils.CP_PRIVATE_PAY_RESULTCODE, new Intent().putExtra("returnCode", 0).putExtra("returnMsg", "ok"));
        screen.resume();
        await(() -> shown(activity, "PaySuccessDialog"));
        assertEquals("银联支付", ((TextView) PayTestSupport.dialog(activity, "PaySuccessDialog").getView()
                .findViewById(PayConfirmIds.payTypeId)).getText().toString());
        // The order stays UNPAID, so the one success answer is not followed by a cancel.
        assertEquals("order not cancelled", PayStandIn.UNPAID, pay.lastOrder().get("status"));
    }

    @Test
    public void wechatWithoutTheAppPaysByQrCodeUntilTheOrderIsPaid() throws Exception {
        CoolPaySDKActivity activity = openCashier(600);
        cashier.wechatCheckBox.setChecked(true);
        cashier.payButton.performClick();
        // Without the WeChat app installed, WeChat pays by a QR code page. The page fills its
        // image asynchronously, hence the wait for a bitmap.
        await(() -> shown(activity, "PayScanCodeDialog"));
        View qrPage = PayTestSupport.dialog(activity, "PayScanCodeDialog").getView();
        ImageView qr = qrPage.findViewById(QrPayViewIds.ivQrCode);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        Map<String, Object> order = pay.lastOrder();
        // The QR code encodes a weixin pay URL ending in the order id, and the page shows the
        // amount as ¥6.00.
        assertEquals("weixin://wxpay/bizpayurl?pr=" + order.get("orderId"), decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        assertEquals("¥6.00", ((TextView) qrPage.findViewById(QrPayViewIds.tvPayAmount)).getText().toString());

        // Eight seconds of looper time pass while the page polls the order. While the order is
        // unpaid, the page stays open.
        PayTestSupport.idle(8000);
        assertTrue("still waiting while unpaid", shown(activity, "PayScanCodeDialog"));
        // Once the order is marked paid, the next poll sees it and the success dialog replaces the
        // QR page.
        pay.markPaid((String) order.get("orderId"));
        await(() -> shown(activity, "PaySuccessDialog"));
        View success = PayTestSupport.dialog(activity, "PaySuccessDialog").getView();
        assertEquals("¥6.00", ((TextView) success.findViewById(PayConfirmIds.payAmountId)).getText().toString());
        assertEquals(order.get("orderId"), ((TextView) success.findViewById(PayConfirmIds.orderNumberId)).getText().toString());
        assertEquals("微信支付", ((TextView) success.findViewById(PayConfirmIds.payTypeId)).getText().toString());

        // Confirming the success dialog closes the screen with status 0 and 支付成功.
        success.findViewById(PayConfirmIds.confirmId).performClick();
        CoolPayResult result = closedResult();
        assertEquals(0, result.getResultStatus());
        assertEquals("支付成功", result.getResult());
    }

    @Test
    public void zeroAmountOrderGoesStraightToSuccess() throws Exception {
        // A 10.00 coupon on a 6.00 price gives 0.00, which is not raised to 0.01. Paying then goes
        // straight to success without asking for pay parameters, so the order has no payChannel
        // and stays UNPAID.
        pay.coupons.add(PayTestSupport.coupon("C10", "10.00"));
        CoolPaySDKActivity activity = openCashier(600);
        assertEquals("0.00", cashier.payAmountView.getText().toString());
        cashier.payButton.performClick();
        await(() -> shown(activity, "PaySuccessDialog"));
        assertEquals(PayStandIn.UNPAID, pay.lastOrder().get("status"));
        assertFalse("no pay parameters asked", pay.lastOrder().containsKey("payChannel"));
    }

    @Test
    public void kfChannelHandsTheOrderToTheKfLibrary() throws Exception {
        // With customerSdk "true", the screen hands the order to the KF library without showing
        // the cashier. The caller gets -1 and 用户取消支付, and the order carries payChannelCode and
        // 6.00.
        pay.customerSdk = "true";
        caller.startPay(PayTestSupport.payInfo(600), PayTestSupport.access("open-1"), 0);
        screen = caller.payScreen();
        await(() -> caller.results.size() == 1);
        assertEquals(-1, caller.results.get(0).getResultStatus());
        assertEquals("用户取消支付", caller.results.get(0).getResult());
        assertEquals(pay.payChannelCode, pay.lastOrder().get("payChannel"));
        assertEquals("6.00", pay.lastOrder().get("payAmount"));
        assertTrue(screen.get().isFinishing());
        // Destroying the screen must not send a second result after the one the KF path already
        // sent.
        screen.pause().stop().destroy();
        assertEquals("no second result from the pay screen", 1, caller.results.size());
    }

    @Test
    public void payScreenWithoutItsPayInfoFinishesWithAnError() throws Exception {
        caller.startPay(PayTestSupport.payInfo(600), PayTestSupport.access("open-1"), 0);
        Intent intent = shadowOf(caller.game.get()).getNextStartedActivity();
        // Without the key_pay_value extra, the screen has no PayInfo and finishes with the "params
        // is null" error.
        intent.removeExtra("key_pay_value");
        screen = Robolectric.buildActivity(CoolPaySDKActivity.class, intent).setup();
        CoolPayResult result = closedResult();
        assertEquals(-1, result.getResultStatus());
        assertEquals("params is null,please check it", result.getResult());
    }

    @Test
    public void payParametersAnsweredWithoutDataCancelTheOrder() throws Exception {
        // An answer with no data for the pay parameters cancels the order. The toast joins the
        // failure text with the code and message: [支付失败][-1:error: data is empty!].
        pay.payWithoutData = true;
        openCashier(600);
        cashier.aliCheckBox.setChecked(true);
        cashier.payButton.performClick();
        awaitOrder(PayStandIn.CANCELLED);
        await(() -> !cashier.isPaying && !cashier.loadingDialog.isShowing());
        assertEquals("[支付失败][-1:error: data is empty!]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodeCancelPromptConfirmedAfterThePaymentReportsNoFailure() throws Exception {
        // The close button opens a prompt, and the order is paid before the prompt is answered.
        // Polling closes the page, and confirming the prompt afterwards must not add a failure.
        CoolPaySDKActivity activity = openCashier(600);
        PayScanCodeDialog page = openQrPage(activity);
        List<String> results = new CopyOnWriteArrayList<>();
        // Records each listener call in order, so the test can check that only one success was
        // reported.
        page.setOnPayResultListener(new PayScanCodeDialog.OnPayResultListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        page.getView().findViewById(CommonViewIds.ivHeadClose).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        pay.markPaid((String) pay.lastOrder().get("orderId"));
        await(() -> PayTestSupport.dialog(activity, "PayScanCodeDialog") == null);
        prompt.findViewById(CommonViewIds.tvOk).performClick();
        PayTestSupport.idle(100);
        assertEquals(Collections.singletonList("success"), results);
    }

    @Test
    public void qrCodePaidWhileThePayScreenIsInTheBackground() throws Exception {
        CoolPaySDKActivity activity = openCashier(600);
        openQrPage(activity);
        // The screen goes to the background with its state saved before the order is paid.
        screen.pause().stop().saveInstanceState(new Bundle());
        pay.markPaid((String) pay.lastOrder().get("orderId"));
        // The success dialog is added and the QR page removed while the screen is stopped, but it
        // is shown only once the screen is resumed.
        await(() -> PayTestSupport.dialog(activity, "PaySuccessDialog") != null);
        assertNull(PayTestSupport.dialog(activity, "PayScanCodeDialog"));
        screen.restart().start().resume();
        await(() -> shown(activity, "PaySuccessDialog"));
        PayTestSupport.dialog(activity, "PaySuccessDialog").getView().findViewById(PayConfirmIds.confirmId).performClick();
        CoolPayResult result = closedResult();
        assertEquals(0, result.getResultStatus());
    }

    @Test
    public void qrCodeExpiringWhileThePayScreenIsInTheBackgroundClosesThePage() throws Exception {
        CoolPaySDKActivity activity = openCashier(600);
        openQrPage(activity);
        screen.pause().stop().saveInstanceState(new Bundle());
        // 600 seconds of looper time pass while the screen is stopped. The QR code expires, the
        // order is cancelled and the page is removed, which stops the polling.
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
        awaitOrder(PayStandIn.CANCELLED);
        assertNull("page closed, polling stopped", PayTestSupport.dialog(activity, "PayScanCodeDialog"));
    }

    /** Pays by WeChat without the app and waits for the QR code page to show its code. */
    private PayScanCodeDialog openQrPage(CoolPaySDKActivity activity) throws Exception {
        // Checks WeChat and pays; with the WeChat app not installed, this opens the QR code page.
        cashier.wechatCheckBox.setChecked(true);
        cashier.payButton.performClick();
        await(() -> shown(activity, "PayScanCodeDialog"));
        PayScanCodeDialog page = PayTestSupport.dialog(activity, "PayScanCodeDialog");
        ImageView qr = page.getView().findViewById(QrPayViewIds.ivQrCode);
        // Returns only once the QR image holds a bitmap, so callers start from a page that is
        // already showing its code.
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        return page;
    }

    /** The text of a QR code bitmap. */
    static String decode(Bitmap bitmap) throws Exception {
        // Reads the pixels row by row into one ARGB array, with a stride equal to the width, as
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white for QRCodeReader. If no code is
        // found, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
