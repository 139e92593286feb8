/*
 * Checks two WebView pages of the account module, each test starting from a fresh server and a
 * plain host Activity. The first test opens the login dialog through getAuthCode and finds the
 * privacy-policy span among the agreement links. It clicks that span, builds WebAgreementActivity
 * from the intent it started, and checks the URL, the bar title, the up button and the read time
 * recorded on stop. The second test logs in by SMS, starts the account centre, and checks that the
 * verify code the server issued appears in the loaded URL along with the JS bridge.
 */
package com.zenlalio.account;

import static com.zenlalio.account.AccountTestSupport.idleUntil;
import static com.zenlalio.account.AccountTestSupport.loginDialog;
import static com.zenlalio.account.AccountTestSupport.loginHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.zenlalio.account.AccountTestSupport.AuthResult;
import com.zenlalio.account.auth.AuthCodeApi;
import com.zenlalio.account.view.agreement.WebAgreementActivity;
import com.zenlalio.account.view.login.smspwd.SmsPwdDialogFragment;
import com.zenlalio.account.view.web.accountinfo.WebAccountInfoActivity;
import com.zenlalio.sdk.common.utils.AccountInfoJsBridge;
import com.zenlalio.sdk.common.utils.AgreementSpanHelper;
import com.zenlalio.sdk.common.utils.AgreementStatusReporter;
import com.zenlalio.sdk.common.utils.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The agreement pages from the login dialog's links, and the account centre with its verify code. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps issued codes and accounts from leaking between tests.
        server = AccountTestSupport.server();
        // A plain Activity, set up through its full start lifecycle, acts as the calling app that
        // the SDK starts its screens from.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void policyLinkOfTheLoginDialogOpensThePageWithItsTitleAndCountsTheReadTime() throws Exception {
        // getAuthCode is used only to bring up the login dialog; the AuthResult it fills is not
        // checked.
        AuthCodeApi.createAuthCodeApi(game, "10001").getAuthCode(new AuthResult());
        SmsPwdDialogFragment dialog = loginDialog(loginHost(game));
        TextView links = dialog.getDialog().findViewById(ViewIds.agreementText);
        Spanned text = (Spanned) links.getText();
        AgreementSpanHelper.AgreementClickSpan policy = null;
        // Walks every click span in the agreement text and keeps the one covering 《隐私政策》. If none
        // matches, policy stays null and the onClick below fails the test with a
        // NullPointerException.
        for (AgreementSpanHelper.AgreementClickSpan span : text.getSpans(0, text.length(), AgreementSpanHelper.AgreementClickSpan.class)) {
            if ("《隐私政策》".equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                policy = span;
            }
        }
        policy.onClick(links);
        // The dialog's own activity starts the page, so the intent is read from that activity's
        // shadow and not from game's.
        Intent page = shadowOf(dialog.getActivity()).getNextStartedActivity();
        assertEquals(WebAgreementActivity.class.getName(), page.getComponent().getClassName());

        ActivityController<WebAgreementActivity> controller = Robolectric.buildActivity(WebAgreementActivity.class, page).setup();
        WebAgreementActivity activity = controller.get();
        // The agreement URL is the server's base URL plus /help/privacy.html.
        assertEquals(server.baseUrl() + "/help/privacy.html", shadowOf(activity.webView).getLastLoadedUrl());
        // The WebView reports the file name as the page title. The activity must map it back to
        // the link text, so "privacy.html" shows in the bar as 《隐私政策》.
        shadowOf(activity.webView).getWebChromeClient().onReceivedTitle(activity.webView, "privacy.html");
        ActionBar bar = activity.getActionBar();
        assertEquals("《隐私政策》", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Sleeping past one second makes sure at least one whole second passes between resume and
        // stop.
        Thread.sleep(1100); // read time counts whole wall-clock seconds
        // Pausing and stopping the page ends the reading session, which is when the duration gets
        // recorded in AgreementStatusReporter.
        controller.pause().stop();
        assertTrue(AgreementStatusReporter.getInstance().readPolicyDuration >= 1);
        // A click on the home (up) item, enabled by the DISPLAY_HOME_AS_UP check above, must
        // finish the page.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountCentreLoadsTheProfileWithTheStandInsCode() throws Exception {
        // Logs in by SMS with phone 13700000011, so the server has an account that the verify code
        // can point to.
        AccountTestSupport.smsAuthCode(game, server.account, "13700000011");
        WebAccountInfoActivity.start(game);
        WebAccountInfoActivity activity = Robolectric.buildActivity(WebAccountInfoActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The URL is loaded asynchronously after the code request, so the test runs the looper
        // until a load is recorded.
        idleUntil(() -> shadowOf(activity.webView).getLastLoadedUrl() != null);

        // The server records each verify code it issues. The last one must map to "313700000011",
        // which ends with the login phone number.
        String code = server.floatAssist.lastVerifyCode;
        assertEquals("313700000011", server.floatAssist.verifyCodes.get(code));
        // The URL carries code, serviceId and from=sdk as query parameters, with the profile route
        // after the '#'.
        assertEquals(server.baseUrl() + "/index.html?code=" + code + "&serviceId=mini_game_logging_sdk&from=sdk#/user/profile",
                shadowOf(activity.webView).getLastLoadedUrl());
        // The page registers its bridge under the name "AndroidView", the same name the info-auth
        // page uses.
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("AndroidView") instanceof AccountInfoJsBridge);
    }
}
