package com.xy;

import android.app.Activity;

import com.xy.common.data.XYConfig;
import com.xy.praise.AesUtils;
import com.zenlalio.account.AccountTestSupport;
import com.zenlalio.account.view.login.smspwd.SmsPwdDialogFragment;
import com.zenlalio.sdk.common.utils.EncryptUtils;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Shared steps of the com.xy tests: the stand-in server behind the server setting, waiting, the account login. */
public final class XYTestSupport {

    public static final String PASSWORD = "secret123";

    private XYTestSupport() {
    }

    /** The shared stand-in server (see AccountTestSupport), given the game's keys. */
    public static StandInServer server() throws Exception {
        Thread.sleep(1001); // getAuthCode takes one call a second (real time), and each game logs in
        StandInServer server = AccountTestSupport.server();
        server.xy.verifyKey = XYConfig.verify_KEY;
        server.xy.praiseKey = AesUtils.KEY;
        return server;
    }

    /** Runs the main looper (its clock is faked) until the condition holds, for at most 20 s of real time. */
    public static void await(Callable<Boolean> condition) throws Exception {
        AccountTestSupport.idleUntil(condition);
    }

    /** Answers the account dialog that the game's login opened: password login of the phone. */
    public static SmsPwdDialogFragment passwordLogin(Activity game, StandInServer server, String phone) throws Exception {
        server.account.passwords.put(phone, EncryptUtils.getMD5String(PASSWORD));
        SmsPwdDialogFragment dialog = AccountTestSupport.loginDialog(AccountTestSupport.loginHost(game));
        AccountTestSupport.passwordLogin(dialog, phone, PASSWORD);
        return dialog;
    }
}
