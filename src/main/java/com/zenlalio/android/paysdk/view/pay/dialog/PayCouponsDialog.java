/*
 * Shows a bottom sheet of the coupons passed in at creation, lets the user pick one or decline,
 * and hands the choice to a listener. newInstance stores the list in the arguments bundle, and
 * initData copies it into the coupons list. setupGrid binds an adapter to that same list, so its
 * contents show once notifyDataSetChanged runs. The grid starts hidden behind a progress bar. Half
 * a second after initListeners, either the grid or the empty view is revealed and exposure events
 * are sent, and a coupon click or the decline button calls the listener and closes the dialog.
 */
package com.zenlalio.android.paysdk.view.pay.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlalio.android.paysdk.utils.CommonViewIds;
import com.zenlalio.android.paysdk.utils.CouponViewIds;
import com.zenlalio.android.paysdk.utils.CouponsAdapter;
import com.zenlalio.android.paysdk.utils.DialogStyles;
import com.zenlalio.android.paysdk.utils.LayoutIds;
import com.zenlalio.android.paysdk.utils.OrientationUtils;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;
import com.zenlalio.android.paysdk.utils.StringIds;
import com.zenlalio.android.paysdk.view.base.BaseDialogFragment;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.CouponsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择对话框：
 * 支持在对话框中展示优惠券列表，
 * 支持用户选择优惠券，选择“不使用”按钮，
 * 支持横竖屏自动适配。
 */
public class PayCouponsDialog extends BaseDialogFragment implements View.OnClickListener, CouponsAdapter.CouponClickListener {

  // 数据相关：优惠券列表
  private final List<CouponsBean> coupons = new ArrayList<>();
  // 界面相关
  private GridView couponsGrid;
  private ProgressBar progressBar;
  private TextView emptyView;
  private CouponsAdapter adapter;
  private TextView noUseCouponsView;

  // 回调
  private OnCouponSelectListener listener;

  public interface OnCouponSelectListener {

    void onCouponSelected(CouponsBean selectedCoupon);
  }

  /**
   * The cast means the caller must pass an ArrayList or null; any other List implementation throws
   * ClassCastException here. The listener is kept on the instance rather than in the bundle.
   */
  public static PayCouponsDialog newInstance(List<CouponsBean> couponsBeans,
      OnCouponSelectListener listener) {
    PayCouponsDialog dialog = new PayCouponsDialog();
    Bundle args = new Bundle();
    args.putParcelableArrayList("couponsBeans", (ArrayList<CouponsBean>) couponsBeans);
    dialog.setArguments(args);
    dialog.setOnCouponSelectListener(listener);
    return dialog;
  }

  public PayCouponsDialog() {
    super(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, CoolPaySDKActivity.dialogHeightDp);
    setWindowAnimations(DialogStyles.BOTTOM_SLIDE);
    setCancelable(true);
  }

  @Override
  public void initViews(View view) {
    setImageOnClickListener(view, this);
    setTitle(view, getString(StringIds.COUPONS_TITLE));
    // Stays hidden until the delayed reveal finds at least one coupon, so declining is offered
    // only when there is something to decline.
    noUseCouponsView = view.findViewById(CouponViewIds.tvNoUse);
    noUseCouponsView.setOnClickListener(this);
    noUseCouponsView.setVisibility(View.GONE);

    couponsGrid = view.findViewById(CommonViewIds.gridView);
    progressBar = view.findViewById(CommonViewIds.progressbar);
    emptyView = view.findViewById(CommonViewIds.tvNoData);
    //默认进入页面时列表和空视图不可见，只显示进度条
    couponsGrid.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * @param listener 优惠券选择监听器
   */
  public void setOnCouponSelectListener(OnCouponSelectListener listener) {
    this.listener = listener;
  }

  /**
   * position indexes the coupons list that the adapter was built on. The statistics event and the
   * callback happen only when a listener is set, but the dialog closes either way.
   */
  @Override
  public void onCouponClick(View anchor, int position) {
    if (listener != null) {
      StatisticsUtils.sendPayClickItemEvent(getPageName(), "CouponsList",
          "Coupons_" + coupons.get(position).getCouponCode());
      listener.onCouponSelected(coupons.get(position));
    }
    dismiss();
  }

  @Override
  public void initData() {
    Bundle args = getArguments();
    List<CouponsBean> couponsBeans = args.getParcelableArrayList("couponsBeans");
    // Cleared first so that a repeated initData does not duplicate entries. A null or empty
    // argument list leaves it empty, which later selects the empty view.
    coupons.clear();
    if (couponsBeans != null && couponsBeans.size() > 0) {
      coupons.addAll(couponsBeans);
    }
  }

  @Override
  public String getPageName() {
    return "PayCouponsPage";
  }

  @Override
  public int getLayoutId() {
    return LayoutIds.PAY_COUPONS_DIALOG;
  }

  @Override
  public void initListeners() {
    setupGrid();

    // The 500 ms delay keeps the progress bar up briefly before the result appears. isRemoving
    // stops the update once the fragment is being removed.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (PayCouponsDialog.this.isRemoving()) {
          return;
        }


        // For example, zero coupons shows only the empty view. Three coupons shows the grid and
        // the decline button and hides both the progress bar and the empty view.
        if (coupons.size() == 0) {
          couponsGrid.setVisibility(View.GONE);
          progressBar.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
          noUseCouponsView.setVisibility(View.GONE);
        } else {
          couponsGrid.setVisibility(View.VISIBLE);
          progressBar.setVisibility(View.GONE);
          emptyView.setVisibility(View.GONE);
          noUseCouponsView.setVisibility(View.VISIBLE);
        }

        // Runs after the visibility switch because reportTrack chooses its events by whether the
        // grid is visible.
        reportTrack();

        adapter.notifyDataSetChanged();
      }
    }, 500);
  }

  public void reportTrack() {
    StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "Close");

    // With three coupons this branch sends the list and decline widget events plus three item
    // events, five in all besides the Close event above.
    if (couponsGrid.getVisibility() == View.VISIBLE) {
      StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "CouponsList");
      StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "NoUseCoupons");

      for (CouponsBean coupon : coupons) {
        StatisticsUtils.sendPayExposureItemEvent(getPageName(), "CouponsList",
            "Coupons_" + coupon.getCouponCode());
      }
    } else {
      StatisticsUtils.sendPayExposureWidgetEvent(getPageName(), "NoData");
    }

    logEvent(imageView, "Close", "");
    logEvent(noUseCouponsView, "NoUseCoupons", "");

  }

  private void setupGrid() {
    boolean isLandscape = OrientationUtils.isLandscape();
    // Landscape gets two columns and portrait one; the choice is made once, when the adapter is
    // set up.
    couponsGrid.setNumColumns(isLandscape ? 2 : 1);
    adapter = new CouponsAdapter(getActivity(), coupons);
    adapter.setItemClickListener(this);
    couponsGrid.setAdapter(adapter);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == CommonViewIds.ivHeadClose) {
      //点击关闭
      dismiss();
    } else if (v.getId() == CouponViewIds.tvNoUse) {
      //选择不使用优惠券
      if (listener != null) {
        // Passing null tells the listener that no coupon is to be used.
        listener.onCouponSelected(null);
      }
      dismiss();
    }
  }
}
