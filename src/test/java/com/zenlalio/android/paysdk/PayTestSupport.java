package com.zenlalio.android.paysdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.zenlalio.account.AccountTestSupport;
import com.zenlalio.android.paysdk.api.CoolpayApi;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;
import com.zenlalio.android.paysdk.base.common.PayInfo;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.Json;
import standin.PayStandIn;

/** Shared steps of the pay tests: the stand-in server, a started pay and waiting on the main looper. */
final class PayTestSupport {

    private PayTestSupport() {
    }

    /** The run's shared stand-in server (see AccountTestSupport), its pay part reset. */
    static PayStandIn pay() throws Exception {
        PayStandIn pay = AccountTestSupport.server().pay;
        pay.reset();
        return pay;
    }

    /** Runs the main looper (its clock is faked) until the condition holds, for at most 20 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        AccountTestSupport.idleUntil(condition);
    }

    /** Runs the main looper for ms of its faked clock, in real time too (answers arrive meanwhile). */
    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    static Map<String, Object> coupon(String code, String reducePrice) {
        return Json.obj("couponCode", code, "couponName", "满减券" + code, "couponTypeName", "满减",
                "reducePrice", reducePrice, "expireTime", "2099-12-31");
    }

    static PayInfo payInfo(int priceFen) {
        PayInfo info = new PayInfo();
        info.setPoint("1");
        info.setName("60元宝");
        info.setPrice(priceFen);
        info.setQuantity(1);
        info.setCpOrder("cp-order-1");
        return info;
    }

    static CoolYunAccessInfo access(String openId) {
        CoolYunAccessInfo access = new CoolYunAccessInfo();
        access.setOpenId(openId);
        access.setAccessToken("token-" + openId);
        return access;
    }

    /** A game activity that calls startPay, and the results the caller receives. */
    static final class Caller {
        final ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        final List<CoolPayResult> results = new CopyOnWriteArrayList<>();

        /** The game's call; unionPayType 1 opens UnionPay through the CoolPay app. */
        void startPay(PayInfo info, CoolYunAccessInfo access, int unionPayType) {
            CoolpayApi api = CoolpayApi.createCoolpayApi(game.get(), "10001");
            if (unionPayType == 0) {
                api.startPay(game.get(), info, access, results::add, 1);
            } else {
                api.startPay(game.get(), info, access, results::add, 1, unionPayType);
            }
        }

        /** The pay screen the caller started, created and resumed. */
        ActivityController<CoolPaySDKActivity> payScreen() {
            Intent intent = shadowOf(game.get()).getNextStartedActivity();
            assertNotNull("pay screen not started", intent);
            return Robolectric.buildActivity(CoolPaySDKActivity.class, intent).setup();
        }
    }

    /** The next intent the activity started for a result with the given target, waiting for it. */
    static Intent startedForResult(Activity activity, String target) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            found[0] = next == null ? null : next.intent;
            return found[0] != null && found[0].getComponent() != null && target.equals(found[0].getComponent().getClassName());
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialog(Activity activity, String tag) {
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    static boolean shown(Activity activity, String tag) {
        DialogFragment dialog = dialog(activity, tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() && dialog.getView() != null;
    }
}
