/*
 * Runs the automatic-login flow. The singleton registers itself with EventBus when created,
 * requestDkPower fires DkPowerApi, and results arrive as ApiResponse and ApiResult events through
 * the onEvent methods. ApiResponse events with subCode 1007 to 1010 go through
 * AccountHelper.handleLoginResult; on success the user is marked logged in, profile fields are
 * reported and a key event is logged. ApiResult events go through
 * UserLevelHelper.handleLoginResult. unregister drops the subscription and clears the instance, so
 * the next getInstance builds and registers a fresh one.
 */
package com.elveza.account;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.account.api.DkPowerApi;
import com.elveza.account.callback.LoginCallback;
import com.elveza.account.callback.StatusCallback;
import com.elveza.account.model.ApiResponse;
import com.elveza.account.model.ApiResult;
import com.elveza.account.util.AccountHelper;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.bean.EmAppUserInfoEventInfo;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.log.AppLog;

import de.greenrobot.event.EventBus;

/**
 * 自动登录
 */
public class AutoLoginManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile AutoLoginManager instance;

    private AutoLoginManager() {
        EventBus.getDefault().register(this);
    }

    public static AutoLoginManager getInstance() {
        if (instance == null) {
            synchronized (AutoLoginManager.class) {
                if (instance == null) {
                    instance = new AutoLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when no instance exists, for example after a flow has already unregistered.
     */
    public static void destroy() {
        if (instance != null) {
            instance.unregister();
        }
    }

    /**
     * Besides leaving EventBus, sends the user-login log event with the current UID.
     */
    private void unregister() {
        EventBus.getDefault().unregister(this);
        instance = null;
        //登录状态记录
        LogEventDispatcher.sendUserLogin(BaseActionEvent.groupTwoPrefix, AccountManager.currentUser.getUID());
    }

    public void requestDkPower(String cToken) {
        AppLog.trace("AutoLoginManager", "getDkPower");
        DkPowerApi.getInstance().getDkPower(cToken);
    }

    /**
     * EventBus delivers every ApiResponse posted while registered, but only subCodes 1007, 1008,
     * 1009 and 1010 are handled; 1005, for example, returns at once. SynAccountManager also reacts
     * to 1007 and 1008, so both may handle the same event when both are registered.
     */
    public void onEvent(ApiResponse response) {
        if (response != null) {
            int errorCode = response.getSubCode();
            if (errorCode != 1007 && errorCode != 1008 && errorCode != 1009 && errorCode != 1010)
                return;

            AccountHelper.handleLoginResult(response, new LoginCallback() {
                @Override
                public void onLoginRequired() {
                    unregister();
                }

                // Success does not unregister, leaving the instance subscribed for a following
                // ApiResult.
                @Override
                public void onSuccess() {
                    AccountManager.updateLoginState(true);
                    reportUserInfo();
                    LogEventDispatcher.sendKeyLog(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent007);
                }

                @Override
                public void onFailed(String errMsg, String rc) {
                    AppLog.trace("AutoLoginManager", "login: auto login fail msg" + errMsg);
                    // The failure message is sent in a local broadcast under the extra tipMsg.
                    Intent intent = new Intent("com.elveza.autologin.erroraction");
                    intent.putExtra("tipMsg", errMsg);
                    LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
                    unregister();
                }
            });
        }
    }

    /**
     * closeIm is passed as true, so for subCode 2001 with a non-zero rc the stored level is reset
     * only when rc is -3. onStart follows a failed or unparsable result and onComplete a handled
     * 2001 or 2002; each logs and unregisters. Any other subCode calls neither, so the instance
     * stays registered.
     */
    public void onEvent(ApiResult apiResult) {
        if (apiResult != null) {
            UserLevelHelper.handleLoginResult(apiResult, true, new StatusCallback() {
                @Override
                public void onStart() {
                    LogEventDispatcher.sendLoginResult(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent008, false);
                    unregister();
                }

                @Override
                public void onComplete(boolean flag) {
                    LogEventDispatcher.sendLoginResult(BaseActionEvent.groupTwoPrefix, BaseActionEvent.groupTwoEvent008, true);
                    unregister();
                }
            });
        }
    }

    /**
     * Each bind flag is set only when the user field is non-empty, and is true exactly when it
     * equals 1; the remaining values are copied straight from the current user.
     */
    private void reportUserInfo() {
        EmAppUserInfoEventInfo userInfoEventInfo = new EmAppUserInfoEventInfo(AccountManager.currentUser.getUID());
        userInfoEventInfo.setCellPhone(AccountManager.currentUser.getuMobPhone());
        userInfoEventInfo.setUtoken(AccountManager.currentUser.getUToken());
        userInfoEventInfo.setCtoken(AccountManager.currentUser.getCToken());
        userInfoEventInfo.setGender(AccountManager.currentUser.getUGender());
        if (!TextUtils.isEmpty(AccountManager.currentUser.isBindQQ()))
            userInfoEventInfo.setHasQQ(AccountManager.currentUser.isBindQQ().equals("1"));

        if (!TextUtils.isEmpty(AccountManager.currentUser.isBindSinaMicroBlog()))
            userInfoEventInfo.setHasSina(AccountManager.currentUser.isBindSinaMicroBlog().equals("1"));

        if (!TextUtils.isEmpty(AccountManager.currentUser.getIsBindWX()))
            userInfoEventInfo.setHasWx(AccountManager.currentUser.getIsBindWX().equals("1"));
        userInfoEventInfo.setvTypeStatus(AccountManager.currentUser.getvTypeStatus());
        userInfoEventInfo.setvType(AccountManager.currentUser.getvType());
        userInfoEventInfo.setUserIntroduction(AccountManager.currentUser.getIntro());
        userInfoEventInfo.setHasLv2Perssion(PermissionManager2.hasHsPermission());
        userInfoEventInfo.setUserType(AccountManager.currentUser.getvType());
        userInfoEventInfo.setvTypeStatus(AccountManager.currentUser.getvTypeStatus());
        userInfoEventInfo.setIsBindFund(AccountManager.currentUser.isHasFund());
        userInfoEventInfo.setIsBindTrade(AccountManager.currentUser.isHasSecurities());
        userInfoEventInfo.setUname(AccountManager.currentUser.getUName());
        userInfoEventInfo.setRegisterTime(AccountManager.currentUser.getRegisterTime() + "");
        userInfoEventInfo.setNickName(AccountManager.currentUser.getNickName());
        userInfoEventInfo.setSso(AccountManager.currentUser.getSSO());
        LogEventDispatcher.sendUserInfoEvent(userInfoEventInfo);
    }

}
