/*
 * Sets a bare FrameLayout as its view, inits XYSdk with the channel config from GameApplication,
 * then starts a login whose success callback keeps the user from the bundle's "user" entry and
 * whose failure toasts the message. Each lifecycle, result, permission, configuration and focus
 * callback is passed on to XYSdk; onDestroy calls the SDK before super, the others after.
 */
package com.xy.fusion.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.xy.common.XYSdk;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.XYUserInfo;

/**
 * Stand-in for the game itself: its activity (opened by the hot-update step) inits the XY SDK, logs in
 * and forwards its lifecycle, results and back key to XYSdk. No game is written.
 */
public class MainActivity extends Activity {
    /** The logged-in user, from the login callback. */
    XYUserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        XYSdk.getInstance().init(this, false, GameApplication.channelConfig(this), null);
        XYSdk.getInstance().onCreate(this, savedInstanceState);
        XYSdk.getInstance().login(this, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                user = (XYUserInfo) bundle.getSerializable("user");
                Log.i("MainActivity", "login: " + user.id);
                Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i("MainActivity", "login: " + code + " " + msg);
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        XYSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XYSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XYSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XYSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XYSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        XYSdk.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XYSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XYSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XYSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XYSdk.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XYSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        XYSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // only the back key goes to the SDK's exit prompt
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            XYSdk.getInstance().onKeyDown(this, keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
