/*
 * Keeps the app-wide current User in a static field and mirrors selected changes, the VIP flag and
 * phone numbers, into a shared preferences file with a synchronous commit. updateLoginState tells
 * registered observers the user changed, runs the logout or login side effects, then tells them it
 * was removed. The instance methods satisfy PermissionManager2.AccountProvider by reading the same
 * static user.
 */
package com.elveza.account;

import android.content.Context;

import com.elveza.account.bean.User;
import com.elveza.account.util.AccountUtil;
import com.elveza.android.observer.Notifier;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.live.LiveServiceClient;

public class AccountManager implements PermissionManager2.AccountProvider {


    /**
     * Logged in means only that the UID is not blank.
     */
    public static synchronized boolean isLoggedIn2() {

        if (PhoneNumberUtil.isNotBlank(currentUser.getUID())) {
            return true;
        }

        return false;
    }

    private static Notifier<User> userObservers = new Notifier<>();

    public static User currentUser = new User();

    public static void setVipFlag(boolean isVip) {
        currentUser.setvFlag(isVip);
        AppContext.getAppContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("vuser", isVip).commit();
    }

    public static void saveMobile(String uMobPhone, String bindmobile) {
        currentUser.setuMobPhone(uMobPhone);
        currentUser.setBindPhone(bindmobile);
        AppContext.getAppContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putString("uMobPhone", uMobPhone).putString("bindmobile", bindmobile).commit();
    }

    public static void updateLoginState(boolean isLogin) {
        AccountManager.userObservers.notifyChanged(AccountManager.currentUser);
        // Logout clears saved user info and the stored level; login instead notifies the live
        // service client.
        if (!isLogin) {
            AccountUtil.saveUserInfo(false);
            UserLevelHelper.clearUserLevel();
        } else {
            LiveServiceClient.getInstance().sendLoginUser();
        }
        AccountManager.userObservers.notifyRemoved(AccountManager.currentUser);
    }

    @Override
    public boolean isLoggedIn() {
        return isLoggedIn2();
    }

    /**
     * Returns the CID, whereas the logged-in check looks at the UID.
     */
    @Override
    public String getUserId() {
        return currentUser.getCID();
    }
}
