/*
 * Hosts an in-app web page: it reads the page key, intercept flag and loading flag from the
 * fragment arguments, then connects the page to native features. configurePresenter registers
 * listeners on the shared CommonWebPresenter for account, app, location, URL, share and upload
 * requests, and registers two JS-facing presenters (jsBridge and backHandler) with the component
 * manager. Links the page loads go through shouldOverrideUrlLoading, which turns deep links into
 * page navigation or reflective bridge calls. Results flow back to the page through the common
 * presenter: share results via showResult and image uploads via ImageUploadTask. Fullscreen video
 * is shown by adding the web view's custom view to the window decor and removing it again on hide
 * or back press.
 */
package com.elveza.moduleh5.view.fragment;

import com.vellebex.android.socialsdk.SocialSdk;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.h5.H5ComponentManager;
import com.elveza.android.h5.util.H5Log;
import com.elveza.android.h5.model.WebContract;
import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.FileUtils2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.MultipartUploader;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.android.util.haitunutil.model.PageSegue;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.EMAccount;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.callback.FollowPresenter;
import com.elveza.modulebase.presenter.SharePresenter;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.upload.LogUploadTask;
import com.elveza.modulebase.util.AttachmentDownloader;
import com.elveza.modulebase.util.PageNavigator;
import com.elveza.modulebase.util.PageSegueParser;
import com.elveza.modulebase.view.ResultView;
import com.elveza.moduleh5.R;
import com.elveza.moduleh5.contract.H5BehaviorJsInterface;
import com.elveza.moduleh5.contract.H5JsInterface;
import com.elveza.moduleh5.contract.H5ViewCallback;
import com.elveza.moduleh5.presenter.AppWebPresenter;
import com.elveza.moduleh5.presenter.FundTradeWebPresenter;
import com.elveza.moduleh5.view.activity.H5Activity;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础webview派生类
 *
 */
public class H5Fragment extends BaseWebH5Fragment implements ResultView, H5ViewCallback {
    /**
     * One shared params object, used every time a fullscreen custom view is added to the decor so
     * that it fills the whole window.
     */
    private static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Created in onCreate with share type 9; showResult only forwards results whose type is also
     * 9. It is unregistered in onDestroy.
     */
    private FollowPresenter shareHelper;
    /**
     * JS bridge registered for H5JsInterface. invokeBridgeMethod also calls its methods by name,
     * and showTitle switches off its title check.
     */
    private AppWebPresenter jsBridge;
    /**
     * Built lazily by showUploadDialog and set to null on dismiss, so each upload after a dismiss
     * gets a new dialog.
     */
    private MaterialDialog progressDialog;
    private String pageUrl;
    /**
     * Comes from the "intercept" argument and is passed to both the common presenter and jsBridge
     * in configurePresenter.
     */
    private boolean interceptEnabled;
    private boolean showLoading;
    /**
     * Registered for H5BehaviorJsInterface. onBackPressed lets it take the back key while
     * isFound() is true.
     */
    private FundTradeWebPresenter backHandler;
    private KProgressHUD progressHud;
    /**
     * Non-null only while a fullscreen custom view is attached to the decor, and it serves as the
     * "is fullscreen" flag for show, hide and back handling.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no arguments, pageUrl stays null and both flags stay false.
        Bundle data = getArguments();
        if (data != null) {
            pageUrl = data.getString("page", "");
            interceptEnabled = data.getBoolean("intercept", false);
            showLoading = data.getBoolean("extra_is_show_loading", false);
        }

        // These fields are set before super.onCreate, so they already hold their values while the
        // base class is created.
        pageMode = 2;
        super.onCreate(savedInstanceState);

        // Built after super.onCreate, and it takes both the page key and the base class's webUrl.
        shareHelper = new SharePresenter(9, this, pageUrl, webUrl, -1);
        // Cancelable wheel HUD that setLoadingState drives. It is created here so it already
        // exists when onActivityCreated may show it.
        progressHud = KProgressHUD.create(getContext()).setStyle(KProgressHUD.Style.PROGRESS_WHEEL).setCancelable(true).setCanceledOnTouchOutside2(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activityCreated is a base-class field, set here once the base class's own
        // onActivityCreated has run.
        activityCreated = true;
        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.webview_progressbar_live));
        // With the "extra_is_show_loading" argument set, the HUD is shown as soon as the activity
        // exists, using status 0 of setLoadingState.
        if (showLoading) {
            setLoadingState(0, this.getResources().getString(R.string.simple_loading));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any upload dialog still open, so it does not outlive the fragment.
        dismissUploadDialog();
        if (shareHelper != null) {
            shareHelper.unregister();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // share results are handed to the social SDK
        if (requestCode == 10104 || requestCode == 10103)
            SocialSdk.handleShareResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void configureWebSettings(WebView webView, WebSettings webSettings) {
        // 设置默认的fixed-width fonts大小
        if (webSettings != null) {
            // Zoom is turned off and both default font sizes are fixed at 16. A null settings
            // object is skipped.
            webSettings.setSupportZoom(false);
            webSettings.setDefaultFixedFontSize(16);
            // 设置默认的font size
            webSettings.setDefaultFontSize(16);
        }
    }

    @Override
    protected void reportPageView() {
        StatisticsManager.getInstance().putButtonData(pageUrl + ".fx+" + webUrl);
    }

    @Override
    protected String getUserAgentSuffix() {
        // For example, product type P and version name "1.2.3" give ";sampleco_P_android_1.2.3".
        return ";sampleco_" + ProductTypeConfig.PRODUCT_TYPE + "_android_" + VersionUtil.getVersionName();
    }

    @Override
    public void configurePresenter(H5ComponentManager manager) {
        // All listeners below are attached to this one presenter, which the page's common JS calls
        // reach.
        final CommonWebPresenter commonPresenter = manager.getCommonWebPresenter();
        commonPresenter.setAccountListener(new CommonWebPresenter.callAccountListener() {
            @Override
            public Intent getLoginIntent(JSONObject jsonObject) {
                // No login intent is supplied, so any login the page asks for gets null here.
                return null;
            }

            @Override
            public AccountInfo getAccountInfo() {
                // Fields stay at their defaults when the matching account is absent: the user
                // fields come from getAccount2 and the two em tokens from getEmAccount, each
                // checked for null on its own.
                AccountInfo accountInfo = new AccountInfo();
                Account currentUser = AccountManager.getAccount2();
                EMAccount emAccount = AccountManager.getEmAccount();
                if (currentUser != null) {
                    accountInfo.ct = currentUser.getCtoken();
                    accountInfo.ut = currentUser.getUtoken();
                    accountInfo.nickname = currentUser.getDisplayName();
                    accountInfo.uid = currentUser.getUid();
                }
                if (emAccount != null) {
                    accountInfo.emCt = emAccount.getCtoken();
                    accountInfo.emUt = emAccount.getUtoken();
                }
                return accountInfo;
            }
        });
        commonPresenter.setAppInfoListener(new CommonWebPresenter.OnGetAppInfoListener() {
            @Override
            public AppInfo getAppInfo() {
                AppInfo appinfo = new AppInfo();
                appinfo.appname = getActivity().getPackageName();
                PackageInfo pi = null;
                // If the package lookup fails, the stack trace is printed and appversion is left
                // unset while the other fields are still filled.
                try {
                    pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
                    appinfo.appversion = pi.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appinfo.mobileimei = "";
                appinfo.mobilemac = "";
                appinfo.mobile = "110";
                appinfo.ProductType = ProductTypeConfig.PRODUCT_TYPE;
                appinfo.uniqueId = DeviceIdUtil.getUniqueId();
                appinfo.network = getNetworkType();
                return appinfo;
            }
        });
        commonPresenter.setLocationSupplier(new CommonWebPresenter.LocationSupplier() {
            @Override
            public Location getLocation() {
                Location location = null;
                // The cache must hold "longitude;latitude". For example, "121.5;31.2" gives
                // longitude 121.5 and latitude 31.2. A missing value, an empty value, or one that
                // does not split into exactly two parts returns null.
                String latlng = PrefUtil.getString("location_cache", null);
                if (!TextUtils.isEmpty(latlng)) {
                    String[] pair = latlng.split(";");
                    if (pair.length == 2) {
                        double lng = Double.parseDouble(pair[0]);
                        double lat = Double.parseDouble(pair[1]);
                        // The provider name is empty because the location is rebuilt from the
                        // cached pair, not read from a provider.
                        location = new Location("");
                        location.setLongitude(lng);
                        location.setLatitude(lat);
                    }
                }
                return location;
            }
        });
        commonPresenter.setUrlListener(new CommonWebPresenter.UrlListener() {
            @Override
            public boolean shouldHandleUrl(String url) {
                // Returns true for URLs ending in ".apk" or starting with "tel:" or "sms:", and
                // false for null or any other URL, leaving it to the caller.
                boolean handled = true;
                if (url != null && url.endsWith(".apk")) {
                    openApk(url);
                } else if (url != null && url.startsWith("tel:")) {
                    dialTel(url);
                } else if (url != null && url.startsWith("sms:")) {
                    sendSms(url);
                } else {
                    handled = false;
                }

                return handled;
            }

            @Override
            public void onUrlEvent(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                H5Log.d("downloadFile    mimetype=" + mimetype + ",length=" + contentLength);
                // A mime type that contains "application/pdf" in any case asks first through a
                // dialog. Everything else goes to openApk, which acts only on URLs ending in
                // ".apk", so other downloads do nothing here.
                if (mimetype != null && mimetype.toLowerCase().contains("application/pdf")) {
                    showOpenPdfDialog(url);
                } else {
                    openApk(url);
                }
            }
        });
        commonPresenter.setShareListener(new CommonWebPresenter.ShareListener() {
            @Override
            public void onWeChatAuth() {

            }

            @Override
            public void shareToPlatforms(final String channel, final String title, final String content, final String webUrl, final String imageUrl, final int popup, final JSONObject jsonObject) {
                // An empty channel shares nothing. "all" passes a null channel to the SDK, and any
                // other value is passed on as the channel name.
                if (!TextUtils.isEmpty(channel)) {
                    final String shareAppName = getResources().getString(R.string.app_name);
                    SocialShareScene scene = new SocialShareScene(9, shareAppName, 0, title, content, imageUrl, webUrl, popup);
                    scene.setMergeTitleDesc(true);
                    if ("all".equals(channel)) {
                        SocialSdk.shareContent(getActivity(), scene, null, null);
                    } else {
                        SocialSdk.shareContent(getActivity(), scene, channel, null);
                    }
                }
            }

            @Override
            public void shareWeixin(String title, String content, String webUrl, String imageUrl, final int popup, JSONObject jsonObject) {
                // buildScene returns null when the image cannot be used, and then the share is
                // only logged.
                final SocialShareScene scene = buildScene(title, content, webUrl, imageUrl, popup);
                if (scene == null) {
                    H5Log.d("onShareToWeChat scene null");
                } else {
                    scene.setMergeTitleDesc(true);
                    SocialSdk.shareToWechat((Context) getActivity(), scene);
                }
            }

            @Override
            public void shareFriendsCircle(String title, String content, String webUrl, String imageUrl, final int popup, JSONObject jsonObject) {
                final SocialShareScene scene = buildScene(title, content, webUrl, imageUrl, popup);
                if (scene == null) {
                    H5Log.d("onShareToWeChatPYQ scene null");
                } else {
                    scene.setMergeTitleDesc(true);
                    SocialSdk.shareToWechatTimeline((Context) getActivity(), scene);
                }
            }

            @Override
            public void shareWeibo(String title, String content, String webUrl, String imageUrl, final int popup, JSONObject jsonObject) {
                final SocialShareScene scene = buildScene(title, content, webUrl, imageUrl, popup);
                if (scene == null) {
                    H5Log.d("onShareToSinaWeibo scene null");
                } else {
                    scene.setMergeTitleDesc(true);
                    SocialSdk.shareToWeibo(getActivity(), scene);
                }
            }

            // Left empty, so this share request from the page has no effect.
            @Override
            public void shareQqWeibo(String title, String content, String webUrl, String imageUrl, int popup, JSONObject jsonObject) {

            }

            @Override
            public void shareQq(String title, String content, String webUrl, String imageUrl, final int popup, JSONObject jsonObject) {
                final SocialShareScene scene = buildScene(title, content, webUrl, imageUrl, popup);
                if (scene == null) {
                    H5Log.d("onShareToQQ scene null");
                } else {
                    scene.setMergeTitleDesc(true);
                    SocialSdk.shareToQq(getActivity(), scene);
                }
            }

            // Chooses the scene by the image value: an "http" prefix builds a URL-image scene with
            // the web link. A "base64," data part is decoded to a temp file, and the file path
            // builds an image scene with no web link. An empty image, or any other form, gives
            // null.
            private SocialShareScene buildScene(String title, String content, String webUrl, String imageUrl, int popup) {
                SocialShareScene scene = null;
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (imageUrl.startsWith("http")) {
                        String shareAppName = getResources().getString(R.string.app_name);
                        scene = new SocialShareScene(9, shareAppName, 0, title, content, imageUrl, webUrl, popup);
                    } else if (imageUrl.contains("base64,")) {
                        // Skips the 7 characters of "base64,". For example,
                        // "data:image/png;base64,AAAA" gives "AAAA".
                        String base64Image = imageUrl.substring(imageUrl.indexOf("base64,") + 7);
                        String path = saveBase64Image(base64Image);
                        if (!TextUtils.isEmpty(path)) {
                            String shareAppName = getResources().getString(R.string.app_name);
                            scene = new SocialShareScene(9, shareAppName, 0, title, content, path, popup);
                        }
                    }
                }
                return scene;
            }

            // Returns the temp file path from the SDK, or null when the input is empty or decoding
            // or saving throws.
            private String saveBase64Image(String base64Image) {
                try {
                    if (!TextUtils.isEmpty(base64Image)) {
                        byte[] decode = Base64.decode(base64Image, Base64.DEFAULT);
                        return com.vellebex.android.socialsdk.ShareImageUtils.saveTempImage(decode);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });

        commonPresenter.setUploadListener(new CommonWebPresenter.UploadListener() {
            @Override
            public void onUpload(String url, final String localPath, final boolean isLocal) {
                // The local path goes into the task's url field, while the execute argument is the
                // upload target URL.
                new ImageUploadTask(localPath, new UploadCallback() {
                    @Override
                    public void onUploadStart() {
                        H5Log.d("UploadImage   onPreExecute");
                        // Runs from onPreExecute on the main thread before the background upload
                        // starts.
                        showUploadDialog();
                    }

                    @Override
                    public void onUploadFinish(boolean isSuccess, String imgServerPath) {
                        dismissUploadDialog();
                        if (isSuccess) {
                            H5Log.d("UploadImage onUploadFinish success");
                            if (isLocal) {
                                // Success means the server returned a non-empty body. That body
                                // and the Base64-encoded local image go back to the page, and
                                // isLocal decides which notify call is used.
                                commonPresenter.notifyUploadWithPaths(imgServerPath, CameraUtil.encodeImage(localPath));
                            } else {
                                commonPresenter.notifyUploadFromServer(imgServerPath, CameraUtil.encodeImage(localPath));
                            }
                        } else {
                            // Also reached when the upload throws, because the task then returns
                            // null.
                            commonPresenter.notifyUploadFailed("faill");
                        }
                    }
                }).execute(url);
            }
        });
        // The intercept flag from the arguments applies to both the common presenter and jsBridge.
        commonPresenter.setIntercepting(interceptEnabled);

        jsBridge = new AppWebPresenter(this);
        jsBridge.setIntercept(interceptEnabled);
        jsBridge.setListener(new AppWebPresenter.UploadLogListener() {
            @Override
            public void onUpload(String token) {
                // Uploads the zipped log file with the page-supplied token to the feedback
                // endpoint under ApiHosts.snsHost.
                new LogUploadTask(LogUtil.LOG_FILE_ZIP_PATH, token, 0).execute(ApiHosts.snsHost + "/lvbpages/Api/ApiSuggest/SuggestUpload");
            }
        });
        // The bridge is registered only after its intercept flag and log listener are set.
        manager.registerInterface(jsBridge, H5JsInterface.class);

        backHandler = new FundTradeWebPresenter(this);
        manager.registerInterface(backHandler, H5BehaviorJsInterface.class);
    }

    @Override
    protected void hideCustomView() {
        Activity activity = getActivity();
        // Does nothing when the fragment is detached or no custom view is showing, so repeated
        // calls are harmless.
        if (activity == null || !isAdded() || customView == null) {
            return;
        }

        // isOrientationLocked is true only when the requested orientation is SENSOR. In that case
        // portrait is requested again before the video view leaves.
        boolean orientationLocked = isOrientationLocked();
        if (orientationLocked) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitleVisible(true);
        setFullScreen(true);

        // Hide the custom view.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // The view is removed and the field cleared before the callback is told, so showCustomView
        // can accept a new view afterwards.
        decor.removeView(customView);
        customView = null;

        if (customViewCallback != null)
            customViewCallback.onCustomViewHidden();

        // Show the content view.
        if (getContentView() != null) {
            // Brings back the normal page content once the fullscreen view is gone.
            getContentView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one custom view at a time: a second request is ended at once through its own
            // callback, and the current view stays.
            callback.onCustomViewHidden();
        } else {
            boolean orientationLocked = isOrientationLocked();
            // Asks for SENSOR rotation unless SENSOR is already requested. hideCustomView uses
            // that SENSOR state to decide whether to go back to portrait.
            if (!orientationLocked) {
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            setTitleVisible(false);
            setFullScreen(false);

            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            // Stored so that hideCustomView can notify the web view when fullscreen ends.
            customViewCallback = callback;
            decor.addView(view, MATCH_PARENT_PARAMS); // add视频(视频全屏)
            customView = view;
        }
    }

    @Override
    protected void onPageStarted(WebView webView, String errorUrl, Bitmap bitmap) {
        Activity activity = getActivity();
        // Acts only inside H5Activity, calling its reload at every page start. In any other host
        // this does nothing.
        if (activity == null || !(activity instanceof H5Activity)) {
            return;
        }
        ((H5Activity) activity).reload();
    }

    @Override
    public void setPageTitle(String title, String subTitle) {
        showTitle(title, subTitle);
    }

    @Override
    protected void onPageFinished(WebView webView, String url) {
        // Base handling runs first, then the close button label is refreshed for the new history
        // state.
        super.onPageFinished(webView, url);
        addCloseButton();
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equals("emlive") && uri.getHost().equals("deeplink.example")) {
                String action = PageSegueParser.getActionParam(uri);
                String paramString = PageSegueParser.getDecodedParams(uri);
                LogUtil.d("H5Fragment", "uri:" + uri.toString() + " actionValue:" + action + " paramsValue:" + paramString);
                // Action "page" opens the parsed segue for result with request code 1001. For
                // example, an action of "page" navigates, while "openX" tries a bridge method
                // named openX.
                if (TextUtils.equals("page", action)) {
                    PageSegue segue = PageSegueParser.parseSegueFromUri(uri);
                    PageNavigator.openSegueForResult(getActivity(), segue, 1001);
                    return true;
                } else if (!TextUtils.isEmpty(action)) {
                    // Missing params are passed as "". If no bridge method matches, the link still
                    // goes to the base handling.
                    if (invokeBridgeMethod(action, TextUtils.isEmpty(paramString) ? "" : paramString)) {
                        return true;
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onBackPressed() {
        // Order matters: leave fullscreen video first, then let the page's back handler act if it
        // is present, and only then do the default back.
        if (customView != null) {
            hideCustomView();
        } else if (backHandler != null && backHandler.isFound()) {
            backHandler.handleBackKey();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void addTitleButton(final String titleText, final View.OnClickListener listener, int type, int position) {
        // Type 0, or a host that is not a BaseActivity, ignores the request. Only type 1 is acted
        // on.
        if ((getActivity() instanceof BaseActivity) && type != 0) {
            switch (position) {
                case 0:
                    // Position 0 adds a right text action whose clicks go to the page's listener.
                    if (type == 1) {
                        ((BaseActivity) getActivity()).addRightAction(new TitleBar.TextAction(titleText) {
                            @Override
                            public void onActionClick(View view) {
                                listener.onClick(view);
                            }
                        }, true);
                    }
                    break;
                default:
                    // Any other position asks the activity to remove a text action built with the
                    // same title.
                    if (type == 1) {
                        ((BaseActivity) getActivity()).removeTitleAction(new TitleBar.TextAction(titleText) {
                            @Override
                            public void onActionClick(View view) {
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void setLoadingState(int status, String message) {
        if (progressHud != null) {
            // Status 0 shows the HUD with the message, and any other status dismisses it. Before
            // onCreate the HUD is null and the call is ignored.
            if (status == 0) {
                progressHud.setLabel(message);
                progressHud.show();
            } else {
                progressHud.dismiss();
            }
        }
    }

    /**
     * Looks up a public one-String method named by action, first on H5JsInterface (called on
     * jsBridge) and then on WebContract (called on the common presenter). An exception in either
     * step moves on to the next one. Returns false only when both fail.
     */
    private boolean invokeBridgeMethod(String action, String param) {
        try {
            Method method = H5JsInterface.class.getMethod(action, String.class);
            if (method != null) {
                method.invoke(jsBridge, param);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Method method = WebContract.class.getMethod(action, String.class);
            if (method != null) {
                method.invoke(componentManager.getCommonWebPresenter(), param);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private String getNetworkType() {
        // Uses the application context, so it works even when this fragment has no activity.
        return NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString();
    }

    public void showUploadDialog() {
        if (progressDialog == null) {
            // Non-cancelable indeterminate dialog, so the user cannot dismiss it while the upload
            // runs.
            progressDialog = new MaterialDialog.Builder(getAttachedContext())
                    .title(getResources().getString(R.string.notify))
                    .titleColor(getResources().getColor(R.color.black))
                    .content(R.string.loading_image)
                    .progress(true, 0)
                    .build();
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissUploadDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next showUploadDialog build a new dialog.
            progressDialog = null;
        }
    }

    private void openApk(String url) {
        // Checked again because onUrlEvent calls this for every download that is not a PDF. Only
        // ".apk" URLs are sent to a VIEW intent.
        if (url != null && url.endsWith(".apk")) {
            try {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void dialTel(@NonNull String link) {
        try {
            // Opens the dialer with the number filled in, without placing the call. A failure is
            // only logged.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSms(@NonNull String link) {
        // "sms:" becomes "smsto:" for SENDTO. For example, "sms:12345" becomes "smsto:12345", and
        // an empty body is attached.
        Uri uri = Uri.parse(link.replace("sms:", "smsto:"));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showTitle(String title, String subTitle) {
        if (getActivity() instanceof BaseActivity) {
            // Once native code sets the title, jsBridge's title check is turned off.
            jsBridge.setTitleCheckDisabled(true);
            if (title != null) {
                // The page-not-found title is replaced with the default title. A null title leaves
                // the current title unchanged.
                if (getResources().getString(R.string.page_not_find).equals(title)) {
                    title = getResources().getString(R.string.default_title);
                }
                ((BaseActivity) getActivity()).setTitleAndSubTitle(title, subTitle);
            }
        } else {
            // Hosts that are not a BaseActivity fall back to the base class's title handling.
            super.setPageTitle(title, subTitle);
        }
    }

    private void addCloseButton() {
        if (getActivity() instanceof BaseActivity) {
            // The label is " " plus the close text when isCloseButtonNeeded is true, and empty
            // otherwise. The click handler is set either way.
            String title = isCloseButtonNeeded() ? " " + getString(R.string.close) : "";
            ((BaseActivity) getActivity()).setSubLeftButton(title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the result as canceled before the page closes, so the caller sees a
                    // cancel.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    closePage();
                }
            }, 0);
        }
    }

    @Override
    public void showResult(int type, int shareCode, int result, String shareId) {
        LogUtil.d("H5Fragment", "onShareCallBack id:" + type + " code:" + shareCode + " platform:" + result);
        // Only results of share type 9, the type used for this fragment's share presenter and
        // scenes, go back to the page as {"platform": result} with the share code.
        if (type == 9) {
            JSONObject json = new JSONObject();
            try {
                json.put("platform", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            componentManager.getCommonWebPresenter().notifyShareCallback(shareCode, json);
        }
    }

    @Override
    public void setTitleVisible(boolean visible) {
        // Forwarded only when the host is H5Activity, and ignored otherwise. The same holds for
        // setFullScreen below.
        if (getActivity() instanceof H5Activity) {
            ((H5Activity) getActivity()).setTitleVisible(visible);
        }
    }

    public void setFullScreen(boolean full) {
        if (getActivity() instanceof H5Activity) {
            ((H5Activity) getActivity()).setFullScreen(full);
        }
    }

    /**
     * Returns false when detached. Otherwise it returns true only when the requested orientation
     * is exactly SENSOR.
     */
    private boolean isOrientationLocked() {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            int orientation = activity.getRequestedOrientation();
            return orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        return false;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        Activity activity = getActivity();
        // Ignored while the fragment is detached.
        if (activity != null && isAdded()) {
            activity.setRequestedOrientation(orientation);
        }
    }

    private void showOpenPdfDialog(final String url) {
        new MaterialDialog.Builder(getContext())
                .content(R.string.open_pdf_dialog_content)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // On confirm, the PDF is downloaded under a file name derived from its
                        // URL.
                        AttachmentDownloader d = new AttachmentDownloader(getActivity(), url, FileUtils2.urlToFileName(url));
                        d.start();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.text_open_btn)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Lets ImageUploadTask report its start and finish on the main thread to configurePresenter's
     * upload listener.
     */
    static interface UploadCallback {
        void onUploadStart();

        void onUploadFinish(boolean isSuccess, String imgServerPath);
    }

    /**
     * Inner class tied to this fragment. Pass the target URL as the single execute argument, while
     * the constructor takes the local file path.
     */
    class ImageUploadTask extends AsyncTask<String, Void, String> {

        /**
         * Holds the local file path to read, not a web address.
         */
        private String url;
        private UploadCallback callback;

        public ImageUploadTask(String url, UploadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onUploadStart();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadImage(params);
        }


        @Override
        protected void onPostExecute(String result) {
            notifyResult(result);
        }

        protected String uploadImage(String... params) {
            try {
                // Only the first execute argument is used, as the upload target.
                String targetUrl = params[0];
                H5Log.d("UploadImage   url:" + targetUrl);
                // No form fields are sent; only the file bytes go in the multipart body.
                Hashtable<String, String> argsTable = new Hashtable();

                // The whole file is read into memory in 1024-byte chunks before it is posted.
                File file = new File(url);
                FileInputStream in = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];//缓冲区

                int count = 0;
                //开始读取
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                out.flush();

                // Returns the server's response body, which becomes the server path passed to the
                // callback.
                String result = MultipartUploader.postMultipart(targetUrl, argsTable, out.toByteArray());
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                H5Log.d("UploadImage   e:" + e.toString());
            }
            // Any exception, including a missing file, returns null, which notifyResult reports as
            // a failure.
            return null;
        }

        protected void notifyResult(String result) {
            if (callback != null) {
                // Success means a non-null, non-empty response. For example, a null or "" response
                // gives onUploadFinish(false, result).
                callback.onUploadFinish(!TextUtils.isEmpty(result), result);
            }
        }
    }
}
