/*
 * Lazily creates one IWXAPI on first use with the app context and the id from
 * ZhiboThirdKeyUtil.getWxAppId(), registers it under that id, and returns the same instance
 * afterwards.
 */
package com.vellebex.android.socialsdk;

import com.ZhiboThirdKeyUtil;
import com.elveza.android.util.AppContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信OpenApi持有
 */
public class WxApiHolder {
    private static IWXAPI wxApi;

    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(AppContext.getAppContext(), ZhiboThirdKeyUtil.getWxAppId(), true);
            wxApi.registerApp(ZhiboThirdKeyUtil.getWxAppId());
        }
        return wxApi;
    }
}
