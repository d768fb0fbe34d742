/*
 * Hosts the Weex pay page and connects it to native payment. The page's requests arrive as
 * EventBus events: a trade pay whose outcome goes back through the page's JSCallback, a WeChat pay
 * built from a JSON string, a request to close the host activity, or a request to fire a named
 * global event. Results go back to the page as global events on the base class's wxInstance:
 * getUserInfo after rendering, and wechatPayCallBack when onNewIntent is called with the returning
 * intent. onCreate writes the bundle URL into renderOptions, and the rendered view is attached to
 * the container found in onCreateView.
 */
package com.elveza.emlive.user.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.device.DeviceIdHelper;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.WxBaseFragment;
import com.elveza.emlive.common.config.EnvConfig;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.weex.event.WXPayEvent;
import com.elveza.emlive.weex.event.WXRefreshEvent;
import com.elveza.third.pay.ThirdPayLauncher;
import com.elveza.third.pay.bean.WeChatPayRequest;
import com.elveza.third.pay.util.PayDecoder;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.NestedContainer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weex 支付页面
 **/

public class WXPayFragment extends WxBaseFragment implements IWXRenderListener, WXSDKInstance.NestedInstanceInterceptor {
    /**
     * Looked up in onCreateView and null before that; onViewCreated skips attaching when it is
     * still null.
     */
    private ViewGroup weexContainer;
    /**
     * The Weex root view last attached, kept so that a later render can remove it first.
     */
    private View weexView;

    private static final String TAG = "WXPayFragment";
    private static final String KEY_CALL_NAME = "call_name_key";

    /**
     * Caller tag read from the arguments; only the value "LiveActivity" changes behaviour, by
     * letting a type 2 pay event finish the host activity.
     */
    private String callName;

    /**
     * Stores callBack under KEY_CALL_NAME, and onCreateView reads it back. A fragment created
     * without this factory has null getArguments() there and fails.
     */
    public static WXPayFragment newInstance(String callBack) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CALL_NAME, callBack);
        WXPayFragment fragment = new WXPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance parent, NestedContainer nested) {
        Log.d(TAG, "Nested Instance created.");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so the onEvent handlers receive posts for the
        // fragment's whole life, including while its view is destroyed.
        EventBus.getDefault().register(this);

        // Runs in onCreate, so renderOptions already holds the bundle URL before any view or
        // layout setup happens.
        putBundleUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_wx, container, false);
        Bundle arguments = getArguments();
        callName = arguments.getString(KEY_CALL_NAME);
        findContainer(view);
        return view;
    }

    @Override
    protected String getPageName() {
        return "WXPayFragment";
    }

    @Override
    protected String getBundlePath() {
        return "me/pay.js";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses weexContainer, which onCreateView has always set by this point in the fragment
        // lifecycle.
        setupLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.a("page.wdlh");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("page.wdlh");
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        LogUtil.i(TAG, "weex onViewCreated");
        //只添加一次view
        if (weexView != null && weexContainer != null && weexView.getParent() == weexContainer) {
            weexContainer.removeView(weexView);
        }
        // When there is no container, the new view is neither attached nor remembered.
        if (weexContainer != null) {
            this.weexView = view;
            weexContainer.addView(view);
            weexContainer.requestLayout();
            LogUtil.i(TAG, "weex renderSuccess");
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // fire event
        Map<String, Object> params = new HashMap<>();
        // Sends the current session and device details to the page through the getUserInfo global
        // event. is_test and network are turned into strings; coin_number is passed as getCoin
        // returns it.
        params.put("is_test", String.valueOf(EnvConfig.isTest));
        params.put("coin_number", UserManager.getCurrentUser().getCoin());
        params.put("ctoken", AccountManager.getCurrentAccount().getCtoken());
        params.put("utoken", AccountManager.getCurrentAccount().getUtoken());
        params.put("network", NetworkUtil.getNetworkType(AppContextHolder.getContext()).toString());
        params.put("version", AppInfo.getAppVersion());
        params.put("device_id", DeviceIdHelper.getDeviceId());

        if (wxInstance != null) {
            wxInstance.fireGlobalEventCallback("getUserInfo", params);
            LogUtil.d(TAG, "fire global event: getUserInfo");
        } else {
            LogUtil.d(TAG, "wxsdkInstance is null,fire global event getUserInfo fail");
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    /**
     * EventBus calls this through its onEvent naming convention. Type 0 casts data to a JSCallback
     * and ext to a String[]; it pays only when both are non-null and ext holds exactly two items,
     * trade info and then pay type. Data of the wrong type throws ClassCastException. Type 1
     * treats data as the WeChat pay JSON. Any type other than 0, 1 or 2 does nothing.
     */
    public void onEvent(WXPayEvent event) {
        switch (event.type) {
            case 0:
                EventTracker.getInstance().trackEvent("wdlh.zfb");
                JSCallback pay = (JSCallback) event.data;
                String[] args = (String[]) event.ext;
                if (pay != null && args != null && args.length == 2) {
                    startThirdPay(args[0], args[1], pay);
                }
                break;
            case 1://微信支付
                EventTracker.getInstance().trackEvent("wdlh.wxzf");
                String params = (String) event.data;
                if (params != null) {
                    launchWeChatPay(params);
                }
                break;
            case 2://从直播间打开时关闭页面
                if (callName != null && callName.equals("LiveActivity")) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Type 0 takes data as the name of a global event and fires that event on the page with null
     * parameters; no other type is handled.
     */
    public void onEvent(WXRefreshEvent event) {
        switch (event.type) {
            case 0:
                String callback = (String) event.data;
                if (wxInstance != null) {
                    wxInstance.fireGlobalEventCallback(callback, null);
                    LogUtil.d(TAG, "fire global event: " + callback);
                } else {
                    LogUtil.d(TAG, "wxsdkInstance is null, refresh callback fail");
                }
                break;
        }
    }


    /**
     * Fragments get no onNewIntent callback, so whatever holds this fragment must call it with the
     * intent returned from WeChat pay. ThirdPayLauncher extracts the code, which is forwarded as
     * callBackCode; if there is no Weex instance, it is only logged.
     */
    public void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "on new intent");
        String data = ThirdPayLauncher.getPayCallbackCode(intent);

        Map<String, Object> params = new HashMap<>();
        params.put("callBackCode", data);

        if (wxInstance != null) {
            wxInstance.fireGlobalEventCallback("wechatPayCallBack", params);
            LogUtil.d(TAG, "fire global event: wechatPayCallBack");
        } else {
            LogUtil.d(TAG, "wxsdkInstance is null, wechat pay callback fail");
        }
    }

    /**
     * Success and unknown results both report code 1 with the raw result, status and trade number,
     * so code 1 alone does not tell them apart. Failure reports code 0 with result "2", and cancel
     * reports code 0 with result "4". The failure memo is not passed on.
     */
    private void startThirdPay(String tradeInfo, String type, final JSCallback callback) {
        ThirdPayLauncher.startTradePay(getActivity(), tradeInfo, type, new ThirdPayLauncher.ThirdPayCallback() {
            @Override
            public void onSuccess(String result, String resultStatus, String tradeNo) {
                LogUtil.d(TAG, "success result:" + result + " status:" + resultStatus + " tradeNo:" + tradeNo);
                invokeCallback(callback, 1, result, resultStatus, tradeNo);
            }

            @Override
            public void onUnknownResult(String result, String resultStatus, String tradeNo) {
                LogUtil.d(TAG, "unknow need check result:" + result + " status:" + resultStatus + " tradeNo:" + tradeNo);
                invokeCallback(callback, 1, result, resultStatus, tradeNo);
            }

            @Override
            public void onFailure(String resultStatus, String memo) {
                invokeCallback(callback, 0, "2", null, null);
            }

            @Override
            public void onCancel() {
                invokeCallback(callback, 0, "4", null, null);
            }
        });
    }

    /**
     * If parsing yields null, no pay starts and the page is not told.
     */
    private void launchWeChatPay(String params) {
        WeChatPayRequest request = parseWxPayRequest(params);
        if (request != null) {
            ThirdPayLauncher.startWeChatPay(getActivity(), request);
        }
    }

    /**
     * getString throws JSONException when a key is absent, so the appid and partnerid reads work
     * as presence checks: if either key, or any other getString key, is missing, the method
     * returns null. out_trade_no uses optString and is not required. The app and partner ids sent
     * on are the appiddes and partneriddes values after PayDecoder.decode.
     */
    private WeChatPayRequest parseWxPayRequest(String data) {
        WeChatPayRequest request = null;
        try {
            JSONObject obj = new JSONObject(data);
            String tradeNO = obj.optString("out_trade_no");
            obj.getString("appid");
            String encodeAppId = obj.getString("appiddes");
            obj.getString("partnerid");
            String encodePartenId = obj.getString("partneriddes");
            String prepayId = obj.getString("prepayid");
            String ppackage = obj.getString("package");
            String noncestr = obj.getString("noncestr");
            String timestamp = obj.getString("timestamp");
            String sign = obj.getString("sign");
            request = new WeChatPayRequest();
            request.setAppId(PayDecoder.decode(encodeAppId));
            request.setNonceStr(noncestr);
            request.setOutTradeNo(tradeNO);
            request.setPackageValue(ppackage);
            request.setPartnerId(PayDecoder.decode(encodePartenId));
            request.setPrepayId(prepayId);
            request.setSign(sign);
            request.setTimeStamp(timestamp);

        } catch (JSONException e) {
            e.printStackTrace();
            request = null;
        }
        return request;
    }

    /**
     * Builds the map the page receives, with keys code, result, payResultStatus and ordr_no; a
     * null callback means nothing is sent.
     */
    private void invokeCallback(JSCallback callback, int code, String result, String resultStatus, String tradeNo) {
        if (callback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("code", code);
            params.put("result", result);
            params.put("payResultStatus", resultStatus);
            params.put("ordr_no", tradeNo);
            callback.invoke(params);
        }
    }

    private void findContainer(View view){
        weexContainer = (ViewGroup) view.findViewById(R.id.container);
    }

    private void setupLayout() {
        addLayoutListener(weexContainer);
    }

    /**
     * Points the renderer at the pay.js bundle in the packaged assets, with the title literal
     * appended as a query parameter.
     */
    private void putBundleUrl(){
        String title = "浪客直播";
        renderOptions.put("bundleUrl", "file://assets/dist/modules/me/pay.js?title=" + title);
    }
}
