package com.xy.common.callback;

import android.os.Bundle;

/**
 * Result of an SDK call handed back to the game.
 */
public interface XYCallback {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
