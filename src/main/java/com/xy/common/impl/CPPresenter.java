package com.xy.common.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.LoginUserInfo;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYUserInfo;
import com.xy.common.network.StringUtils;
import com.xy.common.util.ChannelPayUtil;
import com.xy.common.util.LogUtil;
import com.xy.common.util.XYUtils;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;
import com.zenlalio.account.auth.AuthCodeApi;
import com.zenlalio.account.auth.OnAuthCodeListener;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.android.paysdk.api.CoolpayApi;
import com.zenlalio.android.paysdk.base.IPayResult;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;
import com.zenlalio.android.paysdk.base.common.PayInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. getInstance has no locking, so the single-instance rule holds only if
 * the first calls are not concurrent.
 */
public class CPPresenter {
    protected XYCallback xyCallback;

    private static CPPresenter instance;

    private CPPresenter() {
    }

    public static CPPresenter getInstance() {
        if (instance == null) {
            instance = new CPPresenter();
        }
        return instance;
    }

    /**
     * channelUid and access_token are set only by a successful login verification and are read
     * later by kupaiPay. Paying before login passes nulls to the channel.
     */
    private String openid, access_token;
    private XYUserInfo userInfo;
    public CoolpayApi mCoolPayApi;

    private int mPayOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    static final String COOLPAD = "coolpadSDKLog";
    String channelUid;

    /**
     * 获得AuthCode进行登陆
     *
     * @param authCodeApi
     * @param activity
     */
    public void login(final Activity activity, final XYCallback callback, AuthCodeApi authCodeApi) {
        // Failure codes: -3 when the auth code request fails, -2 when the user cancels, -1 when
        // server verification of the code fails.
        Log.e(COOLPAD, "mCoolcloud.login onResult login = ");
        authCodeApi.getAuthCode(new OnAuthCodeListener() {
            @Override
            public void onSuccess(String authCode) {
                requestVerifyLogin(activity, authCode, callback);
                Log.e(COOLPAD, "mCoolcloud.login onResult");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Log.e(COOLPAD, "获取AuthCode: " + "失败" + " mCoolcloud.login onError = " + errorInfo.toString());
                callback.onFail(-3, "登录失败");
            }

            @Override
            public void onCancel() {
                callback.onFail(-2, "取消登录");
            }
        });
    }

    /**
     * SDK请求验证登陆
     */
    private void requestVerifyLogin(Context context, String code, final XYCallback callback) {
        // Every pair starts with "&", and the string is encrypted with verify_KEY into the request
        // sent to the verify endpoint.
        StringBuilder params = new StringBuilder();
        params.append("&xysdk_pid=" + ChannelConfig.channelId)
                .append("&code=" + code)
                .append("&kupai_version=" + XYConfig.appVersionName)
                .append("&package=" + context.getPackageName());
        String requestStr = StringUtils.AESencryption(context, params, "https://sdk.example/api/publishsdk/user/kupai/tszz/2273006", XYConfig.verify_KEY);
        Soul.loopGet(requestStr).execute(new JsonCallback<XYCommonResp<LoginUserInfo>>(new TypeToken<XYCommonResp<LoginUserInfo>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<LoginUserInfo>> response) {
                // All user fields are set before callback.onSuccess runs, so a payment started
                // from inside that callback already sees them.
                if (response.body().isSuccess()) {
                    LoginUserInfo loginUserInfo = response.body().result;
                    XYFunction.loggedInXyUid = loginUserInfo.xyuid;
                    userInfo = new XYUserInfo(loginUserInfo.xyuid, "", "0", "", loginUserInfo.overtime, loginUserInfo.token);
                    channelUid = loginUserInfo.pf_uid;
                    access_token = loginUserInfo.pf_access_token;
                    xyCallback = callback;
                    LogUtil.d("登录成功");
                    Bundle bd = new Bundle();
                    bd.putSerializable("user", userInfo);
                    callback.onSuccess(bd);
                    LogUtil.d("登录成功");
                } else {
                    callback.onFail(-1, "登录验证失败");
                }
            }

            @Override
            public void onError(Response<XYCommonResp<LoginUserInfo>> response) {
                super.onError(response);
                callback.onFail(-1, "登录验证失败");
            }
        });
    }

    /**
     * Payment runs in three stages: create an order through ChannelPayUtil, look up the channel
     * product id for the amount, then start the channel payment. Nothing runs unless
     * ChannelConfig.isXYPlat is true.
     */
    public void pay(final Context context, final float totalAmount, final String goodsName, final String cpOrderId, final String token, final String uid, final String roleId, final String goodsId, final String roleName, String extra1, final String extra2, final XYCallback payCallback) {
        if (ChannelConfig.isXYPlat) {//先调官方支付下单接口
            ChannelPayUtil.getInstance().startPay(context, XYConfig.gameId, XYConfig.appId, uid, roleId, roleName, goodsId, token, String.valueOf(totalAmount), cpOrderId, "kupai", extra1, extra2, channelUid, "com.tszz.xy.coolpad", new XYCallback() {
                @Override
                public void onSuccess(Bundle bd) {
                    String order = bd.getString("orderId");
                    // The cast truncates toward zero: 6.0f and 6.9f both become 6. That whole
                    // number is sent as product_id in the lookup, so fractional amounts map to the
                    // same product.
                    int amount = (int) totalAmount;
                    //调渠道接口获取渠道商品编号
                    getChannelGoodsNo(context, order, String.valueOf(amount), totalAmount, goodsId, extra1, payCallback);
                }

                @Override
                public void onFail(int code, String msg) {
                    payCallback.onFail(-101, "获取支付参数失败");
                }
            });
        }
    }


    /**
     * 支付流程三 ：
     */
    private void getChannelGoodsNo(final Context context, final String order, String amount, float totalAmount, final String goodsId, final String extra1, XYCallback payCallback) {
        // The product lookup is keyed by game id and the integer amount.
        StringBuilder sb = new StringBuilder();
        sb.append("&gameid=" + XYConfig.gameId);
        sb.append("&product_id=" + amount);
        LogUtil.e(sb.toString());
        String requestParams = StringUtils.AESencryption(context, sb, "https://sdk.example/api/publishsdk/getGameProductId", XYConfig.verify_KEY);
        Soul.loopGet(requestParams).execute(new JsonCallback<XYCommonResp<ProductIdResult>>(new TypeToken<XYCommonResp<ProductIdResult>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<ProductIdResult>> response) {
                // Continues only when errNo is exactly "0". Any other result shows the response
                // message as a toast and fails the payment with -101.
                if (!TextUtils.isEmpty(response.body().errNo) && TextUtils.equals("0", response.body().errNo)) {
                    String channelProductId = response.body().result.product_id;
                    // userInfo.id requires an earlier successful login; if userInfo is still null
                    // this throws NullPointerException.
                    kupaiPay(context, userInfo.id, XYUtils.roleId, order, totalAmount, goodsId, channelProductId, payCallback);
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_LONG).show();
                    payCallback.onFail(-101, "获取支付参数失败");
                }
            }

            @Override
            public void onError(Response<XYCommonResp<ProductIdResult>> response) {
                super.onError(response);
                Toast.makeText(context, "支付异常，请重新再试", Toast.LENGTH_LONG).show();
                payCallback.onFail(-101, "获取支付参数失败");
            }
        });
    }

    private void kupaiPay(final Context context, String xyuid, String roleId, final String order, float totalAmount, String goodsId, String channelProductId, final XYCallback callback) {
        // context must be an Activity, or the cast throws ClassCastException. A new API object is
        // created for every payment.
        mCoolPayApi = CoolpayApi.createCoolpayApi(((Activity) context), ChannelConfig.cAppId);
        // The price is in hundredths, rounded to the nearest cent: 6.0f gives 600. Anything under
        // 0.005 gives 0 and is rejected below with a toast and -102.
        int channelAmount = Math.round(totalAmount * 100);
        if (channelAmount == 0) {
            Toast.makeText(context, "支付异常", Toast.LENGTH_SHORT).show();
            callback.onFail(-102, "支付失败");
        } else {
            //游戏自定义数据
            JSONObject cpdata = new JSONObject();
            try {
                cpdata.put("uid", xyuid);
                cpdata.put("roleId", roleId);
                URLEncoder.encode(cpdata.toString(), "UTF-8");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            CoolYunAccessInfo info = new CoolYunAccessInfo();
            info.setAccessToken(access_token);
            info.setOpenId(channelUid);

            PayInfo payInfo = new PayInfo();
            payInfo.setAppId(ChannelConfig.cAppId);// coolyun应用ID
            payInfo.setPayKey(ChannelConfig.cAppKey);// coolyun应用key
            // The float's string form comes first, e.g. 6.0f gives "6.0" followed by product_unit.
            payInfo.setName(totalAmount + ChannelConfig.product_unit); //商品名称
            payInfo.setPoint(channelProductId); //商品编码
            payInfo.setQuantity(1);//商品数量
            payInfo.setPrice(channelAmount);//商品价格
            payInfo.setCpPrivate(cpdata.toString()); //游戏自定义数据
            payInfo.setCpOrder(order);//订单id
            payInfo.setValidityPeriod(15);//订单在app端的有效支付时间

            mCoolPayApi.startPay(((Activity) context), payInfo, info, new IPayResult() {
                @Override
                public void onResult(CoolPayResult coolyunPayResult) {
                    // A null result or any nonzero status fails with -102, and only status 0
                    // succeeds. The raw result and status are shown as a toast in every non-null
                    // case.
                    if (coolyunPayResult != null) {
                        String resultStr = coolyunPayResult.getResult();
                        LogUtil.d("resultStr:" + resultStr);
                        LogUtil.d("ResultStatus:" + coolyunPayResult.getResultStatus());

                        Toast.makeText(context, resultStr + "[" + coolyunPayResult.getResultStatus() + "]", Toast.LENGTH_SHORT).show();
                        if (coolyunPayResult.getResultStatus() != 0) {
                            callback.onFail(-102, "支付失败");
                        } else {
                            Bundle bd = new Bundle();
                            bd.putString("msg", "支付成功");
                            callback.onSuccess(bd);
                        }
                    } else {
                        callback.onFail(-102, "支付失败");
                    }
                }
            }, mPayOrientation);
        }
    }
}
