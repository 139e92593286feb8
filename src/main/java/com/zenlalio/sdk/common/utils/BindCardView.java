/*
 * BindCardPresenter shows loading before its request and hides it before reporting either result;
 * a failed local check reports failure without either.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;

/**
 * 绑定身份证界面，BaseBindCardPresenter 的视图
 */
public interface BindCardView {
    void showLoading();

    void hideLoading();

    void onBindSuccess(VerifiedConfigDto dto);

    void onBindFailed(ErrorInfo errorInfo);
}
