/*
 * Serves as the base for the app's screens: it inflates a shared frame with a status-bar view, a
 * title bar and a content container, places each subclass layout inside that container, and then
 * calls the subclass hooks in a fixed order. Around the lifecycle it listens for logout
 * broadcasts, records how long each screen stays in front, asks for user info when an account
 * exists without a user, and checks two basic permissions on every resume. A logout broadcast
 * wipes account, cache and messaging state through logoutAndClearData, then shows a dialog that
 * can only lead to the login screen. It also offers a camera and microphone permission flow that
 * reports to a Handler, an app-update dialog, and activity starts that wait for the keyboard to
 * close. Resource lookups go through ZeusPlugin, while system services and the theme go through
 * pluginDelegate.
 */
package com.elveza.emlive.base;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.live.ui.kpswitch.util.KeyboardUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.h5.H5Manager;
import com.elveza.android.im.ImSocket;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.ChannelCache;
import com.elveza.connect.http.manager.HttpManager;
import com.elveza.emlive.ActivityHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.LinkPermission;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.widget.slideback.SlideBackHelper;
import com.elveza.emlive.common.widget.slideback.SlideBackLayout;
import com.elveza.emlive.common.widget.slideback.SlideConfig;
import com.elveza.emlive.home.service.UpdateApkService;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.emlive.home.view.activity.HomeActivity;
import com.elveza.emlive.live.LiveAnchorManager;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.activity.LiveFinishActivity;
import com.elveza.emlive.privatemsg.view.activity.DirectMsgPostActivity;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.event.model.ChannelEvent;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zeus.plugin.ZeusPlugin;

/**
 * Subclasses call setContentView with their own layout after super.onCreate. That call runs
 * initView, initData, initTitleBar and initListener, so the title-bar setters below only work once
 * it has happened.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * checkBasicPermissions tests only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE. No code in
     * this class reads the location entries.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Set to this when the object is built, so it is the activity itself. Code that needs a
     * Context uses it, for example the home navigation in checkBasicPermissions.
     */
    protected Context context = this;
    /**
     * toolbar&&状态栏背景
     */
    private View statusBar;
    private TitleBar titleBar;
    private View rootLayout;
    private LinearLayout contentLayout;
    private boolean fullScreen = false;
    private boolean translucentStatus = false;
    /**
     * Becomes true in onStop and goes back to false in onResume.
     */
    public boolean stopped = false;

    protected SessionDataObject sessionData;
    protected KProgressHUD progressHud;
    private MaterialDialog messageDialog;
    /**
     * Gets what 0 once camera and microphone are granted and what -1 when they are refused. If
     * this is null, the outcome is not delivered anywhere.
     */
    private Handler resultHandler = null;

    private boolean destroyed = false;

    /**
     * Set by disablePermissionCheck. Once it is true, checkBasicPermissions no longer closes the
     * screen.
     */
    private boolean permissionCheckDisabled = false;
    /**
     * Set by markStatusBarHandled. On API levels below 24 it makes onPostCreate skip both the
     * slide-back setup and the top-bar coloring.
     */
    private boolean statusBarHandled = false;
    /**
     * Read by applyStatusBarPadding, applyTopBarColor, attachSlideBack and the two start methods.
     * A subclass must set it before super.onCreate for the base-layout pass to see it.
     */
    public boolean keyboardCompat = false;

    private SlideBackLayout slideBackLayout;

    /**
     * Both actions end in handleLogoutMessage, but each carries its text under a different extra
     * key. Any other action is ignored.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.elveza.android.im.event.ACTION_LOG_OUT":
                    String imMessage = intent.getStringExtra("authUserMessage");
                    handleLogoutMessage(imMessage);
                    break;
                case "com.elveza.emlive.sdk.event.ACTION_AUTO_LOGIN_FAILED":
                    String message = intent.getStringExtra("key_message_auto_login_failed");
                    handleLogoutMessage(message);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before any content is set, so this runs ahead of
        // setContentView(R.layout.activity_base) below.
        if (fullScreen) { // 全屏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // Fragments are re-shown or hidden before the base layout is inflated, so only the top
        // restored fragment is visible.
        if (savedInstanceState != null) {
            //不产生碎片叠加
            restoreFragments(savedInstanceState);
        }

        setTransparentWindow();
        // 设置内容布局
        setContentView(R.layout.activity_base);

        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent through
        // that same in-process manager reach logoutReceiver. onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elveza.android.im.event.ACTION_LOG_OUT");
        filter.addAction("com.elveza.emlive.sdk.event.ACTION_AUTO_LOGIN_FAILED");
        LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(logoutReceiver, filter);

        // This entry is what ActivityHelper.isLastActivity consults in navigateHomeOnFinish.
        // onDestroy removes it.
        ActivityHelper.addActivity(this);

        //创建的时候，清除sessiondata的信息
        sessionData = new SessionDataObject();

        LogUtil.i("@Jiao base create");
        //当error情况出现时，重新请求userinfo
        if (AccountManager.hasAccount() && UserManager.getUser() == null) {
            DirectMessageManager.getUserService().requestUserInfo(AccountManager.getAccount().getUid());
            LogUtil.d("account is not null but user is null, request user info");
            BuglyLog.d(TAG, "account is not null but user is null, request user info");
        }

    }

    /**
     * 是否需要在onResume时发送事件
     *
     * @return true表示发送
     */
    protected boolean shouldPostResumeEvent() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        MobclickAgent.b(this);

        // The start time is reset on every resume, so the stay time computed in onPause covers
        // only the latest foreground stretch, not the activity's whole life.
        sessionData.setSessionSartTime(System.currentTimeMillis());

        // This runs on every resume and may finish the activity before the event below is posted.
        checkBasicPermissions();

        // Subclasses opt in by overriding shouldPostResumeEvent. The base version returns false,
        // so by default nothing is posted.
        if (shouldPostResumeEvent()) {
            EventBus.getDefault().post(new ChannelEvent().type(6));
        }
    }

    // 开启键盘兼容且键盘弹出时，先收起键盘，延迟后再跳转
    @Override
    public void startActivity(final Intent intent) {
        // The keyboard check runs only when keyboardCompat is on. Otherwise the intent starts at
        // once.
        if (keyboardCompat && KeyboardUtils.isKeyboardShowing(getWindow().getDecorView())) {
            KeyboardUtils.hideKeyboard(getWindow().getDecorView());
            // new Handler() binds to the calling thread's looper. The 500 ms delay lets the
            // keyboard close before the next screen opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivityDirectly(intent);
                }
            }, 500L);
        } else {
            startActivityDirectly(intent);
        }
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        // This uses the same keyboard handling as startActivity. The request code is carried into
        // the delayed call, so onActivityResult still receives it.
        if (keyboardCompat && KeyboardUtils.isKeyboardShowing(getWindow().getDecorView())) {
            KeyboardUtils.hideKeyboard(getWindow().getDecorView());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivityForResultDirectly(intent, requestCode);
                }
            }, 500L);
        } else {
            startActivityForResultDirectly(intent, requestCode);
        }
    }

    /**
     * This skips the keyboard test. The delayed runnable calls it so the start does not pass back
     * through the override.
     */
    public void startActivityForResultDirectly(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * This skips the keyboard test, so the delayed runnable does not re-enter startActivity's own
     * check.
     */
    public void startActivityDirectly(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.a(this);

        // 停留时长统计
        sessionData.setSessionStayTime(
                String.valueOf((System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000));
        EventTracker.getInstance().trackSession(sessionData);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish but before onDestroy removes the activity from
        // ActivityHelper, so the activity is still listed when isLastActivity is checked.
        navigateHomeOnFinish();
    }

    /**
     * This finishes the activity without navigateHomeOnFinish. checkBasicPermissions uses it
     * because it has already opened home itself.
     */
    public void superFinish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // This pairs with the registration in onCreate and happens before super.onDestroy.
        LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(logoutReceiver);
        super.onDestroy();
        ActivityHelper.removeActivity(BaseActivity.this);
        // Both the HUD and the logout dialog are closed here, so neither outlives the activity.
        hideLoading();
        dismissMessageDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化视图的类
     */
    public abstract void initView();

    /**
     * 初始化数据的类
     */
    public abstract void initData();

    /**
     * 初始化监听器类
     */
    public abstract void initListener();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        // setIntent makes getIntent, and so isFromH5, see the newest intent. A null intent leaves
        // the previous one in place.
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The first call, from onCreate, must pass activity_base. It inflates the frame and finds
        // the center container that every later layout is added to.
        if (contentLayout == null
                && R.layout.activity_base == layoutResID) {
            super.setContentView(R.layout.activity_base);
            applyStatusBarPadding();
            contentLayout = (LinearLayout) findViewById(R.id.layout_center);
            try {
                // This clears anything the base layout put inside the container. A failure here is
                // only written to the crash log.
                contentLayout.removeAllViews();
            } catch (Exception e) {
                BuglyLog.e(TAG, "exception" + e);
            }
        } else if (layoutResID != R.layout.activity_base) {
            // A subclass layout set before the base frame exists finds contentLayout null and is
            // silently dropped.
            if (contentLayout != null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                // The layout is inflated with no parent, so the root's own layout params are
                // dropped. The match_parent params below take their place.
                View rootView = inflater.inflate(layoutResID, null);
                contentLayout.addView(rootView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The order matters here. initTitleBar fills rootLayout and statusBar, so
                // setRootBlack and applyStatusBarPadding must come after it. Calling
                // setContentView again with a layout adds another child and runs every hook again.
                onContentAttached();
                initView();
                initData();
                initTitleBar();
                initListener();
                setRootBlack();
                applyStatusBarPadding();
            }
        }
    }

    /**
     * Runs right after the subclass layout is attached and before initView. The base version does
     * nothing.
     */
    protected void onContentAttached() {

    }

    /**
     * The first call, from the base pass, only looks up status_bar. Later calls, once statusBar is
     * known, actually apply StatusBarUtil. With keyboardCompat on, nothing happens at all.
     */
    protected void applyStatusBarPadding() {
        if (!keyboardCompat) {
            if (statusBar != null) {
                StatusBarUtil.setStatusBarView(this, statusBar);
            } else {
                statusBar = findViewById(R.id.status_bar);
            }
        }
    }

    /**
     * 设置menu标题栏中的左右按钮的文字描述，不设置的话默认显示“返回”两个字
     */
    public void initTitleBar() {
        // These three lookups are the only place titleBar and rootLayout are assigned. The setters
        // below that use them without a null check depend on this having run.
        statusBar = findViewById(R.id.status_bar);
        titleBar = (TitleBar) findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.root_layout);
        titleBar.setImmersive(false);
        titleBar.setDividerColor(ContextCompat.getColor(this, R.color.home_divider));
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.base_top_bar_bg));

        titleBar.setLeftImageResource(R.drawable.back);
        // These defaults apply to every screen. Subclasses change them afterwards through
        // setLeftButton, setTitleText, setTitleRes and the other setters.
        titleBar.setLeftText(" 返回");
        titleBar.setLeftTextColor(ContextCompat.getColor(this, R.color.colorAccent_text));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onTitleBarBack, so subclasses can override what back
                // does.
                onTitleBarBack();
            }
        });
        //初始化的标题的值
        titleBar.setTitle("文章详情" + "\n"
                + "副标题");
        titleBar.setSubLeftTextColor(ContextCompat.getColor(this, R.color.colorAccent_text));
        titleBar.setSubLeftVisible(View.GONE);

        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.non_clickable_main_title));
        titleBar.setSubTitleColor(ContextCompat.getColor(this, R.color.colorAccent_text));


        setTitleActionColor(R.color.colorAccent_text);
    }

    /**
     * Default back behavior is finish(). That also runs navigateHomeOnFinish.
     */
    protected void onTitleBarBack() {
        finish();
    }

    /**
     * This needs rootLayout, which initTitleBar sets, so it must not run before initTitleBar.
     */
    protected void setRootBlack() {
        rootLayout.setBackgroundColor(Color.BLACK);
    }

    public void setRootBackground(int resId) {
        rootLayout.setBackgroundResource(resId);
    }

    public void setTitleBarVisible(boolean flag) {
        titleBar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    public void setTitleActionColor(@ColorRes int color) {
        titleBar.setActionTextColor(color);
    }

    public void setTitleRes(@StringRes int title) {
        titleBar.setTitle(title);
    }

    /**
     * This is the only title-bar setter here that tolerates being called before initTitleBar.
     */
    public void setTitleBarClickListener(View.OnClickListener onClickListener) {
        if (titleBar != null) {
            titleBar.setOnClickListener(onClickListener);
        }
    }

    //增加的竖排版文本
    public void setSubLeftButton(String title, View.OnClickListener onClickListener, int SHOW) {
        // SHOW is passed straight through as a visibility value, such as the View.GONE used in
        // initTitleBar.
        titleBar.setSubLeftVisible(SHOW);
        titleBar.setSubLeftText(title);
        titleBar.setSubLeftClickListener(onClickListener);
    }

    public void setLeftButton(String title, View.OnClickListener onClickListener, int SHOW) {
        titleBar.setLeftText(title);
        titleBar.setLeftVisible(SHOW);
        titleBar.setLeftClickListener(onClickListener);
    }

    public void setLeftVisible(int visible) {
        titleBar.setLeftVisible(visible);
    }


    /**
     * 设置的title按钮功能上和上面一样，然后函数名调用的时候可读性更强
     *
     * @param leftText
     * @param onClickListener
     */
    protected void setOptionalLeftButton(String leftText, View.OnClickListener onClickListener, int SHOW) {
        titleBar.setLeftText(leftText);
        titleBar.setLeftVisible(SHOW);
        // A null listener keeps the back handler installed by initTitleBar.
        if (onClickListener != null) {
            titleBar.setLeftClickListener(onClickListener);
        }
    }

    public void addTitleAction(TitleBar.c_2 titleAction) {
        titleBar.a(titleAction);
    }

    public void addTitleActionIfAbsent(TitleBar.c_2 titleAction, boolean isLeft) {
        // Nothing is added when titleBar.b returns true for this action. Otherwise isLeft picks
        // the call with index 0 over the single-argument call.
        if (!titleBar.b(titleAction)) {
            if (isLeft) {
                titleBar.a(titleAction, 0);
            } else {
                titleBar.a(titleAction);
            }
        }
    }

    protected void addTitleButton(String actionTitle) {
        // The anonymous action overrides a(View) so that every tap goes to onTitleActionClicked.
        TitleBar.c_2 titleAction = new TitleBar.c_2(actionTitle) {
            @Override
            public void a(View view) {
                onTitleActionClicked();
            }
        };
        titleBar.a(titleAction);
    }

    protected void removeTitleActions() {
        titleBar.a();
    }

    /**
     * Subclasses override this to react to buttons added with addTitleButton. The base version
     * ignores taps.
     */
    protected void onTitleActionClicked() {

    }

    //将栈中其余的fragment隐藏
    protected void restoreFragments(Bundle savedInstanceState) {
        // Shown fragments come from the fragment manager's restored list. A null or empty list
        // means there is nothing to hide.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // 按栈取出 Fragment，显示栈顶的一个，其余隐藏
            boolean isFirst = false;
            // The list is walked from the end, so the first non-null entry met is shown and all
            // earlier ones are hidden. For example, with [A, B, C], C is shown and A and B are
            // hidden; null entries are skipped.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    if (!isFirst) {
                        isFirst = true;
                        transaction.show(fragment);
                    } else {
                        // 隐藏栈中多余的 Fragment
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
        // Below API 24, slide-back and top-bar color are applied only when markStatusBarHandled
        // was not called. On 24 and above, only the color is applied. For example, API 23 with
        // statusBarHandled true matches neither branch.
        if (!statusBarHandled && Build.VERSION.SDK_INT < 24) {
            attachSlideBack();
            applyTopBarColor();
        } else if (Build.VERSION.SDK_INT >= 24) {
            applyTopBarColor();
        }
    }

    private void applyTopBarColor() {
        if (keyboardCompat) {
            // The third argument passed to setColor is 0 when setLightMode reports true and 112
            // when it reports false.
            boolean supportTransparentBar = StatusBarUtil.setLightMode(this, true);
            if (supportTransparentBar) {
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.base_top_bar_bg), 0);
            } else {
                StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.base_top_bar_bg), 112);
            }
        }
    }

    protected void attachSlideBack() {
        SlideConfig config = new SlideConfig.Builder()
                .rotateScreen(false)
                .edgeOnly(true)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.4f)
                .needKeyBoardCompat(keyboardCompat)
                .create();
        // needKeyBoardCompat follows keyboardCompat as it stands at onPostCreate. The attached
        // layout is kept in slideBackLayout.
        slideBackLayout = SlideBackHelper.attach(this, config, null);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * This is called from onCreate before the base layout is set.
     */
    void setTransparentWindow() {
        // 低版本中，在window上置透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 在高版本中，通过dissmiss掉window的背景来实现窗口透明
        getWindow().getDecorView().setBackgroundDrawable(null);
    }

    // 请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 128 is the request code that requestCameraPermissions passes to requestPermissions.
            case 128:
                // Both permissions start out as granted and are then overwritten by the real
                // results. Only an entry that comes back denied can fail the check. For example,
                // if CAMERA comes back denied and RECORD_AUDIO is not in the result, the check
                // fails.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // On success the flow starts over. With nothing missing,
                    // requestCameraPermissions reaches its final branch and reports true.
                    requestCameraPermissions();
                } else {
                    ToastUtil.show("获得视频必要权限失败");
                    notifyPermissionResult(false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void requestCameraPermissions() {

        List<String> sb = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        // addMissingPermission adds any permission not yet granted, but returns false only when no
        // rationale should be shown. So sb holds labels only for those cases, and they decide
        // whether the explanatory dialog appears.
        if (!addMissingPermission(permissions, Manifest.permission.CAMERA)) {
            sb.add("访问摄像头\n");
        }
        if (!addMissingPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
            sb.add("录音\n");
        }
        // Below API 23 nothing is ever added, so the flow goes straight to
        // notifyPermissionResult(true).
        if (permissions.size() > 0) {
            if (sb.size() > 0) {
                String message = "为了使程序正常运行，您需要获得这些权限：\n";
                for (int i = 0; i < sb.size(); i++) {
                    message = message + sb.get(i);
                }
                message += "（如果无法自动获取，请尝试在设置中应用管理赋予权限）";
                showConfirmDialog(message,
                        "好的", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // The request runs only after the user taps the confirm
                                    // button. The cancel button sends nothing to resultHandler.
                                    requestPermissions(permissions.toArray(new String[permissions.size()]), 128);
                                }
                            }
                        });
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 128);
                }
            }
        } else { //全部都申请了直接通过啦
            notifyPermissionResult(true);
        }
    }


    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }


    public void showLoading() {
        // Each call stores a fresh HUD in progressHud, and hideLoading and onDestroy act on that
        // field.
        progressHud = KProgressHUD.a(this)
                .a(KProgressHUD.Style.PROGRESS_WHEEL);
        progressHud.a();
    }

    public void showLoadingWithMessage(String message, boolean cancelable) {
        progressHud = KProgressHUD.a(this)
                .a(KProgressHUD.Style.PROGRESS_WHEEL)
                .a(cancelable)
                .a(message);
        progressHud.a();
    }

    public void hideLoading() {
        if (progressHud != null) {
            progressHud.c();
        }
    }

    private void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    /**
     * This is static and uses only application-wide state, so any code can call it without an
     * activity.
     */
    public static void logoutAndClearData() {
        // The account is read before AccountManager.clear below, so the logout check and the
        // server logout still have its tokens.
        Account account = AccountManager.getAccount();

        com.vellebex.android.socialsdk.a_2.b(AppContextHolder.getContext());
        LiveAnchorManager.clear();
        ChannelCache.getInstance(AppContextHolder.getContext()).clear();

        // 退出统计
        if (account != null && account.isLogin()) {
            EventTracker.getInstance().trackEvent(2);
            DirectMessageManager.getAccountService().logout(account.getCtoken(), account.getUtoken());
        }
        ImSocket.stop();

        // 清空用户登录信息
        UserManager.clear();
        AccountManager.clear();
        HttpManager.getInstance().reset();

        PreferenceUtil.remove("giftVersion");
        // The key includes the current app version, so only the entry for the installed version is
        // removed.
        PreferenceUtil.remove("complete_version_" + AppInfo.getVersion());

        // 消息清除
        ImManager.clear();

        H5Manager.clear(AppContextHolder.getContext());
    }

    /**
     * Home is opened only when all of these hold: the app is running, HomeActivity is not, this is
     * the last activity, this is one of the four types in isSpecialActivity, and the intent has
     * no "isFormH5" flag.
     */
    private void navigateHomeOnFinish() {
        if (AppInfo.isAppRunning() && !HomeActivity.isRunning() && ActivityHelper.isLastActivity()
                && isSpecialActivity() && !isFromH5()) {
            Navigator.openHome(this);
        }
    }

    private boolean isSpecialActivity() {
        // These are the four screen types that navigateHomeOnFinish treats as needing a home
        // screen behind them.
        return this instanceof DirectMsgPostActivity || this instanceof H5Activity
                || this instanceof LiveActivity || this instanceof LiveFinishActivity;
    }

    private boolean isFromH5() {
        // A missing extra counts as false.
        return getIntent() != null && getIntent().getBooleanExtra("isFormH5", false);
    }

    private void handleLogoutMessage(String message) {
        // A null or empty message falls back to the login_info_error string.
        if (!TextUtils.isEmpty(message)) {
            showLogoutDialog(message);
        } else {
            showLogoutDialog(getString(R.string.login_info_error));
        }
    }

    private void showLogoutDialog(String message) {
        // Data is cleared before the dialog is built, so the session is gone even if showing the
        // dialog fails.
        logoutAndClearData();
        // Any earlier message dialog is dismissed and dropped, so two logout broadcasts leave only
        // one dialog on screen.
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }

        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(BaseActivity.this);
            // The dialog cannot be cancelled, so the positive button, which opens login and
            // finishes this screen, is the only way out.
            builder.cancelable(false);
            builder.title(R.string.notify)
                    .content(message)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            Navigator.openLogin(BaseActivity.this);
                            finish();
                        }
                    })
                    .positiveText(R.string.sure);
            messageDialog = builder.build();
            messageDialog.show();
        } catch (Exception e) {
            // An exception while building or showing the dialog is reported to the crash reporter
            // and not rethrown.
            CrashReport.postCatchedException(e);
        }
    }

    public void checkVersionUpdate(VersionCheck version, boolean ignore) {
        if (ignore) {
            // When ignore is true, a version is shown only if it is newer than the stored ignored
            // one. For example, with nothing stored (0) and server 105 it shows; after Ignore
            // stores 105, a later 105 is skipped and 106 shows again.
            if (PreferenceUtil.getInt("keyVersionIgnore", 0) < version.getServerVersion()) {
                showUpdateDialog(version);
            }
        } else {
            showUpdateDialog(version);
        }
    }

    private void showUpdateDialog(VersionCheck version) {
        final Dialog dialog = new Dialog(this, R.style.dialog_transparent);
        LayoutInflater li = LayoutInflater.from(this);
        View contentView = li.inflate(R.layout.dialog_update_apk, null);

        TextView textVersion = (TextView) contentView.findViewById(R.id.text_view_version);
        TextView textContent = (TextView) contentView.findViewById(R.id.text_view_content);
        TextView textUpdate = (TextView) contentView.findViewById(R.id.text_view_update);
        TextView textIgnore = (TextView) contentView.findViewById(R.id.text_view_ignore);
        ImageView imgClose = (ImageView) contentView.findViewById(R.id.img_close);
        textContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        textVersion.setText(version.getCurrent_version());
        // A '#' in the description becomes a line break.
        textContent.setText(version.getUpdate_description().replace("#", "\n"));

        textUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A forced update puts up a non-cancelable loading HUD while UpdateApkService
                // runs.
                if (version.isForce()) {
                    showLoadingWithMessage(getResources().getString(R.string.tip_updating), false);
                }

                Intent intent = new Intent(BaseActivity.this, UpdateApkService.class);
                // The service gets the download URL and the package checksum through intent
                // extras.
                intent.putExtra("url", version.getUpdate_url());
                intent.putExtra("md5", version.getPackage_md5());
                startService(intent);
            }
        });

        textIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This stores the server version that checkVersionUpdate compares against when
                // ignore is true.
                PreferenceUtil.putInt("keyVersionIgnore", version.getServerVersion());
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // For a forced update, Ignore and Close are hidden. Because the dialog is also
        // non-cancelable, Update is the only way to leave it.
        if (version.isForce()) {
            textIgnore.setVisibility(View.GONE);
            imgClose.setVisibility(View.GONE);
        }


        dialog.setContentView(contentView);
        dialog.setCancelable(false);

        // The show listener dims the activity window to alpha 0.5, and dismiss restores it to 1,
        // whichever button closed the dialog.
        dialog.setOnDismissListener((dialogInterface) -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        });

        dialog.setOnShowListener(dialogInterface -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        });
        dialog.show();
    }

    /**
     * This returns false only on API 23 and above when the permission is missing and no rationale
     * should be shown. Every other case returns true, including a missing permission that does
     * have a rationale, so the caller must check the list size as well as the result.
     */
    private boolean addMissingPermission(List<String> permissions, String permssion) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permssion) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permssion);
                if (!shouldShowRequestPermissionRationale(permssion)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The negative button has an empty handler. Since the dialog cannot be cancelled, one of the
     * two buttons always closes it.
     */
    private void showConfirmDialog(String message, String confirm, String cancel, DialogInterface.OnClickListener confirmListener) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(confirm, confirmListener)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 0 means granted and -1 means refused. With no handler set, the result is not delivered.
     */
    private void notifyPermissionResult(boolean result) {
        if (resultHandler != null) {
            int what = result ? 0 : -1;
            resultHandler.sendEmptyMessage(what);
        }
    }

    /**
     * This runs from every onResume. If either permission is missing, the activity opens home and
     * closes through superFinish, so navigateHomeOnFinish does not open home a second time.
     */
    private void checkBasicPermissions() {
        if (!LinkPermission.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                && !permissionCheckDisabled) {
            // 缺少必要权限时跳转并关闭当前页面
            Navigator.openHome(context);
            superFinish();
        }
    }

    public void disablePermissionCheck() {
        permissionCheckDisabled = true;
    }

    protected void markStatusBarHandled() {
        statusBarHandled = true;
    }

    public void enableKeyboardCompat() {
        keyboardCompat = true;
    }

    public void setStatusBarColor(@ColorRes int color) {
        if (statusBar != null) {
            // The color goes through getResources, so it resolves via ZeusPlugin like every other
            // resource here.
            statusBar.setBackgroundColor(getResources().getColor(color));
        }
    }

    /**
     * getSystemService and getTheme both hand their base results to this object.
     */
    g pluginDelegate = new g();

    @Override
    public Object getSystemService(String name) {
        // Every service lookup passes the result of super.getSystemService, together with the
        // requested name, through pluginDelegate.
        return pluginDelegate.a(this, super.getSystemService(name), name);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // 插件初始化，需放在super.attachBaseContext(newBase)之后
        ZeusPlugin.attach(newBase, this);
    }

    /**
     * Every resource lookup in this activity, including those in initTitleBar and the dialogs,
     * goes through ZeusPlugin.getResources() instead of the base context.
     */
    @Override
    public Resources getResources() {
        return ZeusPlugin.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        // The theme returned by super.getTheme is passed through pluginDelegate before it is
        // returned.
        return pluginDelegate.a(super.getTheme());
    }
}
