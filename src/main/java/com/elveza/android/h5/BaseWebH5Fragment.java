/*
 * Hosts a WebView page in a support Fragment and forwards its lifecycle, WebView client and chrome
 * events to an H5ComponentManager. onCreate reads the url argument and builds the manager,
 * onCreateView inflates the layout and title bar, and onActivityCreated configures settings and
 * clients and starts the load, so each step relies on the one before. Subclasses shape behaviour
 * through hooks such as configureWebSettings, getUserAgentSuffix, handleUrl and
 * shouldOverrideUrlLoading. The WebH5View methods near the end let presenters drive the page:
 * running JS, going back, closing the host activity, and setting titles, loading and error states.
 */
package com.elveza.android.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.h5.view.WebH5View;

/**
 * 网页容器：WebView加载参数 url 指定的页面，JS的 prompt 调用经 H5ComponentManager 交给各Presenter；
 * 子类在 configurePresenter 中设置通用Presenter并注册自己的JS桥
 */
public abstract class BaseWebH5Fragment extends Fragment implements WebH5View {

    /**
     * Only this request code, with the first result granted, opens the camera in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 200;

    protected int pageMode;
    /**
     * Stays null without arguments or a url key; then onActivityCreated loads nothing.
     */
    protected String webUrl;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected boolean activityCreated;
    protected H5ComponentManager componentManager;
    protected boolean fundMode;
    protected boolean activityResultReceived;
    protected OnPageFinishListener pageFinishListener;

    private ViewGroup contentView;
    private View titleBar;
    private TextView titleView;
    private TextView subTitleView;
    private TextView rightButton;
    private TextView errorView;
    /**
     * While false, showError keeps the error view hidden even after a load error.
     */
    private boolean refreshEnabled = true;
    /**
     * When null, back goes straight to onBackPressed.
     */
    private OnBackListener onBackListener;

    /** 返回键先交给它：返回 true 表示已处理 */
    public interface OnBackListener {
        boolean onBack();
    }

    public interface OnPageFinishListener {
        void onPageFinished();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments webUrl stays null and the WebView starts blank.
            webUrl = args.getString("url");
        }
        componentManager = new H5ComponentManager(this);
        // Runs before onCreateView, so webView is still null here; subclasses may register
        // presenters and bridges but not touch the views.
        configurePresenter(componentManager);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        contentView = (ViewGroup) inflater.inflate(R.layout.h5_web_fragment, container, false);
        webView = (WebView) contentView.findViewById(R.id.webview);
        progressBar = (ProgressBar) contentView.findViewById(R.id.h5_progress);
        errorView = (TextView) contentView.findViewById(R.id.h5_error);
        // Must follow the inflate, since initTitleBar looks its views up in contentView.
        initTitleBar();
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the error view hides it first, then reloads the failed page.
                showError(false);
                webView.reload();
            }
        });
        return contentView;
    }

    /**
     * The title bar shows only when the arguments ask for it with isShowTitle; its texts come from
     * leftbtn (closes the page) and rightbtn (reloads the page).
     */
    private void initTitleBar() {
        titleBar = contentView.findViewById(R.id.titlebar);
        titleView = (TextView) contentView.findViewById(R.id.title);
        subTitleView = (TextView) contentView.findViewById(R.id.title_code);
        rightButton = (TextView) contentView.findViewById(R.id.right_btn);
        // The views above are looked up even when the bar stays hidden, so setTitleBarColors,
        // addTitleButton and setPageTitle can still use them.
        Bundle args = getArguments();
        // A missing isShowTitle key counts as false.
        if (args == null || !args.getBoolean("isShowTitle", false)) {
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.backKey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        TextView leftButton = (TextView) contentView.findViewById(R.id.left_btn);
        String leftText = args.getString("leftbtn");
        // With no text the left button keeps its layout visibility, yet the close listener below
        // is still attached.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
            leftButton.setVisibility(View.VISIBLE);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        String rightText = args.getString("rightbtn");
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
            rightButton.setVisibility(View.VISIBLE);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so webView is already set.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The suffix is appended with no separator; the default "" leaves the agent unchanged.
        settings.setUserAgentString(settings.getUserAgentString() + getUserAgentSuffix());
        // Called after the base settings so a subclass can override any of them.
        configureWebSettings(webView, settings);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The manager learns of the start before the subclass hook runs.
                componentManager.onPageStarted(url);
                BaseWebH5Fragment.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebH5Fragment.this.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself.
                return BaseWebH5Fragment.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                BaseWebH5Fragment.this.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                BaseWebH5Fragment.this.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                componentManager.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                // The manager's answer decides whether the prompt counts as handled; true means it
                // must complete the JsPromptResult.
                return componentManager.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The default showCustomView declines at once by calling onCustomViewHidden, so
                // fullscreen video needs a subclass override.
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        if (webUrl != null) {
            componentManager.onLoadUrl(webUrl);
            // handleUrl is used rather than loadUrl, which would call onLoadUrl a second time.
            handleUrl(webUrl);
            // Reported once per fragment, only when there was a starting url.
            reportPageView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        componentManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        componentManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        componentManager.onDestroy();
        // webView is null if onCreateView never ran.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so presenters that started other activities get their results.
        componentManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from an interrupted request, is ignored; only the first
        // permission's result is checked.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            componentManager.getCommonWebPresenter().openCamera();
        }
    }

    /**
     * Fragments get no onNewIntent callback of their own, so the host activity has to forward it
     * here.
     */
    public void onNewIntent(Intent intent) {
        componentManager.onNewIntent(intent);
    }

    /** 子类设置通用Presenter的监听并注册自己的JS桥 */
    public void configurePresenter(H5ComponentManager manager) {
    }

    /**
     * Runs after JavaScript and DOM storage are enabled and the user agent is extended.
     */
    protected void configureWebSettings(WebView webView, WebSettings webSettings) {
    }

    protected String getUserAgentSuffix() {
        return "";
    }

    /**
     * Called once, right after the starting url is handed to handleUrl.
     */
    protected void reportPageView() {
    }

    protected void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    protected void onPageFinished(WebView webView, String url) {
        // Also hidden here in case progress never reported 100.
        progressBar.setVisibility(View.GONE);
        componentManager.onPageFinished(url);
    }

    protected boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // An override that does not call super replaces the manager's decision.
        return componentManager.shouldOverrideUrlLoading(url);
    }

    protected void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Shows the error view only while refresh is enabled.
        showError(true);
    }

    public void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
        // For example 60 keeps the bar visible at 60, and 100 hides it.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }

    /** 打开页面地址；子类可先拦截自定义地址 */
    protected void handleUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(String url) {
        // Unlike handleUrl, this also tells the manager about the new url first.
        componentManager.onLoadUrl(url);
        webView.loadUrl(url);
    }

    public String getCurrentUrl() {
        // Null before onCreateView, and whenever the WebView has no url yet.
        return webView != null ? webView.getUrl() : null;
    }

    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    /** 返回键：先交给 OnBackListener，未处理时按 onBackPressed */
    public void handleBackPressed() {
        // The listener is asked first; returning false falls through to onBackPressed.
        if (onBackListener == null || !onBackListener.onBack()) {
            onBackPressed();
        }
    }

    /** 首页加载完成：清掉之前的历史，首页上返回即关闭 */
    protected void onHomePageLoaded() {
        webView.clearHistory();
    }

    /** bgColorRes is a color resource id, textColor a resolved color */
    protected void setTitleBarColors(int bgColorRes, int textColor) {
        titleBar.setBackgroundResource(bgColorRes);
        titleView.setTextColor(textColor);
        subTitleView.setTextColor(textColor);
    }

    protected void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Tells the WebView at once that the custom view is gone, so nothing is shown.
        callback.onCustomViewHidden();
    }

    protected void hideCustomView() {
    }

    /**
     * type 0 has no button; position 0 shows the button, any other position removes it.
     */
    protected void addTitleButton(String titleText, View.OnClickListener listener, int type, int position) {
        // For example setShareVisible(true) passes type 1 and position 0 and shows the button;
        // false passes position 1 and hides it.
        if (type != 0 && position == 0) {
            rightButton.setText(titleText);
            rightButton.setOnClickListener(listener);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    public void setLoadingState(int state, String message) {
        // State 0 shows the progress bar; any other value hides it.
        if (state == 0) {
            showLoading();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setPageTitle(String title, String subTitle) {
        Activity activity = getActivity();
        // A null title leaves both the activity title and the bar untouched, subtitle included.
        if (activity != null && title != null) {
            activity.setTitle(title);
        }
        // titleView is null before onCreateView.
        if (titleView != null && title != null) {
            titleView.setText(title);
            subTitleView.setText(subTitle);
            // A null or empty subtitle hides its view.
            subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        }
    }

    public void onBackPressed() {
        goBack();
    }

    protected Context getAttachedContext() {
        // Falls back to getContext when no activity is attached; both may be null once detached.
        return getActivity() != null ? getActivity() : getContext();
    }

    protected boolean isCloseButtonNeeded() {
        // True only when the WebView has history to go back through.
        return webView != null && webView.canGoBack();
    }

    protected View getContentView() {
        return contentView;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void loadJs(final String js) {
        if (webView != null) {
            // Posting runs the call on the UI thread, which the WebView requires, so presenters
            // can call this from other threads.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // A javascript: url runs the script without returning a result.
                    webView.loadUrl("javascript:" + js);
                }
            });
        }
    }

    @Override
    public void executeJs(final String js) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // evaluateJavascript with a null callback drops the script's result.
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    @Override
    public void goBack() {
        // Walks back through WebView history; with none left it finishes the host activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            closePage();
        }
    }

    @Override
    public void performBack() {
        goBack();
    }

    @Override
    public void closePage() {
        Activity activity = getActivity();
        // Nothing happens when the fragment has no activity.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void finish() {
        closePage();
    }

    @Override
    public void setTitle(String title, String subTitle) {
        setPageTitle(title, subTitle);
    }

    @Override
    public void setTitles(String title, String subTitle) {
        setPageTitle(title, subTitle);
    }

    @Override
    public void setShareVisible(boolean visible) {
        addTitleButton("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                componentManager.getCommonWebPresenter().sendShareInfo();
            }
        }, 1, visible ? 0 : 1);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Only later showError calls read the flag; an error view already shown stays until the
        // next call.
        refreshEnabled = enabled;
    }

    @Override
    public void setLoadingVisibility(int visibility, String text) {
        // View.VISIBLE maps to state 0; INVISIBLE and GONE both hide the progress bar.
        setLoadingState(visibility == View.VISIBLE ? 0 : 1, text);
    }

    @Override
    public void showError(boolean error) {
        if (errorView != null) {
            errorView.setVisibility(error && refreshEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showToast(String message) {
        Context context = getAttachedContext();
        // No toast appears while the fragment has neither an activity nor a context.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
