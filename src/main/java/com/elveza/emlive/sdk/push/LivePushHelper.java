/*
 * Turns an Account into a PushUserInfo for LivePushManager, always adding the device id cached for
 * the app context. It can also register an account listener that calls LivePushManager when
 * accounts change or are removed.
 */
package com.elveza.emlive.sdk.push;

import com.elveza.android.observer.Listener;
import com.elveza.android.push.util.DeviceIdCache;
import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.calrarex.push.LivePushManager;
import com.elveza.calrarex.push.bean.PushUserInfo;

public class LivePushHelper {

  /**
   * If user is null, no account fields are copied and the result carries only the device token.
   */
  public static PushUserInfo pushUserInfo(Account user) {
    PushUserInfo userInfo = new PushUserInfo();
    if (user != null) {
      userInfo.setCToken(user.getCtoken());
      userInfo.setUToken(user.getUtoken());
      userInfo.setUid(user.getUid());
      userInfo.setLogin(user.isLogin());
    }
    userInfo.setDeviceToken(DeviceIdCache.getCachedDeviceId(AppContext.getAppContext()));
    return userInfo;
  }

  /**
   * Works the same way as the single-argument overload but also records page and count, and with a
   * null user it still carries the paging values and the device token.
   */
  public static PushUserInfo pushUserInfo(Account user, int page, int count) {
    PushUserInfo userInfo = new PushUserInfo();
    if (user != null) {
      userInfo.setCToken(user.getCtoken());
      userInfo.setUToken(user.getUtoken());
      userInfo.setUid(user.getUid());
      userInfo.setLogin(user.isLogin());
    }
    userInfo.setPage(page);
    userInfo.setCount(count);
    userInfo.setDeviceToken(DeviceIdCache.getCachedDeviceId(AppContext.getAppContext()));
    return userInfo;

  }

  /**
   * 账户变化监听器
   */
  public static void addLiveAccountHook() {
    // Each call adds a new anonymous listener object to AccountManager's listener list.
    AccountManager.getAccountListeners().addListener(new Listener<Account>() {

      @Override
      public void onChanged(Account value) {
        // Only a non-null, logged-in account triggers this, and for it the user is unregistered
        // and notifications are cleared, in that order.
        if (value != null && value.isLogin()) {
          PushUserInfo userInfo = LivePushHelper.pushUserInfo(value);
          LivePushManager.unregisterUser(userInfo);
          LivePushManager.clearNotifications();
        }
      }

      @Override
      public void onRemoved(Account value) {
        // The removed account may be null, in which case the sync gets info holding only the
        // device token.
        LivePushManager.syncPushRegistration(true, pushUserInfo(value));
      }
    }
    );
  }

  public static String getEndPoint() {
    // Returns the current value of ApiHosts.snsHost at call time.
    return ApiHosts.snsHost;
  }
}
