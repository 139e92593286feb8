/*
 * Drives a payment flow for a CoolPaySdkView: it asks a CoolPaySdkModel for the channel's KF
 * config, loads order config, creates an order from the SignInfo goods, then fetches pay
 * parameters for an order id and channel. Each reply becomes one view call. Request parameters
 * start from the RequestFactory singleton, which initData loads with the same SignInfo and
 * onDestroy clears. Each request callback reports a tag through onResult, and the tags gather in
 * requestTags so onDestroy can cancel them through OkHttpHelper. orderPay takes an order id such
 * as the one createOrder hands to onOrderCreated.
 */
package com.zenlalio.android.paysdk.utils;

import android.text.TextUtils;

import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;
import com.zenlalio.android.paysdk.view.pay.bean.request.Goods;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;
import com.zenlalio.android.paysdk.view.pay.bean.response.order.OrderIdBean;
import com.zenlalio.android.paysdk.view.pay.bean.response.valid.KFValidBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CoolPaySdkPresenter {
    private static final String TAG = "CoolPaySDKPresenter";
    public final CoolPaySdkView view;
    /**
     * Filled by onResult in each request callback. onDestroy cancels every tag here but does not
     * empty the list, so tags pile up over the presenter's lifetime.
     */
    public final List<Object> requestTags = new ArrayList<>();
    public final CoolPaySdkModel repository;
    public final SignInfo signInfo;

    /**
     * Builds its own CoolPaySdkModel, one per presenter. signInfo is read by every request method
     * and by initData, so a null signInfo makes those calls throw NullPointerException.
     */
    public CoolPaySdkPresenter(CoolPaySdkView view, SignInfo signInfo) {
        this.view = view;
        this.repository = new CoolPaySdkModel();
        this.signInfo = signInfo;
    }

    public void checkKfValid() {
        // Every outcome ends in exactly one view call. onKfConfigLoaded fires only when both
        // customerSdk and payChannelCode are non-empty. Otherwise the view gets onKfConfigUnavailable,
        // including for null data, a null pay block and request failure.
        this.repository.checkKfValid(this.signInfo.getChannel(), new RequestCallback<KFValidBean>() {
            @Override
            public void onSuccess(KFValidBean data) {
                if (null != data) {
                    // The string concatenation calls data's toString, so the log shows whatever
                    // that bean prints.
                    CoolPayLog.logInfo(TAG, "[checkKfValid] onLoadSuccess:" + data);
                    if (data.getPay() != null) {
                        String customerSdk = data.getPay().getCustomerSdk();
                        String payChannelCode = data.getPay().getPayChannelCode();
                        if (!TextUtils.isEmpty(customerSdk) && !TextUtils.isEmpty(payChannelCode)) {
                            CoolPaySdkPresenter.this.view.onKfConfigLoaded(customerSdk, payChannelCode);
                        } else {
                            CoolPaySdkPresenter.this.view.onKfConfigUnavailable();
                        }
                        // Returns so the fall-through onKfConfigUnavailable below is not called a second
                        // time.
                        return;
                    }
                }
                CoolPaySdkPresenter.this.view.onKfConfigUnavailable();
            }

            // Records the request tag so onDestroy can cancel this request; every callback below
            // repeats this.
            @Override
            public void onResult(Object tag) {
                requestTags.add(tag);
            }

            @Override
            public void onFailure(String code, String msg) {
                // The failure code and msg are only logged here; the view gets the same
                // no-argument call as for an empty config.
                CoolPayLog.logInfo(TAG, "[onLoadError] [" + code + ":" + msg + "]");
                CoolPaySdkPresenter.this.view.onKfConfigUnavailable();
            }
        });
    }

    public void orderPay(String orderId, String payChannel) {
        CoolPayLog.logInfo(TAG, "orderPay call..");
        // Common params come from RequestFactory and only payChannel is added; orderId goes to the
        // model as a separate argument.
        HashMap<String, Object> params = RequestFactory.getInstance().createParams();
        params.put("payChannel", payChannel);
        this.view.onShowLoading(AppHolder.getApplication().getString(StringIds.loading_order_pay));
        this.repository.orderPay(params, orderId, new RequestCallback<String>() {
            @Override
            public void onResult(Object tag) {
                requestTags.add(tag);
            }

            @Override
            public void onSuccess(String data) {
                CoolPayLog.logInfo(TAG, "[orderPay] orderPay:" + data);
                // Starts empty, so a missing credentials object, a missing sdkParam and a parse
                // error all reach the failure branch. Example: {"credentials":{"sdkParam":"x"}}
                // gives "x", while {"credentials":{}} gives "" through optString's default.
                String payData = "";
                try {
                    JSONObject result = (new JSONObject(data)).optJSONObject("credentials");
                    if (result != null) {
                        payData = result.optString("sdkParam", "");
                    }
                    CoolPayLog.logInfo(TAG, "[orderPay][payData:" + payData + "][payChannel:" + payChannel + "]");
                } catch (Exception e) {
                    CoolPayLog.logErrorWithThrowable(TAG, "[orderPay] onLoadSuccess error:", e);
                    // Reset in case the exception came after payData was set, so any caught
                    // exception still ends in the failure result.
                    payData = "";
                }
                // payChannel is echoed back in every outcome; on success the message is empty, on
                // failure payData is.
                if (!TextUtils.isEmpty(payData)) {
                    CoolPaySdkPresenter.this.view.onOrderPayResult(true, payData, "", payChannel);
                } else {
                    CoolPaySdkPresenter.this.view.onOrderPayResult(false, "", "[支付订单失败][error: pay data is empty!]", payChannel);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                CoolPayLog.logError(TAG, "[onLoadError][" + code + ":" + msg + "]");
                // A request failure reuses onOrderPayResult, with code and msg folded into the
                // message text.
                CoolPaySdkPresenter.this.view.onOrderPayResult(false, "", "获取支付参数错误[" + code + ":" + msg + "]", payChannel);
            }
        });
    }

    public void createOrder() {
        CoolPayLog.logInfo(TAG, "createOrder call..");
        HashMap<String, Object> params = RequestFactory.getInstance().createParams();
        // Builds a one-item goods list from SignInfo, with point as the goods id plus price, name
        // and quantity.
        ArrayList<Goods> goodsArr = new ArrayList<>();
        Goods goods = new Goods();
        goods.setGoodsId(this.signInfo.getPoint());

        goods.setPrice(this.signInfo.getPrice());
        goods.setName(this.signInfo.getWaresName());
        goods.setCount(this.signInfo.getQuantity());
        goodsArr.add(goods);
        params.put("goods", goodsArr);
        // Coupons and accounts go out as empty lists. The same SignInfo price fills orderAmount
        // and payAmount, so both amounts are always equal here.
        params.put("coupons", new ArrayList<>());
        params.put("accounts", new ArrayList<>());
        params.put("cpTradeId", this.signInfo.getCpOrder());
        params.put("cpPrivate", this.signInfo.getCpPrivate());
        params.put("orderAmount", this.signInfo.getPrice());
        params.put("payAmount", this.signInfo.getPrice());
        this.view.onShowLoading(AppHolder.getApplication().getString(StringIds.loading_create_order));
        this.repository.createOrder(params, new RequestCallback<OrderIdBean>() {
            @Override
            public void onSuccess(OrderIdBean data) {
                CoolPayLog.logInfo(TAG, "[createOrder] onLoadSuccess data:" + data.toString());
                // TextUtils.isEmpty treats a null and an empty orderId alike, and both count as
                // failure.
                if (!TextUtils.isEmpty(data.getOrderId())) {
                    CoolPaySdkPresenter.this.view.onOrderCreated(true, data.getOrderId(), "");
                } else {
                    CoolPaySdkPresenter.this.view.onOrderCreated(false, "", "[下单失败][error: orderId is empty!]");
                }
            }

            @Override
            public void onResult(Object tag) {
                requestTags.add(tag);
            }

            @Override
            public void onFailure(String code, String msg) {
                // The orderId is passed as an empty string, and code and msg are embedded in the
                // failure text.
                CoolPaySdkPresenter.this.view.onOrderCreated(false, "", "[下单失败][" + code + ":" + msg + "]");
            }
        });
    }

    public void getOrderConfig() {
        CoolPayLog.logInfo(TAG, "getOrderConfig call..");
        HashMap<String, Object> params = RequestFactory.getInstance().createParams();
        // amount is the single SignInfo price. The goods list matches the one createOrder builds.
        params.put("amount", this.signInfo.getPrice());
        List<Goods> goodsArr = new ArrayList<>();
        Goods goods = new Goods();
        goods.setGoodsId(this.signInfo.getPoint());
        goods.setPrice(this.signInfo.getPrice());
        goods.setName(this.signInfo.getWaresName());
        goods.setCount(this.signInfo.getQuantity());
        goodsArr.add(goods);
        params.put("goods", goodsArr);
        this.repository.getOrderConfig(params, new RequestCallback<OrderResponseConfig>() {
            @Override
            public void onSuccess(OrderResponseConfig data) {
                // Loading is hidden first on both paths, before the view gets data or an error.
                CoolPaySdkPresenter.this.view.onHideLoading();
                if (null != data) {
                    CoolPaySdkPresenter.this.view.onOrderConfigLoaded(data);
                } else {
                    // A null body is reported as code "-1", so the view can handle it through the
                    // same path as a server error.
                    CoolPaySdkPresenter.this.view.onOrderConfigError("-1", "error: data is empty!");
                }
            }

            @Override
            public void onResult(Object tag) {
                requestTags.add(tag);
            }

            @Override
            public void onFailure(String code, String msg) {
                CoolPaySdkPresenter.this.view.onHideLoading();
                CoolPaySdkPresenter.this.view.onOrderConfigError(code, msg);
                // Only the request-failure path sends a fetch-fail event; a null body on success
                // does not.
                StatisticsUtils.sendPayFetchFailEvent("Exception", "[" + code + ":" + msg + "]");
            }
        });
        // Sent after the model call returns rather than from a callback, so one start event goes
        // out per getOrderConfig call.
        StatisticsUtils.sendPayFetchStartEvent();
    }

    public void fetchPayAppDetail() {
        // A new DownloadPresenter is made on each call and not kept. It gets no reference to this
        // presenter, so onDestroy here holds nothing of it.
        DownloadPresenter downloadPresenter = new DownloadPresenter();
        downloadPresenter.getDownloadAppDetail();
    }

    public void initData() {
        CoolPayLog.logInfo(TAG, "initData call..");
        // Puts signInfo on the shared RequestFactory; the clear() in onDestroy undoes this.
        RequestFactory.getInstance().setSignInfo(this.signInfo);
    }

    public void onDestroy() {
        // Clears the factory before cancelling tags. An Exception from either step is logged at
        // info level and not rethrown.
        try {
            RequestFactory.getInstance().clear();
            for (Object tag : this.requestTags) {
                OkHttpHelper.getInstance().cancelTag(tag);
            }
        } catch (Exception e) {
            CoolPayLog.logInfoWithThrowable(TAG, "onDestroy error:", e);
        }
    }
}
