/*
 * Hosts a web page inside the app and connects the page's script-facing presenter to native
 * features. onCreate reads the page key and an intercept flag from the arguments. onClientCreated
 * installs listeners on the web client's CommonWebPresenter for account and app info, URL
 * interception, sharing and image upload, and registers a suggestion bridge. Image uploads run on
 * an AsyncTask whose callbacks show and hide one shared loading dialog and report the outcome to
 * the page. Page start, page finish and title events update the host activity's title bar.
 */
package com.elveza.emlive.home.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.h5.H5WebClient;
import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.h5.util.H5Logger;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.HttpUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.AppConfig;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.home.presenter.SuggestBridge;
import com.elveza.emlive.home.presenter.WebPresenter;
import com.elveza.emlive.home.presenter.impl.SuggestPresenter;
import com.elveza.emlive.home.task.SuggestUploadTask;
import com.elveza.emlive.home.view.H5View;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.emlive.sdk.ApiConfig;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.EMAccount;
import com.elveza.emlive.user.presenter.impl.H5PagePresenterImpl;
import com.elveza.live.ui.TitleBar;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import org.json.JSONObject;

public class H5Fragment extends BaseWebH5Fragment implements H5View {

    /**
     * Created at the end of onCreate and released in onDestroy; the null check there covers a
     * destroy that comes before creation.
     */
    private WebPresenter presenter;
    /**
     * Page key from the "page" argument; it is passed to the presenter and prefixes the tracked
     * event name. It stays null when no arguments bundle was supplied.
     */
    private String pageUrl;
    private SuggestPresenter suggestPresenter;
    /**
     * Copied from the "intercept" argument (default false) and handed to the web presenter in
     * onClientCreated.
     */
    private boolean intercept;
    /**
     * Built lazily by showLoadingDialog and set back to null by hideLoadingDialog, so each show
     * after a hide builds a new dialog.
     */
    private MaterialDialog loadingDialog;

    public H5Fragment() {
    }

    /**
     * Without an arguments bundle, pageUrl stays null and intercept stays false.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageUrl = bundle.getString("page", "");
            intercept = bundle.getBoolean("intercept", false);
        }

        // Assigned before super.onCreate runs.
        pageType = 2;

        super.onCreate(savedInstanceState);

        // Built after super.onCreate, from pageUrl and the inherited url field.
        presenter = new H5PagePresenterImpl(this, pageUrl, url);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // progressBar is inherited, so this runs after super.onActivityCreated.
        progressEnabled = true;
        progressBar.setProgressDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.webview_progressbar_live));
    }

    /**
     * The dialog is dismissed here so it does not stay open after the fragment is gone, for
     * example if an upload finishes late.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // these request codes belong to the social SDK
        if (requestCode == 10104 || requestCode == 10103) {
            com.vellebex.android.socialsdk.a_2.b(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void configWebSettings(WebView webView, WebSettings settings) {
        // A null settings object leaves the WebView's defaults unchanged.
        if (settings != null) {
            settings.setSupportZoom(false);
            settings.setDefaultFixedFontSize(16);
            settings.setDefaultFontSize(16);
        }
    }

    @Override protected void trackPageEvent() {
        EventTracker.getInstance().track(pageUrl + ".fx+" + url);
    }

    @Override protected String getUserAgentSuffix() {
        // Produces ";" followed by a fixed product prefix, then the product type, "_android_" and
        // the app version name.
        return ";exampleco_" + AppConfig.PRODUCT_TYPE
                + "_android_" + AppUtil.getVersionName();
    }

    @Override public void onClientCreated(H5WebClient webActivityClient) {
        final CommonWebPresenter mCommonWebPresenter = webActivityClient.getWebPresenter();

        // Reports the signed-in account's tokens, display name and uid, plus the second account's
        // tokens. Fields stay at their defaults when either account is null.
        mCommonWebPresenter.setCallAccountListener(new CommonWebPresenter.callAccountListener() {
            @Override public AccountInfo getAccountInfo() {
                AccountInfo accountInfo = new AccountInfo();

                Account account = AccountManager.getAccount();
                EMAccount emAccount = AccountManager.getEMAccount();

                if (account != null) {
                    accountInfo.ct = account.getCtoken();
                    accountInfo.ut = account.getUtoken();
                    accountInfo.nickname = account.getDisplayName();
                    accountInfo.uid = account.getUid();
                }

                if (emAccount != null) {
                    accountInfo.emCt = emAccount.getCtoken();
                    accountInfo.emUt = emAccount.getUtoken();
                }

                return accountInfo;
            }

            @Override public Intent getLoginIntent(JSONObject data) {
                // No login intent is supplied to the page.
                return null;
            }
        });

        mCommonWebPresenter.setOnGetAppInfoListener(new CommonWebPresenter.OnGetAppInfoListener() {
            @Override public AppInfo getAppInfo() {
                AppInfo appInfo = new AppInfo();
                appInfo.appname = getActivity().getPackageName();
                // If the package lookup fails, appversion is left unset and the rest of the info
                // is still returned.
                try {
                    PackageManager manager = getActivity().getPackageManager();
                    PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 1);
                    appInfo.appversion = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appInfo.mobileimei = "";
                appInfo.mobilemac = "";
                appInfo.mobile = "110";
                appInfo.ProductType = AppConfig.PRODUCT_TYPE;
                appInfo.uniqueId = DeviceIdUtil.getUniqueId();
                // The network type comes from the application context, not the fragment's
                // activity.
                appInfo.network = getNetworkType();
                return appInfo;
            }
        });

        mCommonWebPresenter.setOnUrlInterceptListener(new CommonWebPresenter.OnUrlInterceptListener() {
            // The checks run in order, so a URL that ends in ".apk" is treated as a download even
            // if it starts with "tel:". Returning false lets the WebView load any other URL
            // itself.
            @Override public boolean shouldOverrideUrlLoading(String url) {
                boolean handle = false;
                if (url != null && url.endsWith(".apk")) {
                    openApkFile(url);
                    handle = true;
                } else if (url != null && url.startsWith("tel:")) {
                    dialPhone(url);
                    handle = true;
                } else if (url != null && url.startsWith("sms:")) {
                    sendSms(url);
                    handle = true;
                }
                return handle;
            }

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimeType, long contentLength) {
                // Every download goes through openApkFile, which ignores URLs that do not end in
                // ".apk".
                openApkFile(url);
            }
        });

        mCommonWebPresenter.setOnShareListener(new CommonWebPresenter.OnShareListener() {
            @Override
            public void share(String sharePlatform, String title, String content, String imageUrl,
                    String url) {
                // An empty platform shares nothing; "all" passes a null platform, and any other
                // value is passed through as the platform name.
                if (!TextUtils.isEmpty(sharePlatform)) {
                    // Every scene in this listener uses 9 as its first argument, the same id that
                    // onShareCallBack filters on.
                    SocialShareScene scene =
                            new SocialShareScene(9, getResources()
                                    .getString(R.string.app_name), title, content, url, imageUrl);
                    scene.setMergeTitleDesc(true);
                    if ("all".equals(sharePlatform)) {
                        com.vellebex.android.socialsdk.a_2.a(getActivity(), scene, null, null);
                    } else {
                        com.vellebex.android.socialsdk.a_2.a(getActivity(), scene, sharePlatform, null);
                    }
                }
            }

            @Override
            public void shareToWeChat(String title, String content, String imageUrl, String url) {
                SocialShareScene scene =
                        new SocialShareScene(9,
                                getResources().getString(R.string.app_name), title, content, url,
                                imageUrl);
                scene.setMergeTitleDesc(true);
                com.vellebex.android.socialsdk.a_2.a((Context) getActivity(), scene);
            }

            @Override public void shareToWeChatTimeline(String title, String content, String imageUrl, String url) {
                SocialShareScene scene =
                        new SocialShareScene(9,
                                getResources().getString(R.string.app_name), title, content, url,
                                imageUrl);
                scene.setMergeTitleDesc(true);
                com.vellebex.android.socialsdk.a_2.b((Context) getActivity(), scene);
            }

            @Override public void shareToQQ(String title, String content, String imageUrl, String url) {
                SocialShareScene scene =
                        new SocialShareScene(9,
                                getResources().getString(R.string.app_name), title, content, url,
                                imageUrl);
                scene.setMergeTitleDesc(true);
                com.vellebex.android.socialsdk.a_2.a(getActivity(), scene);
            }

            @Override public void shareToWeibo(String title, String content, String imageUrl, String url) {

            }

            @Override public void shareToQZone(String title, String content, String imageUrl, String url) {
                SocialShareScene scene =
                        new SocialShareScene(9,
                                getResources().getString(R.string.app_name), title, content, url,
                                imageUrl);
                scene.setMergeTitleDesc(true);
                com.vellebex.android.socialsdk.a_2.b(getActivity(), scene);
            }

            @Override public void onShareReady() {

            }
        });

        mCommonWebPresenter.setOnUploadImageListener(new CommonWebPresenter.OnUploadImageListener() {
            // The jwt flag picks which success callback receives the server reply. An empty or
            // failed upload reports an error to the page instead.
            @Override public void onUploadImage(String url, final String filePath, final boolean jwt) {
                new UploadImageTask(filePath, new UploadCallback() {
                    @Override public void onUploadFinish(boolean success, String result) {
                        // Runs on the main thread after the upload and closes the dialog that
                        // onUploadStart opened.
                        H5Fragment.this.hideLoadingDialog();
                        if (success) {
                            H5Logger.log("UploadImage onUploadFinish success");
                            if (jwt) {
                                mCommonWebPresenter.callbackUploadImageJwt(result.toString(),
                                        CameraUtil.getImageData(filePath));
                            } else {
                                mCommonWebPresenter.callbackUploadImage(result.toString(),
                                        CameraUtil.getImageData(filePath));
                            }
                        } else {
                            mCommonWebPresenter.callbackError("faill");
                        }
                    }

                    @Override public void onUploadStart() {
                        H5Logger.log("UploadImage   onPreExecute");
                        H5Fragment.this.showLoadingDialog();
                    }
                }).execute(url);
            }
        });

        // Passes on the intercept flag read from the arguments in onCreate.
        mCommonWebPresenter.setIntercept(intercept);

        suggestPresenter = new SuggestPresenter(this);
        suggestPresenter.setSuggestListener(new SuggestPresenter.SuggestListener() {
            @Override public void onSubmit(String log) {
                // Uploads the zipped log file at LogUtil.LOG_FILE_ZIP_PATH together with the
                // submitted text to the suggestion endpoint under ApiConfig.BASE_URL.
                SuggestUploadTask task =
                        new SuggestUploadTask(LogUtil.LOG_FILE_ZIP_PATH, log, 0);
                task.execute(ApiConfig.BASE_URL + "/lvbpages/Api/ApiSuggest/SuggestUpload");
            }
        });
        // Exposes suggestPresenter to page scripts through the SuggestBridge interface.
        webActivityClient.registerJsInterface(suggestPresenter, SuggestBridge.class);
    }

    /**
     * Connects UploadImageTask to the dialog and page callbacks: onUploadStart runs before the
     * background work, and onUploadFinish runs after it.
     */
    interface UploadCallback {

        void onUploadStart();

        void onUploadFinish(boolean success, String result);
    }

    /**
     * Takes the upload URL as its only execute argument and the local file path from its
     * constructor.
     */
    class UploadImageTask extends AsyncTask<String, Integer, String> {

        private String filePath;
        private UploadCallback callback;

        public UploadImageTask(String filePath, UploadCallback callback) {
            this.filePath = filePath;
            this.callback = callback;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onUploadStart();
            }
        }

        @Override protected String doInBackground(String... params) {
            return uploadImage(params);
        }

        @Override protected void onPostExecute(String result) {
            notifyResult(result);
        }

        /**
         * Reads the whole file into memory in 1024-byte chunks and posts the bytes with an empty
         * parameter table. Any exception, such as a missing file, yields null.
         */
        protected String uploadImage(String... urls) {
            String result = null;
            try {
                String url = urls[0];
                H5Logger.log("UploadImage   url:" + url);
                Hashtable<String, String> params = new Hashtable<>();
                File file = new File(filePath);
                FileInputStream fIn = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int length = 0;
                // read returns -1 at end of file, which ends the loop.
                while ((length = fIn.read(bytes)) > 0) {
                    bos.write(bytes, 0, length);
                }
                bos.flush();
                result = HttpUtil.postFile(url, params, bos.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
                H5Logger.log("UploadImage   e:" + e.toString());
            }
            return result;
        }

        protected void notifyResult(String result) {
            if (callback != null) {
                // Success means a non-empty response, so both a null result from an exception and
                // an empty server reply count as failures.
                callback.onUploadFinish(!TextUtils.isEmpty(result), result);
            }
        }
    }

    @Override protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        FragmentActivity activity = getActivity();
        // The title bar is hidden only when the host is an H5Activity; setupTitleBar sets it up
        // again in onPageFinished.
        if (activity != null && activity instanceof H5Activity) {
            ((H5Activity) activity).hideTitleBar();
        }
    }

    @Override protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished page because the close label depends on the current back history.
        setupTitleBar();
    }

    @Override public void onReceivedTitle(String title, String url) {
        updateTitle(title, url);
    }

    @Override
    protected void setTitleBarButton(String title, final View.OnClickListener listener, int position, int resId) {
        // Only position 1 adds a text action, and only if the host is a BaseActivity and the
        // action is not already there. Position 0 and any other position are ignored.
        switch (position) {
            case 0:
                break;
            case 1:
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).addTitleActionIfAbsent(
                            new TitleBar.TextAction(title) {
                                @Override public void performAction(View view) {
                                    listener.onClick(view);
                                }
                            }, true);
                }
                break;

            default:
                break;
        }
    }

    private String getNetworkType() {
        return NetworkUtil.getNetworkType(AppContextHolder.getContext()).toString();
    }

    public void showLoadingDialog() {
        // The dialog is built once, cannot be cancelled, and shows an indeterminate progress
        // indicator; later calls reuse it until hideLoadingDialog clears it.
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(getHostContext()).title(getResources().getString(R.string.notify))
                    .titleColor(getResources().getColor(R.color.black))
                    .content(R.string.loading_image)
                    .progress(true, 0)
                    .build();
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void openApkFile(String apkUrl) {
        // Checked again here because onDownloadStart passes in URLs of any kind.
        if (apkUrl != null && apkUrl.endsWith(".apk")) {
            Uri uri = Uri.parse(apkUrl);
            Intent installIntent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(installIntent);
        }
    }

    private void dialPhone(@NonNull String url) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // A failure to start it is caught and only logged.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSms(@NonNull String url) {
        // ACTION_SENDTO needs the smsto: scheme, e.g. "sms:12345" becomes "smsto:12345". The
        // message body is left empty.
        Intent sms_intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url.replace("sms:", "smsto:")));
        sms_intent.putExtra("sms_body", "");
        startActivity(sms_intent);
    }

    private void updateTitle(String title, String url) {
        // In a BaseActivity the title goes to the activity's own title bar and the suggestion
        // presenter is enabled. This relies on onClientCreated having created suggestPresenter
        // first. Other hosts use the base class behaviour.
        if (getActivity() instanceof BaseActivity) {
            suggestPresenter.setEnabled(true);
            if (title != null) {
                // This fixed page title is shown as the default title from resources instead.
                if ("找不到网页".equals(title)) {
                    title = getResources().getString(R.string.default_title);
                }
                ((BaseActivity) getActivity()).setTitleText(title);
            }
        } else {
            super.onReceivedTitle(title, url);
        }
    }

    private void setupTitleBar(){
        if (getActivity() instanceof BaseActivity) {
            // The close label appears only when the WebView has history; on the first page the
            // button gets empty text.
            final String text = canGoBack() ? " 关闭" : "";
            ((BaseActivity) getActivity()).setSubLeftButton(text, new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Sets the cancelled result before closePage so the caller receives it.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    closePage();
                }
            }, 0);
        }
    }

    @Override public void onShareCallBack(int id, int code, String msg) {
        LogUtil.d("H5Fragment", "onShareCallBack id:" + id + " code:" + code);
        // Only results for share id 9, the id used by every share scene built in this fragment,
        // are passed on to the page.
        if (id == 9) {
            webClient.getWebPresenter().onShareCallback(code);
        }
    }
}
