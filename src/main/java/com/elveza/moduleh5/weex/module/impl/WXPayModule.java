/*
 * Bridges Weex script payment calls into native code by posting WXPayEvent objects on the default
 * EventBus, where subscribers do the payment work. The three methods differ by event type: 0 for
 * the ali pay request, 1 for the wechat request and 2 for the status callback.
 */
package com.elveza.moduleh5.weex.module.impl;

import android.content.Intent;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.moduleh5.weex.event.WXPayEvent;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import org.greenrobot.eventbus.EventBus;

public class WXPayModule extends WXModule {
    private static final String TAG = "WXPayModule";

    /**
     * ALI支付，把订单号、附加参数和回调通过事件转发出去
     */
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void callAliPay(String outTradeNo, String extraUrl, JSCallback callback) {
        LogUtil.d(TAG, "native callAliPay, outTradeNo:" + outTradeNo);
        // The order number goes in slot 0 and the extra URL in slot 1, so subscribers must read
        // the event's ext array by these positions.
        String[] temp = new String[2];
        temp[0] = outTradeNo;
        temp[1] = extraUrl;

        // The script callback travels as event data so the subscriber can answer the script once
        // payment finishes.
        EventBus.getDefault().post(new WXPayEvent()
                .type(0)
                .success()
                .data(callback)
                .ext(temp));
    }

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void callWechatPay(String params) {
        LogUtil.d(TAG, "native callWechatPay");
        // The params string is passed on unparsed as the event data.
        EventBus.getDefault().post(new WXPayEvent()
                .type(1)
                .success()
                .data(params));

    }

    /**
     * 支付结果回调：发送支付成功广播，更新用户的波和贝壳数，再发送更新事件
     */
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void callBackPayStatus(int waveNumber, int shellNumber) {
        LogUtil.wtf(TAG, "native callBackPayStatus " + "waveNumber:" + waveNumber + "shellNumber:" + shellNumber);

        // The local broadcast, carrying waveNumber under "DiamondNum", is sent only when
        // VersionUtil.isSupported() returns true.
        if (VersionUtil.isSupported()) {
            Intent intent = new Intent("com.elveza.android.paysuccess");
            intent.putExtra("DiamondNum", waveNumber);
            LocalBroadcastUtil.sendBroadcast(AppContext.getAppContext(), intent);
        }

        // When getUser2() returns null the balance update is skipped, but the type 2 event below
        // is still posted; waveNumber is stored as the coin count.
        if (UserManager.getUser2() != null) {
            UserManager.getUser2().setCoin(waveNumber);
            UserManager.getUser2().setShellNum(shellNumber);
            UserManager.updateUser();
        }

        EventBus.getDefault().post(new WXPayEvent()
                .type(2)
                .success());
    }

}
