/*
 * Static front for login and sharing that keeps one shared SocialInfo holding each platform's
 * keys. initConfig fills it from ZhiboThirdKeyUtil and saves it with SocialInfoLoader. The init
 * and login methods first call checkConfig, which reloads the saved copy when the needed key is
 * empty, then hand the info to SsoManager. Sharing goes through ShareManager, and activity results
 * are passed on through the handle methods.
 */
package com.vellebex.android.socialsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ZhiboThirdKeyUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.live.third.R;
import com.vellebex.android.socialsdk.model.SocialInfo;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.share.ShareManager;
import com.vellebex.android.socialsdk.sso.SocialInfoLoader;
import com.vellebex.android.socialsdk.sso.SsoManager;
import com.vellebex.android.socialsdk.sso.session.SsoSession;
import com.vellebex.android.socialsdk.utils.ToastUtil;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class SocialSdk {
    /**
     * checkConfig replaces this object on reload, so an earlier setDebugMode value survives only
     * if the loaded copy carries the same setting.
     */
    private static SocialInfo info = new SocialInfo();

    public static void setDebugMode(boolean isDebugMode) {
        info.setDebugMode(isDebugMode);
    }

    public static boolean isDebugMode() {
        return info.isDebugMode();
    }

    /**
     * The only method here that saves info, so checkConfig's reload finds only what an earlier
     * save stored.
     */
    public static void initConfig(Context context) {
        info.setWechatAppId(ZhiboThirdKeyUtil.getWxAppId());
        info.setWeChatAppSecret(ZhiboThirdKeyUtil.getWxAppSecret());
        info.setWeiboAppKey(ZhiboThirdKeyUtil.getSinaAppId());
        info.setWeiboRedirectrUrl(ZhiboThirdKeyUtil.getSinaRedirectUrl());
        info.setQqAppId(ZhiboThirdKeyUtil.getQqAppId());
        SocialInfoLoader.save(context, info);
    }

    /**
     * Does not set up the wx keys; initWechat is called on its own.
     */
    public static void initAll(Context context) {
        initWeibo(context);
        initQq(context);
        registerApps(context);
    }

    public static void initWechat(Context context) {
        checkConfig(context, 2);
        // Skips SsoManager when either wx key is still empty after the reload attempt.
        if (!TextUtils.isEmpty(info.getWechatAppId()) && !TextUtils.isEmpty(info.getWeChatAppSecret())) {
            SsoManager.initWechat(context, info);
        }
    }

    public static void registerApps(Context context) {
        SsoManager.registerApps(context);
    }

    public static void loginWeibo(Activity activity) {
        checkConfig(activity, 1);
        if (!TextUtils.isEmpty(info.getWeiboAppKey())) {
            SsoManager.initWeibo(activity, info);
        }
    }

    /**
     * Unlike loginWeibo, this calls SsoManager even when the key stays empty.
     */
    public static void initWeibo(Context context) {
        checkConfig(context, 1);
        SsoManager.initWeibo(context, info);
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SsoManager.handleAuthResult(activity, info, requestCode, resultCode, data);
    }

    public static void initQq(Context context) {
        checkConfig(context, 3);
        // As in initWeibo, there is no key check after checkConfig.
        SsoManager.initQq(context, info);
    }

    public static void handleSsoResult(int requestCode, int resultCode, Intent data) {
        SsoManager.handleResult(requestCode, resultCode, data);
    }

    /**
     * Returns false when act is null or no network is active, showing a toast when offline; true
     * only means the share was handed to ShareManager.
     */
    public static boolean shareContent(Activity act, SocialShareScene mSocialShareScene, String title, String content) {
        if (act == null) {
            return false;
        }

        if (NetworkUtil.hasActiveNetwork(AppContext.getAppContext())) {
            ShareManager.share(act, mSocialShareScene, title, content);
            return true;
        } else {
            ToastUtil.show(act.getString(R.string.check_network_conn));
            return false;
        }
    }

    /**
     * The type codes 0 to 3 set by these methods match the ids in the ShareImageUtils icon maps.
     */
    public static void shareToWechat(Context context, SocialShareScene scene) {
        scene.setType(0);
        ShareManager.shareToWechat(context, scene);
    }

    public static void shareToWechatTimeline(Context context, SocialShareScene scene) {
        scene.setType(1);
        ShareManager.shareToWechatTimeline(context, scene);
    }

    public static void shareToWeibo(Activity activity, SocialShareScene scene) {
        scene.setType(2);
        // The keys come straight from ZhiboThirdKeyUtil here, not from info.
        ShareManager.shareToWeibo(activity, ZhiboThirdKeyUtil.getSinaAppId(),
                ZhiboThirdKeyUtil.getSinaRedirectUrl(), scene);
    }

    public static void shareToQq(Activity activity, SocialShareScene scene) {
        scene.setType(3);
        ShareManager.shareToQq(activity, ZhiboThirdKeyUtil.getQqAppId(), scene);
    }

    public static void handleShareResult(int requestCode, int resultCode, Intent data) {
        ShareManager.handleResult(requestCode, resultCode, data);
    }

    public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response baseResponse) {
        ShareManager.handleWeiboResponse(intent, baseResponse);
    }

    /**
     * 对应平台(1微博 2微信 3QQ)的key为空时重新加载配置
     */
    private static void checkConfig(Context context, int authType) {
        // A null context skips the check, and any other type code leaves needLoad false. Example:
        // initQq with an empty getQqAppId() passes 3, needLoad becomes true, and info is replaced
        // by the loaded copy.
        if (context != null) {
            boolean needLoad = false;
            if (authType == 3) {
                needLoad = TextUtils.isEmpty(info.getQqAppId()) ? true : false;
            } else if (authType == 2) {
                needLoad = TextUtils.isEmpty(info.getWechatAppId()) ? true : false;
            } else if (authType == 1) {
                needLoad = TextUtils.isEmpty(info.getWeiboAppKey()) ? true : false;
            }
            if (needLoad) {
                info = SocialInfoLoader.load(context);
            }
        }
    }

    public static void release() {
        SsoSession.release();
    }
}
