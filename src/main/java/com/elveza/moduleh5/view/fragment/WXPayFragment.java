/*
 * Hosts a Weex payment page and links it to native payment calls. On create it reads its
 * arguments, falling back to a default bundle URL, and registers on the default EventBus. After
 * the container is laid out the base class renders the bundle, and on render success this class
 * sends user and device data to the page as the "getUserInfo" global event. The page asks for
 * payments by posting WXPayEvent: type 0 runs payAlipay and answers through the JSCallback it
 * supplied, and type 1 runs payWechat, whose result comes back later through onNewIntent as the
 * "wechatPayCallBack" event. wxInstance is shared with WxBaseFragment and stays null until
 * rendering is prepared, so every path that fires an event checks it first.
 */
package com.elveza.moduleh5.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.moduleh5.R;
import com.elveza.moduleh5.weex.event.WXPayEvent;
import com.elveza.moduleh5.weex.event.WXRefreshEvent;
import com.elveza.third.pay.PayManager;
import com.elveza.third.pay.bean.PayOrder;
import com.elveza.third.pay.util.DesUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.NestedContainer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayFragment extends WxBaseFragment implements IWXRenderListener, WXSDKInstance.NestedInstanceInterceptor {

    /**
     * Filled by bindViews from the inflated layout and exposed to the base class through
     * getContainer, which uses it for the render size and for the error view.
     */
    private ViewGroup h5Container;
    private String loadJsPath;
    private String className;
    /**
     * The last Weex root view added by onViewCreated, kept so a later onViewCreated can detach it
     * before adding the new one.
     */
    private View weexView;

    /**
     * initArguments reads both values back during onCreate; a null or empty jsLoadPath is replaced
     * there by getDefaultJsPath.
     */
    public static WXPayFragment newInstance(String className, String jsLoadPath) {
        Bundle args = new Bundle();
        args.putString("extra_class_name", className);
        args.putString("load_js_path", jsLoadPath);
        WXPayFragment fragment = new WXPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance parentInstance, NestedContainer nestedContainer) {
        Log.d("WXPayFragment", "Nested Instance created.");
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so pay and refresh events reach this
        // fragment for its whole lifetime, including while paused or without a view.
        EventBus.getDefault().register(this);
        // Runs before onActivityCreated, so loadJsPath is already set when the base class calls
        // getJsPath during rendering.
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_wx, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rendering waits for the first layout pass of h5Container, because the base class reads
        // the container's width and height as the Weex content size.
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
        // Paired with onPageEnd in onPause, so each visible span of the fragment counts as one
        // page session.
        MobclickAgent.onPageStart("page.wdlh");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page.wdlh");
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        LogUtil.i("WXPayFragment", "weex onViewCreated");
        // Detaches the earlier root if it is still in the container; removeAllViews below also
        // clears anything else, such as the error image the base class may have added.
        if (weexView != null && h5Container != null) {
            if (weexView.getParent() == h5Container) {
                h5Container.removeView(weexView);
            }
        }
        // If the view hierarchy is already gone, the new root is neither stored nor shown.
        if (h5Container != null) {
            weexView = view;
            h5Container.removeAllViews();
            h5Container.addView(view);
            h5Container.requestLayout();
            LogUtil.i("WXPayFragment", "weex renderSuccess");
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Every value is sent as a string, so a testMode of false reaches the page as "false".
        Map<String, Object> params = new HashMap<>();
        params.put("is_test", String.valueOf(EnvironmentSwitch.testMode));
        String coin = String.valueOf(UserManager.getUser2().getCoin());
        params.put("coin_number", coin);
        String ctoken = AccountManager.getAccount2().getCtoken();
        params.put("ctoken", ctoken);
        String utoken = AccountManager.getAccount2().getUtoken();
        params.put("utoken", utoken);
        String networkType = NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString();
        params.put("network", networkType);
        String clientVer = VersionUtil.getVersionName();
        params.put("version", clientVer);
        String deviceId = DeviceIdUtil.getDeviceId();
        params.put("device_id", deviceId);
        if (wxInstance != null) {
            wxInstance.fireGlobalEventCallback("getUserInfo", params);
            LogUtil.d("WXPayFragment", "fire global event: getUserInfo");
        } else {
            LogUtil.d("WXPayFragment", "wxsdkInstance is null,fire global event getUserInfo fail");
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    protected String getRenderName() {
        return "WXPayFragment";
    }

    @Override
    protected String getJsPath() {
        return loadJsPath;
    }

    @Override
    protected ViewGroup getContainer() {
        return h5Container;
    }

    /**
     * POSTING mode runs this handler synchronously on the thread that posts the event, so the
     * payment calls below start on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWXPayEvent(WXPayEvent event) {
        switch (event.type) {
            // Type 0 expects data to be a JSCallback and ext a String array of exactly two
            // entries, body then sign; a null or wrongly sized pair is dropped, and another type
            // for either field throws ClassCastException on the cast.
            case 0: {
                StatisticsManager.getInstance().putButtonData("wdlh.zfb");
                JSCallback sdkCallback = (JSCallback) event.data;
                String[] sdkParams = (String[]) event.ext;
                if (null != sdkCallback && sdkParams != null && sdkParams.length == 2) {
                    startSdkPay(sdkParams[0], sdkParams[1], sdkCallback);
                }
                break;
            }
            // Type 1 expects the order as a JSON string; the payment result does not come back
            // here but through onNewIntent.
            case 1: {
                StatisticsManager.getInstance().putButtonData("wdlh.wxzf");
                String jsonObject = (String) event.data;
                if (jsonObject != null) {
                    startWechatPay(jsonObject);
                }
                break;
            }
            // Type 2 closes the host activity only when the fragment was created with the class
            // name "LiveActivity"; for any other host it does nothing.
            case 2:
                if (className != null && className.equals("LiveActivity")) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWXRefreshEvent(WXRefreshEvent event) {
        // Only type 0 is handled: data is the name of a global event, fired on the page with no
        // payload.
        switch (event.type) {
            case 0:
                String callback = (String) event.data;
                if (wxInstance != null) {
                    wxInstance.fireGlobalEventCallback(callback, null);
                    LogUtil.d("WXPayFragment", "fire global event: " + callback);
                } else {
                    LogUtil.d("WXPayFragment", "wxsdkInstance is null, refresh callback fail");
                }
                break;
        }
    }

    /**
     * Not a framework callback; the hosting activity must forward its new intents here. The code
     * taken from the intent by PayManager.getWxCallbackCode reaches the page under "callBackCode".
     */
    public void onNewIntent(Intent intent) {
        LogUtil.d("WXPayFragment", "on new intent");
        String callbackCode = PayManager.getWxCallbackCode(intent);
        Map<String, Object> params = new HashMap<>();
        params.put("callBackCode", callbackCode);
        if (wxInstance != null) {
            wxInstance.fireGlobalEventCallback("wechatPayCallBack", params);
            LogUtil.d("WXPayFragment", "fire global event: wechatPayCallBack");
        } else {
            LogUtil.d("WXPayFragment", "wxsdkInstance is null, wechat pay callback fail");
        }
    }

    /**
     * Each outcome is mapped onto invokeCallback: success and processing report code 1 with
     * result, status and trade number, cancel reports code 0 with result "4", and error reports
     * code 0 with result "2", both of these with null status and order number.
     */
    private void startSdkPay(String aliPayBody, String aliPaySign, final JSCallback sdkCallback) {
        PayManager.payAlipay(getActivity(), aliPayBody, aliPaySign, new PayManager.PayCallbackHandler() {
            @Override
            public void onSuccess(String result, String status, String tradeNo) {
                LogUtil.d("WXPayFragment", "success result:" + result + " status:" + status + " tradeNo:" + tradeNo);
                invokeCallback(sdkCallback, 1, result, status, tradeNo);
            }

            @Override
            public void onCancel() {
                invokeCallback(sdkCallback, 0, "4", null, null);
            }

            @Override
            public void onError(String result, String status) {
                invokeCallback(sdkCallback, 0, "2", null, null);
            }

            @Override
            public void onProcessing(String result, String status, String tradeNo) {
                LogUtil.d("WXPayFragment", "unknow need check result:" + result + " status:" + status + " tradeNo:" + tradeNo);
                invokeCallback(sdkCallback, 1, result, status, tradeNo);
            }
        });
    }

    /**
     * A null order from parsePayOrder means no payment starts and the page gets no reply.
     */
    private void startWechatPay(String jsonObject) {
        PayOrder payOrder = parsePayOrder(jsonObject);
        if (payOrder != null) {
            PayManager.payWechat(getActivity(), payOrder);
        }
    }

    /**
     * Returns null when the text is not valid JSON or any key read with getString is missing,
     * since getString throws JSONException. out_trade_no uses optString, so a missing value
     * becomes an empty remark. App id and partner id are taken from the "des" fields and passed
     * through DesUtil.decrypt, but the plain appid and partnerid keys must still be present for
     * parsing to succeed.
     */
    private PayOrder parsePayOrder(String jsonObject) {
        PayOrder payOrder = null;
        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonObject);
            String out_trade_no = jo.optString("out_trade_no");
            String appId = jo.getString("appid");
            String appidDesStr = jo.getString("appiddes");
            String parterId = jo.getString("partnerid");
            String parteriddesStr = jo.getString("partneriddes");
            String prepayId = jo.getString("prepayid");
            String packageValue = jo.getString("package");
            String nonceStr = jo.getString("noncestr");
            String timeStamp = jo.getString("timestamp");
            String sign = jo.getString("sign");
            payOrder = new PayOrder();
            payOrder.setAppId(DesUtil.decrypt(appidDesStr));
            payOrder.setNonceStr(nonceStr);
            payOrder.setRemark(out_trade_no);
            payOrder.setPackageValue(packageValue);
            payOrder.setPartnerId(DesUtil.decrypt(parteriddesStr));
            payOrder.setPrepayId(prepayId);
            payOrder.setSign(sign);
            payOrder.setTimeStamp(timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payOrder;
    }

    /**
     * A null callback is skipped. Otherwise the page receives one map with the keys code, result,
     * payResultStatus and ordr_no, and any of these values may be null.
     */
    private void invokeCallback(JSCallback sdkCallback, int code, String result, String payResultStatus, String ordrNo) {
        if (null != sdkCallback) {
            Map<String, Object> resultInfo = new HashMap<>();
            resultInfo.put("code", code);
            resultInfo.put("result", result);
            resultInfo.put("payResultStatus", payResultStatus);
            resultInfo.put("ordr_no", ordrNo);
            sdkCallback.invoke(resultInfo);
        }
    }

    private void bindViews(View view) {
        h5Container = (ViewGroup) view.findViewById(R.id.h5_container);
    }

    private void setupLayout() {
        // Defers rendering until h5Container has been measured; see waitForLayout in the base
        // class.
        waitForLayout(h5Container);
    }

    /**
     * Built on ApiHosts.hdHost, so the default bundle follows whichever host that field holds when
     * this is called.
     */
    public static String getDefaultJsPath() {
        String jsPath = ApiHosts.hdHost + "/frontend/account/product/pay.js?v=201707211340";
        return jsPath;
    }

    private void initArguments() {
        className = getArguments().getString("extra_class_name");
        loadJsPath = getArguments().getString("load_js_path");
        if (TextUtils.isEmpty(loadJsPath)) {
            loadJsPath = getDefaultJsPath();
        }
        // renderPage in the base class sets bundleUrl again from getJsPath on every render, so
        // this early value is overwritten with the same path.
        renderOptions.put("bundleUrl", loadJsPath);
    }
}
