/*
 * Base class for login screens that holds post-login helpers. It keeps an optional PageSegue read
 * from the launch intent, and leaves the title, view and data hooks empty for subclasses. initPush
 * sets up direct messaging for the current account's uid, then on a worker thread registers for
 * push and opens the IM socket. The navigation helpers launch a segue and finish the activity. The
 * push and socket helpers read AccountManager's current account, so an account must already be
 * saved before they run.
 */
package com.elveza.emlive.view.activity;

import android.content.Context;
import android.os.Bundle;

import com.elveza.android.im.bean.SocketStartParams;
import com.elveza.android.im.ImRoomManager;
import com.elveza.android.im.ImServerConfig;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.util.haitunutil.config.ProductConfig;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.navigation.SegueLauncher;
import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.push.LivePushHelper;
import com.elveza.calrarex.push.PushRegistrar;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

public class LoginBaseActivity extends BaseActivity {
    protected PageSegue segue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Read before super.onCreate, so the field is already set for anything the superclass
            // runs there; it stays null when the extra is missing.
            segue = (PageSegue) getIntent().getSerializableExtra("segue");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupTitle() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    protected void goToMainAfterLogin() {
        initPush();
        IntentRouter.toMain((Context) this);
    }


    /**
     * Does nothing without a current account; otherwise it builds the connection parameters from
     * device identity, the account's tokens and uid, and the fixed server host, port and product
     * type.
     */
    public static void startImSocket() {
        Account account = AccountManager.getCurrentAccount();
        if (account != null) {
            SocketStartParams params = new SocketStartParams();
            params.setDevice(DeviceInfo.getDevice());
            params.setuToken(account.getUtoken());
            params.setcToken(account.getCtoken());
            params.setHost(ImServerConfig.HOST);
            params.setPort(ImServerConfig.PORT);
            params.setProductType(ProductConfig.PRODUCT_TYPE);
            params.setUniqueID(DeviceInfo.getUniqueId());
            params.setUid(AccountManager.getCurrentAccount().getUid());
            ImRoomManager.connect(params);
        }
    }

    /**
     * Requires a current account, since getUid is called on it straight away; push registration
     * and the socket start run on a new thread at normal priority.
     */
    public void initPush() {
        com.elveza.emlive.sdk.DirectMessageManager.getInstance().init(AccountManager
                .getCurrentAccount().getUid());
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                PushRegistrar.register(false, LivePushHelper.pushUserInfo(AccountManager
                        .getCurrentAccount()));
                startImSocket();
            }
        });
    }

    protected void navigateTo(PageSegue segue) {
        new SegueLauncher(this).launch(segue);
        finish();
    }

    /**
     * Only a non-null account is saved, but navigation and finish happen either way.
     */
    protected void saveAccountAndNavigate(Account account, PageSegue segue) {
        if (account != null) {
            AccountManager.saveAccount(account);
        }

        new SegueLauncher(this).launch(segue);
        finish();
    }
}
