/*
 * Sends payment SDK analytics events through FullStatisticsManager. Each report method takes the
 * map from appendPaySdkCommonParams, puts its own keys, and passes it to reportGameSdkEvent with a
 * fixed category and action, such as "pay" and "fail". The order, pay and launch-fetch events,
 * except reportPayLaunch, also add the cool id and user name, read on each call through getCoolId
 * and getUserName. The launch-fetch start and end events add the APK channel from
 * CommonParamsHelper. The class has no instance fields, so one instance is shared through the
 * nested holder and all state lives in those helpers.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.remote.CommonParamsHelper;

import java.util.HashMap;

/********************************************************
 *
 * 内容摘要: 实现支付统计接入类
 *
 ******************************************************************************/
public class StatisticsReporter {

    /**
     * Holder idiom: INSTANCE is created when the JVM initializes this class, which happens on its
     * first use. Class initialization locking makes it a single instance even with concurrent
     * first calls.
     */
    public static final class SingletonHolder {
        public static final StatisticsReporter INSTANCE = new StatisticsReporter();

        public static StatisticsReporter getInstance() {return INSTANCE;}
    }

    /**
     * Delegates to the holder, so the instance is built on the first call here.
     */
    public static StatisticsReporter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * page_name carries the product name here, not a page. The download and install methods all
     * follow this shape.
     */
    public void reportDownloadEnd(String productName) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("page_name", productName);

        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("download", "end", paramsPayMode);
    }

    /**
     * Category "click" with action "widget". reportWidgetClickWithValues sends the same pair.
     */
    public void reportWidgetClick(String pageName, String widgetName) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("page_name", pageName);
        paramsPayMode.put("widget_name", widgetName);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("click", "widget", paramsPayMode);
    }

    /**
     * Same as reportWidgetClick plus item_name, sent under action "item" instead of "widget".
     */
    public void reportItemClick(String pageName, String widgetName, String itemName) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("page_name", pageName);
        paramsPayMode.put("widget_name", widgetName);
        paramsPayMode.put("item_name", itemName);
        FullStatisticsManager.getInstance().reportGameSdkEvent("click", "item", paramsPayMode);
    }

    /**
     * Shares the click/widget event with reportWidgetClick and differs only by the leftValue and
     * useValue keys. Unlike every other key here, these are camelCase.
     */
    public void reportWidgetClickWithValues(String pageName, String widgetName, String leftValue, String useValue) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("page_name", pageName);
        paramsPayMode.put("widget_name", widgetName);
        paramsPayMode.put("leftValue", leftValue);
        paramsPayMode.put("useValue", useValue);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("click", "widget", paramsPayMode);
    }

    /**
     * The "uid" key holds getCoolId(), while the uid argument goes under "open_id" and orderNo
     * under "order_id". HashMap accepts null values, so a null argument becomes a null-valued
     * entry. If the common map already holds one of these keys, put replaces it.
     */
    public void reportOrderCancel(String uid, String pid, String pname, String discount, String credit, String price, String payPrice,
        String orderNo) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("uid", getCoolId());
        paramsPayMode.put("user_name", getUserName());
        paramsPayMode.put("open_id", uid);
        paramsPayMode.put("pid", pid);
        paramsPayMode.put("pname", pname);
        paramsPayMode.put("discount", discount);
        paramsPayMode.put("credit", credit);
        paramsPayMode.put("price", price);
        paramsPayMode.put("pay_price", payPrice);
        paramsPayMode.put("order_id", orderNo);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("order", "cancel", paramsPayMode);
    }

    /**
     * tid is stored as order_id. pay_channel is added here, which the order events lack.
     */
    public void reportPayFetchStart(String tid, String uid, String pid, String pname, String discount, String credit, String price,
        String payPrice, String payChannel) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("uid", getCoolId());
        paramsPayMode.put("user_name", getUserName());
        paramsPayMode.put("order_id", tid);
        paramsPayMode.put("open_id", uid);
        paramsPayMode.put("pid", pid);
        paramsPayMode.put("pname", pname);
        paramsPayMode.put("discount", discount);
        paramsPayMode.put("credit", credit);
        paramsPayMode.put("price", price);
        paramsPayMode.put("pay_price", payPrice);
        paramsPayMode.put("pay_channel", payChannel);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("pay", "fetch_start", paramsPayMode);
    }

    /**
     * res goes under fail_type, not under res as in the download and launch failures.
     */
    public void reportPayFail(String tid, String uid, String pid, String pname, String discount, String credit, String price, String payPrice,
        String payChannel, String res) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("uid", getCoolId());
        paramsPayMode.put("user_name", getUserName());
        paramsPayMode.put("order_id", tid);
        paramsPayMode.put("open_id", uid);
        paramsPayMode.put("pid", pid);
        paramsPayMode.put("pname", pname);
        paramsPayMode.put("discount", discount);
        paramsPayMode.put("credit", credit);
        paramsPayMode.put("price", price);
        paramsPayMode.put("pay_price", payPrice);
        paramsPayMode.put("pay_channel", payChannel);
        paramsPayMode.put("fail_type", res);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("pay", "fail", paramsPayMode);
    }

    /**
     * Read from FullStatisticsManager on every call, so each event carries the id current at send
     * time.
     */
    public final String getCoolId() {
        return FullStatisticsManager.getInstance().getCoolId();
    }

    /**
     * Sent under category "download" with action "start"; the map carries only the common params
     * plus page_name.
     */
    public void reportDownloadStart(String productName) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("page_name", productName);

        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("download", "start", paramsPayMode);
    }

    /**
     * downloadResult is stored under the res key.
     */
    public void reportDownloadFail(String productName, String downloadResult) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("page_name", productName);
        paramsPayMode.put("res", downloadResult);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("download", "fail", paramsPayMode);
    }

    /**
     * Same keys as reportItemClick, sent as an exposure rather than a click.
     */
    public void reportItemExposure(String pageName, String widgetName, String itemName) {
        HashMap<String, String> params = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        params.put("page_name", pageName);
        params.put("widget_name", widgetName);
        params.put("item_name", itemName);
        FullStatisticsManager.getInstance().reportGameSdkEvent("exposure", "item", params);
    }

    /**
     * Its argument order differs from the pay methods: the order id comes last as tid, not first,
     * and is stored as order_id.
     */
    public void reportOrderCreate(String uid, String pid, String pname, String discount, String credit, String price, String payPrice, String tid) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("uid", getCoolId());
        paramsPayMode.put("user_name", getUserName());
        paramsPayMode.put("open_id", uid);
        paramsPayMode.put("pid", pid);
        paramsPayMode.put("pname", pname);
        paramsPayMode.put("discount", discount);
        paramsPayMode.put("credit", credit);
        paramsPayMode.put("price", price);
        paramsPayMode.put("pay_price", payPrice);
        paramsPayMode.put("order_id", tid);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("order", "create", paramsPayMode);
    }

    /**
     * orderId is the first argument and maps to order_id; the uid argument again maps to open_id.
     */
    public void reportPayStart(String orderId, String uid, String pid, String pname, String discount, String credit, String price, String payPrice,
        String payChannel) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("uid", getCoolId());
        paramsPayMode.put("user_name", getUserName());
        paramsPayMode.put("order_id", orderId);
        paramsPayMode.put("open_id", uid);
        paramsPayMode.put("pid", pid);
        paramsPayMode.put("pname", pname);
        paramsPayMode.put("discount", discount);
        paramsPayMode.put("credit", credit);
        paramsPayMode.put("price", price);
        paramsPayMode.put("pay_price", payPrice);
        paramsPayMode.put("pay_channel", payChannel);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("pay", "start", paramsPayMode);
    }

    /**
     * Carries the same keys as reportPayStart plus status under fetch_status.
     */
    public void reportPayFetchEnd(String orderId, String uid, String pid, String pname, String discount, String credit, String price,
        String payPrice, String payChannel, String status) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("uid", getCoolId());
        paramsPayMode.put("user_name", getUserName());
        paramsPayMode.put("order_id", orderId);
        paramsPayMode.put("open_id", uid);
        paramsPayMode.put("pid", pid);
        paramsPayMode.put("pname", pname);
        paramsPayMode.put("discount", discount);
        paramsPayMode.put("credit", credit);
        paramsPayMode.put("price", price);
        paramsPayMode.put("pay_price", payPrice);
        paramsPayMode.put("pay_channel", payChannel);
        paramsPayMode.put("fetch_status", status);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("pay", "fetch_end", paramsPayMode);
    }

    /**
     * Sent under category "install" with action "end"; the map carries only the common params plus
     * page_name.
     */
    public void reportInstallEnd(String productName) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("page_name", productName);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("install", "end", paramsPayMode);
    }

    /**
     * Exposure counterpart of reportWidgetClick, with the same page_name and widget_name keys.
     */
    public void reportWidgetExposure(String pageName, String widgetName) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("page_name", pageName);
        paramsPayMode.put("widget_name", widgetName);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("exposure", "widget", paramsPayMode);
    }

    /**
     * Unlike the launch-fetch start and end events, this one sends no product and no pay_param,
     * only type and res.
     */
    public void reportLaunchFetchFail(String openId, String type, String res) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("uid", getCoolId());
        paramsPayMode.put("user_name", getUserName());
        paramsPayMode.put("open_id", openId);
        paramsPayMode.put("type", type);
        paramsPayMode.put("res", res);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("launch_fetch", "fail", paramsPayMode);
    }

    /**
     * The action string is "succ", not "success".
     */
    public void reportPaySuccess(String orderId, String uid, String pid, String pname, String discount, String credit, String price,
        String payPrice, String payChannel) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("uid", getCoolId());
        paramsPayMode.put("user_name", getUserName());
        paramsPayMode.put("order_id", orderId);
        paramsPayMode.put("open_id", uid);
        paramsPayMode.put("pid", pid);
        paramsPayMode.put("pname", pname);
        paramsPayMode.put("discount", discount);
        paramsPayMode.put("credit", credit);
        paramsPayMode.put("price", price);
        paramsPayMode.put("pay_price", payPrice);
        paramsPayMode.put("pay_channel", payChannel);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("pay", "succ", paramsPayMode);
    }

    /**
     * Read from FullStatisticsManager on every call, like getCoolId.
     */
    public final String getUserName() {
        return FullStatisticsManager.getInstance().getUserName();
    }

    /**
     * Sent under category "install" with action "start"; the map carries only the common params
     * plus page_name.
     */
    public void reportInstallStart(String productName) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("page_name", productName);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("install", "start", paramsPayMode);
    }

    /**
     * The second argument is stored under res, the same key reportDownloadFail uses.
     */
    public void reportInstallFail(String productName, String downloadResult) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("page_name", productName);
        paramsPayMode.put("res", downloadResult);
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("install", "fail", paramsPayMode);
    }

    /**
     * The only event here that adds no keys of its own, so it carries just the common params.
     */
    public void reportPayLaunch() {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        FullStatisticsManager.getInstance().reportGameSdkEvent("pay", "launch", paramsPayMode);
    }

    /**
     * The uid argument maps to open_id, and pay_param holds the APK channel rather than any pay
     * data.
     */
    public void reportLaunchFetchEnd(String uid, String product) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("uid", getCoolId());
        paramsPayMode.put("user_name", getUserName());
        paramsPayMode.put("open_id", uid);
        paramsPayMode.put("product", product);
        paramsPayMode.put("pay_param", getApkChannel());
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("launch_fetch", "end", paramsPayMode);
    }

    /**
     * Sends the same keys as reportLaunchFetchEnd, under action "start".
     */
    public void reportLaunchFetchStart(String openId, String product) {
        HashMap<String, String> paramsPayMode = FullStatisticsManager.getInstance().appendPaySdkCommonParams();
        paramsPayMode.put("uid", getCoolId());
        paramsPayMode.put("user_name", getUserName());
        paramsPayMode.put("open_id", openId);
        paramsPayMode.put("product", product);
        paramsPayMode.put("pay_param", getApkChannel());
        FullStatisticsManager.getInstance()
            .reportGameSdkEvent("launch_fetch", "start", paramsPayMode);
    }

    /**
     * Read on each call, like getCoolId().
     */
    public final String getApkChannel() {
        return CommonParamsHelper.getInstance().getApkChannel();
    }
}
