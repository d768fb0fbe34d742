/*
 * Builds the Alipay callback request body from the caller's three values plus account, device and
 * app fields. It returns an unstarted Retrofit Call aimed at CashConfig.paymentUrl. The API proxy
 * is created lazily in a holder class, and fillBody runs on each send to add tokens and device
 * data to the body.
 */
package com.elveza.emlive.sdk.pay.service;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.connector.HttpClientManager.ClientHolder;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.pay.model.BasePayBody;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliBody;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliResponse;
import com.tencent.bugly.crashreport.BuglyLog;

import retrofit2.Call;

public final class PayService {

    public static Call<PayCallBackAliResponse> sendPayCallBackAli(String result, String resultStatus, String outTradeNo) {
        PayCallBackAliBody body = new PayCallBackAliBody();
        body.setResult(result);
        body.setResultStatus(resultStatus);
        body.setOutTradeNo(outTradeNo);
        fillBody(body);
        // Returns the Call without running it; the caller chooses enqueue or execute.
        return ApiHolder.api.payCallBackAli(CashConfig.paymentUrl, body);
    }


    private static class ApiHolder {

        /**
         * Holder idiom: the proxy is created on the first access to ApiHolder, using whatever
         * ClientHolder.retrofit is at that moment, and class initialization makes this happen
         * once.
         */
        private static final PayCallBackAliApi api = ClientHolder.retrofit.create(PayCallBackAliApi.class);

    }

    private static void fillBody(BasePayBody body) {
        // AccountManager.getAccount2() is called up to three times. With no account the token
        // fields stay unset and the request still goes out; the NullPointerException is only
        // logged, never thrown.
        if (null != AccountManager.getAccount2()) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("PayService fillBody", "account is null!");
            LogUtil.e("PayService fillBody", new NullPointerException());
        }
        body.setDeviceId(DeviceIdUtil.getDeviceId());
        // The network type is sent as its toString text, so getNetWorkType must return a non-null
        // value.
        body.setNetwork(NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString());
        body.setPlat("Android");
        body.setReqtype("server");
        body.setProductType(ProductTypeConfig.PRODUCT_TYPE);
        body.setVersion(VersionUtil.getVersion());
    }

}
