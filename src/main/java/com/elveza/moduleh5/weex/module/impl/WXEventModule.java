/*
 * Weex module that turns script calls into native work: page navigation, dialogs, dialing,
 * statistics, and UI requests that are forwarded as EventBus events for the hosting screen to
 * handle. onOverrideUrlLoading is the URL entry point. It accepts only one scheme and host pair,
 * sends page actions to openSpecifiedPage, and reflects any other action into a method of the same
 * name in this class that takes one String. Results return to script either as a JSCallback map
 * with a code, or as a global event fired on the instance. Methods that need an Activity share
 * getRootActivity, which yields null when the instance context is not an Activity.
 */
package com.elveza.moduleh5.weex.module.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.DeviceInfo2;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.model.PageSegue;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.PageNavigator;
import com.elveza.modulebase.util.PageSegueParser;
import com.elveza.moduleh5.view.activity.WXBaseActivity;
import com.elveza.moduleh5.weex.event.WXPhotoEvent;
import com.elveza.moduleh5.weex.event.WXUiEvent;
import com.elveza.moduleh5.weex.module.IWXEventModule;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEventModule extends WXModule implements IWXEventModule {
    private static final String TAG = "WXEventModule";
    /** 访问Weex列表页，区分是否是Weex列表页 */
    private static final String WEEX_CATEGORY = "com.elveza.android.intent.category.WEEXFEED";

    /**
     * Entry point for URLs intercepted by script. Empty input, and any URL whose scheme or host
     * differs from the expected pair, is dropped without notice. For example, an action of
     * emH5Title with params {"title2":"Hi"} ends in emH5Title receiving that JSON and posting the
     * title Hi.
     */
    @Override
    @JSMethod(uiThread = true)
    public void onOverrideUrlLoading(final String data) {
        LogUtil.d(TAG, "onOverrideUrlLoading url:" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        //解析uri
        Uri uri = Uri.parse(data);
        //判断是否是emlive协议uri
        if (!"emlive".equals(uri.getScheme()) || !"calrarex.com".equals(uri.getHost())) {
            return;
        }

        //获取交互类型：page-跳转页面，否则按方法名反射调用
        String actionValue = PageSegueParser.getActionParam(uri);
        String paramsValue = PageSegueParser.getDecodedParams(uri);
        LogUtil.d(TAG,"uri:" + uri.toString() + " actionValue:" + actionValue + " paramsValue:" + paramsValue);
        // A page action reopens the whole original URL with no callback. Other actions need a
        // one-String method declared in this class. An empty action skips reflection, and missing
        // params are passed as an empty string rather than null.
        if (TextUtils.equals("page", actionValue)) {
            openSpecifiedPage(data, null);
        } else {
            //调用H5交互方法
            boolean invoke = !TextUtils.isEmpty(actionValue)
                    && invokeMethod(actionValue, TextUtils.isEmpty(paramsValue) ? "" : paramsValue);
            if (invoke) {
                LogUtil.d(TAG, "invokeMethod success url:" + data);
            } else {
                LogUtil.d(TAG, "invokeMethod failure url:" + data);
            }
        }
    }

    /**
     * Callback-free variant; it delegates with a null callback, so nothing is reported back to
     * script.
     */
    @Override
    @JSMethod(uiThread = true)
    public void openSpecifiedPage(String url) {
        LogUtil.d(TAG, "openSpecifiedPage url:" + url);
        openSpecifiedPage(url, null);
    }

    /**
     * The custom scheme is parsed into a PageSegue. When an Activity hosts the instance, the segue
     * is opened for a result with request code 1001; otherwise it is opened from the plain
     * instance context with no result. Only that scheme or a file URI sets the code to 1; any
     * other scheme, or an empty url, leaves it at 0.
     */
    @Override
    @JSMethod(uiThread = true)
    public void openSpecifiedPage(String url, JSCallback jsCallback) {
        LogUtil.d(TAG, "openSpecifiedPage callback url:" + url);

        int resultCode = 0;// JSCallback -> code //0:打开失败，1:打开成功
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("emlive".equals(scheme)) {
                PageSegue pageSegue = PageSegueParser.parseSegueFromUri(uri);
                Activity activity = getRootActivity();
                if (activity != null) {
                    PageNavigator.openSegueForResult(activity, pageSegue, 1001);
                } else {
                    PageNavigator.open(mWXSDKInstance.getContext(), pageSegue);
                }
                resultCode = 1;
            } else if ("file".equals(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Intent resolution requires the target to declare every category on the intent,
                // so only activities registered with this Weex feed category can open the local
                // file.
                intent.addCategory(WEEX_CATEGORY);
                mWXSDKInstance.getContext().startActivity(intent);
                resultCode = 1;
            }
        }
        // The callback fires on every path, including failure with code 0, so script always learns
        // the outcome when it supplied a callback.
        callJsBack(jsCallback, resultCode);
    }

    /**
     * No upload happens here. The raw parameter string is handed, unparsed, to whichever
     * subscriber handles the UPLOAD_PHOTO photo event.
     */
    @Override
    @JSMethod(uiThread = true)
    public void emH5UploadPhoto(String data) {
        LogUtil.d(TAG, "emH5UploadPhoto json:" + data);
        EventBus.getDefault().post(new WXPhotoEvent().type(WXPhotoEvent.TYPE.UPLOAD_PHOTO).success().data(data));
    }

    /**
     * The raw string is forwarded as a log-upload UI event; parsing and uploading are left to
     * subscribers.
     */
    @Override
    @JSMethod(uiThread = true)
    public void emH5UploadLog(String data) {
        LogUtil.d(TAG, "emH5UploadLog json:" + data);
        EventBus.getDefault().post(new WXUiEvent().type(WXUiEvent.TYPE.UI_UPOAD_LOG_CLICK).success().data(data));
    }

    @Override
    @JSMethod(uiThread = true)
    public void startPersonHomeActivity(String json) {
        // The JSON string is passed unparsed to the app navigator, together with the instance
        // context.
        AppNavigator.openHostHome(mWXSDKInstance.getContext(), json);
    }

    /**
     * Title, content and both button labels are read with optString, so absent keys become empty
     * and those parts are left out. JSON that cannot be parsed shows nothing and never calls back.
     * For example, {"title":"T","positiveText":"OK"} builds a dialog with one button whose click
     * dismisses it and sends code 1; the negative button sends code 2.
     */
    @Override
    @JSMethod(uiThread = true)
    public void showDialog(String json, final JSCallback jsCallback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String positiveText = jsonObject.optString("positiveText");
            String negativeText = jsonObject.optString("negativeText");

            MaterialDialog.Builder builder = new MaterialDialog.Builder(mWXSDKInstance.getContext());
            // Closing by back or an outside touch is allowed only when there are no buttons. A
            // dialog with buttons can therefore be closed only through a button that reports back,
            // while a buttonless dialog never calls back.
            builder.cancelable(TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText));
            if (!TextUtils.isEmpty(title)) {
                builder.title(title);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.content(content);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        callJsBack(jsCallback, 1);
                    }
                }).positiveText(positiveText);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        callJsBack(jsCallback, 2);
                    }
                }).negativeText(negativeText);
            }
            builder.build().show();
        }
    }

    /**
     * title1 wins unless it is empty, then title2 is used; absent keys count as empty. For
     * example, {"title1":"","title2":"News"} yields News. Invalid JSON still posts the title
     * event, with an empty title.
     */
    @Override
    @JSMethod(uiThread = true)
    public void emH5Title(String data) {
        LogUtil.d(TAG, "emH5Title json:" + data);
        String title = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            String title1 = "";
            String title2 = "";

            if (jsonObject.has("title1")) {
                title1 = jsonObject.getString("title1");
            }
            if (jsonObject.has("title2")) {
                title2 = jsonObject.getString("title2");
            }
            title = TextUtils.isEmpty(title1) ? title2 : title1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postSuccessEvent(WXUiEvent.TYPE.UI_SET_TITLE, title);
    }

    /**
     * The integer is posted unchanged as the share-button event; what it means is up to the
     * subscriber.
     */
    @Override
    @JSMethod(uiThread = true)
    public void emH5ShareNeed(final int data) {
        LogUtil.d(TAG, "emH5ShareNeed data:" + data);
        postSuccessEvent(WXUiEvent.TYPE.UI_SET_SHARE_BTN, data);
    }

    /**
     * One-String overload that makes this action reachable through the URL reflection path, which
     * only looks up String parameters. It reads the integer under data, so {"data":1} posts 1.
     * Missing or non-integer data returns without posting anything.
     */
    public void emH5ShareNeed(String json) {
        LogUtil.d(TAG, "emH5ShareNeed json:" + json);
        int data = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            data = jsonObject.getInt("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        emH5ShareNeed(data);
    }

    @Override
    @JSMethod(uiThread = true)
    public void onShareClicked(String data) {
        // The raw string goes out as the share-click event without being parsed.
        LogUtil.d(TAG, "onShareClicked json:" + data);
        postSuccessEvent(WXUiEvent.TYPE.UI_SHARE_CLICK, data);
    }

    /**
     * Closes the Activity hosting this instance; when the context is not an Activity it only logs.
     */
    @Override
    @JSMethod(uiThread = true)
    public void goWhere() {
        Activity rootActivity = getRootActivity();
        if (rootActivity != null) {
            rootActivity.finish();
        } else {
            LogUtil.d(TAG, "goWhere getRootActivity null");
        }
    }

    /**
     * String overload that lets the URL reflection path reach goWhere; the argument is ignored.
     */
    public void goWhere(String json) {
        goWhere();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Without
     * a hosting Activity or phone service, a toast asks the user to check that the device can make
     * calls. A failure to start the dialer is only printed.
     */
    @Override
    @JSMethod(uiThread = true)
    public void callTel(String tel) {
        Activity activity = getRootActivity();
        if (activity != null && DeviceInfo2.hasPhoneService(activity)) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + tel));
                activity.startActivity(intent);
            } catch (Exception e) {
                //部分设备无法拨号
                e.printStackTrace();
            }
        } else {
            ToastUtil.show("请确认您的设备是否具有通话功能");
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void emH5TopBtnNeed(String data) {
        LogUtil.d(TAG, "emH5TopBtnNeed json:" + data);
        final Activity activity = getRootActivity();
        if (activity != null && activity instanceof WXBaseActivity) {
        }
    }

    /**
     * 1.有缓存的经纬度时，直接回调JS全局事件
     * 2.如果没有获取SP缓存的经纬度，发送定位事件，type->4
     */
    @Override
    @JSMethod(uiThread = true)
    public void emH5GetLocation(String data) {
        LogUtil.d(TAG, "emH5GetLocation json:" + data);
        // Invalid JSON, or a cached part that is not a number, lands in the catch, so neither a
        // callback nor a location event happens.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String callbackName = jsonObject.optString("callbackname", "");
            final String cacheLngLat = PrefUtil.getString(
                    "location_cache", null);
            Map<String, Object> result = new HashMap<>();
            if (!TextUtils.isEmpty(cacheLngLat)) {
                // The cache holds longitude and latitude joined by a semicolon. For example,
                // "120.15;30.28" becomes msg, code 0 and data {longitude 120.15, latitude 30.28},
                // fired as a global event named by callbackname.
                String[] lngLat = cacheLngLat.split(";");
                if (lngLat.length == 2) {
                    double lng = Double.parseDouble(lngLat[0]);
                    double lat = Double.parseDouble(lngLat[1]);
                    Map<String, Object> latlng = new HashMap<>();
                    latlng.put("longitude", lng);
                    latlng.put("latitude", lat);
                    result.put("msg", "获取定位数据");
                    result.put("code", 0);
                    result.put("data", latlng);
                    if (mWXSDKInstance != null && !TextUtils.isEmpty(callbackName)) {
                        mWXSDKInstance.fireGlobalEventCallback(callbackName, result);
                        LogUtil.d(TAG, "fire global event: " + callbackName);
                    } else {
                        LogUtil.d(TAG, "wxsdkInstance is null, emH5GetLocation callback fail");
                    }
                    // This return runs whenever the cache had two parts. No relocation event is
                    // posted then, even if the callback could not fire for lack of a name or
                    // instance.
                    return;
                }
            }
            //需要重新定位
            postSuccessEvent(WXUiEvent.TYPE.UI_GET_LOCATION, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void onUMButtonEvent(String data) {
        LogUtil.d(TAG, "onUMButtonEvent data:" + data);
        // Records a statistics event under the fixed id weexBtn, with the raw string as its value.
        StatisticsManager.getInstance().onEvent("weexBtn", data);
    }

    /**
     * 保存文件到本地
     */
    @JSMethod(uiThread = true)
    public void emH5SaveFile(String data) {
        // Not part of IWXEventModule, but its annotation still exposes it to script, and because
        // it takes one String it can also be reached through the URL path.
        LogUtil.d(TAG, "emH5SaveFile json:" + data);
        postSuccessEvent(WXUiEvent.TYPE.UI_SAVE_FILE, data);
    }

    /**************************** inner methods **********************************/

    /**
     * 根据方法名反射调用方法
     *
     * @param methodName
     * @param params
     */
    private boolean invokeMethod(String methodName, String params) {
        boolean result = false;
        try {
            // getDeclaredMethod finds only methods declared in this class that take exactly one
            // String, so inherited methods and int-only overloads are not found. A missing name
            // throws, is caught and yields false, and an exception thrown by the invoked method
            // also yields false.
            Method method = getClass().getDeclaredMethod(methodName, String.class);
            //防止方法引用错误
            if (method != null) {
                method.invoke(this, params);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Script receives a map with a single code entry. A null callback is skipped, which is how
     * callback-free calls pass through.
     */
    private void callJsBack(JSCallback jsCallback, int resultCode) {
        if (jsCallback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("code", resultCode);
            jsCallback.invoke(result);
        }
    }

    /**
     * Every UI event is marked success and posted on the default EventBus; the module keeps no
     * reference to whoever receives it.
     */
    private void postSuccessEvent(int type, Object data) {
        EventBus.getDefault().post(new WXUiEvent().type(type).success().data(data));
    }


    /**
     * Returns the instance context only when it is an Activity. A missing instance, a missing
     * context or a non-Activity context logs an error and yields null, and each caller has its own
     * fallback.
     */
    private Activity getRootActivity() {
        Activity mActivity = null;
        WXSDKInstance sdkInstance = mWXSDKInstance;
        if (sdkInstance != null && sdkInstance.getContext() != null && sdkInstance.getContext() instanceof Activity) {
            mActivity = (Activity) sdkInstance.getContext();
        } else {
            WXLogUtils.e("WXSdkInstance mContext == null");
            return null;
        }
        return mActivity;
    }

}
