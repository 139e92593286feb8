/*
 * Defines the contract between the floating assistant screen and its presenter. The presenter
 * downloads images and fetches account data, but the view only receives the results of the two
 * image downloads.
 */
package com.zenlalio.account.view.assistant;

import com.zenlalio.account.common.base.BasePresenter;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;

import java.io.File;

public interface FloatAssistantContract {

    interface View {
        void downloadAvatarSuccess(File dto);

        void downloadAvatarError(ErrorInfo errorInfo);

        void downloadActivityCoverSuccess(File dto);

        void downloadActivityCoverError(ErrorInfo errorInfo);
    }

    /**
     * The presenter holds its view through BasePresenter. The four get methods take a ServiceInfo
     * and have no matching view callbacks.
     */
    abstract class Presenter extends BasePresenter<View> {
        public abstract void downloadAvatar(String url, String fileName);

        public abstract void downloadActivityCover(String url, String fileName);

        public abstract void getAccountInfo(ServiceInfo serviceInfo);

        public abstract void getGiftBag(ServiceInfo serviceInfo);

        public abstract void getActivity(ServiceInfo serviceInfo);

        public abstract void getCoupon(ServiceInfo serviceInfo);
    }
}
