package com.xy.fusion.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.xy.XYTestSupport;
import com.xy.common.util.PreferenceUtils;
import com.zenlalio.account.view.login.smspwd.SmsPwdDialogFragment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the app in its host: SplashActivity under Robolectric against the stand-in server, as a
 * first start (agreement, update check, permissions denied), printing what each screen shows
 * until MainActivity is up and logged in. Run: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    private StandInServer server;
    private int toasts;

    @Before
    public void setUp() throws Exception {
        server = XYTestSupport.server();
        SplashActivity.isStartGame = false;
    }

    @Test
    public void firstStartLeadsThroughAgreementAndPermissionsToTheLoggedInGame() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", shadowOf(agreement).getTitle());
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, PreferenceUtils.getUserAgreement(splash));

        // the update check said "no update": the phone permission is asked, then storage; both denied
        // on the system's permission screen
        assertEquals(Manifest.permission.READ_PHONE_STATE, denyPermissions(splash)[0]);
        String[] storage = denyPermissions(splash);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage[0]);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        show(splash);
        assertEquals("帮助", shadowOf(help).getTitle());
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // the loading image for 2 s, then the engine's hot update opens the game
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        show(main);

        // the game's login: the account dialog, answered with a password login
        SmsPwdDialogFragment login = XYTestSupport.passwordLogin(main, server, "13600136000");
        System.out.println("[dialog] account login " + login.getClass().getSimpleName() + " | " + login.phoneInput.getText() + " / password");
        XYTestSupport.await(() -> main.user != null);
        show(main);
        assertEquals(server.xy.xyUids.get(server.account.coolIds.get("13600136000")), main.user.id);
        assertEquals(main.user.id, server.xy.xyTokens.get(main.user.token));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** Denies all on the system's permission screen that the activity opened last; returns the permissions asked. */
    private static String[] denyPermissions(Activity activity) {
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getAction());
        String[] asked = screen.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        System.out.println("[permission] " + String.join(", ", asked) + " denied");
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
        return asked;
    }

    /** Prints the activity, the dialog on top and the toasts shown since the last call. */
    private void show(Activity activity) {
        System.out.println("[activity] " + activity.getClass().getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("[dialog] " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : "")
                    + (message == null ? "" : " | " + message.getText()));
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }
}
