/*
 * Bridges a WebView page and the host app. The page calls the JavascriptInterface methods, or
 * navigates to a custom-scheme data-request URL, passing JSON strings that usually name a
 * callback. The presenter answers by running that callback through view.loadJs with a JSON result
 * string. Callback names wait in fields such as loginCallback, uploadCallback and locationCallback
 * until a later answer arrives from onActivityResult, the location listener, the network executor
 * or the public notify methods. Host features are reached only through listener interfaces set by
 * the setters, and view work is posted to mainHandler because bridge methods run off the main
 * thread.
 */
package com.elveza.android.h5.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.base.R;
import com.elveza.android.h5.util.H5Log;
import com.elveza.android.h5.util.ImageHelper;
import com.elveza.android.h5.model.BaseH5JsonInfo;
import com.elveza.android.h5.model.WebContract;
import com.elveza.android.h5.net.H5RequestBuilder;
import com.elveza.android.h5.net.H5RequestTask;
import com.elveza.android.h5.net.H5ResponseCallback;
import com.elveza.android.h5.net.IH5Req;
import com.elveza.android.h5.view.WebH5View;
import com.elveza.android.h5.view.activity.PhotoActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebPresenter extends BasePresenter implements WebContract {
    /**
     * Listener fields stay null until the host calls the matching setter. Their uses check for
     * null first, so an unset listener turns the related bridge call into a no-op, an empty answer
     * or a null module.
     */
    private OnGetAppInfoListener appInfoListener;
    private callAccountListener accountListener;
    private OnGetHistoryInfoListener historyInfoListener;
    private OnGetTradeInfoListener tradeInfoListener;
    private OnGetSelfStockInfoListener selfStockInfoListener;
    private LocationManager locationManager;
    private LocationSupplier locationSupplier;

    /**
     * Each callback field holds the JavaScript function name the page sent in 'callbackname'. A
     * later native event builds name('json') from it, so a new request of the same kind overwrites
     * the earlier name, and only the latest caller gets the answer.
     */
    private String shareCallback;
    private String wechatCallback;
    private String loginCallback;
    private String loginStatusCallback;
    private String locationCallback;
    /**
     * Name of the page function that handleGoBack probes for. When the page defines it, it is
     * called and its return value comes back through the handleBackKeyClicked prompt.
     */
    private String jsBackFunction = "goBack";
    private String smsCallback;
    private String uploadCallback;
    /**
     * Upload endpoint from the last photo or screenshot request. It is handed to
     * UploadListener.onUpload once an image comes back through onActivityResult.
     */
    private String uploadUrl;
    /**
     * True only until the first page starts loading. After that, handleGoBack asks the page before
     * navigating back.
     */
    private boolean canGoBack = true;
    /**
     * While set through setIntercepting, emH5toOpenApp ignores every request.
     */
    private boolean intercepting = false;
    private ShareListener shareListener;
    private UploadListener uploadListener;
    private UrlListener urlListener;
    private RequestListener requestListener;
    /**
     * Last request handed to RequestListener, answered by onHttpResp. Overlapping delegated
     * requests share this one slot, so a reply is routed to whichever request was stored last.
     */
    private IH5Req pendingReq;
    /**
     * Created lazily in sendRequest when no RequestListener is set, reused for later requests, and
     * shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Set from 'isCrop' in emH5UploadPhoto and read by openCamera. openCamera may run later, after
     * the camera permission result, so the flag must survive until then.
     */
    private boolean cropEnabled;

    /**
     * Static, so it is shared by all presenter instances. emH5UploadPhoto and emH5ScreenShot set
     * it to true before launching the picker, camera or screenshot screen.
     */
    public static boolean photoPending = false;

    /**
     * Shared completion handler for both request paths: executor tasks call it from a worker
     * thread, and onHttpResp calls it with pendingReq. sendJsResult already posts the JS call to
     * the main thread, so only the error view toggle is posted here. Success hides the error view
     * and failure shows it.
     */
    private H5ResponseCallback netCallback = new H5ResponseCallback() {
        @Override
        public void onResponse(boolean success, final String info, IH5Req req) {
            if (success) {
                sendJsResult(true, info, req.getCallbackName());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showError(false);
                    }
                });
            } else {
                sendJsResult(false, info, req.getCallbackName());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showError(true);
                    }
                });
            }
        }
    };

    /**
     * Passes WebContract.class to the base presenter along with the view. The view and mainHandler
     * fields used throughout this class come from the base class.
     */
    public CommonWebPresenter(WebH5View webView) {
        super(webView, WebContract.class);
    }

    /**
     * Every result is first offered to ImageHelper, whose callback forwards an image to the upload
     * listener or reports a cancel to the page. Request code 4096, the code emH5NativeLogin starts
     * the login screen with, then answers the stored loginCallback. RESULT_OK sends the account
     * info, and any other result code sends the failure response.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5Log.d("onActivityResult   requestCode:" + requestCode + "   resultCode:" + resultCode);
        ImageHelper.handleActivityResult(view.getHostActivity(), requestCode, resultCode, data, new ImageHelper.Callback() {
            @Override
            public void onImageResult(boolean cropped, String result, boolean success) {
                if (cropped) {
                    String res = ImageHelper.buildResult(true, result);
                    notifyUpload(uploadUrl, res, success);
                } else {
                    notifyUploadCancelled();
                }
            }

            @Override
            public void onImageResult(boolean camera, String result) {
                if (camera) {
                    notifyUploadSimple(uploadUrl, result);
                } else {
                    notifyUploadCancelled();
                }
            }
        });

        if (requestCode == 4096) {
            if (resultCode == Activity.RESULT_OK) {
                String loginJs = loginCallback + "('" + getLoginMsg(true) + "')";
                view.loadJs(loginJs);
                H5Log.d("登录成功：" + loginCallback);
            } else {
                String loginJs = loginCallback + "('" + getLoginMsg(false) + "')";
                view.loadJs(loginJs);
                H5Log.d("登录失败：" + loginJs);
            }
        }
    }

    /**
     * Once any page starts loading, back presses go through the page-handler check in handleGoBack
     * instead of navigating directly. Nothing in this class sets canGoBack back to true.
     */
    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);
        canGoBack = false;
    }

    /**
     * shutdown stops new request tasks but lets running ones finish, and they may still call
     * netCallback. stopLocation removes the location listener so no fix is delivered after the
     * page is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            executor.shutdown();
        }
        stopLocation();
    }

    /**
     * Completes the two-step back handshake that handleGoBack starts. 'hasGoBack' carries whether
     * the page defines jsBackFunction: if it does, the page is asked to run it and report back
     * through a 'handleBackKeyClicked' prompt; if not, the view navigates back. For
     * 'handleBackKeyClicked', a result of 0 means the page did not consume the key, so the view
     * navigates back. All other prompts go to the base class.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!TextUtils.isEmpty(message)) {
            if (message.trim().equals("hasGoBack")) {
                boolean has;
                try {
                    // parseBoolean does not throw. It returns true only for a case-insensitive
                    // "true", and false for anything else, including null.
                    has = Boolean.parseBoolean(defaultValue);
                } catch (Exception e) {
                    has = false;
                }
                if (has) {
                    // The page function runs inside a new prompt call, so its return value becomes
                    // the defaultValue of the next onJsPrompt call, which carries the message
                    // handleBackKeyClicked.
                    this.view.loadJs("prompt(\"handleBackKeyClicked\"," + jsBackFunction + "() )");
                } else {
                    // performBack is posted because onJsPrompt runs within the WebView's prompt
                    // handling, and the navigation is done afterwards on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonWebPresenter.this.view.performBack();
                        }
                    });
                }
                // Confirming the result and returning true stops the WebView from showing a prompt
                // dialog for these internal messages.
                result.confirm();
                return true;
            } else if (message.trim().equals("handleBackKeyClicked")) {
                int i;
                try {
                    // Only a numeric non-zero string keeps the page in place. For example, '1'
                    // keeps it, while '0', an empty string or 'true' all end as 0 and navigate
                    // back.
                    i = Integer.parseInt(defaultValue);
                } catch (Exception e) {
                    i = 0;
                }
                if (i == 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonWebPresenter.this.view.performBack();
                        }
                    });
                }
                result.confirm();
                return true;
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Returning true tells the WebView the URL was consumed and must not be loaded. handleUrl
     * decides which URLs qualify.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return handleUrl(url);
    }

    /**
     * Always answers with the logged-in form of getLoginMsg, which falls back to a failure
     * response when there is no account listener or no account info. If params is not valid JSON,
     * the previous loginStatusCallback is reused.
     */
    @JavascriptInterface
    @Override
    public void emH5GetLoginStatus(String params) {
        H5Log.d("emH5GetLoginStatus    :" + params);
        try {
            JSONObject json = new JSONObject(params);
            loginStatusCallback = json.optString("callbackname");
        } catch (Exception e) {
        }
        String msg = getLoginMsg(true);
        view.loadJs(loginStatusCallback + "('" + msg + "')");
    }

    /**
     * Asks the account listener for a login Intent built from the page's JSON and starts it for
     * result with request code 4096; onActivityResult later answers loginCallback. If there is no
     * listener, or the listener returns a null Intent, nothing starts and the page gets no answer.
     */
    @JavascriptInterface
    @Override
    public void emH5NativeLogin(String params) {
        H5Log.d("emH5NativeLogin   json:" + params);
        try {
            JSONObject json = new JSONObject(params);
            loginCallback = json.optString("callbackname");
            if (accountListener != null) {
                final Intent intent = accountListener.getLoginIntent(json);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (intent != null) {
                            view.getHostActivity().startActivityForResult(intent, 4096);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON object whose keys are the module names listed, comma-separated, in 'type'.
     * 'all' fills every module, and unknown names are skipped. For example, type 'passport,trade'
     * yields an object with passport and trade entries. A module whose listener or data is missing
     * is put as null, which org.json treats as removing that key, so the page sees the key absent.
     */
    @Override
    public void h5GetModuleInfo(String jsonStr) {
        H5Log.d("h5GetModuleInfo json:" + jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr);
            String callback = json.optString("callbackname");
            String modules = json.optString("type");
            JSONObject retJson = new JSONObject();
            if (!TextUtils.isEmpty(modules)) {
                String[] modulesArr = modules.split(",");
                for (int i = 0; i < modulesArr.length; i++) {
                    String mod = modulesArr[i];
                    if (mod.equals("options")) {
                        retJson.put("options", getSelfStockJson());
                    } else if (mod.equals("passport")) {
                        retJson.put("passport", getAccountJson());
                    } else if (mod.equals("trade")) {
                        retJson.put("trade", getTradeJson());
                    } else if (mod.equals("history")) {
                        retJson.put("history", getHistoryJson());
                    } else if (mod.equals("deviceInfo")) {
                        retJson.put("deviceInfo", getDeviceJson());
                    } else if (mod.equals("all")) {
                        retJson.put("options", getSelfStockJson());
                        retJson.put("passport", getAccountJson());
                        retJson.put("trade", getTradeJson());
                        retJson.put("history", getHistoryJson());
                        retJson.put("deviceInfo", getDeviceJson());
                    }
                }
            }
            // The page receives the object even when 'type' is empty; in that case the data is an
            // empty object.
            String js = callback + "('" + buildJsonResponse(false, "", retJson) + "' )";
            H5Log.d("h5GetModuleInfo js:" + js);
            view.loadJs(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the share callback for notifyShareCallback and forwards the share fields to
     * dispatchShare. 'content' defaults to 5 when absent, and 'data' is null when absent or not an
     * object.
     */
    @JavascriptInterface
    @Override
    public void onShareClicked(String data) {
        H5Log.d("onShareClicked " + data);
        try {
            JSONObject json = new JSONObject(data);
            shareCallback = json.optString("callbackname");
            String type = json.optString("type");
            String title = json.optString("title");
            String img = json.optString("img");
            String url = json.optString("url");
            String desc = json.optString("desc");
            int content = json.optInt("content", 5);
            JSONObject messageInfo = json.optJSONObject("data");
            dispatchShare(type, title, img, url, desc, content, messageInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares to every platform through shareToPlatforms with type 'all', share type 0 and no extra
     * data. The call is posted so the listener runs on the main thread instead of the bridge
     * thread.
     */
    @JavascriptInterface
    @Override
    public void onWebShareClicked(final String title, final String desc, final String url, final String img) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shareListener != null) {
                    shareListener.shareToPlatforms("all", title, desc, url, img, 0, null);
                }
            }
        });
    }

    /**
     * Maps the shareAPP keys onto the four-argument overload. Missing keys become empty strings
     * through optString.
     */
    @JavascriptInterface
    @Override
    public void onWebShareClicked(String data) {
        H5Log.d("onWebShareClicked  json:" + data);
        try {
            JSONObject json = new JSONObject(data);
            onWebShareClicked(json.optString("shareAPPTitle")
                    , json.optString("shareAPPDesc")
                    , json.optString("shareAPPUrl")
                    , json.optString("shareAPPImg")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the callback name, then triggers auth on the main thread. A JSON error keeps the old
     * callback name, but auth is still started.
     */
    @JavascriptInterface
    @Override
    public void emH5WeChatAuth(String data) {
        H5Log.d("emH5WeChatAuth  json:" + data);
        try {
            JSONObject json = new JSONObject(data);
            wechatCallback = json.optString("callbackname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shareListener != null) {
                    shareListener.onWeChatAuth();
                }
            }
        });
    }

    /**
     * Parsing happens inside the posted Runnable. A missing title1 or title2 becomes an empty
     * string, and invalid JSON leaves the titles unchanged.
     */
    @JavascriptInterface
    @Override
    public void emH5Title(final String json) {
        H5Log.d("emH5Title " + json);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String title = jsonObject.has("title1") ? jsonObject.getString("title1") : "";
                    String subTitle = jsonObject.has("title2") ? jsonObject.getString("title2") : "";
                    view.setTitles(title, subTitle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only 1 shows the share button and only 0 hides it; any other value leaves it as it is.
     */
    @JavascriptInterface
    @Override
    public void emH5ShareNeed(int data) {
        H5Log.d("emH5ShareNeed " + data);
        if (data == 1) {
            view.setShareVisible(true);
        } else if (data == 0) {
            view.setShareVisible(false);
        }
    }

    /**
     * Requires a 'data' key that converts to an int. If the key is missing or not numeric, getInt
     * throws and the button state is left unchanged.
     */
    @JavascriptInterface
    @Override
    public void emH5ShareNeed(String json) {
        H5Log.d("emH5ShareNeed json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int need = jsonObject.getInt("data");
            emH5ShareNeed(need);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog from 'okbt' and 'cnacelbt', each a nested JSON string holding a button
     * 'name' and an 'event' page function to call on click. The ok button becomes the positive
     * button and the cancel button the negative one. showAlertDialog leaves out a button whose
     * name or listener is missing. If either nested value is not valid JSON, no dialog is shown.
     */
    @JavascriptInterface
    @Override
    public void emH5toNativeAlterView(String data) {
        H5Log.d("emH5ShowAlterDialog " + data);
        try {
            JSONObject json = new JSONObject(data);
            String title = json.optString("title");
            String msg = json.optString("content");
            String left = "";
            String right = "";
            String okMsg = json.optString("okbt");
            DialogInterface.OnClickListener listener1 = null;
            // optString turns a JSON null into the text 'null', so that text is treated like an
            // absent button.
            if (!TextUtils.isEmpty(okMsg) && !okMsg.equals("null")) {
                JSONObject okJson = new JSONObject(okMsg);
                left = okJson.optString("name");
                final String event = okJson.optString("event");
                listener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runJsCallback(event);
                    }
                };
            }
            // The key is read exactly as 'cnacelbt', so the page must send that spelling for the
            // negative button to appear.
            String cancelMsg = json.optString("cnacelbt");
            DialogInterface.OnClickListener listener2 = null;
            if (!TextUtils.isEmpty(cancelMsg) && !cancelMsg.equals("null")) {
                JSONObject cancelJson = new JSONObject(cancelMsg);
                right = cancelJson.optString("name");
                final String event = cancelJson.optString("event");
                listener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runJsCallback(event);
                    }
                };
            }
            // Copied into final locals so the posted Runnable can capture them; the dialog itself
            // is built on the main thread.
            final String okName = left;
            final String cancelName = right;
            final DialogInterface.OnClickListener okListener = listener1;
            final DialogInterface.OnClickListener cancelListener = listener2;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAlertDialog(view.getHostActivity(), title, msg, okName, cancelName, okListener, cancelListener);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is ignored. Both overloads close the page on the main thread.
     */
    @Override
    @JavascriptInterface
    public void goWhere(String data) {
        goWhere();
    }

    @Override
    @JavascriptInterface
    public void goWhere() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.closePage();
            }
        });
    }

    /**
     * Copies 'content' to the clipboard as plain text and reports success. If the clipboard
     * service is unavailable, it reports failure instead. Either way the answer echoes the text
     * under 'cliptext'. Without a callbackname, the generated JS is a bare parenthesised string
     * and calls nothing.
     */
    @JavascriptInterface
    @Override
    public void emH5ClipBoard(String str) {
        H5Log.d("emH5ClipBoard    str:" + str);
        try {
            JSONObject json = new JSONObject(str);
            String callback = "";
            if (!TextUtils.isEmpty(json.optString("callbackname"))) {
                callback = json.optString("callbackname");
            }
            String text = json.optString("content");
            ClipboardManager clipboard = (ClipboardManager) view.getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("clip_label", text);
                clipboard.setPrimaryClip(clip);
                String msg = getClipTextJson(true, text);
                view.loadJs(callback + "('" + msg + "')");
            } else {
                String msg = getClipTextJson(false, text);
                view.loadJs(callback + "('" + msg + "')");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers only when an app info listener is set. The response combines listener values with
     * the OS release and device model. Note that DeviceType joins 'Android' and the release with
     * no space, unlike jsGetAppInfo. Unlike getAppInfo, no account fields are included.
     */
    @JavascriptInterface
    @Override
    public void getDeviceInfo(String data) {
        try {
            H5Log.d("getDeviceInfo    str:" + data);
            JSONObject json = new JSONObject(data);
            String callback = json.optString("callbackname");
            if (appInfoListener != null) {
                OnGetAppInfoListener.AppInfo info = appInfoListener.getAppInfo();
                JSONObject retJson = new JSONObject();
                retJson.put("Sys", "android");
                retJson.put("ProductType", info.ProductType);
                retJson.put("Version", info.appversion);
                retJson.put("DeviceType", "Android" + Build.VERSION.RELEASE);
                retJson.put("DeviceModel", Build.MODEL);
                retJson.put("UniqueID", info.uniqueId);
                retJson.put("mobile", info.mobile);
                retJson.put("network", info.network);
                String js = callback + "( '" + buildJsonResponse(true, "", retJson) + "' )";
                H5Log.d("getDeviceInfo    js:" + js);
                view.loadJs(js);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON argument is ignored. Both overloads post closePage to the main thread.
     */
    @JavascriptInterface
    @Override
    public void emH5Close(String jsonStr) {
        emH5Close();
    }

    @JavascriptInterface
    @Override
    public void emH5Close() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.closePage();
            }
        });
    }

    /**
     * The argument is ignored, and the no-argument overload does the work.
     */
    @JavascriptInterface
    @Override
    public void jsGetAppInfo(String params) {
        jsGetAppInfo();
    }

    /**
     * Calls the fixed page function jsSetAppInfo instead of a callback name from the page, and
     * sends a raw JSON object without the buildJsonResponse wrapper. Nothing is sent without an
     * app info listener. If a put fails, the fields added so far are still sent.
     */
    @JavascriptInterface
    @Override
    public void jsGetAppInfo() {
        JSONObject json = new JSONObject();
        if (appInfoListener != null) {
            OnGetAppInfoListener.AppInfo info = appInfoListener.getAppInfo();
            try {
                json.put("appname", info.appname);
                json.put("appversion", info.appversion);
                json.put("mobileimei", info.mobileimei);
                json.put("androidosv", "Android " + Build.VERSION.RELEASE);
                json.put("mobilemac", info.mobilemac);
                json.put("mobile", info.mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.loadJs("jsSetAppInfo('" + json.toString() + "')");
        }
    }

    /**
     * Opens the dialer with the number filled in; it does not place the call. Devices whose phone
     * type is NONE get a toast instead. telNum is appended after 'tel:' as given.
     */
    @JavascriptInterface
    @Override
    public void callTel(String telNum) {
        if (hasTelephony(view.getHostActivity())) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNum));
                view.getHostActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            view.showToast("请确认您的设备是否具有通话功能。");
        }
    }

    /**
     * Answers at once from the LocationSupplier when it holds a location. Otherwise it starts
     * network-provider updates, and locationListener sends the first non-zero fix. Nothing happens
     * without a callbackname. view must be a support Fragment for the cast in the fallback to
     * succeed.
     */
    @JavascriptInterface
    @Override
    public void emH5GetLocation(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            locationCallback = jsonObject.optString("callbackname", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails, the earlier locationCallback is kept, so a lookup can still start for
        // the previous caller.
        if (!TextUtils.isEmpty(locationCallback)) {
            if (locationSupplier != null && locationSupplier.getLocation() != null) {
                sendLocationToWeb(locationSupplier.getLocation(), true);
            } else {
                startLocation((Fragment) view, LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    /**
     * Opens the SMS composer with the number and body prefilled; sending is left to the user.
     * Missing keys become empty strings.
     */
    @JavascriptInterface
    @Override
    public void emH5NativeSms(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            smsCallback = jsonObject.optString("callbackname", "");
            String number = jsonObject.optString("smsnumber", "");
            String content = jsonObject.optString("smscontent", "");
            sendSms(view.getHostActivity(), content, number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens another installed app identified by the package name in 'appname'. With isLocal, the
     * 'scheme' URI is opened through ACTION_VIEW. Otherwise the package's launch Intent is started
     * with the scheme as its data, and the emCt and emUt tokens are attached as CTOKEN and UTOKEN
     * extras only if that package has the same signature as this app. A missing package or invalid
     * JSON sends a failure response; the success path sends none.
     */
    @JavascriptInterface
    @Override
    public void emH5toOpenApp(final String json) {
        H5Log.d("emH5toOpenApp json:" + json + " isIntercept:" + isIntercepting());
        if (!isIntercepting()) {
            String callback = "";
            String appname = "";
            String scheme = "";
            boolean isLocal = false;
            boolean hasInstalled = false;
            try {
                JSONObject jsonObject = new JSONObject(json);
                callback = jsonObject.optString("callbackname", "");
                appname = jsonObject.optString("appname", "");
                scheme = jsonObject.optString("scheme", "");
                isLocal = jsonObject.optBoolean("isLocal", false);
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which leaves hasInstalled false.
                PackageInfo packageInfo = view.getHostActivity().getPackageManager().getPackageInfo(appname, 1);
                hasInstalled = packageInfo != null;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (hasInstalled) {
                if (isLocal) {
                    if (!TextUtils.isEmpty(scheme)) {
                        // The local Intent is named view, so the presenter's view field has to be
                        // reached as this.view on the next line.
                        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                        this.view.getHostActivity().startActivity(view);
                    }
                } else {
                    Intent intent = view.getHostActivity().getPackageManager().getLaunchIntentForPackage(appname);
                    // A package with no launcher entry has no launch Intent; the method then
                    // returns without answering the page.
                    if (intent == null) {
                        return;
                    }
                    // Starts the target app in its own task rather than on top of this app's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!TextUtils.isEmpty(scheme)) {
                        intent.setData(Uri.parse(scheme));
                    }
                    if (accountListener != null) {
                        callAccountListener.AccountInfo info = accountListener.getAccountInfo();
                        // The tokens are attached only when both are non-empty and the package
                        // signatures match, so a package signed differently is launched without
                        // them.
                        if (info != null && !TextUtils.isEmpty(info.emCt) && !TextUtils.isEmpty(info.emUt)
                                && view.getHostActivity().getPackageManager().checkSignatures(view.getHostActivity().getPackageName(), appname) == PackageManager.SIGNATURE_MATCH) {
                            intent.putExtra("CTOKEN", info.emCt);
                            intent.putExtra("UTOKEN", info.emUt);
                        }
                    }
                    view.getHostActivity().startActivity(intent);
                }
            } else {
                String js = callback + "('" + buildJsonResponse(false, "", new JSONObject()) + "' )";
                H5Log.d("not Install App js:" + js);
                view.loadJs(js);
            }
        }
    }

    /**
     * Starts either the camera (autoCamera) or the photo picker; the image returns through
     * onActivityResult and ImageHelper, which hand it to UploadListener with uploadUrl. The
     * 'callback' key is used when 'callbackname' is empty. Without the camera permission, the
     * fragment requests it with code 200 and the camera is not opened here. openCamera is public
     * and can be called after the grant.
     */
    @Override
    public void emH5UploadPhoto(String json) {
        try {
            H5Log.d("emH5UploadPhoto json:" + json);
            photoPending = true;
            JSONObject jsonObject = new JSONObject(json);
            boolean autoCamera = jsonObject.optBoolean("autoCamera", false);   //调起相机
            cropEnabled = jsonObject.optBoolean("isCrop", false);
            uploadUrl = jsonObject.optString("uploadurl");     //上传接口
            uploadCallback = jsonObject.optString("callbackname");
            if (TextUtils.isEmpty(uploadCallback)) {
                uploadCallback = jsonObject.optString("callback");
            }
            if (autoCamera) {
                // The cast below requires the view to be a BaseWebH5Fragment.
                if (ContextCompat.checkSelfPermission(view.getHostActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ((BaseWebH5Fragment) this.view).requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
                } else {
                    openCamera();
                }
            } else {
                ImageHelper.selectPhoto(view.getHostActivity());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches PhotoActivity for result with request code 4104 and the crop flag. The crop flag
     * stays true when 'isCrop' is missing or parsing fails, because getBoolean throws on a missing
     * key. The upload endpoint comes from 'url' here, not 'uploadurl'. An invalid JSON string
     * keeps the earlier uploadUrl and uploadCallback.
     */
    @Override
    public void emH5ScreenShot(String json) {
        H5Log.d("emH5ScreenShot json :" + json);
        photoPending = true;
        boolean isCrop = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            uploadUrl = jsonObject.optString("url");
            uploadCallback = jsonObject.optString("callbackname");
            isCrop = jsonObject.getBoolean("isCrop");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(view.getHostActivity(), PhotoActivity.class);
        intent.putExtra(PhotoActivity.EXTRA_IS_CROP, isCrop);
        this.view.getHostActivity().startActivityForResult(intent, 4104);
        // Must follow startActivityForResult to apply the slide-in animation to that transition; 0
        // keeps the outgoing screen still.
        view.getHostActivity().overridePendingTransition(R.anim.es_snack_in, 0);
    }

    /**
     * Merges account fields and device fields into one object, with the nickname URL-encoded. The
     * success flag is true when at least one field was added. For example, with only an app info
     * listener, up to eight device keys are sent with success true; with neither listener, an
     * empty object is sent with false. Nothing is sent without a callbackname.
     */
    @JavascriptInterface
    @Override
    public void getAppInfo(String json) {
        H5Log.d("getAppInfo    :" + json);
        String callback = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            callback = jsonObject.optString("callbackname");
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(callback)) {
            JSONObject retJson = new JSONObject();
            if (accountListener != null) {
                String nickname = null;
                callAccountListener.AccountInfo accountInfo = accountListener.getAccountInfo();
                if ((accountInfo != null)) {
                    if (!TextUtils.isEmpty(accountInfo.nickname)) {
                        try {
                            // URL encoding turns quotes and non-ASCII characters into %XX
                            // sequences, so the nickname cannot close the single-quoted JS string;
                            // the page has to decode it. An empty nickname stays null and its key
                            // is dropped.
                            nickname = URLEncoder.encode(accountInfo.nickname, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        retJson.put("pi", accountInfo.pi);
                        retJson.put("ct", accountInfo.ct);
                        retJson.put("ut", accountInfo.ut);
                        retJson.put("uid", accountInfo.uid);
                        retJson.put("nickname", nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (appInfoListener != null) {
                OnGetAppInfoListener.AppInfo info = appInfoListener.getAppInfo();
                try {
                    retJson.put("Sys", "android");
                    retJson.put("ProductType", info.ProductType);
                    retJson.put("Version", info.appversion);
                    retJson.put("DeviceType", "Android" + Build.VERSION.RELEASE);
                    retJson.put("DeviceModel", Build.MODEL);
                    retJson.put("UniqueID", info.uniqueId);
                    retJson.put("mobile", info.mobile);
                    retJson.put("network", info.network);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String jsonCallback = buildJsonResponse(retJson.length() > 0, "", retJson);
            H5Log.d("getAppInfo    callback:" + callback);
            view.loadJs(callback + "('" + jsonCallback + "')");
        }
    }

    /**
     * Uses the crop flag from the most recent emH5UploadPhoto call and ImageHelper's fixed camera
     * path.
     */
    public void openCamera() {
        ImageHelper.takePhoto(view.getHostActivity(), ImageHelper.cameraPath, cropEnabled);
    }

    /**
     * Called by host code once a share finishes, passing the platform's code through
     * buildJsonResponseWithCode. Nothing is sent if no share callback name has been recorded.
     */
    public void notifyShareCallback(int code, JSONObject message) {
        if (TextUtils.isEmpty(shareCallback)) {
            H5Log.d("onShareCallBack    callBackShareJSName null");
            return;
        }
        String result = buildJsonResponseWithCode(code, "", message);
        H5Log.d("onShareCallBack :" + shareCallback + "('" + result + "')");
        view.loadJs(shareCallback + "('" + result + "')");
    }

    /**
     * Wraps the server reply under 'fromserver' and the image as a PNG data URI under 'base64'. If
     * s is not valid JSON, the exception is swallowed and the page gets no answer.
     */
    public void notifyUploadFromServer(String s, String base) {
        H5Log.d("UploadImage onUploadFinish success Live");
        try {
            JSONObject json = new JSONObject();
            json.put("fromserver", new JSONObject(s));
            json.put("base64", "data:image/png;base64," + base);
            String js = uploadCallback + "('" + buildJsonResponse(true, "success", json) + "')";
            H5Log.d("js:" + js);
            view.loadJs(js);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the envelope by hand, with the string code '0' and message 'success'. s must contain
     * both 'path' and 'serverpath'; otherwise get throws and nothing is sent.
     */
    public void notifyUploadWithPaths(String s, String base) {
        H5Log.d("UploadImage onUploadFinish success Live");
        try {
            JSONObject json = new JSONObject();
            JSONObject orgjson = new JSONObject(s);
            json.put("msg", "success");
            json.put("code", "0");
            json.put("path", orgjson.get("path"));
            json.put("serverpath", orgjson.get("serverpath"));
            json.put("base64", "data:image/png;base64," + base);
            String result = json.toString();
            String js = uploadCallback + "('" + result + "')";
            H5Log.d("js:" + js);
            view.loadJs(js);
        } catch (Exception e) {
        }
    }

    /**
     * s is embedded unchanged, so it must already be the complete response text and contain no
     * unescaped single quote.
     */
    public void notifyUploadSuccess(final String s) {
        H5Log.d("UploadImage onUploadFinish success");
        String js = uploadCallback + "('" + s + "')";
        H5Log.d("js:" + js);
        view.loadJs(js);
    }

    /**
     * Failure answers carry no data object. A cancelled pick uses the fixed message 'cancel', so
     * the page can tell it apart from a failed upload by the message.
     */
    public void notifyUploadFailed(String msg) {
        H5Log.d("UploadImage onUploadFinish fail");
        String js = uploadCallback + "('" + buildJsonResponse(false, msg, (JSONObject) null) + "')";
        H5Log.d("js:" + js);
        view.loadJs(js);
    }

    public void notifyUploadCancelled() {
        H5Log.d("UploadImage onUploadFinish cancel");
        String js = uploadCallback + "('" + buildJsonResponse(false, "cancel", (JSONObject) null) + "')";
        H5Log.d("js:" + js);
        view.loadJs(js);
    }

    /**
     * Called for the back key. Before any page has started loading, it navigates back directly on
     * the main thread.
     */
    public void handleGoBack() {
        if (canGoBack) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.performBack();
                }
            });
        } else {
            // ask the page whether it defines its own back handler; the answer arrives in onJsPrompt
            view.loadJs("prompt(\"hasGoBack\",typeof " + jsBackFunction + " == \"function\")");
        }
    }

    /**
     * Used for uncropped camera images; forwards the result with isCrop false.
     */
    private void notifyUploadSimple(String api, String data) {
        notifyUpload(api, data, false);
    }

    /**
     * Dropped silently when no UploadListener is set, and the page then receives no upload answer.
     */
    private void notifyUpload(String api, String data, boolean isCrop) {
        if (uploadListener != null) {
            uploadListener.onUpload(api, data, isCrop);
        }
    }

    /**
     * Calls the page function named by a dialog button's 'event', with no arguments.
     */
    private void runJsCallback(String callBackJsName) {
        H5Log.d("AlterDialogH5CallBack    callBackJsName:" + callBackJsName + "()");
        view.loadJs(callBackJsName + "()");
    }

    /**
     * Invokes the page's emH5ShareInfo function; anything that follows happens in page script.
     */
    public void sendShareInfo() {
        view.loadJs("emH5ShareInfo()");
    }

    /**
     * URLs with the custom scheme are consumed only when they target the data-request endpoint.
     * Every other URL is offered to UrlListener.shouldHandleUrl; with no listener, the WebView
     * loads it normally. Empty URLs are never consumed.
     */
    private boolean handleUrl(String url) {
        boolean handled = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme.equals("eastmoney")) {
                handled = handleDataRequest(uri);
            } else {
                if (urlListener != null) {
                    handled = urlListener.shouldHandleUrl(url);
                }
            }
        }
        return handled;
    }

    /**
     * Public pass-through for host code to raise URL events; does nothing without a UrlListener.
     */
    public void dispatchUrl(String type, String title, String img, String url, long stockId) {
        if (urlListener != null) {
            urlListener.onUrlEvent(type, title, img, url, stockId);
        }
    }

    /**
     * Matches authority 'wireless' and encoded path '/js/datarequest' exactly, then decodes the
     * 'data' query value and runs it as a request. getQueryParameter already decodes once, so this
     * is a second decode. The page therefore has to encode its JSON twice, or '%' and '+' in it
     * are changed; for example, a single-encoded '+' arrives as a space.
     */
    private boolean handleDataRequest(Uri uri) {
        String host;
        String path;
        boolean handled = false;
        host = uri.getAuthority();
        path = uri.getEncodedPath();
        if ("wireless".equals(host) && "/js/datarequest".equals(path)) {
            handled = true;
            String data = uri.getQueryParameter("data");
            try {
                String decodeData = URLDecoder.decode(data, "utf-8");
                sendRequest(decodeData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return handled;
    }

    /**
     * Turns a JSON description into an H5RequestBuilder. 'action' selects GET by default, and any
     * other value makes a POST. 'header' lists named headers filled from app and account info,
     * 'header_addition' adds literal key/value pairs, and the callbackname rides on the builder
     * for the reply. The request then goes to RequestListener if one is set, whose reply must come
     * back through onHttpResp, or otherwise runs on the thread pool with netCallback.
     */
    public void sendRequest(String data) {
        H5Log.d("emH5SendReq json :" + data);
        try {
            JSONObject json = new JSONObject(data);
            String method = json.optString("action", "get");
            String url = json.optString("url", "");
            String headers = json.optString("header", "");
            String paramsAddition = json.optString("params_addition", "");
            String queryAddition = json.optString("query_addition", "");
            String params = json.optString("params", "");
            JSONArray headerAddition = json.optJSONArray("header_addition");
            H5RequestBuilder builder = new H5RequestBuilder();
            String callback = json.optString("callbackname");
            builder.setCallbackName(callback);
            // Named headers are added only when both listeners are set and both return info;
            // otherwise the whole 'header' list is skipped. Unknown names are ignored, and 'os' is
            // built from the OS release.
            if (!TextUtils.isEmpty(headers)) {
                OnGetAppInfoListener.AppInfo appInfo = null;
                callAccountListener.AccountInfo accountInfo = null;
                if (appInfoListener != null && accountListener != null) {
                    appInfo = appInfoListener.getAppInfo();
                    accountInfo = accountListener.getAccountInfo();
                }

                if (appInfo != null && accountInfo != null) {
                    String[] headerStrs = headers.split(",");
                    for (int i = 0; i < headerStrs.length; i++) {
                        String header = headerStrs[i];
                        if (header.equals("os")) {
                            builder.addHeader("os", "Android " + Build.VERSION.RELEASE);
                        } else if (header.equals("app")) {
                            builder.addHeader("app", appInfo.appversion);
                        } else if (header.equals("deviceid")) {
                            builder.addHeader("deviceid", appInfo.uniqueId);
                        } else if (header.equals("ctoken")) {
                            builder.addHeader("ctoken", accountInfo.ct);
                        } else if (header.equals("utoken")) {
                            builder.addHeader("utoken", accountInfo.ut);
                        }
                    }
                }
            }

            if (headerAddition != null && headerAddition.length() > 0) {
                for (int i = 0; i < headerAddition.length(); i++) {
                    // Each entry has to be a JSON object with 'key' and 'value'; a missing key or
                    // value is passed to addHeader as null.
                    JSONObject additionJson = (JSONObject) headerAddition.get(i);
                    Object key = additionJson.opt("key");
                    Object value = additionJson.opt("value");
                    builder.addHeader(key, value);
                }
            }

            if (method.equals("get")) {
                if (!TextUtils.isEmpty(params)) {
                    // GET example: url 'a/b', params 'x=1' and params_addition 'y=2,z=3' give
                    // 'a/b?x=1&y=2&z=3'. Additions are always joined with '&', so with no params
                    // and no '?' in the url, the first addition follows the path directly, as in
                    // 'a/b&y=2'.
                    url = url + (url.contains("?") ? "&" : "?") + params;
                }
                if (!TextUtils.isEmpty(paramsAddition)) {
                    String[] addition = paramsAddition.split(",");
                    for (int i = 0; i < addition.length; i++) {
                        url = url + "&" + addition[i];
                    }
                }
                H5Log.d("emH5SendReq  url:" + url);
                builder.setMethod(IH5Req.ReqMethod.GET);
                builder.setUrl(url);
            } else {
                // POST example: url 'a/b' with query_addition 'k=1,m=2' becomes 'a/b?k=1&m=2&',
                // keeping a trailing '&'. 'params' is sent unchanged as the body.
                if (!TextUtils.isEmpty(queryAddition)) {
                    String[] addition = queryAddition.split(",");
                    for (int i = 0; i < addition.length; i++) {
                        if (!url.contains("?")) {
                            url = url + "?";
                        }
                        url = url + addition[i] + "&";
                    }
                }
                H5Log.d("emH5SendReq  url:" + url + "  postParams:" + params);
                builder.setMethod(IH5Req.ReqMethod.POST);
                builder.setUrl(url);
                builder.setBody(params);
            }

            if (requestListener != null) {
                // Stored before delegating, so that onHttpResp can route the eventual reply to
                // this request's callback.
                pendingReq = builder;
                requestListener.onRequest(builder);
            } else {
                // The cached pool is created on first use and reused for later requests; each task
                // reports through netCallback on a worker thread.
                if(executor == null){
                    executor = Executors.newCachedThreadPool();
                }
                H5RequestTask task = new H5RequestTask(builder, netCallback);
                executor.execute(task);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The module getters return null when their listener or its data is missing; h5GetModuleInfo
     * then leaves that key out of its answer.
     */
    private JSONObject getSelfStockJson() {
        if (this.selfStockInfoListener != null) {
            OnGetSelfStockInfoListener.SelfStockH5JsonInfo info = selfStockInfoListener.getSelfStockInfo();
            if (info != null) {
                return info.toJson();
            }
        }
        return null;
    }

    private JSONObject getAccountJson() {
        if (this.accountListener != null) {
            callAccountListener.AccountInfo info = accountListener.getAccountInfo();
            if (info != null) {
                return info.toJson();
            }
        }
        return null;
    }

    /**
     * Trade data is the listener's array returned as is, with no toJson step.
     */
    private JSONArray getTradeJson() {
        if (this.tradeInfoListener != null) {
            return tradeInfoListener.getTradeInfo();
        }
        return null;
    }

    private JSONObject getHistoryJson() {
        if (this.historyInfoListener != null) {
            OnGetHistoryInfoListener.HistoryH5JsonInfo info = historyInfoListener.getHistoryInfo();
            if (info != null) {
                return info.toJson();
            }
        }
        return null;
    }

    /**
     * Starts from the app info's toJson and adds the OS type and version, the device model, and
     * the screen size and carrier values from the helper calls. Returns null if there is no
     * listener, no info, no JSON, or if any put fails.
     */
    private JSONObject getDeviceJson() {
        if (this.appInfoListener != null) {
            OnGetAppInfoListener.AppInfo info = appInfoListener.getAppInfo();
            if (info != null) {
                JSONObject json = info.toJson();
                if (json != null) {
                    try {
                        json.put("osType", "android");
                        json.put("osVersion", Build.VERSION.RELEASE);
                        json.put("phoneModle", Build.MODEL);
                        json.put("resolution", DeviceInfo2.getScreenSize(view.getHostActivity()));
                        json.put("operator", DeviceInfo2.getCarrierName(view.getHostActivity()));
                        return json;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /** 外部 RequestListener 完成请求后把结果交回，回调给发起请求的JS */
    public void onHttpResp(boolean success, String info) {
        if (pendingReq != null) {
            netCallback.onResponse(success, info, pendingReq);
        }
    }

    /**
     * Each setter replaces its listener outright, and passing null turns the related feature off.
     */
    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setAccountListener(callAccountListener accountListener) {
        this.accountListener = accountListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setAppInfoListener(OnGetAppInfoListener appInfoListener) {
        this.appInfoListener = appInfoListener;
    }

    public void setHistoryInfoListener(OnGetHistoryInfoListener historyInfoListener) {
        this.historyInfoListener = historyInfoListener;
    }

    public void setTradeInfoListener(OnGetTradeInfoListener tradeInfoListener) {
        this.tradeInfoListener = tradeInfoListener;
    }

    public void setSelfStockInfoListener(OnGetSelfStockInfoListener selfStockInfoListener) {
        this.selfStockInfoListener = selfStockInfoListener;
    }

    public void setUrlListener(UrlListener urlListener) {
        this.urlListener = urlListener;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setLocationSupplier(LocationSupplier locationSupplier) {
        this.locationSupplier = locationSupplier;
    }

    /**
     * URL-encodes the raw response text as UTF-8 so it fits inside the single-quoted JS call,
     * wraps it with buildStringResponse, and posts loadJs to the main thread. Posting is what lets
     * netCallback call this from a worker thread. For example, the message 'a b' is sent as 'a+b'.
     * An empty or null message becomes an empty string.
     */
    public void sendJsResult(boolean success, String message, String callback) {
        try {
            String m;
            if (TextUtils.isEmpty(message)) {
                m = "";
            } else {
                m = URLEncoder.encode(message, "UTF-8");
            }
            final String js = callback + "('" + buildStringResponse(success, "", m) + "')";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    H5Log.d("js:" + js);
                    view.loadJs(js);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from a failure response and replaces it only when success is asked for and the
     * account listener returns info. The fields match getAppInfo's account fields, with the
     * nickname URL-encoded, or left null and so dropped when empty.
     */
    private String getLoginMsg(boolean success) {
        String encodeNickname = null;
        String msg = buildJsonResponse(false, "", (JSONObject) null);
        if (success && accountListener != null) {
            callAccountListener.AccountInfo accountInfo = accountListener.getAccountInfo();
            if (accountInfo != null) {

                if (!TextUtils.isEmpty(accountInfo.nickname)) {
                    try {
                        encodeNickname = URLEncoder.encode(accountInfo.nickname, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    JSONObject json = new JSONObject();
                    json.put("pi", accountInfo.pi);
                    json.put("ct", accountInfo.ct);
                    json.put("ut", accountInfo.ut);
                    json.put("uid", accountInfo.uid);
                    json.put("nickname", encodeNickname);
                    msg = buildJsonResponse(true, "", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        H5Log.d("getLoginMsg    success:" + success);
        return msg;
    }

    /**
     * A single type selects one platform method. 'penyouquan' and 'pengyouquan' both mean the
     * friends-circle share, 'message' opens the SMS composer with a fixed text built from the app
     * name, title and url, and unknown single types do nothing. A comma-separated list goes to
     * shareToPlatforms unchanged. An empty type does nothing, and every branch, including
     * 'message', requires a ShareListener.
     */
    private void dispatchShare(final String type, final String title, final String img, final String url, final String desc, final int content, final JSONObject data) {
        if (!TextUtils.isEmpty(type)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (shareListener != null) {
                        String shareTypeStr = type;
                        String[] types = shareTypeStr.split(",");
                        if (types != null && types.length != 0) {
                            if (types.length == 1) {
                                if (shareTypeStr.equals("weixin")) {
                                    shareListener.shareWeixin(title, desc, url, img, content, data);
                                } else if (shareTypeStr.equals("penyouquan") || shareTypeStr.equals("pengyouquan")) {
                                    shareListener.shareFriendsCircle(title, desc, url, img, content, data);
                                } else if (shareTypeStr.equals("weibo")) {
                                    shareListener.shareWeibo(title, desc, url, img, content, data);
                                } else if (shareTypeStr.equals("qq")) {
                                    shareListener.shareQq(title, desc, url, img, content, data);
                                } else if (shareTypeStr.equals("qqweibo")) {
                                    shareListener.shareQqWeibo(title, desc, url, img, content, data);
                                } else if (shareTypeStr.equals("message")) {
                                    sendSms(view.getHostActivity(), "我在" + view.getHostActivity().getResources().getString(R.string.app_name) + "app看到了这个—《" + title + "》，分享给你瞧瞧，地址是" + url, "");
                                } else if (shareTypeStr.equals("all")) {
                                    shareListener.shareToPlatforms("all", title, desc, url, img, content, data);
                                }
                            } else {
                                shareListener.shareToPlatforms(shareTypeStr, title, desc, url, img, content, data);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns an empty string if the JSON could not be built, and the page then receives an empty
     * argument.
     */
    private String getClipTextJson(boolean success, String text) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("cliptext", text);
            result = buildJsonResponse(success, "", json);
            H5Log.d("getClipTextJson :" + result + "   success:" + success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On success, sends longitude and latitude, but a null location sends nothing. On failure,
     * sends a fixed error message with no data. Either way the answer goes to the single stored
     * locationCallback.
     */
    private void sendLocationToWeb(Location locaton, boolean success) {
        if (success) {
            try {
                if (locaton != null) {
                    JSONObject json = new JSONObject();
                    json.put("longitude", locaton.getLongitude());
                    json.put("latitude", locaton.getLatitude());
                    String result = buildJsonResponse(true, "", json);
                    String js = locationCallback + "('" + result + "')";
                    H5Log.d("sendLoaction2Web    js:" + js);
                    view.loadJs(js);
                }
            } catch (JSONException e) {
            }
        } else {
            String result = buildJsonResponse(false, "无法获取定位数据", (JSONObject) null);
            String js = locationCallback + "('" + result + "')";
            H5Log.d("sendLoaction2Web    js:" + js);
            view.loadJs(js);
        }
    }

    /**
     * Logs each fix and answers the page with the first fix whose longitude or latitude is
     * non-zero, then removes itself, so each lookup sends at most one answer. A fix at exactly 0,0
     * is treated as not yet valid and updates continue.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.i("CommonWebPresenter", "时间：" + location.getTime());
            Log.i("CommonWebPresenter", "经度：" + location.getLongitude());
            Log.i("CommonWebPresenter", "纬度：" + location.getLatitude());
            Log.i("CommonWebPresenter", "海拔：" + location.getAltitude());
            if (location.getLongitude() != 0 || location.getLatitude() != 0) {
                sendLocationToWeb(location, true);
                stopLocation();
            }

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Needs either location permission. Without one, the fragment requests both with request code
     * 4097 and no updates start; the location is requested again only if this method is called
     * again. If the provider is disabled, a dialog offers the location settings, but updates are
     * still requested with a 1000 ms minimum interval and 1 m minimum distance. Exceptions are
     * logged and swallowed.
     */
    public void startLocation(Fragment fragment, String type) {
        if (fragment == null) {
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }
        try {
            boolean fineGranted = ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean coarseGranted = ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (fineGranted || coarseGranted) {
                if (locationManager == null) {
                    locationManager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
                }
                if (!locationManager.isProviderEnabled(type)) {
                    showAlertDialog(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.app_name), "是否打开网络定位", "前往设置", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            fragment.getActivity().startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
                locationManager.requestLocationUpdates(type, 1000, 1, locationListener);
            } else {
                fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 4097);
            }
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.d("startLocation e:" + e.toString());
        }
    }

    /**
     * Does nothing before startLocation has created the location manager.
     */
    private void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Public hook for host code; sends the failure answer only when a location callback name is
     * stored.
     */
    public void sendLocationFailure() {
        if (!TextUtils.isEmpty(locationCallback)) {
            sendLocationToWeb(null, false);
        }
    }

    /**
     * Each button is added only when both its label and its listener are present; the wrapper
     * calls the listener and then dismisses the dialog. Must run on the main thread, since it
     * builds and shows a dialog. With no buttons, the dialog can only be closed by back or an
     * outside tap.
     */
    public void showAlertDialog(Activity activity, String title, String msg, String okPositive, String cancel, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener nagtive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (positive != null && !TextUtils.isEmpty(okPositive)) {
            builder.setPositiveButton(okPositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    positive.onClick(dialogInterface, i);
                    dialogInterface.dismiss();
                }
            });
        }
        if (nagtive != null && !TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    nagtive.onClick(dialogInterface, i);
                    dialogInterface.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * Any failure getting the telephony service leaves PHONE_TYPE_NONE, so the method returns
     * false.
     */
    public boolean hasTelephony(Context context) {
        int phoneType = TelephonyManager.PHONE_TYPE_NONE;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneType = telephony.getPhoneType();
        } catch (Exception e) {

        }
        return phoneType != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * ACTION_SENDTO with an smsto: URI limits the match to messaging apps, and an empty number
     * leaves the recipient to the user. startActivity throws ActivityNotFoundException if no app
     * handles the Intent.
     */
    public static void sendSms(Activity activity, String message, String number) {
        Uri uri = Uri.parse("smsto:" + number);
        Intent dialogIntent = new Intent(Intent.ACTION_SENDTO, uri);
        dialogIntent.putExtra("sms_body", message);
        activity.startActivity(dialogIntent);
    }

    public boolean isIntercepting() {
        return intercepting;
    }

    public void setIntercepting(boolean intercepting) {
        this.intercepting = intercepting;
    }

    /**
     * Optional source of a ready location. A non-null result lets emH5GetLocation answer without
     * starting updates.
     */
    public interface LocationSupplier {
        public Location getLocation();
    }

    /**
     * Supplies the app and device fields copied into getDeviceInfo, jsGetAppInfo, getAppInfo and
     * the sendRequest headers; getDeviceJson calls toJson on the same object.
     */
    public interface OnGetAppInfoListener {
        public AppInfo getAppInfo();

        class AppInfo extends BaseH5JsonInfo {
            public String ProductType;
            public String appname;
            public String appversion;
            public String mobileimei;
            public String mobilemac;
            public String mobile;
            public String network;
            public String uniqueId;

        }
    }

    /**
     * Its info is serialized with toJson for the 'history' module.
     */
    public interface OnGetHistoryInfoListener {
        public HistoryH5JsonInfo getHistoryInfo();

        class HistoryH5JsonInfo extends BaseH5JsonInfo {
            public JSONArray recent;
            public JSONArray history;
        }
    }

    /**
     * getTradeInfo supplies the array placed under the 'trade' module.
     */
    public interface OnGetTradeInfoListener {
        public JSONArray getTradeInfo();

        class TradeH5JsonInfo extends BaseH5JsonInfo {
            public String tradeUserName;
            public String tradeStatus;
            public String tradeDepartmentNum;
            public String tradeNum;
            public String tradeCreditNum;
            public String mobile;
        }
    }

    public interface OnGetSelfStockInfoListener {
        public SelfStockH5JsonInfo getSelfStockInfo();

        class SelfStockH5JsonInfo extends BaseH5JsonInfo {
        }
    }

    /**
     * Receives the endpoint, the image result and the crop flag. Answers to the page are sent
     * through the public notifyUpload methods.
     */
    public interface UploadListener {
        public void onUpload(String api, String data, boolean isCrop);
    }

    /**
     * Every call this class makes to the share listener is posted through mainHandler, so the
     * methods run on the main thread.
     */
    public interface ShareListener {
        public void shareWeixin(String title, String summary, String url, String icon, int shareType, JSONObject data);

        public void shareToPlatforms(String type, String title, String summary, String url, String icon, int shareType, JSONObject data);

        public void shareFriendsCircle(String title, String summary, String url, String icon, int shareType, JSONObject data);

        public void shareWeibo(String title, String summary, String url, String icon, int shareType, JSONObject data);

        public void shareQqWeibo(String title, String summary, String url, String icon, int shareType, JSONObject data);

        public void shareQq(String title, String summary, String url, String icon, int shareType, JSONObject data);

        public void onWeChatAuth();
    }

    /**
     * pi, ct, ut, uid and nickname are sent to the page. emCt and emUt are only passed as Intent
     * extras to same-signature apps in emH5toOpenApp.
     */
    public interface callAccountListener {
        public Intent getLoginIntent(JSONObject json);

        public AccountInfo getAccountInfo();

        class AccountInfo extends BaseH5JsonInfo {
            public String pi;
            public String ct;
            public String ut;
            public String uid;
            public String nickname;
            public String emCt;
            public String emUt;
        }
    }

    /**
     * shouldHandleUrl decides navigation for URLs outside the custom scheme; onUrlEvent is raised
     * only through dispatchUrl.
     */
    public interface UrlListener {
        public void onUrlEvent(String type, String title, String img, String url, long stockId);

        public boolean shouldHandleUrl(String url);
    }

    /**
     * An implementation that takes a request must answer it through onHttpResp, or the page's
     * callback never runs.
     */
    public interface RequestListener {
        public void onRequest(IH5Req builder);
    }
}
