/*
 * Robolectric tests of SplashActivity's start paths other than the very first one: declining the
 * agreement dialog, a start with the agreement already stored and a permission time recorded, and
 * such a start when the static isStartGame flag is already set. Each test builds a fresh activity,
 * drives its dialog or the main looper's clock, and then reads the activity's shadow to see
 * whether it finished, asked for permissions or started MainActivity.
 */
package com.xy.fusion.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xy.common.util.PermissionsTime;
import com.xy.common.util.PreferenceUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start's branches beside the first start of AppRun: declining, and a later start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // isStartGame is a static field, so its value could carry from one test into the next; it
        // is reset here because aStartAfterTheGameWasEnteredEntersItOnce sets it to true.
        SplashActivity.isStartGame = false;
    }

    @Test
    public void decliningTheAgreementClosesTheGameAndStoresNothing() {
        // setup() runs create, start and resume, so with no stored agreement the agreement dialog
        // is already showing; its negative button is the decline.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper before the checks read the activity's
        // state.
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        // After the decline the agreement value read back is still 0, and no activity was started,
        // so the game is never entered.
        assertEquals(0, PreferenceUtils.getUserAgreement(splash));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aLaterStartWithinTheHourGoesStraightToTheGame() {
        // Storing agreement 1 and a freshly recorded permission time makes this start look like a
        // later one, so neither the dialog nor a permission request should appear.
        PreferenceUtils.setUserAgreement(RuntimeEnvironment.getApplication(), 1);
        PermissionsTime.getInstance().setTime(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // Advances the main looper's clock by two seconds so the delayed jump to MainActivity
        // runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStartAfterTheGameWasEnteredEntersItOnce() {
        PreferenceUtils.setUserAgreement(RuntimeEnvironment.getApplication(), 1);
        PermissionsTime.getInstance().setTime(RuntimeEnvironment.getApplication());
        SplashActivity.isStartGame = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes the intent it returns, so a second null call shows
        // MainActivity was started exactly once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
