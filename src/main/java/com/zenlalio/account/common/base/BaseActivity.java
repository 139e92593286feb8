package com.zenlalio.account.common.base;

import android.app.Activity;

/**
 * Plain base of the SDK's activities.
 */
public class BaseActivity extends Activity {
}
