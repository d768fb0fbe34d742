/*
 * Dialog showing a fixed page in a WebView. initView, run from the constructor, drops the title
 * bar and inflates a layout found by name through ResourceUtil. It then hides the title and switch
 * views and wires the return button to stop loading and cancel.
 */
package com.cmic.sso.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.cmic.sso.sdk.utils.ResourceUtil;

public class WebViewDialog extends Dialog {
    private Button returnButton;//title
    private WebView webView;
    private TextView titleText;//title
    private TextView switchButton;//title


    public WebViewDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }


    protected void initView() {
        //取消标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //取消背景
        this.getWindow().setFeatureDrawableAlpha(0, 0);
        //加载布局
        this.setContentView(ResourceUtil.getLayout(getContext(), "umcsdk_server_dialog"));

        webView = (WebView) this.findViewById(ResourceUtil.getId(getContext(), "umcsdk_server_webview"));

        titleText = (TextView) this.findViewById(ResourceUtil.getId(getContext(), "umcsdk_title_name_text"));
        switchButton = (TextView) this.findViewById(ResourceUtil.getId(getContext(), "umcsdk_title_switch_button"));
        returnButton = (Button) this.findViewById(ResourceUtil.getId(getContext(), "umcsdk_title_return_button"));

        switchButton.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);

        // Strictly between API 10 and 17, meaning 11 to 16, the platform WebView can expose these
        // named JavaScript bridge objects. removeJavascriptInterface itself only exists from API
        // 11, hence the lower bound.
        if (android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD_MR1  && android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }


        // Loading the URL here and returning true keeps every clicked link inside this dialog's
        // WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("http://wap.cmpassport.com/resources/html/contract.html");

        //设置返回按钮的监听
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.stopLoading();
                WebViewDialog.this.cancel();
            }
        });

    }

    /**
     * Stopping after super.dismiss covers every way of closing, including cancel, which ends in
     * dismiss, so the return button path calls stopLoading twice.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        webView.stopLoading();
    }
}
