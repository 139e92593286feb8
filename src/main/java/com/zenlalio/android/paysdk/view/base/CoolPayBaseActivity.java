package com.zenlalio.android.paysdk.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.zenlalio.android.paysdk.utils.PayLoadingDialog;

/**
 * Activity基类
 * 
 */
public abstract class CoolPayBaseActivity extends Activity {
	/** 加载进度提示框 */
	public PayLoadingDialog loadingDialog;

	/**
	 * 初始化Activity的界面
	 * 
	 * @param savedInstanceState
	 *            保存的状态
	 */
	public abstract void initViews(Bundle savedInstanceState);

	/**
	 * 初始化Activity数据
	 */
	public abstract void initVariables();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this comes before
		// initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		// The intent's values are read before the views are built, as in BaseDialogFragment.
		initVariables();
		initViews(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
	}

	/**
	 * 显示Loading进度加载框，Activity正在finish时不显示
	 * 
	 * @param info
	 *            进度提示框的提示信息
	 */
	public void showLoadingDialog(String info) {
		if (TextUtils.isEmpty(info)) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new PayLoadingDialog(this);
			loadingDialog.setCancelable(false); // 不能在显示的时候点击掉
		}
		// While the activity is finishing, no dialog is shown, but the message is still set on it.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
		loadingDialog.setMessage(info);
	}

	/**
	 * 关闭进度加载框
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
