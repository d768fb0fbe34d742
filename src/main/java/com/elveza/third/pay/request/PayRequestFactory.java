/*
 * Turns a PayOrder into an OpenSDK PayReq and checks whether the client app can take a payment
 * request. buildRequest strips spaces from every order field and returns null unless all seven are
 * still non-empty, so callers check for null before sending. isWxReady gates that sending on the
 * app being installed and supporting a high enough API level.
 */
package com.elveza.third.pay.request;

import android.text.TextUtils;

import com.elveza.third.pay.bean.PayOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 请求工厂
 */
public class PayRequestFactory {

    public static PayReq buildRequest(PayOrder orderInfo) {
        PayReq req = null;

        if (orderInfo != null) {
            // Every getter must return non-null here, since replaceAll is called on it directly;
            // only plain spaces are removed, so tabs or newlines stay in the value.
            String sign = orderInfo.getSign().replaceAll(" ", "");
            String partnerId = orderInfo.getPartnerId().replaceAll(" ", "");
            String packageValue = orderInfo.getPackageValue().replaceAll(" ", "");
            String nonceStr = orderInfo.getNonceStr().replaceAll(" ", "");
            String appId = orderInfo.getAppId().replaceAll(" ", "");
            String prepayId = orderInfo.getPrepayId().replaceAll(" ", "");
            String timeStamp = orderInfo.getTimeStamp().replaceAll(" ", "");


            // Example: a sign of "  " shrinks to an empty string, fails this test, and the method
            // returns null.
            if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(partnerId)
                    && !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(nonceStr)
                    && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(prepayId)
                    && !TextUtils.isEmpty(timeStamp)) {
                req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.packageValue = packageValue;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
            }
        }

        return req;
    }

    /**
     * 微信是否已安装并支持当前API
     */
    public static boolean isWxReady(IWXAPI iwxapi) {
        return iwxapi != null && iwxapi.isWXAppInstalled()
                && iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

}
