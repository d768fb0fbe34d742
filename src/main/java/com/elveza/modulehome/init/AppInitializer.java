/*
 * Runs the startup sequence after an account logs in. onAccountLogin reports start to the
 * callback, connects IM with the account's tokens, requests user info, and asks the
 * HomeConfigPresenter to fetch config. The presenter is built with this instance and uses the same
 * callback as its view. The final result arrives through onIdsReady and becomes onComplete or
 * onLoadFailed. The static loadGifts fetches gift ids and either downloads their animations or
 * completes the callback at once.
 */
package com.elveza.modulehome.init;

import android.support.annotation.NonNull;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.gift.DownloadProgressListener;
import com.elveza.emlive.sdk.gift.GiftResourceLoader;
import com.elveza.modulehome.loader.HomeConfigPresenter;
import com.elveza.modulehome.presenter.ImLoginPresenter;

import java.util.List;

public final class AppInitializer implements DownloadProgressListener {
    private InitCallback mCallback;
    private HomeConfigPresenter mPresenter;

    public AppInitializer(@NonNull InitCallback callback) {
        mCallback = callback;
        // The presenter gets this instance, and the callback also serves as its view, so presenter
        // results can reach the callback directly.
        mPresenter = new HomeConfigPresenter(this);
        mPresenter.setView(mCallback);
    }

    @Override
    public void onIdsReady(int result, List<Integer> ids) {
        // Only result 0 counts as success and any other code is a failure; the id list is ignored.
        if (result == 0) {
            mCallback.onComplete();
        } else {
            mCallback.onLoadFailed();
        }
    }

    @Override
    public void onProgress(int progress, int total, String resourceHash, int result) {
    }

    public interface InitCallback {
        void onStart();

        void onComplete();

        void onLoadFailed();
    }

    /**
     * onStart fires before any of the requests below are sent.
     */
    public void onAccountLogin(Account account) {
        LogUtil.d("em_init init");
        mCallback.onStart();
        ImLoginPresenter.connectIm(account.getUtoken(), account.getCtoken());
        ApiLocator.getUserApi().getUserInfo(account.getUid());
        mPresenter.requestConfig();
    }

    public static void loadGifts(final InitCallback callback, final DownloadProgressListener listener) {
        GiftResourceLoader.loadGiftIds(new GiftResourceLoader.DownloadIdsCallback() {
            @Override
            public void onResult(List<Integer> downloadingIds) {
                // A null or empty list means there is nothing to download, so the callback
                // completes at once; otherwise completion is left to the listener and this
                // callback is not called.
                if (downloadingIds != null && downloadingIds.size() > 0) {
                    GiftResourceLoader.downloadAnimationsWithCallback(downloadingIds, listener);
                } else if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }
}
