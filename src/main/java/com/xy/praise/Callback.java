package com.xy.praise;

import android.os.Bundle;

/**
 * Result of a review-reward request.
 */
public interface Callback {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
