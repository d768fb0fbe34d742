/*
 * Shows one of two static pages from the app's base URL in a WebView, chosen by an integer page
 * type. The type given to the argument constructor is also stored in the arguments, so a fragment
 * the system recreates reads it back in onCreateView.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.UrlConfig;
import com.elveza.live.ui.ToastUtil;

public class ProtocolFragment extends Fragment {
    private int pageType;
    private WebView webView;

    /**
     * Used when the system recreates the fragment. pageType then comes back from the arguments.
     */
    public ProtocolFragment() {
    }

    /**
     * Besides setting the field, this saves pageType under "page_type" so it survives recreation
     * through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public ProtocolFragment(int pageType) {
        this.pageType = pageType;
        Bundle args = new Bundle();
        args.putInt("page_type", pageType);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_civil_protocal, container, false);

        initViews(view);

        // The argument wins over the field, and the field is only the default when the key is
        // absent.
        if (getArguments() != null) {
            pageType = getArguments().getInt("page_type", pageType);
        }
        // Must come after initViews, because loadPage uses webView.
        loadPageByType();

        return view;
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.civil_protocal_web);
    }

    private void loadPageByType() {
        // Type 0 loads Community.html and type 1 loads Userprivacy.html. Any other value loads
        // nothing, so the WebView stays empty.
        switch (pageType) {
            case 0:
                loadPage("/LVBPages/Static/Community.html");
                break;
            case 1:
                loadPage("/LVBPages/Static/Userprivacy.html");
                break;
        }
    }

    private void loadPage(String url) {
        // Paths are relative, so UrlConfig.baseUrl is prepended.
        url = UrlConfig.baseUrl + url;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ToastUtil.showToast(R.string.network_error);
            }
        });

        webView.loadUrl(url);
    }
}
