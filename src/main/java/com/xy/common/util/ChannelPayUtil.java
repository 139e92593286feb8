/*
 * Creates an order on the XY server for a channel payment. startPay joins the order fields into
 * one "&key=value" string, encrypts it into a GET URL with the XY key, and sends it with
 * Soul.loopGet. A success envelope that carries an order id reaches the game as a Bundle under
 * "orderId". A failure envelope or a missing id gives onFail(-1, server message), and a transport
 * error passes the response's code and message.
 */
package com.xy.common.util;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.common.network.StringUtils;
import com.xy.common.network.XYService;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

/**
 * Creates the XY order for a channel payment; the order id comes back under "orderId".
 */
public class ChannelPayUtil {
    private static final ChannelPayUtil INSTANCE = new ChannelPayUtil();

    /**
     * Gson target for the result object; only orderId is read.
     */
    static class OrderResult {
        String orderId;
    }

    public static ChannelPayUtil getInstance() {
        return INSTANCE;
    }

    public void startPay(Context context, String gameId, String appId, String uid, String roleId, String roleName,
                         String goodsId, String token, String amount, String cpOrderId, String channel, String extra1,
                         String extra2, String channelUid, String packageName, final XYCallback callback) {
        // Values are appended as given; the whole string is encrypted, and only the cipher text is
        // URL-encoded afterwards. The SDK channel id comes from ChannelConfig rather than from the
        // caller.
        StringBuilder params = new StringBuilder().append("&gameid=").append(gameId).append("&appid=").append(appId)
                .append("&xysdk_pid=").append(ChannelConfig.channelId).append("&uid=").append(uid)
                .append("&role_id=").append(roleId).append("&role_name=").append(roleName).append("&goods_id=").append(goodsId)
                .append("&token=").append(token).append("&amount=").append(amount).append("&cp_order_id=").append(cpOrderId)
                .append("&channel=").append(channel).append("&extra1=").append(extra1).append("&extra2=").append(extra2)
                .append("&pf_uid=").append(channelUid).append("&package=").append(packageName);
        String url = StringUtils.AESencryption(context, params, XYService.createOrder, XYConfig.verify_KEY);
        Soul.loopGet(url).execute(new JsonCallback<XYCommonResp<OrderResult>>(new TypeToken<XYCommonResp<OrderResult>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<OrderResult>> response) {
                XYCommonResp<OrderResult> resp = response.body();
                // errNo "0" alone does not prove that result or its orderId arrived, so all three
                // checks must hold before the game is told the order exists.
                if (resp.isSuccess() && resp.result != null && resp.result.orderId != null) {
                    Bundle bd = new Bundle();
                    bd.putString("orderId", resp.result.orderId);
                    callback.onSuccess(bd);
                } else {
                    callback.onFail(-1, resp.msg);
                }
            }

            @Override
            public void onError(Response<XYCommonResp<OrderResult>> response) {
                callback.onFail(response.code(), response.message());
            }
        });
    }
}
