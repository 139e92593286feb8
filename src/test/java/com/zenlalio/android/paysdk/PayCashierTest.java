/*
 * Drives the cashier dialog (PaymentMainDialog) through PayTestSupport.Caller. Each test sets up
 * the pay server state first (points, coupons, supportPayNow), then starts a pay at a price given
 * in fen. It works the cashier's views and sub-dialogs and then inspects the server's calculations
 * and orders lists. Price changes are confirmed in two ways: by the number of recalculation
 * requests the server has received, and by waiting for the loading dialog to close before the
 * price views are read. openDownloadDialog leads to the CoolPay app download dialog, and
 * detailWith serves it app details with one field altered to force an MD5 failure or a refused
 * download.
 */
package com.zenlalio.android.paysdk;

import static com.zenlalio.android.paysdk.PayTestSupport.await;
import static com.zenlalio.android.paysdk.PayTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenlalio.android.paysdk.utils.CommonViewIds;
import com.zenlalio.android.paysdk.utils.CouponViewIds;
import com.zenlalio.android.paysdk.utils.DownloadViewIds;
import com.zenlalio.android.paysdk.utils.IntegralViewIds;
import com.zenlalio.android.paysdk.utils.RequestFactory;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;
import com.zenlalio.android.paysdk.view.pay.dialog.PayAppDownloadDialog;
import com.zenlalio.android.paysdk.view.pay.dialog.PaymentMainDialog;
import com.zenlalio.android.paysdk.widget.NumberProgressBar;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PayStandIn;

/** The cashier's price recalculation for coupons and points and the CoolPay app download, and the rules they rest on: points checks and channel choice. */
@RunWith(RobolectricTestRunner.class)
public class PayCashierTest {

    private PayStandIn pay;
    private final PayTestSupport.Caller caller = new PayTestSupport.Caller();
    private CoolPaySDKActivity activity;
    private PaymentMainDialog cashier;

    @Before
    public void setUp() throws Exception {
        pay = PayTestSupport.pay();
    }

    /**
     * Starts a pay with openId "open-2" and union pay type 0, waits until the cashier dialog
     * shows, and keeps it in cashier for the test's checks.
     */
    private void openCashier(int priceFen) throws Exception {
        caller.startPay(PayTestSupport.payInfo(priceFen), PayTestSupport.access("open-2"), 0);
        activity = caller.payScreen().get();
        await(() -> shown(activity, "PaymentMainDialog"));
        cashier = PayTestSupport.dialog(activity, "PaymentMainDialog");
    }

    /**
     * Clicks a cashier row and returns the root view of the dialog tagged tag once that dialog
     * shows.
     */
    private View openDialog(View row, String tag) throws Exception {
        row.performClick();
        await(() -> shown(activity, tag));
        return PayTestSupport.dialog(activity, tag).getView();
    }

    /**
     * The count is cumulative within a test. The price computed when the cashier opens adds no
     * entry, so the first choice waits for 1 and the next for 2. The loading-dialog check makes
     * sure the price views already hold the new result.
     */
    private void awaitCalculated(int count) throws Exception {
        await(() -> pay.calculations.size() == count && !cashier.loadingDialog.isShowing());
    }

    @Test
    public void couponAndPointsChoicesRecalculateThePrice() throws Exception {
        // The coupons are added as C2 (2.00) then C1 (1.00), and with 300 points available. On
        // opening at 600 fen (6.00), the larger coupon is applied by itself: 6.00 - 2.00 = 4.00.
        pay.points = 300;
        pay.coupons.add(PayTestSupport.coupon("C2", "2.00"));
        pay.coupons.add(PayTestSupport.coupon("C1", "1.00"));
        openCashier(600);
        assertEquals("best coupon applied", "4.00", cashier.payAmountView.getText().toString());
        assertEquals("-¥2.00", cashier.couponReduceView.getText().toString());
        assertTrue("original price struck through", (cashier.originalPriceView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        View coupons = openDialog(cashier.couponsLayout, "PayCouponsDialog");
        GridView grid = coupons.findViewById(CommonViewIds.gridView);
        await(() -> grid.getVisibility() == View.VISIBLE);
        // Grid position 1 is C1. Using it gives 6.00 - 1.00 = 5.00, and the total text follows the
        // same amount.
        grid.getAdapter().getView(1, null, grid).findViewById(CouponViewIds.tvCouponsUse).performClick();
        awaitCalculated(1);
        assertEquals("5.00", cashier.payAmountView.getText().toString());
        assertEquals("-¥1.00", cashier.couponReduceView.getText().toString());
        assertEquals("确认支付 ¥5.00", cashier.totalText.getText().toString());

        View points = openDialog(cashier.integralLayout, "PayIntegralDialog");
        // The points dialog shows the full balance of 300 set above.
        assertEquals("300", ((TextView) points.findViewById(IntegralViewIds.tvIntegral)).getText().toString());
        ((EditText) points.findViewById(IntegralViewIds.etInputIntegral)).setText("250");
        // Committing opens a confirmation dialog, and only its OK button sends the recalculation.
        points.findViewById(IntegralViewIds.tvCommitIntegral).performClick();
        ShadowDialog.getLatestDialog().findViewById(CommonViewIds.tvOk).performClick();
        awaitCalculated(2);
        // 250 points take 2.50 off, one point per fen, so 5.00 - 2.50 = 2.50.
        assertEquals("2.50", cashier.payAmountView.getText().toString());
        assertEquals("-¥2.50", cashier.integralReduceView.getText().toString());
        // The second request carries both choices: coupon code C1 and a useValue of 250, which is
        // parsed as a Long.
        Map<String, Object> sent = pay.calculations.get(1);
        assertEquals("C1", ((Map<?, ?>) ((List<?>) sent.get("coupons")).get(0)).get("couponCode"));
        assertEquals(250L, ((Map<?, ?>) ((List<?>) sent.get("accounts")).get(0)).get("useValue"));

        // With the default channel setup, this Alipay attempt ends with the order cancelled. The
        // wait only needs the order to exist with its final status, so that its payAmount can be
        // read.
        cashier.aliCheckBox.setChecked(true);
        cashier.payButton.performClick();
        await(() -> pay.lastOrder() != null && PayStandIn.CANCELLED == (Integer) pay.lastOrder().get("status"));
        assertEquals("the order takes the chosen coupon and points", "2.50", pay.lastOrder().get("payAmount"));
    }

    @Test
    public void pointsInputIsCheckedAgainstBalanceAndOrderMaximum() throws Exception {
        // The balance is 500 but the order is 3.00, so at one point per fen the order cap is 300
        // points.
        pay.points = 500;
        openCashier(300);
        View points = openDialog(cashier.integralLayout, "PayIntegralDialog");
        assertEquals("本单最多可用300积分", ((TextView) points.findViewById(IntegralViewIds.tvUsableIntegral)).getText().toString());
        EditText input = points.findViewById(IntegralViewIds.etInputIntegral);
        // Cases: 600 exceeds both the balance and the cap and gets the balance message, so the
        // balance is checked first. 400 is within the balance but over the cap. "12a" and the
        // empty string are both rejected as invalid numbers.
        String[][] cases = {{"600", "输入的积分超过了积分余额"}, {"400", "输入的积分超过了本单最多可用积分"},
                {"12a", "请输入有效的积分数"}, {"", "请输入有效的积分数"}};
        for (String[] c : cases) {
            Thread.sleep(1250); // the commit button drops clicks within 1200 ms (ViewClickHooks)
            input.setText(c[0]);
            points.findViewById(IntegralViewIds.tvCommitIntegral).performClick();
            // A short idle lets the toast post before it is read.
            PayTestSupport.idle(100);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // No rejected input produced a recalculation request.
        assertTrue(pay.calculations.isEmpty());
    }

    @Test
    public void channelChoiceFollowsConfigAndInstalledApps() throws Exception {
        // With supportPayNow 0, the Alipay choice reports ali_app instead of the now_ali route
        // that PayFlowTest sees with the default setup.
        pay.supportPayNow = 0;
        openCashier(0);
        // A base price of 0 is charged as 0.01. By contrast, a coupon that reduces the price to
        // nothing shows 0.00 in PayFlowTest.
        assertEquals("a price of 0 is charged one fen", "0.01", cashier.payAmountView.getText().toString());
        cashier.wechatCheckBox.setChecked(true);
        // Without WeChat installed the channel is wx_native (QR code). After com.tencent.mm is
        // installed, the same check box gives wx_app, so the channel is worked out when it is
        // asked for, not when the box is checked.
        assertEquals("wx_native", cashier.getSelectPayChannel());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        assertEquals("wx_app", cashier.getSelectPayChannel());
        cashier.aliCheckBox.setChecked(true);
        // The channel check boxes are mutually exclusive: checking Alipay clears WeChat.
        assertFalse(cashier.wechatCheckBox.isChecked());
        assertEquals("ali_app", cashier.getSelectPayChannel());
        cashier.unionCheckBox.setChecked(true);
        assertEquals("yl_app", cashier.getSelectPayChannel());
    }

    @Test
    public void coolPayChannelWithoutTheAppOffersItsDownloadAndInstall() throws Exception {
        PayAppDownloadDialog dialog = openDownloadDialog();
        View download = dialog.getView();
        TextView ok = download.findViewById(CommonViewIds.tvOk);
        TextView title = download.findViewById(DownloadViewIds.tvTitle);
        // The download dialog appears before any order is placed.
        assertTrue("no order before the app is there", pay.orders.isEmpty());

        // a download that fails the MD5 check is deleted and can be started again
        AppDetailDto detail = RequestFactory.getInstance().getPayAppDetail();
        // The served detail is kept aside for restoring later. A copy with apkMD5 set to "0" makes
        // the finished download fail its check.
        PayAppDownloadDialog.setAppDetail(dialog, detailWith("apkMD5", "0"));
        ok.performClick();
        // The title changes to the downloading text as soon as the download starts.
        assertEquals("正在下载酷派支付", title.getText().toString());
        // After the MD5 failure, the file is dropped and the dialog returns to its install title
        // with the download button, so it can be tried again.
        await(() -> "安装酷派支付".contentEquals(title.getText()) && "下载".contentEquals(ok.getText()));
        // The real detail is restored so that the second download passes the check.
        PayAppDownloadDialog.setAppDetail(dialog, detail);
        Thread.sleep(1250); // the button drops clicks within 1200 ms (ViewClickHooks)
        ok.performClick();
        // After a good download the button switches to 安装 (install), with the progress text ending
        // in "%" and a non-zero bar.
        await(() -> "安装".contentEquals(ok.getText()));
        assertTrue(((TextView) download.findViewById(DownloadViewIds.tvProgress)).getText().toString().endsWith("%"));
        assertTrue(((NumberProgressBar) download.findViewById(DownloadViewIds.pbProgress)).getProgress() > 0);

        Thread.sleep(1250); // the button drops clicks within 1200 ms (ViewClickHooks)
        // Clicking install launches the package installer.
        ok.performClick();
        // The installer intent is ACTION_VIEW with the APK MIME type. It points through the
        // FileProvider authority "<package>.coolpay.fileProvider" to a file named coolpay.apk.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(activity.getPackageName() + ".coolpay.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/coolpay.apk"));
    }

    @Test
    public void coolPayDownloadThatTheServerRefusesIsReportedAsFailed() throws Exception {
        PayAppDownloadDialog dialog = openDownloadDialog();
        String apkUrl = RequestFactory.getInstance().getPayAppDetail().getApkUrl();
        // Swapping the /apk/ path segment for /no-such-apk/ makes the server refuse the download.
        PayAppDownloadDialog.setAppDetail(dialog, detailWith("apkUrl", apkUrl.replace("/apk/", "/no-such-apk/")));
        dialog.getView().findViewById(CommonViewIds.tvOk).performClick();
        // On a refused download, the dialog closes, a failure toast shows and the cashier leaves
        // its paying state.
        await(() -> !shown(activity, "PayAppDownloadDialog"));
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isPaying);
    }

    /** Pays through the CoolPay channel without the app installed; its download dialog, ready to download. */
    private PayAppDownloadDialog openDownloadDialog() throws Exception {
        // With supportPayNow 0 and the CoolPay app not installed, paying by Alipay at 6.00 leads
        // to the download dialog instead of an order.
        pay.supportPayNow = 0;
        openCashier(600);
        cashier.aliCheckBox.setChecked(true);
        cashier.payButton.performClick();
        await(() -> shown(activity, "PayAppDownloadDialog"));
        PayAppDownloadDialog dialog = PayTestSupport.dialog(activity, "PayAppDownloadDialog");
        TextView ok = dialog.getView().findViewById(CommonViewIds.tvOk);
        // Waits until the button reads 下载 and is enabled, so the tests' first click is acted on.
        await(() -> "下载".contentEquals(ok.getText()) && ok.isEnabled());
        return dialog;
    }

    /** The served app detail with one property changed. */
    private static AppDetailDto detailWith(String property, String value) {
        // A Gson round trip turns the served detail into a JsonObject, overwrites one property as
        // a string, and builds a new AppDetailDto. The object held by RequestFactory is not
        // modified by this code.
        JsonObject detail = new Gson().toJsonTree(RequestFactory.getInstance().getPayAppDetail()).getAsJsonObject();
        detail.addProperty(property, value);
        return new Gson().fromJson(detail, AppDetailDto.class);
    }
}
