package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.base.BasePresenter;
import com.zenlalio.account.data.dto.ServiceInfo;

public abstract class ServicePresenter extends BasePresenter<VerifiedView> {
    public abstract void getDownloadAppDetail(ServiceInfo serviceInfo);
    public abstract void checkIfVerified(ServiceInfo serviceInfo);
    public abstract void getVerifiedConfig(ServiceInfo serviceInfo);
}
