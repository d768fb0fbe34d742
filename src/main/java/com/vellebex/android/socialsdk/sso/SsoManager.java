package com.vellebex.android.socialsdk.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellebex.android.socialsdk.ShareImageUtils;
import com.vellebex.android.socialsdk.WxApiHolder;
import com.vellebex.android.socialsdk.event.SocialSsoEvent;
import com.vellebex.android.socialsdk.model.SocialInfo;
import com.vellebex.android.socialsdk.sso.session.SsoSession;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * Platform sign-in. WeChat signs in through the WeChat app (its answer comes back to
 * WXCallbackActivity); Weibo and QQ have no client here, so their sign-in ends as failed.
 * Platforms: 1 Weibo, 2 WeChat, 3 QQ.
 */
public final class SsoManager {

    public static final int PLATFORM_WEIBO = 1;
    public static final int PLATFORM_WECHAT = 2;
    public static final int PLATFORM_QQ = 3;

    private static SocialInfo sInfo;

    private SsoManager() {
    }

    public static void initWechat(Context context, SocialInfo info) {
        sInfo = info;
        IWXAPI api = WxApiHolder.getWxApi();
        if (!api.isWXAppInstalled()) {
            fail(PLATFORM_WECHAT, "WeChat is not installed");
            return;
        }
        SsoSession.start(PLATFORM_WECHAT);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "social_sso";
        if (!api.sendReq(req)) {
            fail(PLATFORM_WECHAT, "WeChat sign-in could not start");
        }
    }

    public static void registerApps(Context context) {
        WxApiHolder.getWxApi();
    }

    /**
     * Called with an Activity when the user asks to sign in with Weibo.
     */
    public static void initWeibo(Context context, SocialInfo info) {
        sInfo = info;
        if (context instanceof Activity) {
            fail(PLATFORM_WEIBO, ShareImageUtils.isWeiboInstalled(context)
                    ? "Weibo sign-in is not available" : "Weibo is not installed");
        }
    }

    public static void initQq(Context context, SocialInfo info) {
        sInfo = info;
    }

    public static void handleAuthResult(Activity activity, SocialInfo info, int requestCode, int resultCode, Intent data) {
        handleResult(requestCode, resultCode, data);
    }

    /**
     * An activity result while a sign-in is pending ends it: signed-in answers arrive through the
     * platform callbacks, so anything else here is a cancel.
     */
    public static void handleResult(int requestCode, int resultCode, Intent data) {
        if (SsoSession.isPending() && resultCode != Activity.RESULT_OK) {
            int platform = SsoSession.getPendingPlatform();
            SsoSession.release();
            EventBus.getDefault().post(new SocialSsoEvent(SocialSsoEvent.TYPE_CANCEL, platform, null, null));
        }
    }

    /**
     * WeChat answered the sign-in request.
     */
    public static void onWechatAuth(boolean cancelled) {
        SsoSession.release();
        if (cancelled) {
            EventBus.getDefault().post(new SocialSsoEvent(SocialSsoEvent.TYPE_CANCEL, PLATFORM_WECHAT, null, null));
        } else {
            // Signing in needs the WeChat servers, which can't be reached: the sign-in fails.
            fail(PLATFORM_WECHAT, "WeChat sign-in failed");
        }
    }

    private static void fail(int platform, String msg) {
        SsoSession.release();
        EventBus.getDefault().post(new SocialSsoEvent(SocialSsoEvent.TYPE_FAILURE, platform, null, new Exception(msg)));
    }
}
