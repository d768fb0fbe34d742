/*
 * Keeps the app's current Account in one static field and persists it to the live.db database
 * through AccountDao. init2 loads it. login and logout2 change its login flag, save it through
 * updateAccount2, notify the shared listener Notifier and broadcast the resulting login state.
 * Every public method that reads or writes the field is synchronized on the class, so loads, saves
 * and reads are serialized. After each load or save, the log user id is set to the uid of a
 * logged-in account, or cleared.
 */
package com.elveza.emlive.sdk.account;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.elveza.android.observer.Notifier;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.EMAccount;
import com.elveza.emlive.sdk.account.storage.AccountDao;
import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

public class AccountManager {
    /**
     * Single in-memory current account shared by every method here; it stays null until init2
     * loads one or login sets it.
     */
    private static Account account;
    private static EMAccount emAccount = null;
    /**
     * During login and logout2, listeners get notifyChanged and then notifyRemoved.
     */
    private static Notifier<Account> accountListeners = new Notifier<Account>();

    /**
     * Loads the stored account, logs when there is none, then aligns the log user id with the
     * result.
     */
    public synchronized static void init2() {
        account = AccountDao.loadAccount();

        if (account == null) {
            String message = "init() account is null";
            // BUGLY add
            BuglyLog.d("AccountManager", message);
            LogUtil.d("AccountManager init()");
        }
        syncLogUserId();
    }

    public synchronized static String getUid() {
        if (account != null) {
            return account.getUid();
        }
        return null;
    }

    public synchronized static Account getAccount2() {
        if (account == null) {
            String message = "getAccount() account is null";
            // BUGLY add
            BuglyLog.d("AccountManager", message);
            LogUtil.d("AccountManager getAccount()");
        }
        return account;
    }

    /**
     * Replaces all stored accounts with the current one: clearAccounts and saveAccount run in one
     * transaction on live.db. If either throws, setTransactionSuccessful is skipped,
     * endTransaction still runs in finally, and the exception propagates before syncLogUserId.
     */
    public synchronized static void updateAccount2() {
        IDatabase m = EmOrm.getDatabase("live.db");
        m.beginTransaction();
        try {
            AccountDao.clearAccounts();
            AccountDao.saveAccount(account);
            m.setTransactionSuccessful();
        } finally {
            m.endTransaction();
        }
        // This check runs after the write, so a null account has already been passed to
        // saveAccount by this point.
        if (account == null) {
            String message = "updateAccount() account is null";
            BuglyLog.e("AccountManager", message);
            LogUtil.e("AccountManager updateAccount()");
        }
        syncLogUserId();
    }

    private static void syncLogUserId() {
        // A loaded but logged-out account yields null, so logs carry a user id only while a user
        // is logged in.
        String uid = account != null && account.isLogin() ? account.getUid() : null;
        LogUtil.setUserId(uid);
    }

    public synchronized static EMAccount getEmAccount() {
        return emAccount;
    }

    public synchronized static void login(Account currentAccount) {
        if (currentAccount == null) {
            BuglyLog.e("AccountManager", "login account is null", new NullPointerException());
            LogUtil.e("AccountManager login", new NullPointerException());
        } else {
            // Listeners get onChanged before the account is replaced and onRemoved only after it
            // is saved.
            accountListeners.notifyChanged(currentAccount);

            // The flag is set before the save, so the stored row records the logged-in state.
            currentAccount.setLogin(true);
            account = currentAccount;
            updateAccount2();
            accountListeners.notifyRemoved(account);

            broadcastLoginState();
        }
    }

    /**
     * Logout keeps both the account object and its stored row and only clears the login flag, so
     * getUid still returns the old uid afterwards.
     */
    public synchronized static void logout2() {
        if (account != null) {
            accountListeners.notifyChanged(account);
            account.setLogin(false);
            updateAccount2();
            accountListeners.notifyRemoved(account);
        }
        if (account == null) {
            BuglyLog.e("AccountManager", "logout() account is null", new NullPointerException());
            LogUtil.e("AccountManager logout()", new NullPointerException());
        }
        // Runs even when no account exists, so receivers of the login-state broadcast still hear a
        // logged-out state.
        broadcastLoginState();
    }

    public synchronized static boolean isLogin() {
        return account != null && account.isLogin();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process get it.
     * It reads no shared state and is not synchronized.
     */
    public static void sendAutoLoginFailedBroadcast(String message) {
        Intent intent = new Intent("com.elveza.emlive.sdk.event.ACTION_AUTO_LOGIN_FAILED");
        intent.putExtra("key_message_auto_login_failed", message);
        LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Returns the shared Notifier itself, so callers register on the same instance that login and
     * logout2 notify.
     */
    public static Notifier<Account> getAccountListeners() {
        return accountListeners;
    }

    // Tells the host app about the login state when running in its ":live" process
    private static void broadcastLoginState() {
        // Standalone builds skip this entirely. Otherwise the code scans the running processes for
        // the one whose pid equals this process's pid, and sends only if that process's name
        // contains ":live". For example, a process named "pkg:live" sends the broadcast, while the
        // main process "pkg" does not.
        if (!VersionUtil.isStandaloneVersion()) {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                String processName = runningAppProcessInfo.processName;
                if (runningAppProcessInfo.pid == pid && PhoneNumberUtil.isNotBlank(processName) && processName.contains(":live")) {
                    Intent loginStateIntent = new Intent("ZHIBO_ACTION_LIVE_LOGIN_STATE");
                    // setPackage limits delivery to receivers inside this app's package.
                    loginStateIntent.setPackage(AppContext.getAppContext().getPackageName());
                    Bundle loginStateBundle = new Bundle();
                    // isLogin is synchronized, but the callers of this method already hold the
                    // class lock, so the nested call does not block.
                    loginStateBundle.putBoolean("login_state", AccountManager.isLogin());
                    loginStateBundle.putInt("pid", pid);
                    loginStateBundle.putString("app_package", AppContext.getAppContext().getPackageName());
                    if (account != null) {
                        // The login_data extra is absent whenever no account is loaded.
                        loginStateBundle.putSerializable("login_data", account);
                    }
                    loginStateIntent.putExtra("login_bundle", loginStateBundle);
                    AppContext.getAppContext().sendBroadcast(loginStateIntent);
                }
            }
        }
    }
}
