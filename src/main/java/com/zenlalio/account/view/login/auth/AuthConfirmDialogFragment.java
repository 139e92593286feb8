/*
 * Shows a bottom-anchored confirm dialog with the account's avatar and a login button whose label
 * includes the masked phone number. newInstance puts the avatar URL and phone into the arguments
 * and keeps the listener in a field. initData reads those arguments and initView uses them: it
 * decodes the avatar from its cache file, or downloads it when no cache file is found. A confirm
 * click calls onConfirm and sets isConfirmClicked before dismissing, so onDismiss reports
 * onAuthCancel only for other kinds of dismissal.
 */
package com.zenlalio.account.view.login.auth;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.remote.OkHttpFileCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.account.utils.ScreenUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.account.utils.ViewClipUtils;
import com.zenlalio.sdk.common.utils.ViewIds;
import com.zenlalio.sdk.common.utils.Logger;
import com.zenlalio.sdk.common.utils.LayoutResIds;
import com.zenlalio.sdk.common.utils.StringResIds;
import com.zenlalio.sdk.common.utils.EncryptUtils;

import java.io.File;
import java.io.FileInputStream;

import okhttp3.Request;

public class AuthConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "AuthConfirmDialogFragment";

    public String mAvatarUrl;
    public String mPhone;
    public ImageView mAvatarIv;
    public ConfirmListener mCallback;
    /**
     * Set only in onClick, after onConfirm has run, and read by onDismiss. While it is false, any
     * dismissal counts as a cancel.
     */
    public boolean isConfirmClicked = false;

    public interface ConfirmListener {
        void onConfirm();

        void onAuthCancel();
    }

    public static AuthConfirmDialogFragment newInstance(String avatar, String phone, ConfirmListener callback) {
        AuthConfirmDialogFragment fragment = new AuthConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("avatar", avatar);
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        // The callback is set on the instance, not put in the bundle, so only the avatar URL and
        // phone are stored in the arguments.
        fragment.setCallback(callback);
        return fragment;
    }

    public void setCallback(ConfirmListener callback) {
        this.mCallback = callback;
    }

    @Override
    public int getLayoutResId() {
        return LayoutResIds.dialogAuthConfirm;
    }

    @Override
    public boolean initData() {
        Bundle arguments = getArguments();
        // Assumes newInstance set the arguments. A fragment built any other way has null
        // arguments, and this line throws.
        mAvatarUrl = arguments.getString("avatar");
        Logger.debug(TAG, "initView:mAvatarUrl=" + mAvatarUrl);
        mPhone = arguments.getString("phone");
        return true;
    }

    @Override
    public void initView(View view) {
        mAvatarIv = view.findViewById(ViewIds.avatarImage);
        ViewClipUtils.clipToCircleStyle(mAvatarIv);
        Button btnConfirm = view.findViewById(ViewIds.confirmButton);
        // A null or empty URL leaves the image view as the layout defines it. Otherwise the URL's
        // file name is the cache key: a non-null cache file is decoded at once, and a null result
        // sends the download through the avatar cache directory under that same name.
        if (!TextUtils.isEmpty(mAvatarUrl)) {
            String fileName = FileUtils.getFileName(mAvatarUrl);
            File file = FileUtils.getAvatarCacheFile(fileName);
            Logger.debug(TAG, "initView:fileName=" + fileName + " file=" + file);
            if (file != null) {
                setAvatarImage(file);
            } else {
                downloadAvatar(fileName);
            }
        }
        btnConfirm.setText(getString(StringResIds.useAccountLogin, EncryptUtils.maskPhone(mPhone)));
        btnConfirm.setOnClickListener(this);
        ViewClickHookUtils.hookViewClick(btnConfirm);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        // With no callback the flag stays false, but onDismiss also checks for a callback, so
        // nothing is reported. The flag is set before dismissAllowingStateLoss, so the onDismiss
        // that follows sees it. The state-loss variant lets the click dismiss even after the
        // host's state has been saved.
        if (null != mCallback) {
            mCallback.onConfirm();
            isConfirmClicked = true;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss also runs after a confirm click. This flag is what separates a confirm from a
        // cancel by back press or outside touch, which setCancelable(true) allows. After the
        // system recreates the dialog there is no callback left to tell.
        if (!isConfirmClicked && null != mCallback) {
            Logger.debug(TAG, "onDismiss: user cancel auth");
            mCallback.onAuthCancel();
        }
    }

    public final void setAvatarImage(File avatarFile) {
        // try-with-resources closes the stream on every path. If decodeStream cannot decode the
        // file it returns null, which clears the image; read errors are only logged.
        try (FileInputStream fis = new FileInputStream(avatarFile)) {
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            mAvatarIv.setImageBitmap(bitmap);
        } catch (Exception e) {
            Logger.error(TAG, "setAvatar: Exception->", e);
        }
    }

    public final void downloadAvatar(String fileName) {
        Logger.debug(TAG, "downloadAvatar: fileName=" + fileName);
        // Builds the request from mAvatarUrl, so initData must have run first. On error the
        // failure is only logged and the image view keeps whatever it showed.
        Request request = new Request.Builder().url(mAvatarUrl).get().build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpFileCallback(FileUtils.getAvatarCacheDir(), fileName) {

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.debug(TAG, "downloadAvatar:onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(File file) {
                Logger.debug(TAG, "downloadAvatar:onSuccess: dto path=" + file.getAbsolutePath());
                setAvatarImage(file);
            }
        });
    }

    @Override
    public void setDialogWindowStyle() {
        Window window = getDialog().getWindow();
        // A fully transparent window background, so only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams params = window.getAttributes();
        // In landscape the width is 45% of the screen width and the bottom gap is 6% of the screen
        // height: 2400x1080 gives width 1080 and padding 64 (64.8 truncated). In portrait the
        // width is 92%, so 1080 gives 993, with a fixed 120 px gap. With BOTTOM gravity, the decor
        // view's bottom padding lifts the dialog off the screen edge.
        params.gravity = Gravity.BOTTOM;
        if (ScreenUtils.isLandscape()) {
            params.width = (int) (displayMetrics.widthPixels * 0.45);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, (int) (displayMetrics.heightPixels * 0.06));
        } else {
            params.width = (int) (displayMetrics.widthPixels * 0.92);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, 120);
        }
        window.setAttributes(params);
    }
}
