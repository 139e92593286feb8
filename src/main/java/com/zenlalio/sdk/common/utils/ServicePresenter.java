/*
 * An abstract presenter bound to a VerifiedView that declares three requests, each taking a
 * ServiceInfo, which subclasses must implement.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.base.BasePresenter;
import com.zenlalio.account.data.dto.ServiceInfo;

public abstract class ServicePresenter extends BasePresenter<VerifiedView> {
    public abstract void checkIfBindIdCard(ServiceInfo serviceInfo);
    public abstract void getUnreadNotice(ServiceInfo serviceInfo);
    public abstract void getVerifiedConfig(ServiceInfo serviceInfo);
}
