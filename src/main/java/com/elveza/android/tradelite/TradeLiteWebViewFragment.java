/*
 * Wraps the H5 web page of one tab in a title bar, handles the bar's back, refresh and title
 * clicks, and styles the bar by comparing each loaded URL with the tab's root URL. onCreate reads
 * the content type and root URL from the arguments. onCreateView finds the title views in the
 * superclass layout and installs the click handlers and a back listener. On each page start, type
 * 1 pages get the red style on the root URL and the gray style elsewhere, and the left button is
 * hidden only on the root URL. initPresenters registers a JsBridge for JavaScript calls.
 */
package com.elveza.android.tradelite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.berlin.h5.H5Fragment;
import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.h5.H5ComponentManager;

public class TradeLiteWebViewFragment extends H5Fragment {
    protected TextView backKeyView;
    protected TextView rightButtonView;
    protected View titleBar;
    protected TextView titleView;
    protected TextView titleCodeView;
    protected TextView backButtonView;
    protected TextView refreshButtonView;
    protected TextView leftButtonView;
    protected View rootView;
    /**
     * -1 when no content type argument is given. Only the value 1 switches title styles.
     */
    private int pageType = -1;
    /**
     * Compared by exact string equality, so the same page with a different query or a trailing
     * slash counts as another page.
     */
    private String rootUrl;

    private JsBridge jsInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        titleBar = rootView.findViewById(R.id.titlebar);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleCodeView = (TextView) rootView.findViewById(R.id.title_code);
        backButtonView = (TextView) rootView.findViewById(R.id.backKey);
        refreshButtonView = (TextView) rootView.findViewById(R.id.right_btn);
        leftButtonView = (TextView) rootView.findViewById(R.id.left_btn);
        leftButtonView.setVisibility(View.GONE);
        backKeyView = (TextView) rootView.findViewById(R.id.backKey);
        rightButtonView = (TextView) rootView.findViewById(R.id.right_btn);

        backKeyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        rightButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        TextView textView = (TextView) rootView.findViewById(R.id.title);
        // 连续快速点击标题三次进入配置调试页
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shifts the three stored times left and puts the new time last. The
                // debug screen opens when the oldest of the three is less than 500 ms old. For
                // example, taps at 1000, 1200 and 1400 ms open it on the third tap, because 1000 >
                // 1400 - 500.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] > SystemClock.uptimeMillis() - 500) {
                    Intent intent = new Intent(getActivity(), TradeLiteDebugActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        setOnBackListener(new BaseWebH5Fragment.OnBackListener() {
            @Override
            public boolean onBack() {
                // Returns false only when there is no root URL. On the root URL the activity
                // finishes; on any other page the root URL is loaded instead of stepping back
                // through history.
                boolean f = true;
                if (!TextUtils.isEmpty(rootUrl)) {
                    if (rootUrl.equals(getCurrentUrl())) {
                        getActivity().finish();
                    } else {
                        loadUrl(rootUrl);
                    }
                } else {
                    f = false;
                }
                return f;
            }
        });
        return rootView;
    }
    protected void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        throw new AbstractMethodError();
    }

    private void applyRedStyle() {
        applyTitleStyle(R.color.trade_lite_title_bgcolor_red_watermelon, R.color.white, R.drawable.trade_lite_left_arrow_back_white, R.drawable.trade_lite_right_refresh_white);
    }

    private void applyGrayStyle() {
        applyTitleStyle(R.color.white, R.color.trade_lite_title_text_gray, R.drawable.trade_lite_left_arrow_back_gray,
                R.drawable.trade_lite_right_refresh_gray);
    }

    private void applyTitleStyle(int titleBgColor, int titleTextColor, int leftImgRes, int rightImgRes) {
        // The red and gray variants pass the resource ids. The title, the code text and the left
        // button share the text color.
        titleBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(titleBgColor)));
        titleView.setTextColor(getResources().getColor(titleTextColor));
        titleCodeView.setTextColor(getResources().getColor(titleTextColor));
        backButtonView.setBackgroundDrawable(getResources().getDrawable(leftImgRes));
        refreshButtonView.setBackgroundResource(rightImgRes);
        leftButtonView.setTextColor(getResources().getColor(titleTextColor));
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key keeps the page type at -1 and leaves the root URL null.
            pageType = bundle.getInt(Constants.KEY_CONTENT_TYPE, -1);
            rootUrl = bundle.getString(Constants.KEY_ROOT_URL);
        }
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon){
        super.onPageStarted(view, url, favicon);
        // With no root URL the title bar is left untouched. Example: for type 1, the root URL
        // gives a red bar and a hidden left button, while a linked page gives a gray bar and a
        // visible left button. Other types only toggle the left button.
        if (!TextUtils.isEmpty(rootUrl)) {
            if (pageType == 1) {
                if (url.equals(rootUrl)) {
                    applyRedStyle();
                } else {
                    applyGrayStyle();
                }
            }
            // 当地址为插件首页地址时，左侧按钮消失，否则出现
            if (url.equals(rootUrl)) {
                leftButtonView.setVisibility(View.GONE);
            } else {
                leftButtonView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The three most recent title tap times from SystemClock.uptimeMillis, oldest at index 0. All
     * start at 0.
     */
    long[] clickTimes = new long[3];
    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Compares against rootUrl directly, so it expects a root URL argument. onHomePageLoaded
        // runs only when the finished URL equals it.
        if (view != null && rootUrl.equals(url)) {
            //插件页面加载完成后的动作
            onHomePageLoaded();
        }
    }

    protected void onHideCustomView() {
        throw new AbstractMethodError();
    }


    // js 与 java 交互
    @Override
    public void initPresenters(H5ComponentManager interfaceManager, Bundle bundle) {
        super.initPresenters(interfaceManager, bundle);
        // Registered after the superclass has set up its presenters. The bridge is registered for
        // ConfigEvent and then initialized with the same bundle.
        jsInterface = new JsBridge(this);
        interfaceManager.registerInterface(jsInterface, ConfigEvent.class);
        jsInterface.init(bundle);
    }

}
