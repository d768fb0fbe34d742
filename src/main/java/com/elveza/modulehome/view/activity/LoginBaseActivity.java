/*
 * Base for login screens: it reads a PageSegue from the "segue" intent extra and provides the work
 * done once an account is stored. setUpAfterLogin loads related user names, requests the user's
 * info and requests home config when no chartlets are cached. It then runs push registration sync,
 * IM start and Mars login, in that order, on a separate thread. Subclasses call
 * setUpAndOpenAfterLogin after AccountManager.login, or saveAccountAndJump or jumpToSegue to open
 * a segue and close this screen.
 */
package com.elveza.modulehome.view.activity;

import android.os.Bundle;

import com.elveza.android.im.impl.ImManager;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.android.util.haitunutil.model.PageSegue;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.pitu.download.ChartletCache;
import com.elveza.emlive.sdk.push.LivePushHelper;
import com.elveza.calrarex.push.LivePushManager;
import com.elveza.mars.im.MarsInitializer;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.PageNavigator;
import com.elveza.modulehome.loader.HomeConfigPresenter;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

public class LoginBaseActivity extends BaseActivity {

    /**
     * Null when there is no intent or no "segue" extra; subclasses must check before use.
     */
    protected PageSegue pageSegue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Read before super.onCreate so the field is already set for any code that call
            // reaches.
            pageSegue = (PageSegue) getIntent().getSerializableExtra("segue");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initContent() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    /**
     * Expects an account to be stored already, because setUpAfterLogin reads its uid.
     */
    protected void setUpAndOpenAfterLogin() {
        setUpAfterLogin();
        AppNavigator.openAfterLogin(this, false);
    }

    /**
     * 已登录状态的初始化工作
     */
    public static void startIm() {
        // Does nothing without an account; otherwise the IM start parameters come from the
        // account's tokens plus this device's id and name.
        Account account = AccountManager.getAccount2();
        if (account != null) {
            ImManager.setStartParams(AccountManager.getAccount2().getUid(), account.getCtoken(), account.getUtoken(),
                    DeviceIdUtil.getDeviceId(), DeviceIdUtil.getDeviceName(), ProductTypeConfig.productType);
            ImManager.start();
        }
    }

    private static void startMarsLogin() {
        if (AccountManager.getAccount2() != null) {
            MarsInitializer.startLogin();
        }
    }

    public void setUpAfterLogin() {
        RelatedUserNames.getInstance().loadFromDatabase();
        // Requires a logged-in account; callers store one with AccountManager.login first.
        ApiLocator.getUserApi().getUserInfo(AccountManager.getAccount2().getUid());
        // Config is requested only when loadChartlets returns null.
        if (ChartletCache.loadChartlets() == null) {
            new HomeConfigPresenter().requestConfig();
        }

        // Push sync, IM start and Mars login run in this order on a normal-priority thread, off
        // the calling thread.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                LivePushManager.syncPushRegistration(false, LivePushHelper.pushUserInfo(AccountManager.getAccount2()));
                startIm();
                startMarsLogin();
            }
        });
    }

    protected void jumpToSegue(PageSegue pageSegue) {
        PageNavigator.open(this, pageSegue);
        finish();
    }

    /**
     * A null account skips the login, but the segue is still opened and the screen still finishes.
     */
    protected void saveAccountAndJump(Account account, PageSegue pageSegue) {
        if (account != null) {
            AccountManager.login(account);
        }
        PageNavigator.open(this, pageSegue);
        finish();
    }
}
