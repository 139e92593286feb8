/*
 * Launcher screen that shows a black full-screen container, writes fixed SDK and channel values
 * into static config fields, and then gates entry to the game. The gates are, in order, a
 * user-agreement callback, an update check and, when needed, runtime permission requests. Control
 * runs onCreate → checkUpdate → optionally initGame → onRequestPermissionsResult → applyStorage →
 * goToMainActivity → EnterGame, which hands MainActivity to the hot-update manager. The
 * waitForUpdate flag decides whether permission results are handled here or forwarded to the SDK.
 * The static isStartGame flag records that the game was already entered in this process.
 */
package com.xy.fusion.game;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.mu.FirstActivityBase;
import com.mu.update.ConfigInfo;
import com.mu.update.HotUpdateMgr;
import com.xy.common.XYSdk;
import com.xy.common.callback.XY2UserAgreementCallback;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;
import com.xy.common.util.PermissionsTime;
import com.xy.common.util.PreferenceUtils;
import com.xy.common.util.XYUtils;

public class SplashActivity extends FirstActivityBase {
    /**
     * Request codes that tell the two permission prompts apart in onRequestPermissionsResult; the
     * phone-state result chains into the storage request.
     */
    private static final int XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE = 10101;
    private static final int XYYOU_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 10102;
    /**
     * Static, so it outlives a recreated instance of this activity within the same process; set
     * right after EnterGame in goToMainActivity.
     */
    static boolean isStartGame;
    /**
     * Starts true, so permission results that arrive before the update check fails are forwarded
     * to the SDK; only onFail clears it.
     */
    private boolean waitForUpdate = true;
    /**
     * Kept so that permission and update callbacks, which do not receive the bundle, can still
     * pass it to onLauncherCreate.
     */
    private Bundle savedInstanceState;
    /**
     * Built once by showHelp and reused; dismissed once storage access is later found granted.
     */
    private AlertDialog dialog;
    private static final String ACTION_ACTIVITY_CONTROL = "activity_control";

    /**
     * Root view; goToMainActivity stacks the loading image on top of its black background.
     */
    FrameLayout mainView;
    /**
     * Holds 0 when no drawable named loading is packaged, and goToMainActivity then skips the
     * delayed image.
     */
    int loadingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mainView = new FrameLayout(this);
        mainView.setBackgroundColor(Color.BLACK);

        // These static values are written before any SDK or update call in this class runs.
        ConfigInfo.opName = "yinghe2";
        ConfigInfo.SDKGameID = "284";
        ConfigInfo.pId = "22";
        ConfigInfo.isNormalLogo = 1;
        ConfigInfo.isDebugState = false;

        showUI();
        setContentView(mainView);

        loadingId = getResourcesId(this, "drawable",  "loading");

        Log.i("SplashActivity", "loadingId = " + loadingId);

        // Stored for the later callbacks that call onLauncherCreate with it.
        this.savedInstanceState = savedInstanceState;
        ChannelConfig.channelId = "2273006";
        XYUtils.SdkUserAgreement(this);
        // When the stored agreement value is 0, checkUpdate waits until success is called on this
        // callback, and fail closes the activity. Any other value starts the check at once.
        if (PreferenceUtils.getUserAgreement(this) == 0) {
            XYConfig.xy2UserAgreementCallback = new XY2UserAgreementCallback() {
                @Override
                public void success() {
                    Log.i("=======XYSdk", "initGamesuccess ");
                    checkUpdate();
                }

                @Override
                public void fail() {
                    Log.i("=======XYSdk", "initGamefail ");
                    finish();
                }
            };
        } else {
            checkUpdate();
        }
    }

    private void showUI() {
        // 适配刘海屏，布局延伸到状态栏区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Any exception while changing window attributes is swallowed, and the splash keeps
            // the default layout.
            try {
                Window w = this.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                w.setAttributes(lp);
                View decorView = w.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } catch (Exception exception) {
            }
        }

    }

    private void checkUpdate() {
        XYUtils.XYInitOaid(this);
        // onSuccess only shows an update prompt and leaves waitForUpdate true, so the game is
        // never entered from it. onFail is the path that continues to the game.
        XYSdk.getInstance().checkUpdate(this, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                waitForUpdate = true;
                Toast.makeText(SplashActivity.this,"请更新到最新版本",Toast.LENGTH_LONG).show();
                Log.i("=======XYSdk", "initGame请更新到最新版本 ");
            }

            @Override
            public void onFail(int code, String msg) {
                // The game was already entered in this process: the check below enters it again.
                if (isStartGame) {
                    return;
                }
                // Cleared so later permission results are handled by this activity instead of
                // being forwarded to the SDK.
                waitForUpdate = false;
                // When isOverOneHour reports true, permissions are requested again through
                // initGame. Otherwise the game starts without asking.
                if (PermissionsTime.getInstance().isOverOneHour(SplashActivity.this)) {
                    //获取权限大于1个小时  需要再次申请
                    initGame(savedInstanceState);
                } else {
                    // The SDK launcher hook still runs on this path, even though no permissions
                    // are requested again.
                    XYSdk.getInstance().onLauncherCreate(SplashActivity.this, savedInstanceState);
                    goToMainActivity();
                }
                Log.i("=======XYSdk", "initGame不需要最新版本 ");
            }
        });
        if (isStartGame) {
            this.EnterGame();
        }
    }

    private void initGame(Bundle savedInstanceState) {
        XYSdk.getInstance().onLauncherCreate(this, savedInstanceState);
        // For these four gameId values no permission is requested and the game is entered at once.
        // Other ids ask for phone state on API 23+, or go straight to the storage step on older
        // devices.
        if (XYConfig.gameId.equals("227") || XYConfig.gameId.equals("396") || XYConfig.gameId.equals("431") || XYConfig.gameId.equals("318")) {
            goToMainActivity();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer arrives in onRequestPermissionsResult under the phone-state code,
                // which then calls applyStorage.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            } else {
                applyStorage(savedInstanceState);
            }
        }
    }

    private void applyStorage(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, XYYOU_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        } else {
            // Below API 23 permissions are granted at install time, so there is nothing to
            // request.
            goToMainActivity();
        }
    }

    @Override
    public void EnterGame() {

        // Passes this version-file URL template, still holding its two %s placeholders, to the
        // hot-update manager, with MainActivity as the target class.
        String url = "https://client.game.example/%s/%s/Android/Version.json";
        HotUpdateMgr.getInstance().Init(this, MainActivity.class, url, false);
    }

    /**
     * getIdentifier returns 0 when nothing matches, so getResourcesId(ctx, "drawable", "loading")
     * gives 0 if no loading drawable is packaged.
     */
    public static int getResourcesId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name,type,context.getPackageName());
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // While waitForUpdate is still true, the results belong to SDK requests and are passed on
        // to it. Once onFail has cleared it, the two codes below drive the permission chain.
        if (!waitForUpdate) {
            switch (requestCode) {
                case XYYOU_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                    // Runs whatever the user chose for phone state: the SDK hook, then recording
                    // the time that isOverOneHour later checks, then the storage prompt.
                    XYSdk.getInstance().onLauncherCreate(this, savedInstanceState);
                    PermissionsTime.getInstance().setTime(this);
                    applyStorage(savedInstanceState);
                    break;
                case XYYOU_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
                    PermissionsTime.getInstance().setTime(this);
                    PreferenceUtils.setPermissionsWriteTime(this);
                    // Grant state is read back with checkSelfPermission instead of from
                    // grantResults. Both read and write must be granted, otherwise the help dialog
                    // appears.
                    int readPermissionCheck = checkSelfPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    int writePermissionCheck = checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (readPermissionCheck == PackageManager.PERMISSION_GRANTED && writePermissionCheck == PackageManager.PERMISSION_GRANTED) {
                        goToMainActivity();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        showHelp();
                    }
                    break;
            }
        } else {
            XYSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Fades out on every finish, including when the agreement fail callback closes the
        // activity.
        overridePendingTransition(com.xy.fusion.game.R.anim.xyyou_fade_in,
                R.anim.xyyou_fade_out);
    }

    private void goToMainActivity() {
        // With a loading drawable, the image covers the screen for 2000 ms before EnterGame.
        // Without one, the game is entered immediately. Both branches set isStartGame only after
        // EnterGame returns.
        if (loadingId > 0) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(loadingId);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mainView.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // The Handler binds to the calling thread's looper, so run() executes on that same
            // thread after the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EnterGame();
                    isStartGame = true;
                }
            }, 2000);
        } else {
            EnterGame();
            isStartGame = true;
        }
    }


    private void showHelp() {
        // Building the dialog only once means repeated denials reuse one non-cancelable dialog
        // instead of stacking new ones.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("帮助");
            builder.setCancelable(false);
            builder.setMessage("请进入 软件设置 -> 权限管理 中开启存储 权限");
            // Both buttons enter the game and dismiss the dialog, so a storage denial never blocks
            // entry.
            builder.setPositiveButton("获取",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goToMainActivity();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
            builder.setNegativeButton("继续",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goToMainActivity();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
            dialog = builder.create();
        }

        // The isShowing check keeps the same dialog from being shown twice.
        if (dialog != null && !dialog.isShowing()) {

            dialog.show();
        }
    }

}
