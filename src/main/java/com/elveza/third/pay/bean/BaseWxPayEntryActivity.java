/*
 * WeChat delivers its result by starting this activity. onCreate and onNewIntent each pass the
 * intent to an IWXAPI built from the static wxAppid, which calls back onReq or onResp, and every
 * path ends in finish(). The two static fields are shared with setup code and must be filled
 * before WeChat answers.
 */
package com.elveza.third.pay.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answer to a pay request and brings back the screen that paid
 * (setmPayCallBackClass), with the answer's code under "wxcallbackcode"; then closes.
 * PayManager fills wxAppid and the screen before each payment.
 */
public class BaseWxPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Read only once, in onCreate, so it must hold the app id before WeChat starts this activity.
     */
    public static String wxAppid;

    private static Class<?> mPayCallBackClass;

    private IWXAPI mWxApi;

    public static void setmPayCallBackClass(Class<?> payCallBackClass) {
        mPayCallBackClass = payCallBackClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, wxAppid);
        // handleIntent returns false for an intent it cannot handle, and the activity closes at
        // once instead of waiting for a callback.
        if (!mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one the
        // activity was created with.
        setIntent(intent);
        if (!mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type, or those arriving with no callback screen set, only close
        // this activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && mPayCallBackClass != null) {
            Intent intent = new Intent(this, mPayCallBackClass);
            // The error code goes as text, for example 0 becomes "0", so the receiving screen must
            // parse it back.
            intent.putExtra("wxcallbackcode", String.valueOf(resp.errCode));
            // With these flags, a paying screen already in the task has the screens above it
            // closed. It then gets this intent through onNewIntent instead of a second copy being
            // created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
