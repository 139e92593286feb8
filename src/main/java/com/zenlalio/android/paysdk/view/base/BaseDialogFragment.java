/*
 * Base for the SDK's dialog fragments: a subclass supplies layout, data, views, listeners and a
 * page name, and the base wires them into the fragment lifecycle. The constructor's gravity, width
 * and height are applied to the window in onStart and on every configuration change. A height
 * equal to one of the CoolPaySDKActivity preset heights follows the screen orientation. One lazily
 * built loading dialog is closed with the view.
 */
package com.zenlalio.android.paysdk.view.base;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlalio.android.paysdk.utils.CommonViewIds;
import com.zenlalio.android.paysdk.utils.CoolPayLog;
import com.zenlalio.android.paysdk.utils.DialogStyles;
import com.zenlalio.android.paysdk.utils.PayLoadingDialog;
import com.zenlalio.android.paysdk.utils.PayColorIds;
import com.zenlalio.android.paysdk.utils.ViewClickHooks;
import com.zenlalio.android.paysdk.view.pay.CoolPaySDKActivity;

/**
 * Dialog基类
 * 
 */
public abstract class BaseDialogFragment extends DialogFragment {
	/** 样式 */
	public int theme = DialogStyles.DEFAULT_THEME;
	/** 头部的标题 */
	public TextView titleView;
	/** 头部的关闭按钮 */
	public ImageView imageView;
	/** 加载进度提示框 */
	public PayLoadingDialog loadingDialog;
	/** 窗口动画 */
	public int windowAnimations = -1;
	/** 窗口Gravity */
	public int gravity;
	/** 弹框宽度 */
	public int width;
	/** 弹框高度 */
	public int height;

	/**
	 * 构造方法
	 * 
	 * @param gravity
	 *            窗口Gravity
	 * @param width
	 *            弹框宽度
	 * @param height
	 *            弹框高度
	 */
	public BaseDialogFragment(int gravity, int width, int height) {
		// These go unchanged into the window's LayoutParams, so they are pixel sizes or constants
		// such as MATCH_PARENT.
		this.gravity = gravity;
		this.width = width;
		this.height = height;
		CoolPayLog.logInfo("BaseDialogFragment", "mGravity:" + gravity
				+ " mWidth:" + width + " mHeight:" + height);
	}

	/**
	 * 设置窗口动画
	 * 
	 * @param windowAnimations
	 *            窗口动画资源
	 */
	public void setWindowAnimations(int windowAnimations) {
		// Left at -1, the window keeps its own animation; a new value applies at the next
		// updateWindowLayout.
		this.windowAnimations = windowAnimations;
	}

	/**
	 * 获取布局文件ID
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 初始化界面
	 * 
	 * @param root
	 *            根布局
	 */
	public abstract void initViews(View root);

	/**
	 * 初始化界面、交互事件的监听器
	 */
	public abstract void initListeners();

	/**
	 * 获取页面的name标识，用于点击事件记录
	 */
	public abstract String getPageName();

	/**
	 * 设置头部右边图片点击触发的事件
	 * 
	 * @param root
	 *            根布局
	 * @param l
	 *            点击事件的监听器
	 */
	public void setImageOnClickListener(View root,
			View.OnClickListener l) {
		// Looked up once and cached, so later calls ignore the root passed in.
		if (imageView == null) {
			imageView = root.findViewById(CommonViewIds.ivHeadClose);
		}
		imageView.setOnClickListener(l);
	}

	/**
	 * 设置头部的标题内容
	 * 
	 * @param root
	 *            根布局
	 * @param title
	 *            标题内容
	 */
	public void setTitle(View root, String title) {
		if (titleView == null) {
			titleView = root.findViewById(CommonViewIds.tvHeadTitle);
		}
		titleView.setText(title);
	}

	/**
	 * 进行控件点击事件的监听并获取到对应行为信息
	 * 
	 * @param clickView
	 *            点击的控件
	 * @param key
	 *            行为key
	 * @param value
	 *            行为value
	 */
	public void logEvent(View clickView, String key, String value) {
		ViewClickHooks.hookClick(clickView, getPageName(), key, value);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// commitAllowingStateLoss lets the dialog be added after the activity saved its state;
			// other failures are only logged, leaving it unshown.
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(this, tag);
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			CoolPayLog.logInfoWithThrowable("BaseDialogFragment", "[show] error:", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The transparent background leaves only the inflated layout visible.
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		applyWindowStyle(true);
		// Inflating with a null parent drops the root's layout params, so size comes only from
		// width and height. initData runs first so initViews can use it, and initListeners last so
		// its views exist.
		View root = LayoutInflater.from(getActivity())
				.inflate(getLayoutId(), null);
		initData();
		initViews(root);
		initListeners();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The window exists only after super.onStart, so attributes are set here.
		updateWindowLayout();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dismissLoadingDialog();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateWindowLayout();
	}

	/**
	 * 对窗口进行样式设置，Android 6.0 (API 23) 不做处理
	 * 
	 * @param needLightStatusBar
	 *            是否使用Light方式的状态栏和导航栏
	 */
	public final void applyWindowStyle(boolean needLightStatusBar) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getDialog() != null) {
			Window window = getDialog().getWindow();
			if (window != null) {
				// API 23 returns unchanged and versions below Lollipop never get here.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
					return;
				}
				int flags;
				if (needLightStatusBar) {
					// 亮色效果，也就是深色的状态栏和导航栏图标
					flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
							| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				} else {
					flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				}
				window.getDecorView().setSystemUiVisibility(flags);
				window.setStatusBarColor(getResources().getColor(PayColorIds.transparentId));
				window.setNavigationBarColor(getResources().getColor(PayColorIds.whiteId));
				// Without this flag the bar colours set above are not drawn.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
		}
	}

	/**
	 * 更新窗口布局，横竖屏不同时切换弹框高度
	 */
	public final void updateWindowLayout() {
		if (getDialog() != null) {
			Window window = getDialog().getWindow();
			window.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			WindowManager.LayoutParams wlp = window.getAttributes();
			if (windowAnimations != -1) {
				window.setWindowAnimations(windowAnimations);
			}
			wlp.gravity = gravity;
			wlp.width = width;
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			int intScreenW = display.getWidth();
			int intScreenH = display.getHeight();
			CoolPayLog.logInfo("BaseDialogFragment", "intScreenW:" + intScreenW + " intScreenH:" + intScreenH);
			// Example: on a 1920x1080 screen a height equal to portraitDialogHeight becomes
			// landscapeDialogHeight, and rotating to 1080x1920 switches it back. Any other height
			// stays. The field itself changes, so the swap persists.
			if (intScreenW > intScreenH) { // 横向
				if (height == CoolPaySDKActivity.portraitDialogHeight) {
					height = CoolPaySDKActivity.landscapeDialogHeight;
				}
			} else {
				if (height == CoolPaySDKActivity.landscapeDialogHeight) {
					height = CoolPaySDKActivity.portraitDialogHeight;
				}
			}
			wlp.height = height;
			window.setAttributes(wlp);
		}
	}

	/**
	 * 显示Loading进度加载框
	 * 
	 * @param info
	 *            进度提示框的提示信息
	 */
	public void showLoadingDialog(String info) {
		// Null or empty text does nothing. The dialog is built once; setMessage runs on every
		// call, so a visible dialog just updates its text.
		if (TextUtils.isEmpty(info)) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new PayLoadingDialog(getActivity());
			loadingDialog.setCancelable(false); // 不能在显示的时候点击掉
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		loadingDialog.setMessage(info);
	}

	/**
	 * 关闭进度加载框
	 */
	public void dismissLoadingDialog() {
		// Does nothing if the dialog was never built or is hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
