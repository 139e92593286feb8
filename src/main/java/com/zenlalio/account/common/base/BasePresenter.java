/*
 * Holds one view reference and ties network requests to it. Request builders are made with that
 * view, and detachView cancels by the same object before clearing it.
 */
package com.zenlalio.account.common.base;

import com.zenlalio.account.data.remote.OkHttpHelper;

import okhttp3.Request;

public abstract class BasePresenter<V> {

    public V mView;

    /**
     * attach view.
     */
    public void attachView(V view) {
        this.mView = view;
    }

    public Request.Builder createRequestBuilder() {
        return OkHttpHelper.getInstance().createRequestBuilder(mView);
    }

    /**
     * detach view and cancel its pending requests.
     */
    public void detachView() {
        // cancelTag must run before mView is cleared, or it would receive null instead of the
        // view.
        OkHttpHelper.getInstance().cancelTag(mView);
        mView = null;
    }

    public boolean isViewNotEmpty() {
        return mView != null;
    }

}
