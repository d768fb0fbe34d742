/*
 * Shows a Weex page configured by intent extras: bundle path, title, title-bar colour, test flag
 * and an ad operation type. Types 1 and 3 open a centred dialog-style window; any other value
 * opens a full-screen one. onCreate reads the extras and sets the layout, initViews finds the
 * views, and onLayoutReady sizes the window and then starts rendering into the h5 container. Each
 * rendered Weex view replaces the container content, and the progress bar is hidden on success,
 * refresh or error. Camera permission and photo results go to a photo presenter. EventBus events
 * close dialog-mode pages, and this class overrides loadUrl with an empty body, so no global
 * events reach the page from here.
 */
package com.elveza.moduleh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.moduleh5.R;
import com.elveza.moduleh5.model.IntHolder;
import com.elveza.moduleh5.contract.H5ActivityCallback;
import com.elveza.moduleh5.presenter.PhotoPresenter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXH5Activity extends WXBaseActivity {

    private View rootView;
    private View weexView;
    private FrameLayout container;
    private ProgressBar progressBar;
    private TitleBar titleBar;

    private String pageTitle;
    private boolean isTestMode;
    private String jsPath;
    /**
     * 1 and 3 select dialog mode, and 3 also adds a close button; the default when the extra is
     * missing is 2, which means full screen.
     */
    private int adOpType;
    /**
     * A colour string for Color.parseColor; when empty, the base status bar colour is used.
     */
    private String titleBarColor;

    private H5ActivityCallback pagePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the extras are read and the layout is set, so later
        // lifecycle calls can forward to it.
        pagePresenter = new PhotoPresenter(this);
        readIntentExtras();
        setContentView(R.layout.activity_wxpage);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers run only while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pagePresenter != null) {
            pagePresenter.onResume();
        }
        if (!TextUtils.isEmpty(pageTitle)) {
            // Analytics page names take the form "page_<title>"; for example, the title "Rank"
            // gives "page_Rank". Pages with no title are not tracked, and onPause mirrors this
            // with onPageEnd.
            MobclickAgent.onPageStart(String.format("page_%s", pageTitle));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pagePresenter != null) {
            pagePresenter.onPause();
        }
        if (!TextUtils.isEmpty(pageTitle)) {
            MobclickAgent.onPageEnd(String.format("page_%s", pageTitle));
        }
    }

    @Override
    protected void onDestroy() {
        if (pagePresenter != null) {
            pagePresenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Request 200 is the camera permission: a grant takes a photo, while a denial or an empty
        // result shows a toast. Every other code, including 1001, goes to the base class.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许授权
                if (pagePresenter != null) {
                    pagePresenter.takePhoto();
                }
            } else {
                ToastUtil.show(getString(R.string.denied_camera));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these three request codes reach the photo presenter, and only once the Weex
        // instance exists; super has already handled 1001.
        if (wxInstance != null
                && (requestCode == 4100
                || requestCode == 4103
                || requestCode == 4099)) {
            pagePresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        LogUtil.i("WXH5Activity", "weex onViewCreated");
        // The previous Weex view is removed, then the container is cleared so that an error image
        // left by a failed load is also dropped.
        if (weexView != null && container != null && weexView.getParent() == container) {
            container.removeView(weexView);
        }
        if (container != null) {
            weexView = view;
            container.removeAllViews();
            container.addView(weexView);
            container.requestLayout();
            LogUtil.i("WXH5Activity", "weex renderSuccess");
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // After a first render the bar becomes INVISIBLE and keeps its space; refresh and errors
        // use GONE.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // super may replace the container content with the retry error image before the bar is
        // hidden.
        super.onException(instance, errCode, msg);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        container = (FrameLayout) findViewById(R.id.h5_container);
        progressBar = (ProgressBar) findViewById(R.id.h5_progress);
        titleBar = (TitleBar) findViewById(R.id.toolbar);
        rootView = findViewById(R.id.root_layout);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLayoutReady() {
        // Needs rootView, titleBar and container already set by initViews. In dialog mode the
        // window is 88% of the screen on each side; for example, 1080×1920 gives (int)950.4 = 950
        // by (int)1689.6 = 1689.
        if (isDialogMode()) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.88);
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);
            rootView.setBackgroundResource(R.drawable.background_white_round);

            // The title bar is matched to the dialog width so its actions are laid out for the
            // narrower window.
            titleBar.getLayoutParams().width = params.width;
            titleBar.setScreenWidth(params.width);
            Window window = getWindow();
            if (window != null) {
                window.setLayout(params.width, params.height);
                // A transparent window background lets the rounded decor background show its
                // corners.
                window.setBackgroundDrawable(new ColorDrawable(0));
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setBackgroundResource(R.drawable.background_white_round);
                }
                window.setGravity(Gravity.CENTER);
            }
            if (adOpType == 3) {
                addCloseButton();
            }
            rootView.requestLayout();
        } else {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        // Rendering starts in both modes only after the window has been sized.
        renderContainer();
    }

    @Override
    public void initContent() {
        // Dialog mode hides the title bar. Otherwise the title is set, a refresh action is added
        // in test mode, and the title bar is coloured.
        if (isDialogMode()) {
            setTitleBarVisible(false);
        } else {
            setTitleText(pageTitle);
            if (isTestMode) {
                addRefreshTitle();
            }
            setTitleBarColor(getStatusBarColor());
        }
    }

    @Override
    protected void setupStatusBar() {
        // Dialog mode skips the base status bar setup.
        if (!isDialogMode()) {
            super.setupStatusBar();
        }
    }

    @Override
    protected String getRenderName() {
        return "WXH5Activity";
    }

    @Override
    protected String getJsPath() {
        return jsPath;
    }

    @Override
    protected void reloadJsFile(String jsFile) {

    }

    @Override
    protected ViewGroup getContainer() {
        return container;
    }

    private void renderContainer() {
        renderWhenLaidOut(container);
    }

    /**
     * pid is sent as "" when the extra is missing, and no pid key is added without an intent. When
     * an account exists, its uid is applied last and replaces the uid from the user record in
     * buildRenderParams.
     */
    @Override
    protected Map<String, Object> getExtraParams() {
        Map<String, Object> extraParams = new HashMap<>();
        Intent intent = getIntent();
        if (intent != null) {
            String pid = intent.getStringExtra("pid");
            extraParams.put("pid", TextUtils.isEmpty(pid) ? "" : pid);
        }
        if (AccountManager.getAccount2() != null) {
            extraParams.put("uid", AccountManager.getAccount2().getUid());
        }
        return extraParams;
    }

    @Override
    protected void renderFromUrl(String url) {
        wxInstance.renderByUrl(getRenderName(), url, renderParams,
                null, WXRenderStrategy.APPEND_ASYNC);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            isTestMode = intent.getBooleanExtra("extra_is_test", false);
            pageTitle = intent.getStringExtra("title");
            titleBarColor = intent.getStringExtra("title_bar_color");
            jsPath = intent.getStringExtra("load_js_path");
            // A missing extra gives 2, which is not dialog mode.
            adOpType = getIntent().getIntExtra("extra_ad_h5_op_type", 2);
        }
    }

    private void addRefreshTitle() {
        addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.refresh)) {
            @Override
            public void onActionClick(View v) {
                ClickUtil.checkFastClick(v);
                ToastUtil.show(R.string.refresh);
                // The bundle reloads with the last recorded size; this does nothing before the
                // first layout.
                WXH5Activity.super.reloadBundle();
            }
        });
    }

    private boolean isDialogMode() {
        return adOpType == 1 || adOpType == 3;
    }

    private void addCloseButton() {
        ImageView imageView = new ImageView(this);
        // Added next to the container in its parent. The top-right alignment rules take effect
        // only when that parent is a RelativeLayout.
        imageView.setBackgroundResource(R.drawable.btn_record_share_close_normal);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXH5Activity.this.finish();
            }
        });
        ((ViewGroup) container.getParent()).addView(imageView, layoutParams);
    }

    @Override
    protected int getStatusBarColor() {
        // Color.parseColor throws IllegalArgumentException on a malformed string; "#FF0000" is an
        // example of valid input.
        return !TextUtils.isEmpty(titleBarColor) ? Color.parseColor(titleBarColor) : super.getStatusBarColor();
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void showShareAction(int mode) {
    }

    @Override
    public Activity getHostActivity() {
        // Returns null here, unlike the base class, which returns the activity itself.
        return null;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void loadUrl(String url, Map<String, Object> result) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        switch (event.type) {
            // Event type 102 closes the page only in dialog mode; other types are ignored.
            case 102:
                if (isDialogMode()) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCloseActivityEvent(IntHolder intHolder) {
        // A holder with value 1 closes the page only in dialog mode. This handler runs on the
        // posting thread, not forced to the main thread.
        if (intHolder != null && intHolder.getValue() == 1 && isDialogMode()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Dialog-mode pages leave with the dialog hide animation and no entry animation for the
        // activity underneath.
        if (isDialogMode()) {
            overridePendingTransition(0, R.anim.anim_dialog_hide);
        }
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {

    }
}
