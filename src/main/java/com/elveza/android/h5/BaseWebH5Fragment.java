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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.h5.view.WebH5View;

/**
 * 网页容器：WebView加载参数 url 指定的页面，JS的 prompt 调用经 H5ComponentManager 交给各Presenter；
 * 子类在 configurePresenter 中设置通用Presenter并注册自己的JS桥
 */
public abstract class BaseWebH5Fragment extends Fragment implements WebH5View {

    private static final int REQUEST_CAMERA_PERMISSION = 200;

    protected int pageMode;
    protected String webUrl;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected boolean activityCreated;
    protected H5ComponentManager componentManager;

    private FrameLayout contentView;
    private TextView errorView;
    private boolean refreshEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            webUrl = args.getString("url");
        }
        componentManager = new H5ComponentManager(this);
        configurePresenter(componentManager);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        contentView = new FrameLayout(context);
        webView = new WebView(context);
        contentView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        contentView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density), Gravity.TOP));
        errorView = new TextView(context);
        errorView.setText("网络不给力，点击重新加载");
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError(false);
                webView.reload();
            }
        });
        contentView.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + getUserAgentSuffix());
        configureWebSettings(webView, settings);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                componentManager.onPageStarted(url);
                BaseWebH5Fragment.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebH5Fragment.this.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return BaseWebH5Fragment.this.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                componentManager.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                return componentManager.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        if (webUrl != null) {
            componentManager.onLoadUrl(webUrl);
            webView.loadUrl(webUrl);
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
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        componentManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            componentManager.getCommonWebPresenter().openCamera();
        }
    }

    public void onNewIntent(Intent intent) {
        componentManager.onNewIntent(intent);
    }

    /** 子类设置通用Presenter的监听并注册自己的JS桥 */
    public void configurePresenter(H5ComponentManager manager) {
    }

    protected void configureWebSettings(WebView webView, WebSettings webSettings) {
    }

    protected String getUserAgentSuffix() {
        return "";
    }

    protected void reportPageView() {
    }

    protected void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    protected void onPageFinished(WebView webView, String url) {
        progressBar.setVisibility(View.GONE);
        componentManager.onPageFinished(url);
    }

    protected boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return componentManager.shouldOverrideUrlLoading(url);
    }

    protected void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        callback.onCustomViewHidden();
    }

    protected void hideCustomView() {
    }

    /**
     * type 0 has no button; position 0 shows the button, any other position removes it.
     */
    protected void addTitleButton(String titleText, View.OnClickListener listener, int type, int position) {
    }

    public void setLoadingState(int state, String message) {
        progressBar.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
    }

    public void setPageTitle(String title, String subTitle) {
        Activity activity = getActivity();
        if (activity != null && title != null) {
            activity.setTitle(title);
        }
    }

    public void onBackPressed() {
        goBack();
    }

    protected Context getAttachedContext() {
        return getActivity() != null ? getActivity() : getContext();
    }

    protected boolean isCloseButtonNeeded() {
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
            webView.post(new Runnable() {
                @Override
                public void run() {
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
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    @Override
    public void goBack() {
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
        refreshEnabled = enabled;
    }

    @Override
    public void setLoadingVisibility(int visibility, String text) {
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
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
