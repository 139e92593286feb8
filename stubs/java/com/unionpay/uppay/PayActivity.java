package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the UnionPay JAR's pay screen (outside billing SDK, not rebuilt). It takes no
 * money: it finishes at once with the extra pay_result "cancel", or "fail" without a tn
 * (transaction number).
 */
public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra("tn");
        Intent data = new Intent();
        data.putExtra("pay_result", TextUtils.isEmpty(tn) ? "fail" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
