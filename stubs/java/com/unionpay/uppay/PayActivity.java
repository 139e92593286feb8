package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the UnionPay JAR's pay screen (outside billing SDK, not rebuilt). It takes no
 * money: it finishes at once with the extra pay_result "cancel", or "fail" without a tn
 * (transaction number). Only a test may set answer to "success" to answer paid.
 */
public class PayActivity extends Activity {
    /** The pay_result given for a non-empty tn. */
    public static String answer = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra("tn");
        Intent data = new Intent();
        data.putExtra("pay_result", TextUtils.isEmpty(tn) ? "fail" : answer);
        setResult(RESULT_OK, data);
        finish();
    }
}
