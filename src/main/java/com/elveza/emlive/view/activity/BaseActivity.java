/*
 * Abstract base for the app's screens: it wraps each subclass layout in a shared frame with a
 * title bar and drives the subclass hooks in a fixed order. onCreate installs the frame, listens
 * for duplicate-login and logout broadcasts, and enrolls the activity with AppExitHelper. onResume
 * and onPause time each visit for the session statistics. A login broadcast ends in a notice
 * dialog that clears all session state through logoutCleanup and routes to login. The class also
 * runs the camera and microphone permission flow, reporting the outcome to an optional Handler,
 * and shows the app update dialog.
 */
package com.elveza.emlive.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.h5.H5Manager;
import com.elveza.android.im.ImRoomManager;
import com.elveza.android.im.cache.ImPromptCache;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.AppExitHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.SdkSessionManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.event.ChannelEnterEvent;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.emlive.service.UpdateApkService;
import com.elveza.emlive.statistics.EventTracker;
import com.elveza.emlive.util.PermissionUtil;
import com.elveza.emlive.util.StatusBarUtil;
import com.elveza.emlive.view.anim.AnimationInterpolator;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.a_2;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses call setContentView with their own layout after super.onCreate; that call, not
 * onCreate, triggers initViews, initData and setupTitle.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Refers to the activity itself, so anonymous listeners such as the update dialog's show
     * listener can use it as a Context.
     */
    protected Context context = BaseActivity.this;
    /**
     * Created in onCreate; onResume stamps the start time, and onPause derives the stay time from
     * it and passes the object to EventTracker.
     */
    protected SessionDataObject sessionData;
    /**
     * Public list of four permissions; checkBasicPermissions tests only phone state and storage,
     * using its own array.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private boolean fullScreen = false;
    private TitleBar titleBar;
    //是否弹出过强制下线对话框
    private boolean remoteLoginHandled = false;
    /**
     * True from onStop until the next onResume; onStart does not clear it.
     */
    public boolean stopped = false;
    private View rootLayout;
    private LinearLayout contentLayout;
    /**
     * Set only through setHandler; while it is null, permission outcomes are dropped.
     */
    private Handler handler = null;
    /**
     * Holds only the HUD from the latest showProgress call, so hideProgress reaches that one
     * alone.
     */
    private KProgressHUD progressHud;
    /**
     * Notice dialog from showNoticeDialog; at most one is kept, since a new notice first dismisses
     * the old one.
     */
    private MaterialDialog dialog;
    private boolean destroyed = false;
    /**
     * Once true, checkBasicPermissions stops sending the user home for this instance.
     */
    private boolean permissionCheckDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which is why this block comes
        // ahead of setContentView.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Runs only on recreation, after the fragment manager has restored its fragments;
        // restoreFragments leaves just one of them visible.
        if (savedInstanceState != null) {
            restoreFragments(savedInstanceState);
        }

        setTransparentWindow();

        // Installs the shared frame; contentLayout is still null, so setContentView takes its
        // first branch and runs no subclass hooks.
        setContentView(R.layout.activity_base);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elveza.android.im.event.ACTION_DUPLICATE_LOGIN");
        intentFilter.addAction("com.elveza.android.im.event.ACTION_LOG_OUT");
        // Unregistered in onDestroy; both actions reach loginReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, intentFilter);
        // Keeps this activity counted until onDestroy, which navigateHomeOnFinish relies on.
        AppExitHelper.addActivity(this);

        sessionData = new SessionDataObject();

        LogUtil.i("@Casey base create");
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        MobclickAgent.onResume(this);

        // 设置统计相关的参数
        sessionData.setSessionSartTime(System.currentTimeMillis());

        //检查权限是否都有
        checkBasicPermissions();
        // Subclasses opt in through needsSessionEvent; by default nothing is posted.
        if (needsSessionEvent()) {
            EventBus.getDefault().post(new ChannelEnterEvent().setType(6));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        // 设置统计相关的参数
        sessionData.setSessionStayTime(String.valueOf((System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000));
        EventTracker.getInstance().recordSession(sessionData);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so it can open home when the last listed screen closes;
        // finishWithoutHooks skips this step.
        navigateHomeOnFinish();
    }

    /**
     * Finishes without navigateHomeOnFinish, so no home screen is opened.
     */
    public void finishWithoutHooks() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Unregistering before super.onDestroy keeps login broadcasts from reaching an activity
        // that is being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onDestroy();
        AppExitHelper.removeActivity(this);
        // Closes the HUD and the notice dialog that belong to this window as it goes away.
        hideProgress();
        dismissDialog();
    }

    public abstract void setupTitle();

    public abstract void initViews();

    public abstract void initData();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        // Replacing the stored intent lets later getIntent reads, such as isFromH5, see the newest
        // extras.
        if (null != intent) {
            setIntent(intent);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // First call, from onCreate: inflate the frame, color the status bar and capture
        // layout_center as the container for subclass content.
        if (contentLayout == null && R.layout.activity_base == layoutResID) {
            super.setContentView(R.layout.activity_base);
            applyStatusBar();
            contentLayout = (LinearLayout) findViewById(R.id.layout_center);
            // Any children already in the container are removed; a failure is logged to Bugly and
            // not rethrown.
            try {
                contentLayout.removeAllViews();
            } catch (Exception e) {
                BuglyLog.e(TAG, "exception" + e);
            }
            return;
        } else if (layoutResID == R.layout.activity_base || contentLayout == null) {
            return;
        }
        // Each further call adds one more child without removing earlier ones and runs every hook
        // again.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Hook order is content prep, subclass views and data, default title bar, subclass title,
        // then background and status bar. The title-bar and background helpers need initTitleBar,
        // so on the first layout titleBar and rootLayout are still null inside prepareContent,
        // initViews and initData.
        prepareContent();
        initViews();
        initData();
        initTitleBar();
        setupTitle();
        applyBlackBackground();
        applyStatusBar();
    }

    /**
     * Hook that runs before initViews; empty by default.
     */
    protected void prepareContent() {

    }

    /**
     * Runs twice per screen: once for the bare frame and again after the subclass content and
     * title are in place.
     */
    protected void applyStatusBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorAccent), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets the bar to the default look, with a back action wired to onBackClick; setupTitle runs
     * right after and replaces the default title text.
     */
    public void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.root_layout);
        titleBar.setImmersive(false);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.base_top_bar_bg));
        titleBar.setLeftImageResource(R.drawable.btn_back_white);
        titleBar.setLeftText(" 返回");
        titleBar.setLeftTextColor(ContextCompat.getColor(this, R.color.home_white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        titleBar.setTitle("文章详情\n副标题");
        titleBar.setSubLeftTextColor(ContextCompat.getColor(this, R.color.home_white));

        titleBar.setSubLeftVisible(View.GONE);
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.home_white));
        titleBar.setSubTitleColor(ContextCompat.getColor(this, R.color.home_white));
        setActionTextColorRes(R.color.home_white);
    }

    /**
     * The default back action is finish, which also runs navigateHomeOnFinish; subclasses override
     * this to intercept back.
     */
    protected void onBackClick() {
        finish();
    }

    /**
     * Depends on rootLayout from initTitleBar; subclasses override it to keep a different
     * background.
     */
    protected void applyBlackBackground() {
        rootLayout.setBackgroundColor(Color.BLACK);
    }

    public void setContentBackgroundRes(int resId) {
        rootLayout.setBackgroundResource(resId);
    }

    public void setContentBackgroundDrawable(Drawable drawable) {
        rootLayout.setBackgroundDrawable(drawable);
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    public void setActionTextColorRes(@ColorRes int colorRes) {
        titleBar.setActionTextColor(ContextCompat.getColor(this, colorRes));
    }

    public void setTitleRes(@StringRes int resId) {
        titleBar.setTitle(resId);
    }

    public void setSubLeftAction(String text, View.OnClickListener onClickListener, int visibility) {
        titleBar.setSubLeftVisible(visibility);
        titleBar.setSubLeftText(text);
        titleBar.setSubLeftClickListener(onClickListener);
    }

    public void setLeftAction(String s, View.OnClickListener onClickListener, int visibility) {
        titleBar.setLeftText(s);
        titleBar.setLeftVisible(visibility);
        titleBar.setLeftClickListener(onClickListener);
    }

    /**
     * Unlike setLeftAction, a null listener leaves the current one in place, by default the
     * onBackClick handler.
     */
    protected void setLeftActionOptional(String title, View.OnClickListener onClickListener, int visibility) {
        titleBar.setLeftText(title);
        titleBar.setLeftVisible(visibility);
        if (onClickListener != null) {
            titleBar.setLeftClickListener(onClickListener);
        }
    }

    public void addTitleBarItem(TitleBar.TextAction actionItem) {
        titleBar.a(actionItem);
    }

    public void addTitleBarItemIfAbsent(TitleBar.TextAction actionItem) {
        if (!titleBar.b(actionItem)) {
            titleBar.a(actionItem);
        }
    }

    /**
     * Builds a text action whose click goes to onActionItemClick and hands it to the bar.
     */
    protected void addBackActionItem(String title) {
        TitleBar.TextAction actionItem = new TitleBar.TextAction(title) {
            @Override
            public void performAction(View v) {
                onActionItemClick();
            }
        };

        titleBar.a(actionItem);
    }

    protected void clearTitleBarItems() {
        titleBar.a();
    }

    /**
     * No-op unless a subclass that uses addBackActionItem overrides it.
     */
    protected void onActionItemClick() {

    }

    /**
     * Walks the restored list from the end; the first non-null fragment met, which is the last in
     * the list, is shown and every other one is hidden. For example, [A, null, B] shows B and
     * hides A, and nulls are skipped.
     */
    protected void restoreFragments(Bundle savedInstanceState) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            boolean isTopShow = false;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            for (int i = fragments.size() - 1; i >= 0; --i) {
                Fragment fragment = fragments.get(i);
                if (fragment != null) {
                    //防止被回收重建的Activity,导致所有的Fragment都处于展开状态
                    if (!isTopShow) {
                        fragmentTransaction.show(fragment);
                        isTopShow = true;
                    } else {
                        fragmentTransaction.hide(fragment);
                    }
                }
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Clears the window and decor backgrounds so that only the frame's own backgrounds are drawn;
     * it runs before the frame is set.
     */
    void setTransparentWindow() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 128 is the request code that requestCameraPermissions uses.
            case 128: {
                Map<String, Integer> permissionResults = new HashMap<>();
                // Both default to 0, the value of PERMISSION_GRANTED, so a permission that is
                // absent from the result arrays counts as granted.
                permissionResults.put(Manifest.permission.CAMERA, 0);
                permissionResults.put(Manifest.permission.RECORD_AUDIO, 0);
                for (int i = 0; i < permissions.length; i++) {
                    permissionResults.put(permissions[i], grantResults[i]);
                }
                if (permissionResults.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        permissionResults.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // On success the check runs again; with nothing missing, it ends in
                    // notifyPermissionResult(true).
                    requestCameraPermissions();
                } else {
                    ToastUtil.show("获得视频必要权限失败");
                    notifyPermissionResult(false);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    // 申请摄像头权限
    public void requestCameraPermissions() {
        // permissions collects every missing permission and notices collects explanation lines;
        // both stay empty before M, where addIfPermissionMissing reports everything as granted.
        List<String> notices = new ArrayList<>();
        final List<String> permissions = new ArrayList<>();
        // A notice line is added only when the permission is missing and no rationale is due.
        // Example: camera missing with no rationale gives permissions [CAMERA] and one notice, so
        // the confirm dialog shows before the request.
        if (!addIfPermissionMissing(permissions, Manifest.permission.CAMERA)) {
            notices.add("访问摄像头\n");
        }
        if (!addIfPermissionMissing(permissions, Manifest.permission.RECORD_AUDIO)) {
            notices.add("录音\n");
        }
        if (permissions.size() > 0) {
            // If every missing permission has a rationale due, the request goes out directly,
            // without the dialog.
            if (notices.size() > 0) {
                String message = "为了使程序正常运行，您需要获得这些权限：\n";
                for (int i = 0; i < notices.size(); i++) {
                    message += notices.get(i);
                }
                message += "（如果无法自动获取，请尝试在设置中应用管理赋予权限）";
                // Only the positive button sends the request; the negative button sends nothing to
                // the handler.
                showConfirmDialog(message, "好的", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(permissions.toArray(new String[permissions.size()]), 128);
                        }
                    }
                });
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 128);
                }
            }
        } else {
            // When nothing is missing, which includes every device before M, success is reported
            // at once.
            notifyPermissionResult(true);
        }
    }


    /**
     * notifyPermissionResult sends this handler what 0 for granted and -1 for denied.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each call builds a new HUD and replaces the stored reference.
     */
    public void showProgress() {
        progressHud = KProgressHUD.a(this).a(KProgressHUD.Style.PROGRESS_WHEEL);
        progressHud.a();
    }

    public void showProgress(String message, boolean isCancel) {
        progressHud = KProgressHUD.a(this).a(KProgressHUD.Style.PROGRESS_WHEEL)
                .a(isCancel).a(message);
        progressHud.a();
    }

    public void hideProgress() {
        if (progressHud != null) {
            progressHud.c();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Static so it can run without an activity. The account is read first because clearAccount
     * below wipes the tokens that the direct-message logout needs. The logout and the tracked
     * event happen only for a logged-in account, while the caches, managers and stored gift
     * version are cleared every time.
     */
    public static void logoutCleanup() {
        Account account = AccountManager.getAccount();
        a_2.b(AppContextHolder.getContext());
        CacheManager.getInstance(AppContextHolder.getContext())
                .clear();
        if (account != null && account.isLogin()) {
            EventTracker.getInstance().recordEvent(2);
            DirectMessageManager.getInstance().logout(account.getCtoken(), account.getUtoken());
        }
        ImRoomManager.reset();
        UserManager.clearUser();
        AccountManager.clearAccount();
        SdkSessionManager.getInstance().clear();
        PrefUtil.remove("giftVersion");
        ImManager.reset();
        H5Manager.clearCache(AppContextHolder.getContext());
    }

    /**
     * Registered through LocalBroadcastManager, so it hears only broadcasts sent inside this app's
     * process.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.elveza.android.im.event.ACTION_DUPLICATE_LOGIN".equals(action)) {
                handleDuplicateLogin(intent);
            } else if ("com.elveza.android.im.event.ACTION_LOG_OUT".equals(action)) {
                // A missing or empty message falls back to login_info_error in showLoginError.
                String errorMsg = intent.getStringExtra("authUserMessage");
                showLoginError(errorMsg);
            }
        }
    };

    /**
     * Subclasses return true to post a channel event on resume.
     */
    protected boolean needsSessionEvent() {
        return false;
    }

    /**
     * Does nothing when offline or when HomeActivity is already running. Otherwise home opens only
     * if AppExitHelper reports this as the last activity, it is one of the four listed types, and
     * it was not started with the isFormH5 flag.
     */
    private void navigateHomeOnFinish() {
        if (!NetworkUtil2.isConnected() || HomeActivity.isRunning()) {
            return;
        }

        if (AppExitHelper.isLastActivity() && isSpecialActivity() && !isFromH5()) {
            IntentRouter.openHome((Context) this);
        }
    }

    private boolean isSpecialActivity() {
        return this instanceof DirectMsgPostActivity ||
                this instanceof H5Activity ||
                this instanceof LiveActivity ||
                this instanceof LiveFinishActivity;
    }

    /**
     * A null intent or an absent isFormH5 extra counts as not started from H5.
     */
    private boolean isFromH5() {
        return getIntent() != null && getIntent().getBooleanExtra("isFormH5", false);
    }

    private void showLoginError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            showNoticeDialog(errorMsg);
        } else {
            showNoticeDialog(getString(R.string.login_info_error));
        }
    }

    /**
     * Acts only when the broadcast deviceId equals this device's id and this instance has shown no
     * such notice yet; a null extra never matches. The cached prompt text is used when non-empty,
     * otherwise account_remote_login.
     */
    private void handleDuplicateLogin(Intent intent) {
        String registerId = intent.getStringExtra("deviceId");
        LogUtil.d("BroadcastReceiver", "receive deviceId:" + registerId);
        //判断是否跟当前的deviceId相同
        if (DeviceInfo.getDeviceId().equals(registerId) && !remoteLoginHandled) {
            //只弹出提示一次
            remoteLoginHandled = true;
            String message = ImPromptCache.getString("cached_user_remote_login_msg",
                    CacheManager.getInstance(AppContextHolder.getContext()));
            showNoticeDialog(TextUtils.isEmpty(message) ? getString(R.string.account_remote_login) : message);
        }
    }

    /**
     * The whole session is cleared before the dialog is built, so the logout holds even if the
     * dialog fails.
     */
    private void showNoticeDialog(String message) {
        logoutCleanup();
        //删除之前弹框
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            // Not cancelable: the only way out is the positive button, which opens login and
            // finishes this screen.
            builder.cancelable(false);
            builder.title(R.string.notify)
                    .content(message)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            IntentRouter.openLogin(BaseActivity.this);
                            finish();
                        }
                    })
                    .positiveText(R.string.sure);

            dialog = builder.build();
            dialog.show();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * With ignore true, the dialog shows only when the stored ignored version, 0 if none, is lower
     * than the server's: stored 12 with server 13 shows it, server 12 does not. With ignore false,
     * it always shows.
     */
    public void showVersionDialog(final VersionCheck versionCheck, boolean ignore) {
        if (ignore) {
            int ignoreVersion = PrefUtil.getInt("keyVersionIgnore", 0);
            if (ignoreVersion < versionCheck.getServerVersion()) {
                //弹出提示
                showUpdateDialog(versionCheck);
            }
        } else {
            showUpdateDialog(versionCheck);
        }
    }

    /**
     * For a forced update the ignore and close buttons are hidden, and the dialog is not
     * cancelable, so only the update button closes it. The activity window dims to half alpha
     * while the dialog is up.
     */
    private void showUpdateDialog(final VersionCheck versionCheck) {
        final Dialog updateDialog = new Dialog(this, R.style.dialog_transparent);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_update_apk, null);
        final View layoutRoot = root.findViewById(R.id.layout_root);
        TextView textViewVersion = (TextView) root.findViewById(R.id.text_view_version);
        TextView textViewContent = (TextView) root.findViewById(R.id.text_view_content);
        TextView textViewUpdate = (TextView) root.findViewById(R.id.text_view_update);
        TextView textViewIgnore = (TextView) root.findViewById(R.id.text_view_ignore);
        ImageView imageViewClose = (ImageView) root.findViewById(R.id.img_close);
        textViewVersion.setText(versionCheck.getCurrent_version());
        // Each # in the description becomes a line break, so a#b shows as two lines.
        textViewContent.setText(versionCheck.getUpdate_description().replace("#", "\n"));
        textViewUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // Only a forced update shows a progress HUD with the updating tip before
                // UpdateApkService starts.
                if (versionCheck.isForce()) {
                    showProgress(getResources().getString(R.string.tip_updating), false);
                }
                Intent intent = new Intent(BaseActivity.this, UpdateApkService.class);
                // The service receives the update url and the package md5 as extras.
                intent.putExtra("url", versionCheck.getUpdate_url());
                intent.putExtra("md5", versionCheck.getPackage_md5());
                startService(intent);
            }
        });
        textViewIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the server version makes showVersionDialog with ignore true skip this
                // version and show only higher ones.
                PrefUtil.putInt("keyVersionIgnore", versionCheck.getServerVersion());
                updateDialog.dismiss();
            }
        });
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        if (versionCheck.isForce()) {
            textViewIgnore.setVisibility(View.GONE);
            imageViewClose.setVisibility(View.GONE);
        }
        updateDialog.setContentView(root);
        updateDialog.setCancelable(false);
        // Restores full window alpha however the dialog closes.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WindowManager.LayoutParams lp = BaseActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                BaseActivity.this.getWindow().setAttributes(lp);
            }
        });
        updateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                WindowManager.LayoutParams lp = BaseActivity.this.getWindow().getAttributes();
                lp.alpha = 0.5f;
                BaseActivity.this.getWindow().setAttributes(lp);

                // Plays the fall-in animation, with the custom interpolator, on the dialog
                // content.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_fall_in);
                animation.setInterpolator(new AnimationInterpolator());
                layoutRoot.setAnimation(animation);
            }
        });
        updateDialog.show();
    }

    /**
     * Returns false only on M and later when the permission is missing and no rationale should be
     * shown. A missing permission is appended whether or not a rationale is due, and older
     * versions return true without adding anything.
     */
    private boolean addIfPermissionMissing(List<String> permissions, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
                // 是否弹出说明
                if (shouldShowRequestPermissionRationale(permission)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Not cancelable, so the user must press one of the two buttons; the negative one only closes
     * the dialog.
     */
    private void showConfirmDialog(String message, String positiveText, String negativeText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(positiveText, onClickListener)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Maps true to what 0 and false to what -1; nothing is sent when no handler is set.
     */
    private void notifyPermissionResult(boolean permissionGranted) {
        if (handler != null) {
            handler.sendEmptyMessage(permissionGranted ? 0 : -1);
        }
    }

    /**
     * Runs on every resume. Missing phone-state or storage permission sends the user home and
     * finishes without hooks, so navigateHomeOnFinish cannot open home a second time.
     */
    private void checkBasicPermissions() {
        if (!PermissionUtil.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) && !permissionCheckDone) {
            IntentRouter.openHome(context);
            finishWithoutHooks();
        }
    }

    /**
     * A subclass calls this once it handles permissions itself; the flag is per instance, so a new
     * activity checks again.
     */
    public void markPermissionCheckDone() {
        permissionCheckDone = true;
    }
}
