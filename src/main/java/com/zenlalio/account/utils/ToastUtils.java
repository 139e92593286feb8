/*
 * Builds toasts anchored at the bottom of the screen and shows them by posting to a main-thread
 * Handler, so the show methods may be called from any thread. Empty messages and the zero resource
 * id are ignored.
 */
package com.zenlalio.account.utils;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 吐司工具类
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, whichever thread first touches it.
     */
    private static final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;


    private static Toast getLongToast(String msg) {

        Toast toast = Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_LONG);
        // The y offset of 40 is in pixels, measured up from the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 40);
        return toast;
    }

    public static Toast getShortToast(String msg) {
        Toast toast = Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 40);
        return toast;
    }

    //自定义显示时间
    public static void showCustomTimeToast(final Toast toast, int customTime) {

        // Shows the toast at once and again every 3000 ms until customTime ms pass. For example,
        // 7000 shows it at 0, 3000 and 6000 ms and cancels it at 7000. Both timers run on their
        // own threads.
        final Timer timer = new Timer();// 定时器

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                //每隔3秒显示一次
                toast.show();
            }
        }, 0, 3000);

        // A separate timer whose single run cancels the toast and both timers, which ends their
        // background threads.
        final Timer cancelTimer = new Timer();// 定时器

        // customTime is a delay in milliseconds, and Timer.schedule throws
        // IllegalArgumentException for a negative value.
        cancelTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                //Cancel两个定时器
                toast.cancel();
                timer.cancel();
                cancelTimer.cancel();
            }
        }, customTime);
    }

    public static void showToast(final String msg) {

        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                getShortToast(msg).show();
            }
        });

    }

    public static void showLongToast(final String msg) {

        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                getLongToast(msg).show();
            }
        });

    }

    public static void showToast(final int res) {
        if (res == Resources.ID_NULL) {
            return;
        }

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The string is resolved on the main thread, when the posted task runs.
                getShortToast(UIUtils.getString(res)).show();
            }
        });

    }
}
