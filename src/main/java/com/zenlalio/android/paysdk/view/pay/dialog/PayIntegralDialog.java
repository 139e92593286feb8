/*
 * Lets the user type a number of points to spend, checks it against the account's balance and
 * per-order limit, and after a second confirmation returns a SelectAccount to a listener. The
 * Accounts object travels through the arguments bundle and is read in initData. initListeners then
 * shows the balance and the limit and attaches a text watcher that only changes the commit
 * button's look. The commit click re-runs the checks with toast messages, and the confirm prompt's
 * right button builds the result, reports it and closes this dialog.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlalio.android.paysdk.utils.CommonViewIds;
import com.zenlalio.android.paysdk.utils.DialogManager;
import com.zenlalio.android.paysdk.utils.DialogStyles;
import com.zenlalio.android.paysdk.utils.DrawableIds;
import com.zenlalio.android.paysdk.utils.IntegralViewIds;
import com.zenlalio.android.paysdk.utils.LayoutIds;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.StringIds;
import com.zenlalio.android.paysdk.utils.PayToastUtils;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.SelectAccount;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.Accounts;

/**
 * 积分抵扣对话框：
 * 支持精确用户输入积分数值，
 * 实时验证输入有效性（数字、不超过可用积分、不超过最大可用积分），
 * 支持避免误操作的二次确认。
 */
public class PayIntegralDialog extends BaseDialogFragment implements View.OnClickListener {

  // 积分账户类型
  public static String POINT_ACCOUNT_TYPE = "POINT";
  // 视图相关
  private TextView leftValueView;
  private EditText integralInput;
  private TextView maxUseView;
  private TextView commitButton;

  // 业务相关
  private Accounts accounts;
  /**
   * Built only when the user confirms and a listener is set; it holds the POINT type and the
   * confirmed amount.
   */
  private SelectAccount selectAccount;
  // 回调
  private OnIntegralSelectListener listener;

  /**
   * 积分选择结果回调接口
   */
  public interface OnIntegralSelectListener {

    /**
     * 积分选择成功回调
     */
    void onIntegralSelected(SelectAccount selectAccount);
  }

  /**
   * The accounts go into the bundle under mAccounts, which initData reads back; the listener is
   * kept on the instance.
   */
  public static PayIntegralDialog newInstance(Accounts accounts,
      OnIntegralSelectListener listener) {
    PayIntegralDialog dialog = new PayIntegralDialog();
    Bundle args = new Bundle();
    args.putParcelable("mAccounts", accounts);
    dialog.setArguments(args);
    dialog.setOnIntegralSelectListener(listener);
    return dialog;
  }


  public PayIntegralDialog() {
    super(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, CoolPaySDKActivity.dialogHeightDp);
    setWindowAnimations(DialogStyles.BOTTOM_SLIDE);
    setCancelable(true);
  }

  @Override
  public void initViews(View view) {
    setImageOnClickListener(view, this);
    setTitle(view, getString(StringIds.INTEGRAL_TITLE));
    leftValueView = view.findViewById(IntegralViewIds.tvIntegral);
    integralInput = view.findViewById(IntegralViewIds.etInputIntegral);
    maxUseView = view.findViewById(IntegralViewIds.tvUsableIntegral);
    commitButton = view.findViewById(IntegralViewIds.tvCommitIntegral);
    commitButton.setOnClickListener(this);
  }

  /**
   * @param listener 积分选择结果回调
   */
  public void setOnIntegralSelectListener(OnIntegralSelectListener listener) {
    this.listener = listener;
  }

  /**
   * 显示积分使用确认对话框：
   * 防止用户误操作积分消耗，
   * 清晰展示即将使用的积分数量，
   * 提供取消和确认两种操作选项。
   *
   * @param useValue 即将使用的积分数量
   */
  public void showConfirmDialog(int useValue) {
    // The prompt is shown through DialogManager on the host activity, apart from this fragment, so
    // each of its buttons dismisses it explicitly.
    DialogManager.DialogConfig config = new DialogManager.DialogConfig();
    config.setTitle(getString(StringIds.CONFIRM_USE_TITLE));
    config.setMessage(getString(StringIds.CONFIRM_USE_MESSAGE, String.valueOf(useValue)));
    config.setLeftButtonText(getString(StringIds.CANCEL_BUTTON));
    config.setRightButtonText(getString(StringIds.CONFIRM_USE_BUTTON));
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
        // 用户确认使用积分后，通过回调传递结果
        if (listener != null) {
          // Uses the useValue already parsed and checked in commitIntegral, not the current text,
          // which could have changed while the prompt was open.
          selectAccount = new SelectAccount();
          selectAccount.setAccountType(POINT_ACCOUNT_TYPE);
          selectAccount.setUseValue(useValue);
          selectAccount.setReducePrice("");
          listener.onIntegralSelected(selectAccount);
        }
        // Sent whether or not a listener exists, and records the balance next to the chosen
        // amount, e.g. "500" and "150".
        StatisticsUtils.sendPayIntegralUseClickEvent(getPageName(), "Prompt_Use",
            String.valueOf(accounts.getLeftValue()), String.valueOf(useValue));

        // Closes the integral dialog itself as well, so both dialogs are gone once points are
        // confirmed.
        PayIntegralDialog.this.dismiss();
      }
    });
    DialogManager.getInstance().showDialog(getActivity(), config);
  }

  @Override
  public void initData() {
    Bundle args = getArguments();
    accounts = args.getParcelable("mAccounts");
    // A missing account closes the dialog straight away.
    if (accounts == null) {
      dismiss();
    }
  }

  @Override
  public String getPageName() {
    return "PayIntegralPage";
  }

  @Override
  public int getLayoutId() {
    return LayoutIds.PAY_INTEGRAL_DIALOG;
  }

  @Override
  public void initListeners() {
    leftValueView.setText(String.valueOf(accounts.getLeftValue()));
    maxUseView.setText(
        getString(StringIds.USABLE_INTEGRAL_FORMAT, String.valueOf(accounts.getMaxUseValue())));
    // The button starts with the disabled look because the input starts empty. The watcher below
    // only swaps the background, so clicks still reach commitIntegral whatever the button shows.
    commitButton.setBackgroundResource(DrawableIds.COMMIT_DISABLED);
    integralInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String input = integralInput.getText().toString();
        if (TextUtils.isEmpty(input)) {
          commitButton.setBackgroundResource(DrawableIds.COMMIT_DISABLED);
          return;
        }

        try {
          // Example with balance 500 and limit 200: "150" gives the enabled look and "300" the
          // disabled one. "99999999999" overflows int, throws NumberFormatException and also gets
          // the disabled look.
          int integralValue = Integer.parseInt(input);
          boolean isValid = integralValue <= accounts.getLeftValue() &&
              integralValue <= accounts.getMaxUseValue();
          commitButton.setBackgroundResource(
              isValid ? DrawableIds.COMMIT_ENABLED : DrawableIds.COMMIT_DISABLED);
        } catch (NumberFormatException e) {
          // 处理无效输入
          commitButton.setBackgroundResource(DrawableIds.COMMIT_DISABLED);
        }
      }
    });

    reportTrack();
  }

  /**
   * 提交积分使用操作：
   * 第一步：验证积分账户是否存在
   * 第二步：验证账户是否有余额
   * 第三步：验证输入是否为有效数字
   * 第四步：检查积分是否足够，验证是否超过最大可用积分
   * 第五步：所有验证通过，显示确认对话框
   */
  private void commitIntegral() {
    // 验证积分账户是否存在
    if (accounts == null) {
      PayToastUtils.showToast(getString(StringIds.NO_INTEGRAL_ACCOUNT));
      return;
    }

    // 验证账户是否有余额
    if (accounts.getLeftValue() == 0) {
      PayToastUtils.showToast(getString(StringIds.NO_INTEGRAL_BALANCE));
      return;
    }

    try {
      // Empty text or a value outside int range throws NumberFormatException and falls through to
      // the invalid-input toast below.
      int useValue = Integer.parseInt(integralInput.getText().toString());
      // 验证积分是否足够
      if (useValue > accounts.getLeftValue()) {
        PayToastUtils.showToast(getString(StringIds.INPUT_EXCEEDS_BALANCE));
        return;
      }

      // 验证是否超过最大可用积分
      if (useValue > accounts.getMaxUseValue()) {
        PayToastUtils.showToast(getString(StringIds.INPUT_EXCEEDS_MAX_USE));
        return;
      }

      // 所有验证通过，显示确认对话框
      showConfirmDialog(useValue);
    } catch (NumberFormatException e) {
      PayToastUtils.showToast(getString(StringIds.INVALID_INTEGRAL_INPUT));
    }
  }

  public void reportTrack() {
    // These four exposure events are sent unconditionally, once each time initListeners runs.
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Close");
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Integral");
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "InputIntegral");
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "CommitIntegral");
    logEvent(imageView, "Close", "");
    logEvent(commitButton, "CommitIntegral", "");

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == CommonViewIds.ivHeadClose) {
      dismiss();
    } else if (v.getId() == IntegralViewIds.tvCommitIntegral) {
      // Validation that shows messages to the user happens only here, not in the text watcher.
      commitIntegral();
    }
  }
}
