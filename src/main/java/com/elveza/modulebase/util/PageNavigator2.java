/*
 * Opens app pages in one of two forms. A Weex segue is used only when PageSegueParser reports the
 * Weex URL's version as supported and DeviceUtil says the device supports Weex; otherwise an H5
 * web page opens. Each fixed openX method pairs one Weex URL with one H5 URL from H5UrlProvider
 * and only logs when the segue fails. The generic openPage methods all go through
 * openPageWithAccount, which picks tryOpenPage or openWXH5Page; openWXH5Page sends emlive URLs
 * back through tryOpenPage, and tryOpenPage shows a not-supported dialog on failure.
 * appendQueryParams and buildCommonParams build query strings for callers.
 */
package com.elveza.modulebase.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.model.PageSegue;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.calrarex.push.util.PushHelper;
import com.elveza.modulebase.R;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;

import java.util.HashMap;
import java.util.Map;

public final class PageNavigator2 {

    private static final String logTag = PageNavigator2.class.getSimpleName();

    public static void openContributionAll(@NonNull final Context context) {
        if (PageSegueParser.isAndVersionSupported(H5UrlProvider.getRankingWeexUrl()) && DeviceUtil.isWeexSupported()) {
            PageSegue segue = PageSegueParser.parseSegue(H5UrlProvider.getRankingWeexUrl());
            // openSegue reports failure by returning false rather than falling back to H5. Here
            // the failure is only logged and nothing opens.
            boolean success = PageNavigator.openSegue(context, segue);
            if (!success) {
                LogUtil.d(logTag, "startContributionAllActivity error");
            }
        } else {
            AppNavigator.openWebPageDefault(context, H5UrlProvider.getRankingUrl());
        }
    }

    public static void openContribution(@NonNull final Context context, @NonNull final String pid) {
        // An empty pid opens nothing on either path and logs nothing.
        if (!TextUtils.isEmpty(pid)) {
            if (PageSegueParser.isAndVersionSupported(H5UrlProvider.getTicketWeexUrl()) && DeviceUtil.isWeexSupported()) {
                // The pid is put into the Weex URL here, and on the other branch it is passed to
                // the H5 ticket URL builder.
                PageSegue segue = PageSegueParser.parseSegueWithPid(H5UrlProvider.getTicketWeexUrl(), pid);
                boolean success = PageNavigator.openSegue(context, segue);
                if (!success) {
                    LogUtil.d(logTag, "startContributionActivity error");
                }
            } else {
                AppNavigator.openWebPageDefault(context, H5UrlProvider.getTicketAttributionUrl(pid));
            }
        }
    }

    public static void openAnchorLabel(@NonNull final Context context) {
        if (PageSegueParser.isAndVersionSupported(H5UrlProvider.getAnchorAuthWeexUrl()) && DeviceUtil.isWeexSupported()) {
            PageSegue segue = PageSegueParser.parseSegue(H5UrlProvider.getAnchorAuthWeexUrl());
            boolean success = PageNavigator.openSegue(context, segue);
            if (!success) {
                LogUtil.d(logTag, "startAnchorLabelActivity error");
            }
        } else {
            AppNavigator.openWebPageDefault(context, H5UrlProvider.getAnchorAuthUrl());
        }
    }

    public static void openMyCertification(@NonNull final Activity activity, final int requestCode) {
        if (PageSegueParser.isAndVersionSupported(H5UrlProvider.getConditionWeexUrl()) && DeviceUtil.isWeexSupported()) {
            PageSegue segue = PageSegueParser.parseSegue(H5UrlProvider.getConditionWeexUrl());
            // Both branches take the activity and requestCode, unlike the other openX methods,
            // which take only a context.
            boolean success = PageNavigator.openSegueForResult(activity, segue, requestCode);
            if (!success) {
                LogUtil.d(logTag, "startMyCertificationActivity error");
            }
        } else {
            AppNavigator.openH5ForResult(activity, H5UrlProvider.getConditionUrl(), requestCode);
        }
    }

    public static void openMyLevel(@NonNull final Context context) {
        if (PageSegueParser.isAndVersionSupported(H5UrlProvider.getLevelWeexUrl()) && DeviceUtil.isWeexSupported()) {
            PageSegue segue = PageSegueParser.parseSegue(H5UrlProvider.getLevelWeexUrl());
            boolean success = PageNavigator.openSegue(context, segue);
            if (!success) {
                LogUtil.d(logTag, "startMyLevelActivity error");
            }
        } else {
            AppNavigator.openWebPageDefault(context, H5UrlProvider.getLevelUrl());
        }
    }

    public static void openWithdrawAmount(@NonNull final Context context) {
        if (PageSegueParser.isAndVersionSupported(H5UrlProvider.getCashWeexUrl()) && DeviceUtil.isWeexSupported()) {
            PageSegue segue = PageSegueParser.parseSegue(H5UrlProvider.getCashWeexUrl());
            boolean success = PageNavigator.openSegue(context, segue);
            if (!success) {
                LogUtil.d(logTag, "startWithdrawAmountActivity error");
            }
        } else {
            AppNavigator.openWebPageDefault(context, H5UrlProvider.getCashUrl());
        }
    }

    public static void openFeedback(@NonNull final Context context) {
        if (PageSegueParser.isAndVersionSupported(H5UrlProvider.getFeedbackWeexUrl()) && DeviceUtil.isWeexSupported()) {
            PageSegue segue = PageSegueParser.parseSegue(H5UrlProvider.getFeedbackWeexUrl());
            boolean success = PageNavigator.openSegue(context, segue);
            if (!success) {
                LogUtil.d(logTag, "startFeedbackActivity error");
            }
        } else {
            AppNavigator.openWebPageDefault(context, H5UrlProvider.getFeedbackUrl());
        }
    }

    public static void openCheckAccount(@NonNull final Context context) {
        if (PageSegueParser.isAndVersionSupported(H5UrlProvider.getRealNameWeexUrl()) && DeviceUtil.isWeexSupported()) {
            PageSegue segue = PageSegueParser.parseSegue(H5UrlProvider.getRealNameWeexUrl());
            boolean success = PageNavigator.openSegue(context, segue);
            if (!success) {
                LogUtil.d(logTag, "startCheckAccountActivity error");
            }
        } else {
            AppNavigator.openWebPageDefault(context, H5UrlProvider.getRealNameAuthUrl());
        }
    }

    /**
     * Passes a null account. The AsUser variants pass AccountManager's uid instead, and that value
     * reaches parseSegueWithPid or replacePidPlaceholder as the pid.
     */
    public static void openPage(@NonNull final Context context, String weexUrl, String h5Url, Map<String, Object> params) {
        openPageWithAccount(context, weexUrl, h5Url, null, params);
    }

    public static void openPageAsUser(@NonNull final Context context, String weexUrl, String h5Url) {
        String account = AccountManager.getUid();
        openPageWithAccount(context, weexUrl, h5Url, account, null);
    }

    public static void openPageAsUserWithParams(@NonNull final Context context, String weexUrl, String h5Url, Map<String, Object> params) {
        String account = AccountManager.getUid();
        openPageWithAccount(context, weexUrl, h5Url, account, params);
    }

    /**
     * The support check uses weexUrl, and the fallback uses only h5Url. params reach the Weex path
     * only and are dropped on the H5 path.
     */
    public static void openPageWithAccount(@NonNull final Context context, String weexUrl, String h5Url, String account, Map<String, Object> params) {
        if (PageSegueParser.isAndVersionSupported(weexUrl) && DeviceUtil.isWeexSupported()) {
            tryOpenPage(context, weexUrl, account, params);
        } else {
            openWXH5Page(context, h5Url, account);
        }
    }

    /**
     * An empty h5Str is only logged. A URL starting with emlive is opened as a segue through
     * tryOpenPage, without params. Any other URL has its pid placeholder replaced and opens as the
     * default web page.
     */
    private static void openWXH5Page(Context context, String h5Str, String pid) {
        if (TextUtils.isEmpty(h5Str)) {
            LogUtil.d(logTag, "startWXH5Activity error h5Str is null");
        } else {
            if (h5Str.startsWith("emlive")) {
                openEmlivePage(context, h5Str, pid);
            } else {
                AppNavigator.openWebPageDefault(context, PageSegueParser.replacePidPlaceholder(h5Str, pid));
            }
        }
    }

    private static void openEmlivePage(final Context context, final String weexUrl, final String pid) {
        tryOpenPage(context, weexUrl, pid, null);
    }

    /**
     * Unlike the fixed openX methods, a failed segue here shows a dialog instead of just logging.
     */
    private static void tryOpenPage(final Context context, String weexUrl, String pid, Map<String, Object> params) {
        PageSegue segue = PageSegueParser.parseSegueWithPid(weexUrl, pid);
        boolean success = PageNavigator.openSegueWithParams(context, segue, params);
        if (!success) {
            showNotSupportedDialog(context);
        }
    }

    public static void openPushPage(@NonNull Context context, String firstUrl, String secondUrl){
        // firstUrl keeps its query for the version check but is opened with the query stripped.
        // When that path is not taken, secondUrl goes through openWXH5Page with no pid.
        String allTrim = PushHelper.stripQuery(firstUrl);
        // 优先去加载推送的版本，如果不支持，就加载没有版本信息的链接
        if (!TextUtils.isEmpty(allTrim) && PushHelper.isVersionSupported(firstUrl) && DeviceUtil.isWeexSupported()) {
            AppNavigator.openWxH5(context, allTrim, "", false);
        } else {
            openWXH5Page(context, secondUrl, null);
        }
    }

    /**
     * Returns the load_js_path value from the recharge Weex URL's segue params, cast to String. It
     * returns null when the version is unsupported or the key is absent. Unlike the openers, it
     * does not check DeviceUtil.isWeexSupported.
     */
    public static String getLoadJsPath() {
        if (PageSegueParser.isAndVersionSupported(H5UrlProvider.getRechargeWeexUrl())) {
            PageSegue segue = PageSegueParser.parseSegue(H5UrlProvider.getRechargeWeexUrl());
            if (segue.getSegueParams() != null && segue.getSegueParams().containsKey("load_js_path")) {
                String loadPath = (String) segue.getSegueParams().get("load_js_path");
                return loadPath;
            }
        }
        return null;
    }

    private static void showNotSupportedDialog(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // cancelable(false) stops back presses and outside taps from closing the dialog, so the
        // user must pick a button: the positive one opens About Us, and the negative one just
        // dismisses.
        builder.cancelable(false)
                .title(R.string.notify)
                .content(R.string.page_not_support)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AppNavigator.openAboutUs(context);
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_btn_see)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.dialog_btn_exit)
                .build()
                .show();
    }

    /**
     * Appends each entry as key=value. A ? is added only when the URI has none, and an & goes
     * before every pair except one that directly follows a trailing ?. Keys and values are
     * converted with String.valueOf and are not encoded, so a null value is written as the text
     * null; pairs with an empty key or value are skipped. Example: a/b with {x: 1} gives a/b?x=1,
     * and a?y=2 gives a?y=2&x=1.
     */
    public static String appendQueryParams(String uri, Map<String, Object> params) {
        String result = uri;
        if (!TextUtils.isEmpty(uri) && params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder(uri);
            if (!uri.contains("?")) {
                sb.append("?");
            }
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = String.valueOf(entry.getKey());
                String val = String.valueOf(entry.getValue());
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                    if (!sb.toString().endsWith("?")) {
                        sb.append("&");
                    }
                    sb.append(key).append("=").append(val);
                }
            }
            // The result must be longer than the URI plus one added ?, so when every entry was
            // skipped the original URI is returned. For example, a/b with only empty values builds
            // a/b?, which is 4 characters and not over 4, so a/b is returned.
            if (sb.toString().length() > uri.length()+1) {
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * Reads the current user from UserManager for lid, and adds the fixed sys value, the app
     * version name and the device id. The map is a HashMap, so the order in which
     * appendQueryParams writes these keys is not fixed.
     */
    public static HashMap<String, Object> buildCommonParams() {
        final HashMap<String, Object> params = new HashMap<>();
        User user = UserManager.getUser2();
        params.put("lid", user.getId());
        params.put("sys", "Android");
        params.put("ver", VersionUtil.getVersionName());
        params.put("deviceid", DeviceIdUtil.getDeviceId());
        return params;
    }

}
