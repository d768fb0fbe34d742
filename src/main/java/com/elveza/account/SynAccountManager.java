/*
 * Syncs the account by re-running login with the current user's tokens. The singleton registers
 * with EventBus when created, and synAccountData calls AccountLoginApi.autoLoginByCToken with the
 * UID, cToken and uToken. The resulting ApiResponse with subCode 1007 or 1008 goes to
 * AccountHelper. Every outcome, missing tokens included, unregisters and clears the instance, so
 * each sync needs a fresh getInstance call.
 */
package com.elveza.account;

import com.elveza.account.api.AccountLoginApi;
import com.elveza.account.callback.LoginCallback;
import com.elveza.account.model.ApiResponse;
import com.elveza.account.util.AccountHelper;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.log.AppLog;

import de.greenrobot.event.EventBus;

/**
 * 多账户同步
 */
public class SynAccountManager {

    private static volatile SynAccountManager instance;

    public static SynAccountManager getInstance() {
        if (instance == null) {
            synchronized (SynAccountManager.class) {
                if (instance == null)
                    instance = new SynAccountManager();
            }
        }
        return instance;
    }

    private SynAccountManager() {
        EventBus.getDefault().register(this);
    }

    public void synAccountData() {
        String cToken = AccountManager.currentUser.getCToken();
        String uToken = AccountManager.currentUser.getUToken();
        // If either token is blank, the sync ends at once and no request is sent.
        if (!PhoneNumberUtil.isNotBlank(cToken) || !PhoneNumberUtil.isNotBlank(uToken)) {
            unregister();
            return;
        }
        AppLog.trace("SynAccountManager", "synAccountData uid=" + AccountManager.currentUser.getUID());
        AccountLoginApi.getInstance().autoLoginByCToken(AccountManager.currentUser.getUID(), cToken, uToken);
    }

    public void onEvent(ApiResponse response) {
        if (response != null) {
            int subCode = response.getSubCode();
            // AutoLoginManager also handles 1007 and 1008, so when both are registered each runs
            // its own callbacks for the same response.
            if (subCode != 1007 && subCode != 1008)
                return;

            AccountHelper.handleLoginResult(response, new LoginCallback() {
                @Override
                public void onLoginRequired() {
                    unregister();
                }

                @Override
                public void onSuccess() {
                    unregister();
                }

                @Override
                public void onFailed(String errMsg, String rc) {
                    unregister();
                }
            });
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        instance = null;
    }
}
