/*
 * Finishes setting up a logged-in session. It syncs push registration for the current account,
 * requests that user's info, starts the IM connection and then tells a RetryView that init is
 * done. The view is held through a SoftReference, so it may be gone by the end of
 * setUpLoggedInSession. loginIm and connectIm are static and read the account from AccountManager
 * themselves, so they can be called without a presenter instance.
 */
package com.elveza.modulehome.presenter;

import com.elveza.android.im.impl.ImManager;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.push.LivePushHelper;
import com.elveza.calrarex.push.LivePushManager;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulehome.callback.StateCallback;
import com.elveza.modulehome.view.RetryView;

import java.lang.ref.SoftReference;

public class ImLoginPresenter implements StateCallback {

    private static final String TAG = ImLoginPresenter.class.getSimpleName();
    private SoftReference<RetryView> viewRef;

    public ImLoginPresenter(RetryView view) {
        viewRef = new SoftReference<>(view);
    }

    @Override
    public void setUpLoggedInSession() {
        // The account is read once here and used for both the push registration and the user info
        // request.
        Account account = AccountManager.getAccount2();
        LivePushManager.syncPushRegistration(false, LivePushHelper.pushUserInfo(account));

        ApiLocator.getUserApi().getUserInfo(account.getUid());

        loginIm();

        RetryView view = viewRef.get();
        LogUtil.i("@Alex before init finish");
        // onInitFinished routes on while the view is still reachable: without a stored user yet, routeAfterLogin opens the
        // profile screen, which goes on once GetUserInfo has stored it.
        if (null != view) {
            view.onInitFinished();
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void sendCachedStatistics() {
        StatisticsManager.getInstance().sendCachedStatistics();
    }

    /**
     * Reads the current account and connects with its user and client tokens. With no stored
     * account it only logs an error and starts nothing.
     */
    public static void loginIm() {
        Account acc = AccountManager.getAccount2();
        if (acc != null) {
            connectIm(acc.getUtoken(), acc.getCtoken());
        } else {
            LogUtil.e(TAG, "loginIM getAccount is null!");
        }
    }

    public static void connectIm(String uToken, String cToken) {
        // The uid comes from the current account and both tokens come from the arguments. These
        // are set as start parameters together with the device id, device name and product type,
        // and only then is start called.
        ImManager.setStartParams(AccountManager.getAccount2().getUid(), cToken, uToken, DeviceIdUtil.getDeviceId(), DeviceIdUtil.getDeviceName(), ProductTypeConfig.PRODUCT_TYPE);
        ImManager.start();
    }
}
