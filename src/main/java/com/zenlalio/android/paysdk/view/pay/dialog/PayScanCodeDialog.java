/*
 * Shows a QR code for an order's payment link, polls the order's status until it reports success,
 * and gives up after a ten-minute countdown or a confirmed cancel. The arguments carry the order
 * id, code URL and amount, and initData fails at once if any of them is empty. initListeners
 * creates the presenter and calls showQrCode; after one second it shows the bitmap and starts two
 * self-rescheduling runnables on the shared handler, a status query every four seconds and a
 * one-second countdown tick. The presenter answers through onOrderStatus. Success, timeout and
 * cancel each end in returnSuccess or returnFailure, which dismiss the dialog, and onDestroyView
 * then removes both runnables and cancels the presenter's request.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlalio.android.paysdk.utils.CommonViewIds;
import com.zenlalio.android.paysdk.utils.CoolPayLog;
import com.zenlalio.android.paysdk.utils.DialogManager;
import com.zenlalio.android.paysdk.utils.DialogStyles;
import com.zenlalio.android.paysdk.utils.PayScanCodeView;
import com.zenlalio.android.paysdk.utils.LayoutIds;
import com.zenlalio.android.paysdk.utils.PayScanCodePresenter;
import com.zenlalio.android.paysdk.utils.QrPayViewIds;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.StringIds;
import com.zenlalio.android.paysdk.utils.PayToastUtils;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;

/**
 * 扫码支付对话框：
 * 以二维码形式展示支付信息，引导用户通过扫码支付，
 * 支持显示支付订单金额和倒计时，定时查询订单状态，
 * 支持取消支付时的确认操作。
 */
public class PayScanCodeDialog extends BaseDialogFragment implements PayScanCodeView,
    DialogInterface.OnKeyListener, View.OnClickListener {

  /**
   * Every delayed task runs through this handler, so removeCallbacks on it is what stops them.
   * Only runnables are posted, and the callback's false return leaves any message to default
   * handling.
   */
  private final Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      return false;
    }
  });
  // 支付相关
  private String orderId;
  private String payCodeUrl;
  private String payAmount;
  private PayScanCodePresenter presenter;
  // 视图相关
  private ImageView qrCodeView;
  private ProgressBar progressBar;
  private TextView payAmountView;
  // 支付状态管理
  private TextView countdownView;
  /**
   * Seconds left in the payment window. startCountdownTimer sets it to 600 and countdownRunnable
   * decrements it.
   */
  private int countdownSeconds = 0;
  private OnPayResultListener listener;

  public interface OnPayResultListener {

    void onSuccess();

    void onFailure();
  }

  public static PayScanCodeDialog newInstance(String orderId, String payCodeURL, String payAmount,
      OnPayResultListener listener) {
    PayScanCodeDialog dialog = new PayScanCodeDialog();
    Bundle args = new Bundle();
    args.putString("mOrderId", orderId);
    args.putString("mPayCodeURL", payCodeURL);
    args.putString("mPayAmount", payAmount);
    dialog.setArguments(args);
    dialog.setOnPayResultListener(listener);
    return dialog;
  }


  public PayScanCodeDialog() {
    super(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, CoolPaySDKActivity.dialogHeightDp);
    setWindowAnimations(DialogStyles.BOTTOM_SLIDE);
    // Not cancelable, so outside touches do not close it; back presses go through onKey to the
    // cancel prompt instead.
    setCancelable(false);
  }

  @Override
  public void initViews(View view) {
    setImageOnClickListener(view, this);
    setTitle(view, "");
    qrCodeView = view.findViewById(QrPayViewIds.ivQrCode);

    progressBar = view.findViewById(QrPayViewIds.payProgressbar);
    payAmountView = view.findViewById(QrPayViewIds.tvPayAmount);
    countdownView = view.findViewById(QrPayViewIds.tvOrderTimeout);
  }

  public void setOnPayResultListener(PayScanCodeDialog.OnPayResultListener listener) {
    this.listener = listener;
  }

  @Override
  public void onOrderStatus(String orderId, int status) {
    CoolPayLog.logInfo("PayScanCodeDialog",
        "showOrderStatus:orderId=" + orderId + " status=" + status);
    // Status 9 is the only value acted on; any other status is just logged and polling carries on.
    if (status == 9) {//请求支付成功
      // The timers are cleared before the callback so that no further query or tick fires while
      // the dialog is closing.
      clearTimers();
      returnSuccess();
    }
  }

  @Override
  public void initData() {
    Bundle args = getArguments();
    orderId = args.getString("mOrderId", "");
    payCodeUrl = args.getString("mPayCodeURL", "");
    payAmount = args.getString("mPayAmount", "");
    // Missing any one of the three arguments reports failure and closes the dialog immediately.
    if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payCodeUrl)
        || TextUtils.isEmpty(payAmount)) {
      returnFailure();
    }
  }

  @Override
  public String getPageName() {
    return "PayScanCodePage";
  }

  @Override
  public int getLayoutId() {
    return LayoutIds.PAY_SCAN_CODE_DIALOG;
  }

  @Override
  public void initListeners() {
    presenter = new PayScanCodePresenter(this);
    payAmountView.setText(getString(StringIds.PAY_AMOUNT_FORMAT, payAmount));
    // Key events on the dialog window are sent to onKey, which turns a back release into the
    // cancel prompt.
    getDialog().setOnKeyListener(this);
    showQrCode();
  }

  /**
   * 清除所有定时器：取消订单状态查询和倒计时任务
   */
  private void clearTimers() {
    CoolPayLog.logInfo("PayScanCodeDialog", "clearTime call..");
    // Removing a runnable that is not pending has no effect, so this can run before the timers
    // have started.
    handler.removeCallbacks(queryOrderRunnable);
    handler.removeCallbacks(countdownRunnable);
  }

  public void reportTrack() {
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Close");
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "QrCode");
    logEvent(imageView, "Close", "");
  }

  /**
   * 处理支付失败
   */
  private void returnFailure() {
    CoolPayLog.logInfo("PayScanCodeDialog", "[returnFailure]:call..");
    if (listener != null) {
      listener.onFailure();
    }
    // returnFailure runs from initData, the countdown and the cancel prompt, also while the screen
    // is in the background. An exception from dismiss is logged so that the failure callback
    // already sent is not followed by a crash.
    try {
      dismissAllowingStateLoss(); // 关闭对话框
    } catch (Exception e) {
      CoolPayLog.logInfoWithThrowable("PayScanCodeDialog", "returnFailure dismiss error:", e);
    }
  }

  /**
   * 处理支付成功
   */
  private void returnSuccess() {
    CoolPayLog.logInfo("PayScanCodeDialog", "returnSuccess call..");
    if (listener != null) {
      listener.onSuccess();
    }
    dismissAllowingStateLoss(); // 关闭对话框
  }

  /**
   * 显示二维码
   */
  private void showQrCode() {
    //隐藏倒计时视图
    countdownView.setVisibility(View.INVISIBLE);
    //先获取二维码
    final Bitmap bitmap = presenter.getQrCode(payCodeUrl);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // If the bitmap is null or the dialog is no longer visible, nothing happens here: the
        // progress bar stays and neither polling nor the countdown starts.
        if (bitmap != null && isVisible()) {
          qrCodeView.setImageBitmap(bitmap);
          //隐藏进度条
          progressBar.setVisibility(View.GONE);
          //开始订单状态查询
          scheduleOrderQuery();
          //倒计时
          startCountdownTimer();

          reportTrack();
        }
      }
    }, 1000);
  }

  /**
   * 显示取消支付确认
   */
  private void showCancelConfirm() {
    DialogManager.DialogConfig config = new DialogManager.DialogConfig();
    config.setTitle(getString(StringIds.CANCEL_PAY_TITLE));
    config.setMessage(getString(StringIds.CANCEL_PAY_MESSAGE));
    config.setLeftButtonText(getString(StringIds.CANCEL_PAY_LEFT));
    config.setRightButtonText(getString(StringIds.BUTTON_CONFIRM));
    config.setCancelable(true);
    config.setButtonListener(new DialogManager.DialogActionListener() {
      @Override
      public void onLeftClick(Dialog dialog) {
        StatisticsUtils.sendPayClickWidgetEvent(getPageName(), "Prompt_Cancel");
        dialog.dismiss();
      }

      @Override
      public void onRightClick(Dialog dialog) {
        dialog.dismiss();
        StatisticsUtils.sendPayClickWidgetEvent(getPageName(), "Prompt_confirm");
        // Confirming the cancel prompt reports failure to the caller, the same way a timeout does,
        // unless the page has already closed with its result.
        if (isAdded()) {
          returnFailure();
        }
      }
    });
    DialogManager.getInstance().showDialog(getActivity(), config);
  }

  /**
   * 开始倒计时
   */
  private void startCountdownTimer() {
    // Example: the first tick one second later shows 599. After 600 ticks, about ten minutes, the
    // count reaches 0 and the payment fails.
    countdownSeconds = 600;
    countdownView.setVisibility(View.VISIBLE);
    countdownView.setText(getString(StringIds.COUNTDOWN_FORMAT, String.valueOf(countdownSeconds)));
    handler.postDelayed(countdownRunnable, 1000);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == CommonViewIds.ivHeadClose) {
      //支付取消提示
      showCancelConfirm();
    }
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removing the pending runnables and cancelling the presenter's request means no tick or query
    // touches the views after they are gone.
    clearTimers();
    presenter.cancelRequest();
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_UP
        && keyCode == KeyEvent.KEYCODE_BACK) {
      // The event is consumed on key release only; the press event returns false.
      showCancelConfirm();
      return true;
    }
    return false;
  }

  /**
   * 启动订单状态定时查询
   */
  private void scheduleOrderQuery() {
    // Each run re-posts itself, so queries repeat every four seconds until clearTimers removes the
    // runnable.
    handler.postDelayed(queryOrderRunnable, 4000);
  }

  private final Runnable countdownRunnable = new Runnable() {
    @Override
    public void run() {
      countdownSeconds--;
      CoolPayLog.logInfo("PayScanCodeDialog",
          "mCountdownRunnable:mCurrentCount:" + countdownSeconds);
      // Checked for exactly 0 after the decrement. Reaching 0 does not re-post, so the countdown
      // stops there.
      if (countdownSeconds == 0) {
        PayToastUtils.showToast(getString(StringIds.COUNTDOWN_TIMEOUT));
        returnFailure();
      } else {
        countdownView.setText(
            getString(StringIds.COUNTDOWN_FORMAT, String.valueOf(countdownSeconds)));
        handler.postDelayed(this, 1000);
      }
    }
  };


  /**
   * 定时查询订单状态
   */
  private final Runnable queryOrderRunnable = new Runnable() {
    @Override
    public void run() {
      CoolPayLog.logInfo("PayScanCodeDialog", "mQueryRunnable run..");
      presenter.queryOrderStatus(orderId);
      scheduleOrderQuery();
    }
  };

}
