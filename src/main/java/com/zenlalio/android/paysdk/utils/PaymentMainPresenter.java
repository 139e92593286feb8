/*
 * Each of the four request flows (price calculation, order creation, cancellation and payment)
 * starts from RequestFactory's base params. It adds fields from SignInfo and from the caller's
 * choices, calls PaymentModel, and forwards the outcome to the view. The model hands each call's
 * tag to onResult, and every flow appends that tag to one shared list. Order creation yields the
 * order id that cancelOrder and orderPay take. orderPay then turns the server's credentials into
 * one parameter string that it reports to the view.
 */
package com.zenlalio.android.paysdk.utils;

import android.text.TextUtils;

import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.SelectAccount;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;
import com.zenlalio.android.paysdk.view.pay.bean.request.Goods;
import com.zenlalio.android.paysdk.view.pay.bean.response.calculate.CalculateResponse;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.CouponsBean;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;
import com.zenlalio.android.paysdk.view.pay.bean.response.order.OrderIdBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sits between the PaymentMainView and PaymentModel. It turns the order config and the
 * user's choices into request params, and it keeps the request tags so cancelRequests can drop
 * pending calls.
 */
public class PaymentMainPresenter {
    public final PaymentMainView view;
    public final PaymentModel model;
    /**
     * Taken once in the constructor, so every request from this presenter uses the same SignInfo
     * for goods and CP fields.
     */
    public final SignInfo signInfo;
    /**
     * Grows by one tag per request and is never cleared, so cancelRequests cancels every tag
     * recorded so far, including calls that have already finished.
     */
    public final List<Object> requestTags = new ArrayList();

    public PaymentMainPresenter(PaymentMainView view) {
        this.view = view;
        this.model = new PaymentModel();
        this.signInfo = RequestFactory.getInstance().getSignInfo();
    }

    /**
     * An exception while cancelling ends the loop, leaving the later tags uncancelled, and the
     * error is logged.
     */
    public void cancelRequests() {
        try {
            for (Object requestTag : this.requestTags) {
                OkHttpHelper.getInstance().cancelTag(requestTag);
            }
        } catch (Exception e) {
            CoolPayLog.logInfoWithThrowable("PaymentMainPresenter", "onDestroy error:", e);
        }
    }

    /**
     * Builds the params for a price quote. The amount and the goods price both come from
     * config.getAmount(), while the goods id, name and count come from SignInfo. No loading
     * indicator is shown here, but it is hidden on either outcome.
     */
    public void calculatePrice(OrderResponseConfig config, SelectAccount selectAccount, CouponsBean coupon) {
        HashMap<String, Object> params = RequestFactory.getInstance().createParams();
        params.put("amount", config.getAmount());
        // The coupons list holds zero or one coupon, and an empty list is still sent.
        List<CouponsBean> couponsList = new ArrayList();
        if (coupon != null) {
            couponsList.add(coupon);
        }
        params.put("coupons", couponsList);
        // The account goes in as a two-key map and is sent even when its useValue is zero, unlike
        // in createOrder.
        List<Map<String, Object>> accounts = new ArrayList();
        if (selectAccount != null) {
            Map<String, Object> accountsMap = new HashMap();
            accountsMap.put("accountType", selectAccount.getAccountType());
            accountsMap.put("useValue", selectAccount.getUseValue());
            accounts.add(accountsMap);
        }
        params.put("accounts", accounts);
        List<Goods> goodsList = new ArrayList();
        Goods goods = new Goods();
        goods.setGoodsId(signInfo.getPoint());
        goods.setPrice(config.getAmount());
        goods.setName(signInfo.getWaresName());
        goods.setCount(signInfo.getQuantity());
        goodsList.add(goods);

        params.put("goods", goodsList);
        model.calculatePrice(params, new RequestCallback<CalculateResponse>() {
            @Override
            public void onSuccess(CalculateResponse data) {
                view.onHideLoading();
                view.onCalculateSuccess(data);
            }

            @Override
            public void onResult(Object tag) {
                requestTags.add(tag);
            }

            @Override
            public void onFailure(String errCode, String error) {
                view.onHideLoading();
                view.onError("[价格计算错误][" + errCode + ":" + error + "]");
            }
        });
    }

    /**
     * Order params differ from the quote: the goods price and orderAmount come from SignInfo's
     * price, payAmount comes from config, and the channel goes under the key pay_channel.
     */
    public void createOrder(OrderResponseConfig config, SelectAccount selectAccount, CouponsBean coupon, final String payChannel) {
        CoolPayLog.logInfo("PaymentMainPresenter", "createOrder call..");

        HashMap<String, Object> params = RequestFactory.getInstance().createParams();


        List<Goods> goodsList = new ArrayList();
        Goods goods = new Goods();
        goods.setGoodsId(signInfo.getPoint());
        goods.setPrice(signInfo.getPrice());
        goods.setName(signInfo.getWaresName());
        goods.setCount(signInfo.getQuantity());
        goodsList.add(goods);
        params.put("goods", goodsList);

        List<CouponsBean> couponsList = new ArrayList();
        if (coupon != null) {
            couponsList.add(coupon);
        }
        params.put("coupons", couponsList);

        List<SelectAccount> accountList = new ArrayList();
        // An account with a useValue of zero or less is left out, so the order is sent with an
        // empty accounts list.
        if (selectAccount != null && selectAccount.getUseValue() > 0) {
            accountList.add(selectAccount);
        }
        params.put("accounts", accountList);


        params.put("cpTradeId", signInfo.getCpOrder());
        params.put("cpPrivate", signInfo.getCpPrivate());
        params.put("orderAmount", signInfo.getPrice());
        params.put("payAmount", config.getPayAmount());
        params.put("pay_channel", payChannel);

        view.onShowLoading(AppHolder.getApplication().getString(StringIds.createOrderLoading));
        model.createOrder(params, new RequestCallback<OrderIdBean>() {
            @Override
            public void onSuccess(OrderIdBean data) {
                view.onHideLoading();
                CoolPayLog.logInfo("PaymentMainPresenter", "[createOrder] onLoadSuccess data:" + data.toString());
                // A reply with an empty orderId counts as a failure and reaches the view as
                // onOrderCreated(false, ...) with a message.
                if (!TextUtils.isEmpty(data.getOrderId())) {
                    view.onOrderCreated(true, data.getOrderId(), "");
                } else {
                    view.onOrderCreated(false, "", "[下单失败][error: orderId is empty!]");
                }
            }

            @Override
            public void onResult(Object tag) {
                requestTags.add(tag);
            }

            @Override
            public void onFailure(String errCode, String error) {
                view.onHideLoading();
                view.onOrderCreated(false, "", "[下单失败][" + errCode + ":" + error + "]");
            }
        });
    }

    /**
     * An empty orderId returns at once, with no request, no loading indicator and no view
     * callback.
     */
    public void cancelOrder(final String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        CoolPayLog.logInfo("PaymentMainPresenter", "cancelOrder orderId:" + orderId);
        HashMap params = RequestFactory.getInstance().createParams();
        view.onShowLoading(AppHolder.getApplication().getString(StringIds.cancelOrderLoading));
        model.cancelOrder(params, orderId, new RequestCallback<String>() {
            @Override
            public void onResult(Object tag) {
                requestTags.add(tag);
            }

            @Override
            public void onSuccess(String data) {
                CoolPayLog.logInfo("PaymentMainPresenter", "[cancelOrder] onLoadSuccess:data:" + data);
                view.onHideLoading();
                view.onOrderCancelled(true, orderId);
            }

            @Override
            public void onFailure(String errCode, String error) {
                view.onOrderCancelled(false, orderId);
                CoolPayLog.logInfo("PaymentMainPresenter", "[cancelOrder] onLoadError:errCode:" + errCode + " error:" + error);
            }
        });
    }

    /**
     * Confirms payment for an existing order, with the channel under the key payChannel rather
     * than createOrder's pay_channel. On success, the reply body is parsed as JSON to extract the
     * parameter for the chosen channel.
     */
    public void orderPay(final String orderId, final String payChannel) {
        CoolPayLog.logInfo("PaymentMainPresenter", "orderPay call..");
        HashMap params = RequestFactory.getInstance().createParams();
        params.put("payChannel", payChannel);
        view.onShowLoading(AppHolder.getApplication().getString(StringIds.orderPayLoading));
        model.confirmPay(params, orderId, new RequestCallback<String>() {
            @Override
            public void onResult(Object tag) {
                requestTags.add(tag);
            }

            @Override
            public void onSuccess(String dataStr) {
                view.onHideLoading();
                CoolPayLog.logInfo("PaymentMainPresenter", "[orderPay] onLoadSuccess dataStr:" + dataStr);
                String payParam = "";
                try {
                    JSONObject data = new JSONObject(dataStr);
                    // For wx_app the credentials field is taken as a plain string. A null
                    // payChannel throws here and falls into the catch below, which leaves payParam
                    // empty and reports a failure.
                    if (payChannel.equals("wx_app")) {
                        payParam = data.optString("credentials");
                    } else {
                        // The field holding the pay parameter depends on the pay channel
                        JSONObject payObj = data.optJSONObject("credentials");
                        if (payObj != null) {
                            // Trace: with channel wx_native and a body whose credentials object
                            // has codeurl set to some value, payParam becomes that value and the
                            // view gets a success. Any channel not listed here leaves payParam
                            // empty and ends as a failure.
                            switch (payChannel) {
                                case "now_ali":
                                case "ali_app":
                                    payParam = payObj.optString("sdkParam");
                                    break;
                                case "now_wx":
                                    payParam = payObj.optString("sdkParam");
                                    break;
                                case "wx_native":
                                    payParam = payObj.optString("codeurl");
                                    break;

                                case "yl_app":
                                    payParam = payObj.optString("PayTransID");
                                    if (payObj.has("serverMode")) {
                                        // This is written to a static field, so the value carries
                                        // over to every later use of
                                        // CoolPayInfo.unionPayServerMode until it is written
                                        // again.
                                        CoolPayInfo.unionPayServerMode = payObj.optString("serverMode", "00");
                                    }
                                    break;
                            }
                        }
                    }

                } catch (Exception e) {
                    CoolPayLog.logErrorWithThrowable("PaymentMainPresenter", "[orderPay] onLoadSuccess error:", e);
                    payParam = "";
                }


                // Every empty result, whether from a malformed body, missing or wrongly typed
                // credentials, or an unlisted channel, reaches the view as a failure with the same
                // message.
                if (!TextUtils.isEmpty(payParam)) {
                    view.onOrderPayResult(true, payParam, "", payChannel);
                } else {
                    view.onOrderPayResult(false, "", "error: Pay param is empty!", payChannel);
                }


            }

            @Override
            public void onFailure(String errCode, String error) {
                view.onHideLoading();
                view.onOrderPayResult(false, "", "[支付失败][" + errCode + ":" + error + "]", payChannel);
            }
        });
    }
}
