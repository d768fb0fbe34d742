/*
 * Base screen class that wraps each subclass layout in a shared frame and runs the subclass hooks
 * in a fixed order. The frame holds a status-bar view, a title bar and a center container. On
 * creation it joins ActivityStack and registers for two local logout broadcasts, and on
 * destruction it leaves the stack and unregisters. Between onResume and onPause it measures how
 * long the screen stayed and hands the record to StatisticsManager. Each resume checks the
 * phone-state and storage permissions and can redirect to the first activity. Camera and audio
 * requests use request code 128 and report their outcome through an optional Handler. Slide-back,
 * progress overlays, the logout dialog and the update dialog are managed here as well.
 */
package com.elveza.modulebase.base;

import com.vellebex.android.socialsdk.SocialSdk;
import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.h5.H5CacheManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.connect.http.adapter.NetworkCacheManager;
import com.elveza.emlifecycle_api.LifeCycleBinder;
import com.elveza.emlifecycle_api.LifeCycleEvent;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.kpswitch.util.KeyboardUtils;
import com.elveza.mars.im.MarsInitializer;
import com.elveza.modulebase.R;
import com.elveza.modulebase.base.view.slideback.SlideBack;
import com.elveza.modulebase.base.view.slideback.SlideBackHelper;
import com.elveza.modulebase.base.view.slideback.SlideConfig;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.logic.manager.LoginStateChecker;
import com.elveza.modulebase.logic.manager.ModuleSwitch;
import com.elveza.modulebase.logic.manager.SessionStateManager;
import com.elveza.modulebase.logic.manager.UpdateManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.PlayHistory;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.util.permission.PermissionChecker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses implement initViews, initData and initContent, and call setContentView with their own
 * layout after super.onCreate. That second call is what inflates their views and runs every hook.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Refers to this activity and is set when the instance is built, so subclasses and inner
     * callbacks can use it as a Context.
     */
    protected Context context = this;
    private static final String TAG = BaseActivity.class.getSimpleName();
    private SlideBackHelper slideBackHelper;
    /**
     * When true, onCreate hides the title, status bar and navigation bar before the base layout is
     * set.
     */
    private boolean fullScreen = false;
    private boolean unusedFlag = false;
    /**
     * Set in onStop and cleared in onResume, so a paused but still visible screen still counts as
     * foreground in isForeground.
     */
    public boolean stopped = false;

    //申请权限后的回调
    private Handler permissionHandler = null;
    /**
     * Four permissions offered to callers. The resume-time check in checkPhoneAndStoragePermission
     * builds its own array from the first two.
     */
    public final static String[] PERMISSIONS =
            new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
    /**
     * Holds the most recent overlay. Each show call dismisses the old one before replacing this
     * reference.
     */
    protected KProgressHUD progressHud;
    /**
     * Holds the logout dialog. It is replaced on each new logout and dismissed in onDestroy.
     */
    private MaterialDialog materialDialog;
    /**
     * A new object is made per onCreate. onResume stamps its start time and onPause derives the
     * stay time from it.
     */
    protected SessionDataObject sessionData;
    private boolean destroyed = false;
    /**
     * Center container of activity_base. It stays null until the base layout is installed, and
     * that null check picks the branch in setContentView.
     */
    private LinearLayout contentLayout;
    private boolean permissionCheckSkipped = false;
    /**
     * Read in onPostCreate, so it must be set during the subclass onCreate or earlier.
     */
    private boolean slideBackDisabled = false;
    /**
     * Changes four things: the keyboard delay in startActivity, whether setupStatusBar runs, the
     * slide-back config and the status-bar tint. It must be set before super.onCreate to affect
     * the base layout.
     */
    public boolean immersive = false;
    /**
     * Passed to ActivityStack.pushActivity inside onCreate, so it only takes effect if set before
     * super.onCreate runs.
     */
    private boolean noAnimation = false;
    /**
     * Bound to this activity in onPostCreate and fed the resume, pause and destroy callbacks.
     */
    public LifeCycleBinder lifecycleHelper = new LifeCycleBinder();

    protected WeakHandler helper = new WeakHandler();

    /**
     * Has effect only if called before onPostCreate.
     */
    protected void disableSlideBack() {
        slideBackDisabled = true;
    }

    /**
     * noAnimation is consumed in onCreate, so this must run before super.onCreate for the
     * animation part to apply.
     */
    protected void disableSlideBackAndAnimation() {
        slideBackDisabled = true;
        noAnimation = true;
    }

    /**
     * Call before super.onCreate so the first setupStatusBar pass and the slide-back config both
     * see the flag.
     */
    public void enableImmersive() {
        immersive = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set, which is why this block
        // precedes the setContentView call below.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View _decorView = getWindow().getDecorView();
            _decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Only on re-creation. By this point super.onCreate has restored the fragment manager, so
        // the restored fragments can be found.
        if (savedInstanceState != null) {
            restoreFragments(savedInstanceState);
        }
        initWindowBackground();

        // Goes through the override below. With contentLayout still null, it installs the shared
        // frame rather than subclass content.
        setContentView(R.layout.activity_base);

        // Both actions go to logoutReceiver. LocalBroadcastManager delivers only broadcasts sent
        // inside this app process, and the receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elveza.android.im.core.event.ACTION_LOG_OUT");
        intentFilter.addAction("com.elveza.emlive.sdk.event.ACTION_AUTO_LOGIN_FAILED");
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, intentFilter);

        // Paired with ActivityStack.removeActivity in onDestroy. navigateOnFinish relies on this
        // stack to tell whether this is the last screen.
        ActivityStack.pushActivity(this, noAnimation);
        sessionData = new SessionDataObject();


        LogUtil.i("@Jiao base create");
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onResume();

        stopped = false;
        MobclickAgent.onResume(this);
        // This start stamp is what onPause subtracts from to compute the stay time.
        sessionData.setSessionSartTime(System.currentTimeMillis());
        // Runs on every resume, so a permission revoked in system settings while the screen was
        // away is caught on return.
        checkPhoneAndStoragePermission();
    }

    @Override
    public void startActivity(final Intent intent) {
        if (immersive && KeyboardUtils.isKeyboardShowing(getWindow().getDecorView())) {
            KeyboardUtils.hideKeyboard(getWindow().getDecorView());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Calls the direct variant so the delayed launch does not run the keyboard
                    // check again.
                    startActivityDirect(intent);
                }
            }, 500);
        } else {
            startActivityDirect(intent);
        }
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        if (immersive && KeyboardUtils.isKeyboardShowing(getWindow().getDecorView())) {
            KeyboardUtils.hideKeyboard(getWindow().getDecorView());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivityForResultDirect(intent, requestCode);
                }
            }, 500);
        } else {
            startActivityForResultDirect(intent, requestCode);
        }
    }

    /**
     * Skips the keyboard handling and goes straight to the framework method.
     */
    public void startActivityForResultDirect(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void startActivityDirect(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
        MobclickAgent.onPause(this);
        // Whole seconds, stored as a string. Example: started at 10000 ms and paused at 12999 ms
        // gives 2999 / 1000 = 2, so "2".
        sessionData.setSessionStayTime(String.valueOf((System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000));
        // Called on each pause, so every resume and pause pair yields one session record.
        StatisticsManager.getInstance().putSessionData(sessionData);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void finish() {
        // After the framework finish, navigateOnFinish may open the first activity when this was
        // the last screen.
        super.finish();
        navigateOnFinish();

    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is logged and the screen is finished
        // instead. That finish goes through the override, including navigateOnFinish.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            this.finish();
            e.printStackTrace();
            BuglyLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Finishes without navigateOnFinish. The permission redirect uses this because it has already
     * opened the first activity itself.
     */
    public void finishDirect() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Flagged first, before the lifecycle helper and the super call run.
        destroyed = true;
        lifecycleHelper.onDestroy();
        ToastUtil.detach(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        super.onDestroy();
        ActivityStack.removeActivity(this);
        // The progress overlay and logout dialog are dismissed so neither remains attached to this
        // activity's window after destruction.
        hideProgressHud();
        dismissDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        if (intent != null) {
            // Replaces the stored intent so later getIntent calls, such as isFromH5, see the
            // newest extras.
            setIntent(intent);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        if (contentLayout == null && R.layout.activity_base == layoutResId) {
            super.setContentView(R.layout.activity_base);
            setupStatusBar();

            contentLayout = (LinearLayout) findViewById(R.id.layout_center);
            //防止多次setContentView的情况
            try {
                // Empties the freshly found container; a failure is only logged to the crash log.
                contentLayout.removeAllViews();
            } catch (Exception e) {
                BuglyLog.e(TAG, "exception" + e.toString());
            }

        } else if (layoutResId != R.layout.activity_base && contentLayout != null) {
            // Inflated without a parent. The MATCH_PARENT params passed to addView set its size in
            // both directions.
            View container = LayoutInflater.from(this).inflate(layoutResId, null);
            contentLayout.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Hooks run in this order: onContentInflated, initViews, initData, initTitleBar,
            // initContent, resetRootBackground, setupStatusBar, onLayoutReady. Calling this again
            // appends another view and runs them all again.
            onContentInflated();
            initViews();
            initData();
            // titleBar is assigned here. The title-bar setters dereference it, so they work from
            // initContent onward but not inside initViews or initData.
            initTitleBar();
            this.initContent();
            // Sets the root to black after initContent, so a background set in initContent is
            // overwritten. Set other backgrounds in onLayoutReady instead.
            resetRootBackground();
            // statusBarView was found in initTitleBar, so this second pass applies the status-bar
            // color.
            setupStatusBar();
            onLayoutReady();
        }

    }

    protected void onContentInflated() {

    }

    protected void onLayoutReady() {

    }

    /**
     * Skipped when immersive. On the first pass statusBarView is null, so it is only looked up. On
     * a later pass the color from getStatusBarColor is applied to it.
     */
    protected void setupStatusBar() {
        if (!immersive) {
            if (statusBarView != null) {
                StatusBarUtil.setStatusBarView(this, statusBarView, getStatusBarColor(), false);
            } else {
                statusBarView = findViewById(R.id.status_bar);
            }
        }
    }

    /**
     * Does nothing until statusBarView has been found.
     */
    public void setStatusBarVisible(boolean visible) {
        if (statusBarView != null) {
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Override point for the color used by setupStatusBar.
     */
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.base_top_bar_bg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards the result to each fragment in the order given, skipping null ones and those not
     * added.
     */
    protected void dispatchActivityResult(int requestCode, int resultCode, Intent data, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Last of the three abstract hooks, run after the title bar is set up.
     */
    public abstract void initContent();

    /**
     * First abstract hook, run right after the subclass layout is inflated into the container.
     */
    public abstract void initViews();

    /**
     * Runs after initViews and before initTitleBar.
     */
    public abstract void initData();

    /**
     * These three views are assigned in initTitleBar.
     */
    private TitleBar titleBar;
    private View statusBarView;
    private View rootLayout;

    /**
     * Looks up the frame's status bar, title bar and root, then applies the default title-bar
     * style. The left button calls onBackClick.
     */
    public void initTitleBar() {
        statusBarView = findViewById(R.id.status_bar);
        titleBar = (TitleBar) findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.root_layout);
        titleBar.setImmersive(false);
        titleBar.setDividerColor(ContextCompat.getColor(this, R.color.new_divider));
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.base_top_bar_bg));
        titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
        titleBar.setLeftTextColor(ContextCompat.getColor(this, R.color.colorAccent_text));

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        titleBar.setTitle("文章详情\n副标题");
        titleBar.setSubLeftTextColor(ContextCompat.getColor(this, R.color.back_color));
        titleBar.setSubLeftVisible(View.GONE);
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.black));
        titleBar.setSubTitleColor(ContextCompat.getColor(this, R.color.colorAccent_text));
        setActionTextColor(R.color.colorAccent_text);
    }

    /**
     * By default finishes, which goes through the finish override and navigateOnFinish.
     */
    protected void onBackClick() {
        finish();
    }

    public void setLeftTextColor(@ColorRes int colorRes) {
        titleBar.setLeftTextColor(ContextCompat.getColor(this, colorRes));
    }

    protected void resetRootBackground() {
        rootLayout.setBackgroundColor(Color.BLACK);
    }

    public void setRootBackgroundRes(int bgRes) {
        rootLayout.setBackgroundResource(bgRes);
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Background and divider both take the given color. Any other color than base_top_bar_bg
     * switches the title text to base_top_bar_bg. Example: passing black yields a black bar with a
     * base_top_bar_bg title.
     */
    public void setTitleBarColor(int color) {
        titleBar.setBackgroundColor(color);
        titleBar.setDividerColor(color);
        if (color != ContextCompat.getColor(this, R.color.base_top_bar_bg)) {
            titleBar.setTitleColor(ContextCompat.getColor(this, R.color.base_top_bar_bg));
        }
    }

    /**
     * The id is used both as a background resource and, resolved through ContextCompat, as the
     * divider color, so it must name a color resource.
     */
    public void setTitleBarBackgroundRes(@ColorRes int color) {
        titleBar.setBackgroundResource(color);
        titleBar.setDividerColor(ContextCompat.getColor(this, color));
    }

    public void setLeftImageRes(@DrawableRes int resId) {
        titleBar.setLeftImageResource(resId);
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    public void setTitleAndSubTitle(String title, String subTitle) {
        titleBar.setCenterTitle(title);
        titleBar.setSubTitle(subTitle);
    }

    public void setActionTextColor(@ColorRes int color) {
        titleBar.setActionTextColor(color);
    }

    public void setTitleRes(@StringRes int title) {
        titleBar.setTitle(title);
    }


    /**
     * Does nothing until initTitleBar has assigned titleBar.
     */
    public void setTitleBarClickListener(View.OnClickListener clickListener) {
        if (titleBar != null) {
            titleBar.setOnClickListener(clickListener);
        }
    }

    /**
     * Calls setLeftButton, so it sets the main left button's text and listener and makes it
     * visible. The sub-left slot is not touched.
     */
    public void setSubLeftText(String title, View.OnClickListener listener) {
        setLeftButton(title, listener, View.VISIBLE);
    }

    /**
     * Visibility takes a View constant such as View.GONE.
     */
    public void setSubLeftButton(String title, View.OnClickListener listener, int visible) {
        titleBar.setSubLeftVisible(visible);
        titleBar.setSubLeftText(title);
        titleBar.setSubLeftClickListener(listener);
    }

    public void setLeftButton(String title, View.OnClickListener listener, int visible) {
        titleBar.setLeftText(title);
        titleBar.setLeftVisible(visible);
        titleBar.setLeftClickListener(listener);
    }

    public void setLeftVisible(int visible) {
        titleBar.setLeftVisible(visible);
    }

    /**
     * A null listener keeps the existing left click handler, which by default is onBackClick.
     */
    protected void setLeftButtonOptional(String title, View.OnClickListener listener, int visible) {
        titleBar.setLeftText(title);
        titleBar.setLeftVisible(visible);
        if (listener != null) {
            titleBar.setLeftClickListener(listener);
        }
    }


    /**
     * Uses the same single-argument addAction as addIconAction.
     */
    public void addLeftAction(TitleBar.TextAction action) {
        titleBar.addAction(action);
    }

    /**
     * Skips an action that TitleBar.hasAction reports as present. toHead inserts it at index 0,
     * otherwise it is appended.
     */
    public void addRightAction(TitleBar.Action action, boolean toHead) {
        if (!titleBar.hasAction(action)) {
            if (toHead) {
                titleBar.addAction(action, 0);
            } else {
                titleBar.addAction(action);
            }
        }
    }

    public void addIconAction(TitleBar.IconAction action) {
        titleBar.addAction(action);
    }

    public void setTitleBarTextColor(@ColorRes int colorRes) {
        titleBar.setAllTextColor(colorRes);
    }

    /**
     * Each call adds another text action. Its click goes to onBackButtonClick, which is empty
     * unless overridden.
     */
    protected void setBackButtonTitle(String title) {
        TitleBar.TextAction action = new TitleBar.TextAction(title) {
            @Override
            public void onActionClick(View view) {
                onBackButtonClick();
            }
        };
        titleBar.addAction(action);
    }

    public void clearTitleBarActions() {
        titleBar.clearActions();
    }

    public void removeTitleAction(TitleBar.TextAction action) {
        titleBar.removeAction(action);

    }

    protected void onBackButtonClick() {

    }


    /**
     * After re-creation, shows the last non-null restored fragment and hides the rest, all in one
     * committed transaction. Example: the list [A, null, B, C] shows C and hides B and A.
     */
    protected void restoreFragments(Bundle savedInstanceState) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            boolean shown = false;
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    if (!shown) {
                        transaction.show(fragment);
                        shown = true;
                    } else {
                        transaction.hide(fragment);
                    }
                }
            }
            transaction.commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Times only the lifecycleHelper.bind call and logs the elapsed milliseconds.
        long startTime = System.currentTimeMillis();
        lifecycleHelper.bind(this);
        LogUtil.d("jiao time " + (System.currentTimeMillis() - startTime));
        if (!slideBackDisabled) {
            LogUtil.i("on post create slideback");
            initSlideBack();
            setupSlideBackStatusBar();
        }
    }

    /**
     * Only when immersive. If setting light mode succeeds, the bar gets base_top_bar_bg with alpha
     * 0. Otherwise it uses alpha 0x70, which is 112 of 255.
     */
    private void setupSlideBackStatusBar() {
        if (immersive) {
            if (StatusBarUtil.setLightMode(this, true)) {
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.base_top_bar_bg), 0);
            } else {
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.base_top_bar_bg), 0x70);
            }
        }
    }

    /**
     * Edge-only slide-back, unlocked, without screen rotation, with edgePercent 0.1 and
     * slideOutPercent 0.4. The immersive flag is passed through, and the returned helper is kept.
     */
    protected void initSlideBack() {
        SlideConfig config = new SlideConfig.Builder().rotateScreen(false).edgeOnly(true).lock(false)
                .edgePercent(0.1f).slideOutPercent(0.4f).immersive(immersive).create();
        slideBackHelper = SlideBack.attach(this, config, null);

    }


    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }


    /**
     * Clears the window background to transparent and removes the decor view background. It also
     * attaches ToastUtil, which onDestroy detaches.
     */
    void initWindowBackground() {
        //透明化window
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        //设置decorView背景为透明
        getWindow().getDecorView().setBackgroundDrawable(null);
        ToastUtil.attach(this);
    }

    /**
     * Both actions read a message from their own extra key and go to handleLogout. Any other
     * action is ignored.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.elveza.android.im.core.event.ACTION_LOG_OUT":
                    String logoutMsg = intent.getStringExtra("authUserMessage");
                    //清理登录信息
                    handleLogout(logoutMsg);
                    break;
                case "com.elveza.emlive.sdk.event.ACTION_AUTO_LOGIN_FAILED":
                    logoutMsg = intent.getStringExtra("key_message_auto_login_failed");
                    handleLogout(logoutMsg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case 128: {
                Map<String, Object> map = new HashMap<>();

                //先补零
                map.put(Manifest.permission.CAMERA, 0);
                map.put(Manifest.permission.RECORD_AUDIO, 0);
                for (int i = 0; i < permissions.length; i++) {
                    map.put(permissions[i], grantResults[i]);
                }
                // The map was pre-filled with 0, which equals PERMISSION_GRANTED, so a permission
                // missing from the result arrays counts as granted. Example: if only CAMERA was
                // requested and granted, RECORD_AUDIO stays 0 and the grant branch runs.
                int openCameraResult = (int) map.get(Manifest.permission.CAMERA);
                int openRecordAudioPermission = (int) map.get(Manifest.permission.RECORD_AUDIO);

                if (openCameraResult == PackageManager.PERMISSION_GRANTED
                        && openRecordAudioPermission == PackageManager.PERMISSION_GRANTED) {
                    //权限允许回调
                    requestCameraPermissions();
                } else {
                    //权限禁止回调
                    ToastUtil.show(R.string.require_permission_err);
                    reportPermissionResult(false);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Gathers the camera and audio permissions not yet held. msgs gets an entry only when the
     * system would not show a rationale, which happens before the first request and after the user
     * chose not to be asked again. If some are missing and msgs is not empty, a confirm dialog
     * lists them and requests on OK. If all missing ones have a rationale, it requests directly.
     * Nothing missing reports success.
     */
    public void requestCameraPermissions() {
        List<String> msgs = new ArrayList<>();
        List<String> permisSions = new ArrayList<>();
        if (!checkPermission(permisSions, Manifest.permission.CAMERA))
            msgs.add("访问摄像头" + "\n");
        if (!checkPermission(permisSions, Manifest.permission.RECORD_AUDIO))
            msgs.add("录音" + "\n");

        if (permisSions.size() > 0) {
            if (msgs.size() > 0) {
                String msg = "为了使程序正常运行，您需要获得这些权限：" + "\n";
                for (int i = 0; i < msgs.size(); i++)
                    msg += msgs.get(i);
                msg += "（如果无法自动获取，请尝试在设置中应用管理赋予权限）";

                // Only the positive button requests. The negative button does nothing, so the
                // handler gets no message in that case.
                showConfirmDialog(msg, "好的", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            BaseActivity.this.requestPermissions(permisSions.toArray(new String[permisSions.size()]), 128);
                        }
                    }
                });

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BaseActivity.this.requestPermissions(permisSions.toArray(new String[permisSions.size()]), 128);
                }
            }
        } else {
            reportPermissionResult(true);
        }
    }

    /**
     * Set this before requestCameraPermissions to receive its 0 or -1 outcome.
     */
    public void setPermissionHandler(Handler handler) {
        permissionHandler = handler;
    }

    /**
     * Any previous overlay is dismissed first, so only one is shown at a time. hideProgressHud
     * dismisses it but keeps the reference.
     */
    public void showProgressHud() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL);
        progressHud.show();
    }

    /**
     * Like showProgressHud, it replaces any earlier overlay, and it also sets the label text and
     * the cancelable flag.
     */
    public void showProgressWithMessage(String msg, boolean isCancelable) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancelable(isCancelable)
                .setLabel(msg);
        progressHud.show();
    }

    public void hideProgressHud() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    /**
     * Covers only the logout dialog. Update dialogs are local to showUpdateDialog and are not
     * tracked here.
     */
    private void dismissDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }

    /**
     * Static, so it can run from any screen. It clears user-linked caches, SDK state, account and
     * IM sessions, and stored flags.
     */
    public static void clearLoginData() {
        RelatedUserNames.getInstance().clearData();
        // Read before AccountManager.logout2 runs further down. Its tokens are used for the server
        // logout call only when it reports a logged-in state.
        Account account = AccountManager.getAccount2();
        SocialSdk.release();
        PlayHistory.clearCache();
        CacheManager.get(AppContext.getAppContext()).clear();

        if (account != null && account.isLogin()) {
            // Statistics are flushed with argument 2 before the server logout call.
            StatisticsManager.getInstance().flush(2);
            ApiLocator.getAccountApi().logout(account.getCtoken(), account.getUtoken());
        }

        SessionStateManager.clear();
        UserManager.deleteAvatar();
        AccountManager.logout2();
        NetworkCacheManager.getInstance().clear();
        MarsInitializer.imLogout();

        //清除GiftVersion
        PrefUtil.remove("giftVersion");
        //清除是否绑定过手机号的缓存标识位
        PrefUtil.remove("flag_em_bind_phone_" + VersionUtil.getVersionName());
        PrefUtil.remove("is_red_packet_untoken");
        //清除搜索IM主页时的历史搜索记录
        PrefUtil.removeList("searchGroupHistory");
        PrefUtil.removeList("searchPersonNGroupHistory");
        //清除移动网络能否播放直播流缓存标志位
        PrefUtil.remove("key_allow_4g_play");
        //清除是否点过我的页中的群组红点标志位
        PrefUtil.remove("home_me_group_tip");

        PrefUtil.remove("key_foreShow");
        ImSessionCache.clear();
        H5CacheManager.clear(AppContext.getAppContext());
    }

    public boolean isForeground() {
        return !stopped;
    }

    private void navigateOnFinish() {

        // Opens the first activity only when all five checks pass: official build, no update in
        // progress, this is the last stacked activity, some login state exists, and the screen was
        // not opened with the isFormH5 extra.
        if (VersionUtil.isOfficialBuild() && !UpdateManager.isUpdating() && ActivityStack.isLastActivity() && hasLoginState() && !isFromH5()) {
            AppNavigator.openFirstActivity(this);
        }
    }

    private boolean hasLoginState() {
        // True if any one of the four sources reports state.
        return SessionStateManager.hasState(this) || LoginStateChecker.isLoggedIn(this)
                || ModuleSwitch.isOn(this) || ModuleSwitch.isPending(this);
    }

    private boolean isFromH5() {
        // Reads the extra under the key isFormH5, defaulting to false when it is absent.
        return getIntent() != null && getIntent().getBooleanExtra("isFormH5", false);
    }

    private void handleLogout(String msg) {
        // A null or empty message falls back to the login_info_error string.
        if (!TextUtils.isEmpty(msg)) {
            showLogoutDialog(msg);
        } else {
            showLogoutDialog(getString(R.string.login_info_error));
        }
    }

    private void showLogoutDialog(String msg) {
        // Login data is cleared before the dialog is built, so it is gone even if building or
        // showing fails.
        clearLoginData();
        if (materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            // Not cancelable, so the positive button is the way out. It opens the kicked-login
            // screen and finishes this one.
            builder.cancelable(false);
            builder.title(R.string.notify)
                    .content(msg)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            AppNavigator.openLoginKicked(BaseActivity.this);
                            finish();
                        }
                    })
                    .positiveText(R.string.sure);
            materialDialog = builder.build();
            materialDialog.show();
        } catch (Exception e) {
            // A failure to build or show is reported to crash reporting instead of being thrown.
            CrashReport.postCatchedException(e);
        }
    }

    public void checkVersion(final VersionCheck ver, boolean flag) {
        // With flag set, the dialog shows only if the stored ignored version is below the server
        // version. Example: ignored 5 and server 6 shows it, while server 5 does not. Without a
        // stored value the default is 0. With flag false it shows unconditionally.
        if (flag) {
            int ignoreVersion = PrefUtil.getInt("keyVersionIgnore", 0);
            if (ignoreVersion < ver.getServerVersion()) {
                showUpdateDialog(ver);
            }
        } else {
            showUpdateDialog(ver);
        }
    }

    /**
     * Builds the update dialog from VersionCheck. The title image loads only when a URL is
     * present, sized to half the screen width. The buttons are wired to download, stop prompting,
     * or dismiss.
     */
    private void showUpdateDialog(final VersionCheck ver) {
        final Dialog dialog = new Dialog(this, R.style.dialog_transparent);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_apk, null);

        SimpleDraweeView imgTitle = (SimpleDraweeView) view.findViewById(R.id.img_title);
        TextView textViewContent = (TextView) view.findViewById(R.id.text_view_content);
        TextView textViewUpdate = (TextView) view.findViewById(R.id.text_view_update);
        View layoutDisable = view.findViewById(R.id.layout_disable);
        View layoutBtnIgnore = view.findViewById(R.id.layout_btn_ignore);
        View layoutBtnDisable = view.findViewById(R.id.layout_btn_disable);

        if (!TextUtils.isEmpty(ver.getImgUrl())) {
            RecordViewUtils.loadImage(imgTitle, ver.getImgUrl(), -1
                    , DensityUtil.getScreenWidth(this) / 2, "500");
        }

        textViewContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        String description = ver.getUpdate_description();
        // Each # in the server description becomes a line break.
        description = description.replace("#", "\n");
        textViewContent.setText(description);
        textViewUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ver.isForce()) {
                    // A forced update shows a non-cancelable progress overlay while the download
                    // starts.
                    showProgressWithMessage(getResources().getString(R.string.tip_updating), false);
                }
                UpdateManager.downloadApk(BaseActivity.this, ver.getUpdate_url(), ver.getPackage_md5());
            }
        });
        layoutBtnDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores this server version as ignored. checkVersion then skips it when called
                // with flag set.
                PrefUtil.putInt("keyVersionIgnore", ver.getServerVersion());
                dialog.dismiss();
            }
        });
        layoutBtnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //强制更新时隐藏忽略按钮
        if (ver.isForce()) {
            layoutDisable.setVisibility(View.GONE);
        }
        dialog.setContentView(view);
        // Not cancelable, so back and outside touches do not close it. Only the buttons dismiss
        // it.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores full opacity of the activity window, undoing the 0.5 dimming set when
                // the dialog appeared.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
            }
        });
        dialog.show();
    }

    /**
     * Below API 23 it returns true without adding anything. On 23 and up, a permission not held is
     * added to the list, and false is returned only when no rationale would be shown.
     */
    private boolean checkPermission(List<String> permisSions, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permisSions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Not cancelable, and the negative button does nothing beyond closing the dialog.
     */
    private void showConfirmDialog(String msg, String okString, String cancelString, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(okString, listener)
                .setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    private void reportPermissionResult(boolean isSuccess) {
        if (permissionHandler != null) {
            // 0 means granted and -1 means denied, sent as an empty message.
            int what = isSuccess ? 0 : -1;
            permissionHandler.sendEmptyMessage(what);
        }
    }

    private void checkPhoneAndStoragePermission() {
        String[] permission = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Unless skipPermissionCheck was called, not holding both permissions sends the user to
        // the first activity. finishDirect then closes this screen without running
        // navigateOnFinish.
        if (!PermissionChecker.hasPermissions(this, permission)
                && !permissionCheckSkipped) {
            AppNavigator.openFirstActivity(this);
            finishDirect();
        }
    }

    /**
     * Call before the first onResume to stop the redirect.
     */
    public void skipPermissionCheck() {
        permissionCheckSkipped = true;
    }

    /**
     * Does nothing until statusBarView has been found.
     */
    public void setStatusBarColorRes(@ColorRes int res) {
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(getResources().getColor(res));
        }
    }

    /**
     * Passes the event to lifecycleHelper.dispatchEvent when the helper is not null.
     */
    public void addLifecycleListener(LifeCycleEvent event) {
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchEvent(event);
        }
    }

    public void removeLifecycleListener(LifeCycleEvent event) {
        if (lifecycleHelper != null) {
            lifecycleHelper.dispatchEvent(event);
        }
    }
}
