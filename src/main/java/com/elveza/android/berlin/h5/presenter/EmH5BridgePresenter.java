/*
 * Turns JSON messages from page JavaScript about binding, VIP status, phone binding, account
 * updates, logging, a remind bar and data reloads into account-manager calls, activity results or
 * view actions. emH5addV and bindPhoneSuccess post their UI work to mainHandler, because bridge
 * calls arrive off the UI thread; emH5bind and emH5DisplayRemindBar call the view directly. It
 * also consumes two emh5 URLs and can disable refresh after each page load.
 */
package com.elveza.android.berlin.h5.presenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.elveza.account.AccountManager;
import com.elveza.account.AutoLoginManager;
import com.elveza.account.SynAccountManager;
import com.elveza.account.api.DkPowerApi;
import com.elveza.android.berlin.h5.bridge.EmH5JsBridge;
import com.elveza.android.berlin.h5.bridge.RemindBarCallback;
import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.view.WebH5View;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageCountService;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EmH5BridgePresenter extends BasePresenter implements EmH5JsBridge {

    private final String tag = EmH5BridgePresenter.class.getSimpleName();
    private boolean needsRefresh = false;

    public EmH5BridgePresenter(WebH5View view) {
        super(view, EmH5JsBridge.class);
    }


    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        // Checked after the base handling, so once setNeedsRefresh(true) is called every finished
        // page disables refresh.
        if (needsRefresh) {
            view.setRefreshEnabled(false);
        }
    }

    @Override
    @JavascriptInterface
    public void emH5bind(String json) {
        boolean result = true;

        try {
            DebugLog.debug(tag, "emH5bind    json:" + json);
            JSONObject object = new JSONObject(json);
            // status defaults to 1, so only an explicit 0 succeeds: {"status":0} sets result 4097,
            // anything else 4098; the message goes in the bind_msg extra and the page closes
            // either way. Malformed JSON is only printed and the page stays open.
            result = object.optInt("status", 1) == 0;

            String message = object.optString("message");

            Intent i = new Intent();
            i.putExtra("bind_msg", message);
            if (result) {
                view.getActivity().setResult(4097, i);
                view.finish();
            } else {
                view.getActivity().setResult(4098, i);
                view.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emH5addV(String json) {
        try {
            DebugLog.debug(this.tag, "emH5addV    json:" + json);
            JSONObject object = new JSONObject(json);
            // optInt defaults to 0 here, so a missing status clears the VIP flag like an explicit
            // 0; other values leave it unchanged.
            int status = object.optInt("status");
            final String message = object.optString("message");
            if (status == 1) {
                AccountManager.setVipFlag(true);
            } else if (status == 0) {
                AccountManager.setVipFlag(false);
            }
            // Toast and finish run on the main thread; any exception, including bad JSON, is
            // swallowed and the page stays open.
            this.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(message)) {
                        view.showToast(message);
                    }
                    view.finish();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    @JavascriptInterface
    public void emactivation() {
        DebugLog.error(tag, "emactivation");
        PermissionManager2.activatePermission2();
    }

    @Override
    @JavascriptInterface
    public void getUserPermissions() {
        // Reads muid from the private preferences file; nothing is requested when it is missing or
        // empty.
        SharedPreferences prefs = AppContext.getAppContext().getSharedPreferences("eastmoney", 0);
        String muid = prefs.getString("muid", "");
        if (!TextUtils.isEmpty(muid)) {
            AutoLoginManager.getInstance().requestDkPower(muid);
        }
    }

    @Override
    @JavascriptInterface
    public void emH5ToNativePage(String json) {
        DebugLog.debug(tag, "emH5ToNativePage " + json);
        try {
            JSONObject object = new JSONObject(json);
            // Absent keys become empty strings instead of throwing.
            String stockName = object.has("stockName") ? object.getString("stockName") : "";
            String stockCode = object.has("stockCode") ? object.getString("stockCode") : "";
            openStockPage(stockName, stockCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openStockPage(String stock, String code) {
    }

    @Override
    @JavascriptInterface
    public void bindPhoneSuccess(String json) {
        DebugLog.debug(tag, "bindPhoneSuccess " + json);
        try {
            JSONObject object = new JSONObject(json);
            // getString throws when phone or UMobPhoneActed is missing, so both are needed for the
            // page to close.
            String phone = object.getString("phone");
            String UMobPhoneActed = object.getString("UMobPhoneActed");
            // The number is saved only when the value is exactly "1"; the page closes either way.
            if (UMobPhoneActed.equals("1")) {
                AccountManager.saveMobile(phone, UMobPhoneActed);
            }
            this.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    view.finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateinfoSuccess(String json) {
        DebugLog.debug(tag, "updateinfoSuccess " + json);
        try {
            JSONObject object = new JSONObject(json);
            // result defaults to -1, so only an explicit 1 triggers an account sync.
            if (object.optInt("result", -1) == 1) {
                SynAccountManager.getInstance().synAccountData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void logEvent(String json) {
        try {
            // The raw JSON is passed on unparsed; null or empty input is skipped and any exception
            // is dropped.
            if (!TextUtils.isEmpty(json)) {
                EMLogEvent.w(view.getActivity(), json);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void emH5DisplayRemindBar(String json) {
        DebugLog.debug(tag, "emH5DisplayRemindBar " + json);
        try {
            JSONObject object = new JSONObject(json);
            // isShow of 1 shows the bar, any other value or none hides it; content defaults to an
            // empty string.
            boolean showRemindBar = object.optInt("isShow", 0) == 1 ? true : false;
            String title = object.optString("content", "");
            String url = object.optString("url");

            // The view must implement RemindBarCallback; otherwise ClassCastException is thrown,
            // which the JSONException handler does not catch.
            RemindBarCallback callback = ((RemindBarCallback) view);
            callback.displayRemindBar(showRemindBar, title, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void emH5ReloadData(String json) {
        DebugLog.debug(tag, "emH5ReloadData " + json);
        try {
            JSONObject object = new JSONObject(json);
            String module = object.optString("module");
            // passport resyncs the account, dkPoint refetches power for the current user's UID,
            // pushCount launches the message count service; any other or missing module does
            // nothing.
            if (module.equals("passport")) {
                SynAccountManager.getInstance().synAccountData();
            } else if (module.equals("dkPoint")) {
                DkPowerApi.getInstance().getDkPower(AccountManager.currentUser.getUID());
            } else if (!module.equals("optionalStock") && module.equals("pushCount")) {
                MessageCountService.launchService();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returns true, so the WebView skips loading, only for emh5 URLs whose host is
        // emh5tocomment or emshowcomment; everything else loads normally.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equals("emh5")) {
                if (uri.getHost().equals("emh5tocomment")) {
                    String newsId = uri.getQueryParameter("newsid");
                    return true;
                } else if (uri.getHost().equals("emshowcomment")) {
                    return true;
                }
            }
        }
        return false;
    }


    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }
}
