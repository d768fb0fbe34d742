/*
 * Takes the intent WeChat delivers, lets the WeChat API parse it and call back onResp on this
 * activity, then closes at once. Sign-in answers go to SsoManager as cancelled or not, and every
 * other response type goes to ShareManager with its error code.
 */
package com.vellebex.android.socialsdk.sso.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellebex.android.socialsdk.WxApiHolder;
import com.vellebex.android.socialsdk.share.ShareManager;
import com.vellebex.android.socialsdk.sso.SsoManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat's answers to sign-in and share requests and hands them on, then closes.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiHolder.getWxApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() on the newest intent when an existing instance is reused.
        setIntent(intent);
        WxApiHolder.getWxApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a user cancel counts as cancelled; any other error code of a sign-in answer,
        // success included, goes on as not cancelled.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SsoManager.onWechatAuth(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL);
        } else {
            ShareManager.onWechatResp(resp.errCode);
        }
    }
}
