/*
 * Manages the native title and back key for a web page whose script can opt out of either, and
 * answers script requests for app and device details. While keepOriginalTitle is true, WebView
 * titles are shown and the first title per URL is cached under the last finished page's URL; once
 * the back key has been pressed, later URL loads restore cached titles. When the page turns
 * keepOriginalTitle off, only onTitleRefreshed sets the title.
 */
package com.elveza.android.berlin.h5.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.h5.bridge.TitleBridge;
import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.view.WebH5View;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PhoneInfo;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.log.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FundTradePresenter extends BasePresenter implements TitleBridge {

    /**
     * URL to title; created lazily on the first received title and dropped in onDestroy.
     */
    private HashMap<String, String> titleCache;
    private boolean keepOriginalTitle = true;
    private boolean keepOriginalBack = true;
    /**
     * Set by handleBackKeyClicked and not cleared in this class, so after the first back press
     * every onLoadUrl tries a cached title.
     */
    private boolean backPending = false;
    /**
     * Last URL reported by onPageFinished; used as the cache key for received titles.
     */
    private String currentUrl;


    public FundTradePresenter(WebH5View view) {
        super(view, TitleBridge.class);
    }


    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        currentUrl = url;
    }

    @Override
    public void onLoadUrl(String url) {
        super.onLoadUrl(url);
        // Cached titles apply only after a back press while native titles are kept, e.g. returning
        // to an earlier URL shows its first title again.
        if (backPending && keepOriginalTitle) {
            updateTitleIfNeeded(url);
        }
    }


    private void updateTitleIfNeeded(String url) {
        // Nothing happens before any title was cached, for an empty URL, or for a URL never
        // cached.
        if (titleCache == null || TextUtils.isEmpty(url))
            return;
        if (titleCache.get(url) != null) {
            DebugLog.info("FundTradeWebPresenter", "updateTitleIfNeed url=" + url + ",cachedTitle=" + titleCache.get(url));
            view.setTitle(titleCache.get(url), "");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (titleCache != null) {
            titleCache = null;
        }
    }


    @Override
    public void JsKeepOriginalBehavior(boolean isKeepTitle, boolean isKeepGoBack) {
        DebugLog.info("FundTradeWebPresenter", "JsKeepOriginalBehavior " + isKeepTitle + "," + isKeepGoBack);

        // Both flags start true; the page's choice lasts until it calls this again.
        this.keepOriginalTitle = isKeepTitle;
        this.keepOriginalBack = isKeepGoBack;
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        DebugLog.info("FundTradeWebPresenter", "onReceivedTitle=" + title + "   mTitleKeepOriginal:" + keepOriginalTitle);

        if (keepOriginalTitle && !TextUtils.isEmpty(title)) {
            // A title starting with http after trimming, such as a bare URL, is shown as empty,
            // but the untrimmed title is still cached.
            this.view.setTitle(title.trim().startsWith("http") ? "" : title, "");
            saveToCacheIfNeeded(currentUrl, title);
        }
    }

    private void saveToCacheIfNeeded(String url, String title) {
        DebugLog.info("FundTradeWebPresenter", "saveToCacheIfNeed url=" + url + ",title=" + title);
        // Lazy creation also rebuilds the map if a title arrives after onDestroy.
        if (titleCache == null) {
            titleCache = new HashMap<>();
        }
        //titileCache cant reset
        if (!TextUtils.isEmpty(url) && !titleCache.containsKey(url)) {
            // Empty URLs are never stored.
            titleCache.put(url, title);
        }
    }

    @Override
    public void JsOpenTTFundApp() {
        DebugLog.error("FundTradeWebPresenter", "JsOpenTTFundApp");
        PackageInfo packages = null;
        boolean bInstalled = false;
        try {
            PackageManager packageManager = AppContext.getAppContext().getPackageManager();
            // NameNotFoundException means the package is absent; packages stays null and nothing
            // is launched.
            packages = packageManager.getPackageInfo("com.elveza.android.fund", 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DebugLog.error("FundTradeWebPresenter", e.getMessage());
        }
        bInstalled = packages != null ? true : false;
        DebugLog.info("FundTradeWebPresenter", "JsOpenTTFundApp bInstalled=" + bInstalled);
        if (bInstalled) {
            Intent intent = view.getActivity().getPackageManager()
                    .getLaunchIntentForPackage("com.elveza.android.fund");
            // An installed package may have no launcher activity, and then this is null.
            if (intent == null) {
                return;
            }
            // NEW_TASK is required because the start comes from the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getAppContext().startActivity(intent);
        }
    }


    @Override
    public void onTitleRefreshed(final String title, final String subTitle) {
        DebugLog.error("FundTradeWebPresenter", "onTitleRefreshed mTitleKeepOriginal:" + keepOriginalTitle);
        // Page titles apply only after native titles are turned off; posting moves the update onto
        // the main thread.
        if (!keepOriginalTitle) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.setTitle(title, subTitle);
                }
            });
        }
    }


    @Override
    public String jsGetBaseInfo() {
        DebugLog.error("FundTradeWebPresenter", "jsGetBaseInfo");

        // Fields are put in order; if one throws, the rest are skipped and the partly filled
        // object is still returned.
        JSONObject main = new JSONObject();

        PackageManager packageManager = view.getActivity().getPackageManager();
        // 应用包名
        String appPackageName = view.getActivity().getPackageName();
        // App版本名称
        String versionName = VersionUtil.getVersionName();
        // 是否安装了基金客户端
        String fundInstalled = "false";
        // 判断是否安装了基金客户端
        try {
            PackageInfo packages = packageManager.getPackageInfo("com.elveza.android.fund", 1);
            if (packages != null) {
                fundInstalled = "true";
                String fundVersionName = packages.versionName;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {

            // Keys follow as appname, appversion, pass, fundinstalled, os, model URL-encoded as
            // UTF-8 (a space becomes +), resolution as width X height such as 1080X1920,
            // networktype, plant and mobilekey.
            main.put("appname", appPackageName);
            main.put("appversion", versionName);
            // 用户PI
            main.put("pass", AccountManager.currentUser.getPI());
            main.put("fundinstalled", Boolean.parseBoolean(fundInstalled));
            // 系统版本
            main.put("os", "Android " + android.os.Build.VERSION.RELEASE);
            // 手机型号
            main.put("model", URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
            // 分辩率
            main.put("resolution",
                    view.getActivity().getWindowManager().getDefaultDisplay().getWidth() + "X"
                            + view.getActivity().getWindowManager().getDefaultDisplay().getHeight());
            // 网络状态
            main.put("networktype", getNetworkType());
            // 平台
            main.put("plant", "android");
            // 手机唯一码
            String deviceId = PhoneInfo.getDeviceId(AppContext.getAppContext());
            // Without a device ID a 15-character fallback is built: "35" plus thirteen digits,
            // each a Build field's length mod 10, e.g. a BOARD of length 12 gives 2; unchanged
            // Build fields always give the same value.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "35" +
                        android.os.Build.BOARD.length() % 10 +
                        android.os.Build.BRAND.length() % 10 +
                        android.os.Build.CPU_ABI.length() % 10 +
                        android.os.Build.DEVICE.length() % 10 +
                        android.os.Build.DISPLAY.length() % 10 +
                        android.os.Build.HOST.length() % 10 +
                        android.os.Build.ID.length() % 10 +
                        android.os.Build.MANUFACTURER.length() % 10 +
                        android.os.Build.MODEL.length() % 10 +
                        android.os.Build.PRODUCT.length() % 10 +
                        android.os.Build.TAGS.length() % 10 +
                        android.os.Build.TYPE.length() % 10 +
                        android.os.Build.USER.length() % 10; //13 digits

            }
            main.put("mobilekey", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DebugLog.info("FundTradeWebPresenter", "jsGetBaseInfo fields=" + main.length());
        return main.toString();
    }


    /**
     * Returns "" when offline or on any type other than Wi-Fi or mobile, and "wifi" on Wi-Fi; on
     * mobile, the extra info if present, else "wap" when a default proxy host is set, else the
     * generation.
     */
    private String getNetworkType() {
        ConnectivityManager conManager = (ConnectivityManager) view.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
        String netOpe = "";
        if (networkinfo == null || !networkinfo.isConnected()) {
            netOpe = "";
        } else if (networkinfo.getTypeName().equalsIgnoreCase("WIFI")) {
            netOpe = "wifi";

        } else if (networkinfo.getTypeName().equalsIgnoreCase("MOBILE")) {
            String extra = networkinfo.getExtraInfo();
            if (extra != null) {
                netOpe = extra;
            } else if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                netOpe = "wap";
            } else {
                netOpe = getNetworkGeneration();
            }
        }
        return netOpe;
    }


    private String getNetworkGeneration() {
        // mobile network type codes mapped to their generation
        int networkType = PhoneInfo.getNetworkType(AppContext.getAppContext());
        // Any code not listed, including unknown types, gives an empty string.
        String generation;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                generation = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                generation = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                generation = "4g";
                break;
            default:
                generation = "";
                break;
        }
        return generation;
    }


    public void handleBackKeyClicked() {
        DebugLog.error("FundTradeWebPresenter", "handleBackKeyClicked  mGoBackKeepOriginal:" + keepOriginalBack);
        // Kept back handling uses native history, otherwise the page's window.goBack() runs; both
        // set backPending so later loads can restore cached titles.
        if (keepOriginalBack) {
            view.goBack();
            backPending = true;
        } else {
            view.executeJs("window.goBack()");
            backPending = true;
        }
    }

}
