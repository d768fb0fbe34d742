/*
 * Weex module that forwards payment calls from script to native code by posting WXPayEvent objects
 * on the default EventBus: an Alipay request with its trade number, user ID and callback; a WeChat
 * Pay request with its info string; and a payment-finished report. callBackPayStatus also stores
 * the new coin count, triggers a user info refresh and, when the app is in the foreground,
 * broadcasts the amount before posting its event.
 */
package com.elveza.emlive.weex.module.impl;

import android.content.Intent;

import com.elveza.android.util.AppInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BroadcastHelper;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.weex.event.WXPayEvent;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import de.greenrobot.event.EventBus;

/**
 * 微信支付、支付宝支付相关
 */

public class WXPayModule extends WXModule {
    private static final String TAG = "WXPayModule";
    /**
     * Action of the success broadcast from callBackPayStatus, which carries the coin count under
     * DiamondNum.
     */
    private static final String PAY_SUCCESS_ACTION = "com.elveza.android.paysuccess";

    /**
     * 支付宝支付
     */
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void callAliPay(String outTradeNo, String fpsUserId, JSCallback callback) {
        LogUtil.d(TAG, "native callAliPay, outTradeNo:" + outTradeNo);
        // Trade number sits at index 0 and user ID at index 1 of the event ext, while the
        // JSCallback itself travels as the event data.
        String[] ext = {outTradeNo, fpsUserId};
        WXPayEvent event = new WXPayEvent();
        EventBus.getDefault().post(event.type(WXPayEvent.TYPE.CALL_ALI_PAY).success().data(callback).ext(ext));
    }

    /**
     * 微信支付
     */
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void callWechatPay(String wxPayInfo) {
        LogUtil.d(TAG, "native callWechatPay");
        WXPayEvent event = new WXPayEvent();
        EventBus.getDefault().post(event.type(WXPayEvent.TYPE.CALL_WECHAT_PAY).success().data(wxPayInfo));
    }

    /**
     * 完成支付状态回调
     */
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void callBackPayStatus(int coin) {
        LogUtil.d(TAG, "native callBackPayStatus");
        // The broadcast is sent only while the app is in the foreground; the coin update, refresh
        // and event below run in either case.
        if (AppInfo.isInForeground()) {
            Intent intent = new Intent(PAY_SUCCESS_ACTION);
            intent.putExtra("DiamondNum", coin);
            BroadcastHelper.send(AppContextHolder.getContext(), intent);
        }

        UserManager.getInstance().setCoin(coin);
        UserManager.refreshUserInfo();

        WXPayEvent event = new WXPayEvent();
        EventBus.getDefault().post(event.type(WXPayEvent.TYPE.FINISH_PAY).success());
    }
}
