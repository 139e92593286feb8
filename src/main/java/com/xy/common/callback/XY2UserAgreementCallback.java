package com.xy.common.callback;

/**
 * Answer to the user-agreement prompt: accepted or declined.
 */
public interface XY2UserAgreementCallback {
    void success();

    void fail();
}
