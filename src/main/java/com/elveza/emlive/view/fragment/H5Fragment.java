/*
 * Hosts a web page in a fragment and connects its JavaScript bridge to the app. initContainer
 * installs several things on the bridge: providers that give the page account tokens and app and
 * device details, a URL handler that sends links ending in .apk to an external viewer, share
 * handlers that build a SocialShareScene, and an image uploader. onCreate reads the page name and
 * intercept flag from the fragment arguments, before the bridge is configured; the page name also
 * keys the share tracking event and the optional page presenter. Titles reported by the page go to
 * a hosting BaseActivity's title bar, together with a close button that shows only when history
 * exists. Image uploads run on an AsyncTask that reads the file into memory and posts it, then
 * reports through UploadCallback while a non-cancelable loading dialog is shown.
 */
package com.elveza.emlive.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.h5.H5Container;
import com.elveza.android.h5.handler.H5Handler;
import com.elveza.android.h5.util.LogUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.ActivityUtil;
import com.elveza.android.util.haitunutil.HttpUtil;
import com.elveza.android.util.haitunutil.config.ProductConfig;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.H5JsPresenter;
import com.elveza.emlive.presenter.H5PagePresenter;
import com.elveza.emlive.presenter.impl.H5JsPresenterImpl;
import com.elveza.emlive.presenter.impl.H5PagePresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.EMAccount;
import com.elveza.emlive.stat.EventTracker;
import com.elveza.emlive.view.activity.BaseActivity;
import com.elveza.emlive.view.activity.H5Activity;
import com.elveza.live.ui.TitleBar;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONObject;

public class H5Fragment extends BaseWebH5Fragment
{
    /**
     * Built only when a non-empty page name was passed, so it can stay null; onDestroy checks for
     * that before destroying it.
     */
    private H5PagePresenter presenter;
    /**
     * Taken from the "intercept" argument, defaulting to false, and handed to the bridge handler
     * at the end of initContainer.
     */
    private boolean intercept;
    /**
     * Created in initContainer; updateTitle calls it directly, so titles must not arrive before
     * the container was initialised.
     */
    private H5JsPresenterImpl h5Presenter;
    /**
     * Built lazily on the first showLoading call and reused for every later upload.
     */
    private MaterialDialog loadingDialog;
    /**
     * Read from the "page" argument; without arguments it stays null, and string concatenation in
     * trackShare then renders it as "null".
     */
    private String pageName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Missing keys fall back to an empty page name and intercept false.
        Bundle arguments = getArguments();
        if (null != arguments)
        {
            pageName = arguments.getString("page", "");
            intercept = arguments.getBoolean("intercept", false);
        }
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate and passes the inherited url field as it stands at that point;
        // an empty page name leaves presenter null.
        if (StringUtil.isNotEmpty(pageName))
        {
            presenter = new H5PagePresenterImpl(pageName, url);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Sets the inherited titleBarLoaded flag and gives the progress bar this app's live-style
        // drawable.
        titleBarLoaded = true;

        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.webview_progressbar_live));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(null != presenter)
        {
            presenter.destroy();
        }
    }


    @Override
    protected void trackShare()
    {
        // Event key is page name, ".fx+", then the page url; for example page "news" with url "u"
        // tracks "news.fx+u".
        EventTracker.getInstance().track(pageName + ".fx+" + url);
    }

    @Override
    protected String getUserAgentSuffix()
    {
        // Suffix starts with a semicolon and embeds the product name and the app version in that
        // order, so the page can tell which product and build loaded it.
        return String.format(";eastmoney_%s_android_%s", ProductConfig.productName, NetworkUtil2.getAppVersion());
    }

    @Override
    public void initContainer(H5Container h5Bridge)
    {
        // Held as a final local so the upload callbacks below can report results back through the
        // same handler.
        final H5Handler h5Handler = h5Bridge.getHandler();

        h5Handler.setUserInfoProvider(new H5Handler.UserInfoProvider()
        {
            @Override
            public Intent createIntent(JSONObject json)
            {
                // No intent is ever supplied to the page.
                return null;
            }

            @Override
            public H5Handler.UserInfoProvider.UserInfo getUserInfo()
            {
                // Each account fills only its own fields; when an account is absent, those fields
                // keep their defaults in the returned object.
                H5Handler.UserInfoProvider.UserInfo info = new H5Handler.UserInfoProvider.UserInfo();
                Account emliveAccount = AccountManager.getAccount();
                EMAccount emplusAccount = AccountManager.getEMAccount();
                if (emliveAccount != null)
                {
                    info.ctoken = emliveAccount.getCtoken();
                    info.utoken = emliveAccount.getUtoken();
                    info.displayName = emliveAccount.getDisplayName();
                    info.uid = emliveAccount.getUid();
                }
                if (emplusAccount != null)
                {
                    info.emCtoken = emplusAccount.getCtoken();
                    info.emUtoken = emplusAccount.getUtoken();
                }
                return info;
            }
        });

        h5Handler.setAppInfoProvider(new H5Handler.AppInfoProvider()
        {
            @Override
            public H5Handler.AppInfoProvider.AppInfo getAppInfo()
            {
                H5Handler.AppInfoProvider.AppInfo model = new H5Handler.AppInfoProvider.AppInfo();
                // Assumes the fragment is still attached whenever the page asks for app info.
                model.packageName = getActivity().getPackageName();
                try
                {
                    model.versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // If the lookup fails, versionName stays unset but the remaining fields are
                    // still filled and returned.
                    e.printStackTrace();
                }
                // Channel and device token are sent empty and the app code is a fixed value.
                model.channel = "";
                model.deviceToken = "";
                model.appCode = "110";
                model.product = ProductConfig.productName;
                model.deviceId = DeviceInfo.getDeviceId();
                model.networkType = getNetworkType();
                return model;
            }
        });

        h5Handler.setUrlHandler(new H5Handler.UrlHandler()
        {
            @Override
            public boolean shouldOverrideUrl(String url)
            {
                // Only URLs ending in ".apk" are consumed here; every other URL returns false and
                // is left to the caller.
                boolean ishandle = false;
                if (url != null && url.endsWith(".apk"))
                {
                    ishandle = true;
                    openApk(url);
                }
                return ishandle;
            }

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                // Every download is passed on, but openApk repeats the suffix check, so downloads
                // whose URL does not end in ".apk" are silently ignored.
                openApk(url);
            }
        });

        h5Handler.setShareHandler(new H5Handler.ShareHandler()
        {
            @Override
            public void share(String shareType, String title, String content, String url, String bitmapUrl)
            {
                // An empty share type does nothing; "all" passes a null type, and any other value
                // is passed through as the type.
                if (!TextUtils.isEmpty(shareType))
                {
                    // Every share path builds the same scene from the app name, page title,
                    // content, image url and link, with title and description merged.
                    SocialShareScene shareScene = new SocialShareScene(0, getResources().getString(R.string.app_name),
                                                                       title, content, bitmapUrl, url);
                    shareScene.setMergeTitleDesc(true);
                    if ("all".equals(shareType))
                    {
                        com.vellebex.android.socialsdk.a_2.a(getActivity(), shareScene, null, null);
                    }
                    else
                    {
                        com.vellebex.android.socialsdk.a_2.a(getActivity(), shareScene, shareType, null);
                    }
                }
            }

            // Nothing is done when a share begins.
            @Override
            public void onShareStart()
            {

            }

            @Override
            public void shareToWeixinTimeline(String title, String content, String url, String bitmapUrl)
            {
                SocialShareScene shareScene = new SocialShareScene(0, getResources().getString(R.string.app_name),
                                                                   title, content, bitmapUrl, url);
                shareScene.setMergeTitleDesc(true);
                com.vellebex.android.socialsdk.a_2.b((Context) getActivity(), shareScene);
            }

            @Override
            public void shareToWeibo(String title, String content, String url, String bitmapUrl)
            {
                SocialShareScene shareScene = new SocialShareScene(0, getResources().getString(R.string.app_name),
                                                                   title, content, bitmapUrl, url);
                shareScene.setMergeTitleDesc(true);
                com.vellebex.android.socialsdk.a_2.a(getActivity(), shareScene);
            }

            @Override
            public void shareToQzone(String title, String content, String url, String bitmapUrl)
            {
                SocialShareScene shareScene = new SocialShareScene(0, getResources().getString(R.string.app_name),
                                                                   title, content, bitmapUrl, url);
                shareScene.setMergeTitleDesc(true);
                com.vellebex.android.socialsdk.a_2.b(getActivity(), shareScene);
            }

            @Override
            public void shareToWeixin(String title, String content, String url, String bitmapUrl)
            {
                SocialShareScene shareScene = new SocialShareScene(0, getResources().getString(R.string.app_name),
                                                                   title, content, bitmapUrl, url);
                shareScene.setMergeTitleDesc(true);
                com.vellebex.android.socialsdk.a_2.a((Context) getActivity(), shareScene);
            }

            @Override
            public void shareToQQ(String title, String content, String url, String bitmapUrl)
            {
            }
        });

        h5Handler.setImageUploader(new H5Handler.ImageUploader()
        {
            @Override
            public void uploadImage(final String url, final String path, final boolean replace)
            {
                // AsyncTask runs onUploadStart before the background work and onUploadFinish after
                // it, both on the main thread; execute passes the upload URL as the task's single
                // parameter.
                new UploadTask(path, new UploadCallback()
                {
                    @Override
                    public void onUploadStart()
                    {
                        LogUtil.log("UploadImage   onPreExecute");
                        showLoading();
                    }

                    @Override
                    public void onUploadFinish(boolean isUploadSuccess, String result)
                    {
                        // The dialog is dismissed before branching, so it closes on failure as
                        // well as on success.
                        hideLoading();
                        if (isUploadSuccess)
                        {
                            LogUtil.log("UploadImage onUploadFinish success");
                            // replace picks which bridge callback receives the server response;
                            // both also send the image info read from the local path.
                            if (replace)
                            {
                                h5Handler.onImageReplaced(result.toString(), ActivityUtil.getImageInfo(path));
                            }
                            else
                            {
                                h5Handler.onImageUploaded(result.toString(), ActivityUtil.getImageInfo(path));
                            }
                        }
                        else
                        {
                            // Reached whenever the task returned null or an empty string,
                            // including when an exception occurred during the read or post.
                            h5Handler.onUploadFailed("faill");
                        }
                    }
                }).execute(url);
            }
        });

        // Applied after all providers and handlers are installed on the same handler.
        h5Handler.setIntercept(intercept);

        h5Presenter = new H5JsPresenterImpl(this);
        // The JS presenter is registered under its interface type, so the bridge resolves it by
        // H5JsPresenter.
        h5Bridge.register(h5Presenter, H5JsPresenter.class);
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // Each new page load dismisses any dialog held by an H5Activity host; other hosts are left
        // untouched.
        FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof H5Activity)
        {
            H5Activity h5Activity = (H5Activity) activity;
            h5Activity.dismissDialog();
        }
    }

    /**
     * Checks the suffix again because onDownloadStart calls this with any URL; if no installed app
     * accepts the ACTION_VIEW intent, startActivity throws ActivityNotFoundException.
     */
    private void openApk(String url)
    {
        if (url != null && url.endsWith(".apk"))
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onReceivedTitle(String title, String url)
    {
        // Both steps run on every title the page reports, so the close button's visibility follows
        // canGoBack at that moment.
        updateTitle(title, url);
        setupCloseButton();
    }

    /**
     * 更新标题文本
     */
    private void updateTitle(String title, String url)
    {
        // BaseActivity hosts show the title in their own title bar; any other host falls back to
        // the base class behaviour.
        if (getActivity() instanceof BaseActivity)
        {
            // Tells the JS presenter that the title bar can now be set.
            h5Presenter.setTitleSettable(true);

            // The browser's built-in page-not-found title is replaced by the app's default title
            // string.
            if (title != null && "找不到网页".equals(title))
            {
                title = getResources().getString(R.string.default_title);
            }
            ((BaseActivity) getActivity()).setTitleText(title);
        }
        else
        {
            super.onReceivedTitle(title, url);
        }
    }


    private void setupCloseButton()
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).setSubLeftAction("关闭", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Result is set to cancelled before the page closes, so the launching screen
                    // receives a cancel.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    closePage();
                }
            }, canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setTitleButton(String text, final View.OnClickListener listener, int location, int visible)
    {
        if (getActivity() instanceof BaseActivity)
        {
            // Location 0 is ignored and location 1 installs a right title-bar button that forwards
            // clicks to the page's listener; other locations do nothing.
            switch (location)
            {
                case 0: //left
                    break;
                case 1: //right
                    ((BaseActivity) getActivity()).setRightButton(new TitleBar.TitleBarButton(text)
                    {
                        @Override
                        public void onClick(View view)
                        {
                            listener.onClick(view);
                        }
                    });
                    break;
            }
        }
    }

    private String getNetworkType()
    {
        // Network type is read through the application context, so it does not depend on the
        // fragment being attached.
        return NetworkUtil.getNetworkType(AppContextHolder.getContext()).toString();
    }

    /**
     * params[0] is the upload URL; the result is the server response string, or null when the read
     * or post failed.
     */
    class UploadTask extends AsyncTask<String, Integer, String>
    {

        private UploadCallback callback;

        /**
         * Path of the local file whose bytes are posted.
         */
        private String uploadPath;

        public UploadTask(String path, UploadCallback callback)
        {
            this.uploadPath = path;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the loading dialog appears before
            // any file access starts.
            if (callback != null)
            {
                callback.onUploadStart();
            }
        }

        protected String upload(String... params)
        {
            String result = null;
            FileInputStream in = null;
            try
            {
                // The whole file is copied into memory in 1 KB chunks before posting, so the
                // request body is exactly the file's bytes.
                String urlStr = params[0];
                LogUtil.log("UploadImage   url:" + urlStr);
                Hashtable<String, String> requestHead = new Hashtable<String, String>();
                File file = new File(uploadPath);
                in = new FileInputStream(file);
                ByteArrayOutputStream outputBufferStream = new ByteArrayOutputStream();// 相当于一个弹性的byte数组

                byte[] buffer = new byte[1024];

                int read = 0;
                // read returns -1 at end of file, which ends the loop.
                while ((read = in.read(buffer)) > 0)
                {
                    outputBufferStream.write(buffer, 0, read);
                }
                outputBufferStream.flush();
                byte[] uploadByte = outputBufferStream.toByteArray();
                // Posted with an empty header table.
                result = HttpUtil.post(urlStr, requestHead, uploadByte);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtil.log("UploadImage   e:" + e.toString());
            }
            finally
            {
                // Closed in finally so the stream is released on both success and exception paths.
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
            }
            return result;
        }

        @Override
        protected String doInBackground(String... params)
        {
            String result = upload(params);
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            onUploadResult(result);

        }

        protected void onUploadResult(String result)
        {
            if (callback != null)
            {
                // Success means a non-empty response; for example, null or "" reports false and
                // goes to the failure branch.
                callback.onUploadFinish(!TextUtils.isEmpty(result), result);
            }
        }
    }

    /**
     * 上传文件回调
     *
     */
    interface UploadCallback
    {
        /**
         * Called from onPreExecute on the main thread.
         */
        public void onUploadStart();

        /**
         * Receives true with the response body when the post returned text, otherwise false.
         */
        public void onUploadFinish(boolean result, String data);
    }

    public void showLoading()
    {
        // Created once with indeterminate progress and made non-cancelable, so the user cannot
        // dismiss it during an upload.
        if (loadingDialog == null)
        {
            loadingDialog = new MaterialDialog.Builder(getAttachedContext()).content(R.string.loading_image).progress(true, 0).build();
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading()
    {
        // Does nothing if no upload has ever shown the dialog.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }
}
