/*
 * Provides static entry points that log each analytics event and forward it to the
 * StatisticsReporter singleton. The launch event first initializes FullStatisticsManager and
 * stamps it with the SDK tag, version, a trigger id and the channel id. Product, order and payment
 * events read the current SignInfo from the RequestFactory singleton and silently drop the event
 * when none is set. Download, install and widget events take all their values from the caller
 * instead. Coupon and account objects are sent as JSON strings, with the literal "empty" standing
 * in for null.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.android.paysdk.api.CoolPayManager;
import com.zenlalio.android.paysdk.view.pay.bean.SelectAccount;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.CouponsBean;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtils {
    /**
     * Requires the manager singleton to hold a channel config, since getChannelID is called on it
     * directly. Init and the name, version, trigger and channel stamping both happen before the
     * launch report is sent.
     */
    public static void sendPayLaunchEvent(String appId) {

        FullStatisticsManager.getInstance().init();

        // The trigger id joins the current time in milliseconds and the app id with an underscore,
        // so 1500 and "a1" give "1500_a1". Two launches of the same app in the same millisecond
        // would share an id.
        String triggerId = System.currentTimeMillis() + "_" + appId;

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayLaunchEvent]TRIGGER_ID:" + triggerId);

        FullStatisticsManager.getInstance().setPaySdkNameAndVersion(CoolPayLog.logTag, CoolPayLog.sdkVersion,
                triggerId, CoolPayManager.getInstance().getChannelConfig().getChannelID());
        StatisticsReporter.getInstance()
                .reportPayLaunch();
    }

    /**
     * Builds a product summary from SignInfo and sends it with the open id as the fetch-start
     * event. goodsId comes from getPoint, alongside price, name and quantity.
     */
    public static void sendPayFetchStartEvent() {

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayFetchStartEvent]");

        String productJson;

        Map<String, Object> productMap = new HashMap<>();

        SignInfo signInfo = RequestFactory.getInstance().getSignInfo();

        // Without SignInfo there is no open id or product, so only the entry log line is written
        // and no event is sent.
        if(signInfo == null) return;

        // Key order in the resulting JSON follows HashMap iteration and is not fixed, so consumers
        // must read fields by name.
        productMap.put("goodsId",signInfo.getPoint());

        productMap.put("price",signInfo.getPrice());

        productMap.put("name",signInfo.getWaresName());

        productMap.put("count",signInfo.getQuantity());

        // PayGsonUtils turns the four-entry map into a single JSON object string, which is both
        // logged and reported.
        productJson = PayGsonUtils.toJson(productMap);

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayFetchStartEvent] productJson:" + productJson);


        StatisticsReporter.getInstance()
                .reportLaunchFetchStart(signInfo.getOpenId(),productJson);

    }

    /**
     * Only the open id comes from SignInfo; the type and reason are passed through unchanged.
     */
    public static void sendPayFetchFailEvent(String failType,String failReason) {

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayFetchFailEvent]"+ "type:" + failType + " res:" + failReason);

        SignInfo signInfo = RequestFactory.getInstance().getSignInfo();

        if(signInfo == null) return;

        StatisticsReporter.getInstance()
                .reportLaunchFetchFail(signInfo.getOpenId(),failType,failReason);

    }

    /**
     * Builds the same product JSON as sendPayFetchStartEvent from the SignInfo current at call
     * time and sends it as the fetch-end event.
     */
    public static void sendPayFetchEndEvent() {

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayFetchEndEvent]");

        String productJson;

        Map<String, Object> productMap = new HashMap<>();

        SignInfo signInfo = RequestFactory.getInstance().getSignInfo();

        if(signInfo == null) return;

        productMap.put("goodsId",signInfo.getPoint());

        productMap.put("price",signInfo.getPrice());

        productMap.put("name",signInfo.getWaresName());

        productMap.put("count",signInfo.getQuantity());

        productJson = PayGsonUtils.toJson(productMap);

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayFetchEndEvent] productJson:" + productJson);

        StatisticsReporter.getInstance()
                .reportLaunchFetchEnd(signInfo.getOpenId(),productJson);

    }

    /**
     * Collects the fields shared by the order and payment reports. Product name, open id and goods
     * id come from SignInfo, coupon and account go as JSON, and the order and pay amounts are
     * strings taken from orderResponseConfig.
     */
    public static void sendPayPayStartEvent(String orderId, OrderResponseConfig
            orderResponseConfig, CouponsBean couponsBean, SelectAccount selectAccount, String payChannel) {

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayPayStartEvent]" + " orderid:" + orderId + " payChannel:" + payChannel);

        SignInfo signInfo = RequestFactory.getInstance().getSignInfo();

        if(signInfo == null) return;

        String productName = signInfo.getWaresName();

        String openId = signInfo.getOpenId();

        // Despite its name, couponId holds the whole coupon serialized to JSON, or "empty" when no
        // coupon is given; accountId works the same way.
        String couponId = couponToJson(couponsBean);

        String accountId = accountToJson(selectAccount);

        // orderResponseConfig is read right after the SignInfo check. Whenever SignInfo is set it
        // must be non-null, or this line throws NullPointerException.
        String amount = orderResponseConfig.getAmount();

        String payAmount = orderResponseConfig.getPayAmount();

        StatisticsReporter.getInstance()
                .reportPayStart(orderId,openId,signInfo.getPoint(),productName, couponId,accountId,amount,
                        payAmount,payChannel);

    }

    /**
     * Carries failReason in addition to the pay-start fields and sends them all as the reporter's
     * fetch-end report.
     */
    public static void sendPayPayEndEvent(String orderId, OrderResponseConfig
            orderResponseConfig, CouponsBean couponsBean, SelectAccount selectAccount, String
                                                  payChannel,String failReason) {

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayPayFetchEndEvent]");

        SignInfo signInfo = RequestFactory.getInstance().getSignInfo();

        if(signInfo == null) return;

        String productName = signInfo.getWaresName();

        String openId = signInfo.getOpenId();

        String couponId = couponToJson(couponsBean);

        String accountId = accountToJson(selectAccount);

        String amount = orderResponseConfig.getAmount();

        String payAmount = orderResponseConfig.getPayAmount();

        StatisticsReporter.getInstance()
                .reportPayFetchEnd(orderId,openId,signInfo.getPoint(),productName, couponId,accountId,amount,
                        payAmount,payChannel,failReason);

    }

    /**
     * Uses the same fields as sendPayPayStartEvent and sends them as a pay-success report, with no
     * reason argument.
     */
    public static void sendPayPaySuccEvent(String orderId, OrderResponseConfig
            orderResponseConfig, CouponsBean couponsBean, SelectAccount selectAccount, String
                                                   payChannel) {

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayPaySuccEvent]"+ " orderid:" + orderId + " payChannel:" + payChannel);

        SignInfo signInfo = RequestFactory.getInstance().getSignInfo();

        if(signInfo == null) return;

        String productName = signInfo.getWaresName();

        String openId = signInfo.getOpenId();

        String couponId = couponToJson(couponsBean);

        String accountId = accountToJson(selectAccount);

        String amount = orderResponseConfig.getAmount();

        String payAmount = orderResponseConfig.getPayAmount();

        StatisticsReporter.getInstance()
                .reportPaySuccess(orderId,openId,signInfo.getPoint(),productName, couponId,accountId,amount,
                        payAmount,payChannel);

    }

    /**
     * Uses the same fields plus failReason and sends them as a pay-fail report.
     */
    public static void sendPayPayFailEvent(String orderId, OrderResponseConfig
            orderResponseConfig, CouponsBean couponsBean, SelectAccount selectAccount, String
                                                   payChannel,String failReason) {

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayPayFailEvent]"+ " orderid:" + orderId + " payChannel:" + payChannel);

        SignInfo signInfo = RequestFactory.getInstance().getSignInfo();

        if(signInfo == null) return;

        String productName = signInfo.getWaresName();

        String openId = signInfo.getOpenId();

        String couponId = couponToJson(couponsBean);

        String accountId = accountToJson(selectAccount);

        String amount = orderResponseConfig.getAmount();

        String payAmount = orderResponseConfig.getPayAmount();

        StatisticsReporter.getInstance()
                .reportPayFail(orderId,openId,signInfo.getPoint(),productName, couponId,accountId,amount,
                        payAmount,payChannel,failReason);

    }

    /**
     * Order creation carries no pay channel, and the order id goes last in the reporter call
     * rather than first.
     */
    public static void reportPayOrderCreateEvent(OrderResponseConfig orderResponseConfig,
                                                 CouponsBean couponsBean,SelectAccount
                                                         selectAccount,String orderId) {

        CoolPayLog.logInfo("StatisticsUtils", "[reportPayOrderCreateEvent] orderid:" + orderId);

        SignInfo signInfo = RequestFactory.getInstance().getSignInfo();

        if(signInfo == null) return;

        String productName = signInfo.getWaresName();

        String openId = signInfo.getOpenId();

        String couponId = couponToJson(couponsBean);

        String accountId = accountToJson(selectAccount);

        String amount = orderResponseConfig.getAmount();

        String payAmount = orderResponseConfig.getPayAmount();

        StatisticsReporter.getInstance()
                .reportOrderCreate(openId,signInfo.getPoint(),productName, couponId,accountId,amount,payAmount,
                        orderId);
    }

    /**
     * Mirrors reportPayOrderCreateEvent field for field, sent as an order-cancel report.
     */
    public static void sendPayOrderCancelEvent(OrderResponseConfig orderResponseConfig,
                                               CouponsBean couponsBean,SelectAccount
                                                       selectAccount,String orderId) {

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayOrderCancelEvent] orderid:" + orderId);

        SignInfo signInfo = RequestFactory.getInstance().getSignInfo();

        if(signInfo == null) return;

        String productName = signInfo.getWaresName();

        String openId = signInfo.getOpenId();

        String couponId = couponToJson(couponsBean);

        String accountId = accountToJson(selectAccount);

        String amount = orderResponseConfig.getAmount();

        String payAmount = orderResponseConfig.getPayAmount();

        StatisticsReporter.getInstance()
                .reportOrderCancel(openId,signInfo.getPoint(),productName, couponId,accountId,amount,payAmount,
                        orderId);
    }

    /**
     * Download and install events skip the SignInfo lookup. They are sent even when no sign info
     * is held, with whatever open id the caller passes.
     */
    public static void sendPayDownloadStartEvent(String openId) {
        CoolPayLog.logInfo("StatisticsUtils", "[sendPayDownloadStartEvent]");
        StatisticsReporter.getInstance()
                .reportDownloadStart(openId);
    }

    public static void sendPayDownloadEndEvent(String openId) {
        CoolPayLog.logInfo("StatisticsUtils", "[sendPayDownloadEndEvent]");
        StatisticsReporter.getInstance()
                .reportDownloadEnd(openId);
    }

    /**
     * failReason is forwarded as is but is not written to the log here.
     */
    public static void sendPayDownloadFailEvent(String openId,String failReason) {
        CoolPayLog.logInfo("StatisticsUtils", "[sendPayDownloadFailEvent]");
        StatisticsReporter.getInstance()
                .reportDownloadFail(openId,failReason);
    }

    public static void sendPayInstallStartEvent(String openId) {
        CoolPayLog.logInfo("StatisticsUtils", "[sendPayInstallStartEvent]");
        StatisticsReporter.getInstance()
                .reportInstallStart(openId);
    }

    public static void sendPayInstallEndEvent(String openId) {
        CoolPayLog.logInfo("StatisticsUtils", "[sendPayInstallEndEvent]");
        StatisticsReporter.getInstance()
                .reportInstallEnd(openId);
    }

    public static void sendPayInstallFailEvent(String openId,String failReason) {
        CoolPayLog.logInfo("StatisticsUtils", "[sendPayInstallFailEvent]");
        StatisticsReporter.getInstance()
                .reportInstallFail(openId,failReason);
    }

    /**
     * Widget events identify a UI element only by page and widget name and need no SignInfo.
     */
    public static void sendPayExposureWidgetEvent(String pageName, String widgetName) {
        CoolPayLog.logInfo("StatisticsUtils","[sendPayExposureWidgetEvent]"+ "pageName:" + pageName + " widgetName:" + widgetName);
        StatisticsReporter.getInstance()
                .reportWidgetExposure(pageName,widgetName);
    }

    public static void sendPayClickWidgetEvent(String pageName, String widgetName) {

        CoolPayLog.logInfo("StatisticsUtils","[sendPayClickWidgetEvent]"+ "pageName:" + pageName + " widgetName:" + widgetName);

        StatisticsReporter.getInstance()
                .reportWidgetClick(pageName,widgetName);
    }

    /**
     * itemName narrows the event to one entry under the named widget.
     */
    public static void sendPayExposureItemEvent(String pageName, String widgetName, String itemName) {

        CoolPayLog.logInfo("StatisticsUtils","[sendPayExposureItemEvent]"+ "pageName:" + pageName + " widgetName:" + widgetName + " itemName:" + itemName);

        StatisticsReporter.getInstance()
                .reportItemExposure(pageName,widgetName,itemName);
    }


    public static void sendPayClickItemEvent(String pageName, String widgetName, String itemName) {

        CoolPayLog.logInfo("StatisticsUtils","[sendPayClickItemEvent]"+ "pageName:" + pageName  + " widgetName:" + widgetName + " itemName:" + itemName);

        StatisticsReporter.getInstance()
                .reportItemClick(pageName,widgetName,itemName);
    }

    /**
     * The integral result and failure values travel as extra values on a widget click, but only
     * the page and widget are logged.
     */
    public static void sendPayIntegralUseClickEvent(String pageName, String widgetName,
                                                    String integralUseResult, String integralUseFail) {

        CoolPayLog.logInfo("StatisticsUtils","[sendPayIntegralUseClickEvent]"+ "pageName:" + pageName  + " widgetName:" + widgetName);

        StatisticsReporter.getInstance()
                .reportWidgetClickWithValues(pageName,widgetName,integralUseResult,integralUseFail);
    }

    /**
     * Takes the same fields as sendPayPayStartEvent, with no reason, and hands them to the
     * reporter's reportPayFetchStart.
     */
    public static void sendPayPayFetchEndEvent(String orderId, OrderResponseConfig
            orderResponseConfig, CouponsBean couponsBean, SelectAccount selectAccount, String
                                                       payChannel) {

        CoolPayLog.logInfo("StatisticsUtils", "[sendPayPayFetchEndEvent]");

        SignInfo signInfo = RequestFactory.getInstance().getSignInfo();

        if(signInfo == null) return;

        String productName = signInfo.getWaresName();

        String openId = signInfo.getOpenId();

        String couponId = couponToJson(couponsBean);

        String accountId = accountToJson(selectAccount);

        String amount = orderResponseConfig.getAmount();

        String payAmount = orderResponseConfig.getPayAmount();

        StatisticsReporter.getInstance()
                .reportPayFetchStart(orderId,openId,signInfo.getPoint(),productName, couponId,accountId,amount,
                        payAmount,payChannel);

    }

    /**
     * Serializes a non-null account through PayGsonUtils and returns the literal "empty" for null
     * instead of null.
     */
    public static String accountToJson(SelectAccount account) {
        if(account != null){
            return PayGsonUtils.toJson(account);
        }else{
            return "empty";
        }
    }

    /**
     * Applies the same null handling as accountToJson to the chosen coupon.
     */
    public static String couponToJson(CouponsBean coupon) {
        if(coupon != null){
            return PayGsonUtils.toJson(coupon);
        }else{
            return "empty";
        }
    }

}
