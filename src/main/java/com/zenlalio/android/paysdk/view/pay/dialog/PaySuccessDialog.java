/*
 * Shows the receipt of a finished payment, with amount, order number, pay type and date taken from
 * a PaySuccessBean, and waits for the user to confirm. The bean arrives through the arguments
 * bundle; initData reads it and initListeners writes it into the views. The confirm click notifies
 * the listener and closes the dialog.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlalio.android.paysdk.utils.DialogStyles;
import com.zenlalio.android.paysdk.utils.LayoutIds;
import com.zenlalio.android.paysdk.utils.PayConfirmIds;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.PaySuccessBean;

/**
 * 支付成功对话框
 * 展示支付成功信息，点击确认按钮后通知回调并关闭对话框
 */
public class PaySuccessDialog extends BaseDialogFragment implements View.OnClickListener {

  // 视图相关
  private TextView orderNumberView;
  private TextView payTypeView;
  private TextView payDateView;
  private TextView confirmButton;
  private TextView amountView;
  // 数据相关
  private PaySuccessBean paySuccessBean;
  // 回调
  private OnConfirmListener listener;


  /**
   * 确认按钮监听器
   */
  public interface OnConfirmListener {

    /**
     * 确认按钮点击回调
     */
    void onConfirm();
  }

  /**
   * The bean goes into the bundle under mPaySuccessBean, which initData reads back; the listener
   * is kept on the instance.
   */
  public static PaySuccessDialog newInstance(PaySuccessBean paySuccessBean,
      OnConfirmListener listener) {
    PaySuccessDialog dialog = new PaySuccessDialog();
    Bundle args = new Bundle();
    args.putParcelable("mPaySuccessBean", paySuccessBean);
    dialog.setOnConfirmListener(listener);
    dialog.setArguments(args);
    return dialog;
  }

  public PaySuccessDialog() {
    super(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, CoolPaySDKActivity.dialogHeightDp);
    setWindowAnimations(DialogStyles.BOTTOM_SLIDE);
    // Not cancelable, so back presses and outside touches do not close it; the user closes it with
    // the confirm button.
    setCancelable(false);
  }


  @Override
  public void initViews(View view) {
    amountView = view.findViewById(PayConfirmIds.payAmountId);
    orderNumberView = view.findViewById(PayConfirmIds.orderNumberId);
    payTypeView = view.findViewById(PayConfirmIds.payTypeId);
    payDateView = view.findViewById(PayConfirmIds.payDateId);
    confirmButton = view.findViewById(PayConfirmIds.confirmId);
    confirmButton.setOnClickListener(this);
  }

  /**
   * @param listener 确认按钮监听器
   */
  public void setOnConfirmListener(OnConfirmListener listener) {
    this.listener = listener;
  }

  @Override
  public void initData() {
    Bundle args = getArguments();
    paySuccessBean = args.getParcelable("mPaySuccessBean");
  }

  @Override
  public String getPageName() {
    return "PaySuccessPage";
  }

  @Override
  public int getLayoutId() {
    return LayoutIds.PAY_SUCCESS_DIALOG;
  }

  @Override
  public void initListeners() {
    // Any exception while filling the views, such as from a null bean, is printed and swallowed.
    // The fields not yet filled stay unset and reportTrack is skipped, so no exposure events are
    // sent.
    try {
      // The amount text is shown as given with the yuan sign in front, e.g. "12.50" becomes
      // "¥12.50".
      amountView.setText("¥" + paySuccessBean.getPayAmount());
      orderNumberView.setText(paySuccessBean.getOrderNumber());
      payTypeView.setText(paySuccessBean.getPayType());
      payDateView.setText(paySuccessBean.getPayDate());
      reportTrack();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void reportTrack() {
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "PayAmount");
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "OrderNumber");
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "PayType");
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "PayDate");
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Confirm_Btn");
    logEvent(confirmButton, "Confirm_Btn", "");
  }

  @Override
  public void onClick(View v) {
    if (listener != null) {
      listener.onConfirm();
    }
    dismiss();
  }
}
