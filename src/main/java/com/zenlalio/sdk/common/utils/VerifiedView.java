/*
 * Callbacks through which a view receives the verified-status result and the verification config,
 * with a separate error callback for each of the two requests.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.verified.IfVerifyDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;

public interface VerifiedView {
    void onIfVerified(IfVerifyDto ifVerifyDto);

    void onVerifiedConfig(VerifiedConfigDto configDto);

    void onConfigError(ErrorInfo errorInfo);

    void onCheckError(ErrorInfo errorInfo);
}
