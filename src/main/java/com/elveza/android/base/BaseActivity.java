/*
 * Base activity for the app's screens: it fills in the shared screen-size fields, optionally tints
 * a translucent status bar, and keeps a notification helper, page-view tracking and an auto-login
 * error receiver alive across the lifecycle. On API 23 and above, the per-resume setup in
 * initOnResume runs only once the storage, phone-state and task permissions are granted, with
 * permissionDialogShown keeping permission dialogs from stacking. Progress is shown either in the
 * page's TitleBar2 or in a loadingBar added straight to the window, whose string tag acts as a
 * priority for dismissProgressIfShowing. Static helpers prompt for login and open LoginActivity by
 * class name. Camera, audio and contacts requests report their outcome through handlers the caller
 * sets beforehand.
 */
package com.elveza.android.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.appsearchlib.NASLib;
import com.elveza.account.AccountManager;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.callback.LoginCallback;
import com.elveza.android.logevent.PageTracker;
import com.elveza.android.logevent.SessionLogSender;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.ui.TitleBar2;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.DialogHelper;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarTint;
import com.elveza.android.util.log.AppLog;
import com.elveza.service.trade.common.UserInfo;
import com.samsung.android.sdk.multiwindow.SMultiWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;

public class BaseActivity extends BaseSkinActivity {
    /**
     * Fetched again in initOnResume; enabled in onCreate and initOnResume and disabled in onPause,
     * so it is only active while the page is in the foreground.
     */
    private NotificationHelper activityHelper;
    /**
     * 无阻塞的等待对话框
     */
    protected ProgressBar loadingBar;

    /**
     * 进度条宽度
     */
    private int loadingWidth = 40;
    /**
     * 进度条高度
     */
    private int loadingHeight = 40;

    /**
     * Tracks page shown and hidden events from onResume and onPause; when the tracker decides a
     * session has ended, it calls back into reportLoginSession.
     */
    protected PageTracker logEventHelper = new PageTracker(this, new PageTracker.PageCallback() {
        @Override
        public void onSessionEnd() {
            BaseActivity.this.reportLoginSession();
        }
    });

    /**
     * Distinct request codes that tell onRequestPermissionsResult which flow a result belongs to;
     * as final fields with constant initialisers they are compile-time constants, which is what
     * lets them serve as switch case labels.
     */
    private final int storagePermissionCode = 124;
    private final int cameraPermissionCode = 125;
    private final int contactsPermissionCode = 126;
    private final int audioPermissionCode = 127;
    private final int cameraAudioPermissionCode = 128;

    /**
     * Screen metrics and the login-error receiver are set up before super.onCreate; the receiver
     * registered here is removed only in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initScreenSize();
        activityHelper = NotificationHelper.getInstance(this);
        activityHelper.setEnabled(true);
        registerLoginErrorReceiver();
        super.onCreate(savedInstanceState);
        if (isTranslucentEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarTint tint = new StatusBarTint(this);
            tint.setStatusBarTintEnabled(true);
            tint.setStatusBarTintColor(SkinManager.getSkinResources().getColor(R.color.title_bar_bg));
        }
    }

    /**
     * Catches Throwable rather than Exception, so Errors such as a multi-window class that cannot
     * be loaded also end in false instead of crashing onCreate.
     */
    private boolean isMultiWindowEnabled() {
        try {
            SMultiWindow multiWindow = new SMultiWindow();
            return multiWindow.isFeatureEnabled(1);
        } catch (Throwable e) {
            Log.e("SMultiWindow", e.toString());
            return false;
        }
    }

    /**
     * Static cache of the stored translucency setting, shared by all activities; -1 means it has
     * not been read yet, so the preferences file is read at most once per process.
     */
    private static int translucentFlag = -1;

    /**
     * Returns true only when multi-window is off, the stored flag (default 1) is 1, the API level
     * is 19 or higher and the screen is in portrait. For example, flag 1 on API 21 in portrait
     * gives true, while the same device in landscape gives false.
     */
    public boolean isTranslucentEnabled() {
        if (!isMultiWindowEnabled()) {
            if (translucentFlag < 0) {
                translucentFlag = AppContext.getAppContext().getSharedPreferences("eastmoney", 0).getInt("isTranslucentSupport", 1);
            }
            return translucentFlag == 1 && Build.VERSION.SDK_INT >= 19 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        return false;
    }

    /**
     * 初始化屏幕尺寸
     */
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Always stores the shorter side in sessionCounter and the longer side in sessionRetries,
        // so the values do not depend on rotation: 1080x1920 and 1920x1080 both give 1080 and
        // 1920.
        if (dm.widthPixels < dm.heightPixels) {
            SessionManager.sessionCounter = dm.widthPixels;
            SessionManager.sessionRetries = dm.heightPixels;
        } else {
            SessionManager.sessionCounter = dm.heightPixels;
            SessionManager.sessionRetries = dm.widthPixels;
        }
        DeviceUtil.init(this);
    }

    /**
     * Default has no title bar, which sends interceptNetworkError down the window loadingBar path;
     * subclasses that return a TitleBar2 get the title-bar path instead.
     */
    protected TitleBar2 getPageView() {
        return null;
    }

    /**
     * Returns false only when the page has a title bar, a network is active and the title-bar
     * progress is already hidden. Otherwise, with a title bar it hides that progress and returns
     * true; without one it returns whether the loadingBar was visible and is now being dismissed.
     */
    public boolean interceptNetworkError() {

        boolean blnConnected = true;
        // The hide is posted rather than done at once, so dismissProgressIfShowing below still
        // sees the loadingBar as VISIBLE when it is asked.
        hideProgressHandler.sendEmptyMessage(0);
        TitleBar2 pageView = getPageView();
        if (pageView != null) {
            if (!NetworkUtil.hasActiveNetwork(this)) {
                completeHandler.sendEmptyMessage(0);
            } else if (pageView.isProgressHidden()) {
                blnConnected = false;
            } else {
                completeHandler.sendEmptyMessage(0);
            }
        } else {
            blnConnected = dismissProgressIfShowing(Integer.MAX_VALUE);
        }
        return blnConnected;
    }

    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            getPageView().showProgress();
        }
    };

    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Activity activity = BaseActivity.this;
            if (loadingBar == null && !isFinishing()) {
                loadingBar = new ProgressBar(activity);
                loadingBar.setBackgroundColor(0);
                loadingBar.setIndeterminate(true);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                lp.format = PixelFormat.RGBA_8888;
                lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                lp.width = loadingWidth;
                lp.height = loadingHeight;

                activity.getWindowManager().addView(loadingBar, lp);
            }

            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingBar.setTag(String.valueOf(msg.what));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Hides the title-bar progress on the main thread; getPageView is checked for null again here
     * because subclasses decide what it returns.
     */
    private Handler completeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TitleBar2 pageView = getPageView();
            if (pageView != null) {
                pageView.hideProgress();
            }
        }
    };

    /**
     * Only makes the window progress bar invisible; the view stays attached until
     * removeProgressBar detaches it in onDestroy.
     */
    private Handler hideProgressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.INVISIBLE);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * @param priority 优先级，不低于进度条标记的值时才隐藏
     * @return If the progress has been dismissed.
     */
    public boolean dismissProgressIfShowing(int priority) {
        // Returns false when no loadingBar exists or it is already not VISIBLE, even when priority
        // is high enough.
        boolean blnDismiss = false;
        if (loadingBar == null)
            return blnDismiss;
        String tag = (String) loadingBar.getTag();// 有些progress 没有指定progressID
        // A missing tag counts as Integer.MAX_VALUE, so only a MAX_VALUE priority can dismiss an
        // untagged bar. With tag "5", priority 3 leaves the bar alone and priority 5 or more hides
        // it.
        int givenID = tag != null ? Integer.parseInt(tag) : Integer.MAX_VALUE;

        if (priority >= givenID) {

            if (loadingBar.getVisibility() == View.VISIBLE) {
                hideProgressHandler.sendEmptyMessage(0);
                blnDismiss = true;
            }
        }
        return blnDismiss;
    }

    public boolean sessionExpired = false;

    private final Handler noticeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                NotificationHelper.getInstance(BaseActivity.this).showNotification((String) msg.obj);
            }
        }
    };

    /**
     * Undoes what initOnResume turns on: page-hidden logging, measurement pause, notification
     * helper off and receiver unregistered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 日志-页面隐藏
        logEventHelper.reportPageHidden();
        MeasurementManager.getInstance().onPause();
        // Closes the soft keyboard for the focused view so it does not stay open over the next
        // screen.
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (activityHelper != null)
            activityHelper.setEnabled(false);
        unregisterPmReceiver();
    }

    /**
     * Uses the logged-in user's UID, or an empty string when nobody is logged in, together with
     * the user info built below.
     */
    private void reportLoginSession() {
        // 日志
        EMLogeventUserInfo userinfo = buildUserInfo();
        SessionLogSender.sendSessionEvent(AccountManager.isLoggedIn2() ? AccountManager.currentUser.getUID() : "", new MyApplogSessionInfo(userinfo));
    }

    /**
     * 创建日志的用户信息结构
     */
    private EMLogeventUserInfo buildUserInfo() {
        // Starts from a visitor login type and derives the trade type from getCustomId: an empty
        // id gives TRADE_NORMAL, anything else gives TRADE_STOCK.
        String uid = "";
        int logintype = EMLogeventUserInfo.LOGIN_VISITOR;
        String tradeID = getCustomId();
        int tradeType = TextUtils.isEmpty(tradeID) ? EMLogeventUserInfo.TRADE_NORMAL : EMLogeventUserInfo.TRADE_STOCK;

        // A logged-in user with both password and user name stored counts as a normal login. If
        // either is empty, the stored loginType preference is matched against three third-party
        // values, and any other value leaves the visitor type.
        if (AccountManager.isLoggedIn2()) {
            uid = AccountManager.currentUser.getCID();
            if (TextUtils.isEmpty(AccountManager.currentUser.getUserPswd()) || TextUtils.isEmpty(AccountManager.currentUser.getUserName())) {
                // 授权登陆
                String loginType = AppContext.getAppContext().getSharedPreferences("eastmoney", 0).getString("loginType", "");
                if (loginType.equals("tencent")) {
                    logintype = EMLogeventUserInfo.LOGIN_LOGIN_QQ;
                } else if (loginType.equals("sina")) {
                    logintype = EMLogeventUserInfo.LOGIN_LOGIN_WEIBO;
                } else if (loginType.equals("weixin")) {
                    logintype = EMLogeventUserInfo.LOGIN_LOGIN_WEIXIN;
                }

            } else {
                logintype = EMLogeventUserInfo.LOGIN_LOGIN_NORMAL;
            }
        }
        EMLogeventUserInfo userInfo = new EMLogeventUserInfo();
        userInfo.setUserid(uid);
        userInfo.setLogintype(logintype);
        userInfo.setTradeID(tradeID);
        userInfo.setTradeType(tradeType);
        return userInfo;
    }

    /**
     * Page-shown logging runs before super.onResume, mirroring onPause, which logs after its super
     * call.
     */
    @Override
    protected void onResume() {
        // 日志-页面显示
        logEventHelper.reportPageShown();
        super.onResume();
        // On API 23 and above, initOnResume is reached only through requestStoragePermissions once
        // every listed permission is granted; while a permission dialog is open, the check is
        // skipped entirely.
        if (Build.VERSION.SDK_INT >= 23) {
            // 仅在 API 23 及以上检测权限
            if (!permissionDialogShown)
                requestStoragePermissions();
        } else {
            initOnResume();
        }
    }

    /**
     * Re-enables the notification helper, resumes measurement and registers the page receiver,
     * reversing onPause; it then posts to resumeHandler when one is set.
     */
    protected void initOnResume() {
        activityHelper = NotificationHelper.getInstance(this);
        activityHelper.setEnabled(true);
        MeasurementManager.getInstance().onResume(false);

        registerPmReceiver();
        if (resumeHandler != null) {
            resumeHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any Exception from NASLib.onAppStart is ignored so it cannot stop the activity from
        // starting.
        try {
            NASLib.onAppStart(getApplicationContext());
        } catch (Exception e) {
        }
    }

    /**
     * removeViewImmediate detaches the bar synchronously, before the activity's window goes away;
     * nulling the field makes later dismissProgressIfShowing calls return false.
     */
    private void removeProgressBar() {
        try {
            if (loadingBar != null) {
                getWindowManager().removeViewImmediate(loadingBar);
                loadingBar = null;
            }
        } catch (Exception e) {
            AppLog.errorEastmoney(e.toString());
        }
    }

    /**
     * 页面销毁时，进度条也应该销毁
     */
    @Override
    protected void onDestroy() {
        // Clears pending progress state, then detaches the window progress bar and unregisters
        // both receivers before the superclass tears the activity down.
        AppLog.info("BaseActivity", "remove AC <<<<<<=========" + this.getClass().toString());
        interceptNetworkError();
        removeProgressBar();
        unregisterPmReceiver();
        LocalBroadcastUtil.unregisterReceiver(getApplicationContext(), loginErrorReceiver);
        super.onDestroy();
    }

    /**
     * Hook pair for subclasses, called from initOnResume and from onPause and onDestroy; the base
     * versions only log.
     */
    protected void registerPmReceiver() {
        AppLog.debugEastmoney("registerPMReceiver");

    }

    protected void unregisterPmReceiver() {
        AppLog.debugEastmoney("unRegisterPMReceiver");

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Calls Activity.finish directly, bypassing any subclass override of finish.
     */
    public void finishDirect() {
        super.finish();

    }

    /**
     * Convenience overload with no return URI.
     */
    public static boolean showLoginIfNeeded(final Activity a, int backToFlag) {
        return showLoginIfNeeded(a, backToFlag, null);
    }

    public static boolean showLoginIfNeeded(final Activity a, int backToFlag, String uri) {
        return loginIfNotLoggedIn(a, "",
                "", backToFlag, uri);
    }

    public static boolean loginIfNotLoggedIn(final Activity activity, String titleText, final String errorMsg, int backToFlag, String uri) {
        // Returns false when the account is already valid; otherwise it shows the login dialog and
        // returns true.
        return isAccountValid() ? false : loginWithDialog(activity, titleText, errorMsg, backToFlag, uri);
    }

    public static boolean loginWithDialog(Activity activity, String msg, String title, int backToFlag, String uri) {
        return showLoginDialog(activity, msg, title, backToFlag, uri, null);
    }

    /**
     * Shows a dialog whose positive button opens the login screen, passing backToFlag, plus the
     * URI when it is non-empty. Always returns true because the dialog is shown without waiting
     * for the user.
     */
    public static boolean showLoginDialog(final Activity activity, String msg, String title, final int backToFlag, final String uri, final LoginCallback callback) {
        DialogHelper.buildDialog(activity, null, msg == null ? "" : msg, title, "",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClassName(activity, "com.elveza.android.account.activity.LoginActivity");
                        intent.putExtra("BACK_TO_FLAG", backToFlag);
                        if (!TextUtils.isEmpty(uri)) {
                            intent.putExtra("EXTRA_URI", uri);
                        }
                        if (callback != null) {
                            // Wrapping the callback in a Messenger lets it travel inside the
                            // Intent, so the login screen can send its result back to this
                            // process.
                            Messenger m = new Messenger(new LoginCallback.CallbackMessenger(callback));
                            intent.putExtra("EXTRA_MESSAGER", m);
                        }
                        activity.startActivity(intent);
                    }
                }, null, null, "", null);
        return true;
    }

    public static boolean isAccountValid() {
        // Valid means logged in and the current user's PI is not blank; without a login this
        // returns false without touching currentUser.
        return AccountManager.isLoggedIn2() ? PhoneNumberUtil.isNotBlank(AccountManager.currentUser.getPI()) : false;
    }

    /**
     * Read by buildUserInfo to set the trade id and trade type in session logs.
     */
    public String getCustomId() {
        return UserInfo.getInstance().getCustomID();
    }

    /**
     * On the auto-login error action, clears the session at once and hands the message to
     * loginErrorHandler, which shows it as a dialog.
     */
    private BroadcastReceiver loginErrorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elveza.autologin.erroraction")) {
                SessionManager.clearSession();
                String msg = intent.getStringExtra("");
                Message m = loginErrorHandler.obtainMessage();
                m.obj = msg;
                m.sendToTarget();
            }

        }
    };

    /**
     * 注册自动登陆错误的广播
     */
    public void registerLoginErrorReceiver() {
        // Registers through the local broadcast helper with the application context; onDestroy
        // unregisters with the same context and receiver.
        IntentFilter f = new IntentFilter("com.elveza.autologin.erroraction");
        LocalBroadcastUtil.registerReceiver(getApplicationContext(), loginErrorReceiver, f);
    }

    /**
     * Skips the dialog if the activity is finishing, since showing a dialog on a finishing
     * activity's window can fail.
     */
    private Handler loginErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            String errorMsg = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setMessage(errorMsg);
            // Not cancelable, so the user must pick a button; the positive one opens the login
            // screen.
            builder.setCancelable(false);
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setClassName(BaseActivity.this, "com.elveza.android.account.activity.LoginActivity");
                    startActivity(intent);
                }
            }).setNegativeButton("", null).show();
            super.handleMessage(msg);
        }
    };

    private Handler resumeHandler = null;

    /**
     * @see #onCameraPermissionResult
     */
    public void setCameraHandler(Handler handler) {
        // The handler receives what 0 when camera permission is available and -1 when it is not.
        cameraHandler = handler;
    }


    public void setAudioHandler(Handler handler) {
        this.audioHandler = handler;
    }

    public void setCameraAudioHandler(Handler handler) {
        this.cameraAudioHandler = handler;
    }

    /**
     * Result targets for the permission flows; each is optional, and a null handler simply drops
     * the result.
     */
    private Handler cameraHandler = null;
    private Handler contactsHandler = null;
    private Handler audioHandler = null;
    private Handler cameraAudioHandler = null;
    /**
     * True while the storage permission dialog or the settings dialog is showing; it suppresses
     * the onResume permission check and a second copy of either dialog.
     */
    private boolean permissionDialogShown = false;

    /**
     * 请求通讯录权限
     */
    public void requestContactsPermission() {
        // Same pattern as the other request methods: missing permissions are collected by
        // checkPermission, an explanation dialog comes first when any entry needs no rationale,
        // and once nothing is missing the result callback runs.
        List<String> listPermissionsMsg = new ArrayList<String>();
        final List<String> listPermissionsNeeded = new ArrayList<String>();
        if (!checkPermission(listPermissionsNeeded, Manifest.permission.READ_CONTACTS)) {
            listPermissionsMsg.add("");
        }
        // Permissions that were already granted are never added to listPermissionsNeeded, so an
        // empty list means everything is granted.
        if (listPermissionsNeeded.size() > 0) {
            if (listPermissionsMsg.size() > 0) {
                String msg = "";
                for (int i = 0; i < listPermissionsMsg.size(); i++) {
                    msg += listPermissionsMsg.get(i);
                }
                showAlertDialog(msg + "（如果无法自动获取，请尝试在设置中应用管理赋予权限）", "", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseActivity.this.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                contactsPermissionCode);
                    }
                });
            } else {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        contactsPermissionCode);
            }
        } else {
            // Reached when READ_CONTACTS is already granted, including the re-check after a grant
            // in onRequestPermissionsResult; it posts what 0 to contactsHandler when one is set.
            onContactsPermissionDenied();
        }
    }

    /**
     * 申请摄像头权限
     */
    public void requestCameraPermission() {
        // After a grant, onRequestPermissionsResult calls this again, and the second pass finds
        // nothing missing and reports true.
        List<String> listPermissionsMsg = new ArrayList<String>();
        final List<String> listPermissionsNeeded = new ArrayList<String>();
        if (!checkPermission(listPermissionsNeeded, Manifest.permission.CAMERA)) {
            listPermissionsMsg.add("");
        }
        if (listPermissionsNeeded.size() > 0) {
            if (listPermissionsMsg.size() > 0) {
                String msg = "";
                for (int i = 0; i < listPermissionsMsg.size(); i++) {
                    msg += listPermissionsMsg.get(i);
                }
                // Unlike the audio and contacts flows, the negative button here reports failure
                // through onCameraPermissionResult(false), so the camera handler always hears
                // back.
                showConfirmDialog(msg + "（如果无法自动获取，请尝试在设置中应用管理赋予权限）", "", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseActivity.this.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                cameraPermissionCode);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCameraPermissionResult(false);
                    }
                });
            } else {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        cameraPermissionCode);
            }
        } else {
            onCameraPermissionResult(true);
        }
    }


    /**
     * The success path calls onAudioPermissionResult, which only posts to audioHandler; a denial
     * only shows a toast and sends no message.
     */
    public void requestRecordAudioPermission() {
        List<String> listPermissionsMsg = new ArrayList<String>();
        final List<String> listPermissionsNeeded = new ArrayList<String>();
        if (!checkPermission(listPermissionsNeeded, Manifest.permission.RECORD_AUDIO)) {
            listPermissionsMsg.add("");
        }
        if (listPermissionsNeeded.size() > 0) {
            if (listPermissionsMsg.size() > 0) {
                String msg = "";
                for (int i = 0; i < listPermissionsMsg.size(); i++) {
                    msg += listPermissionsMsg.get(i);
                }
                showAlertDialog(msg + "（如果无法自动获取，请尝试在设置中应用管理赋予权限）", "", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseActivity.this.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                audioPermissionCode);
                    }
                });
            } else {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), audioPermissionCode);
            }
        } else {
            onAudioPermissionResult();
        }
    }

    /**
     * Checks both permissions and asks for the missing ones in a single request, so the user sees
     * one system dialog for one or both.
     */
    public void requestCameraAndAudioPermission() {
        List<String> listPermissionsMsg = new ArrayList<String>();
        final List<String> listPermissionsNeeded = new ArrayList<String>();
        if (!checkPermission(listPermissionsNeeded, Manifest.permission.CAMERA)) {
            listPermissionsMsg.add("");
        }
        if (!checkPermission(listPermissionsNeeded, Manifest.permission.RECORD_AUDIO)) {
            listPermissionsMsg.add("");
        }
        if (listPermissionsNeeded.size() > 0) {
            if (listPermissionsMsg.size() > 0) {
                String msg = "";
                for (int i = 0; i < listPermissionsMsg.size(); i++) {
                    msg += listPermissionsMsg.get(i);
                }
                showAlertDialog(msg + "（如果无法自动获取，请尝试在设置中应用管理赋予权限）", "", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseActivity.this.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                cameraAudioPermissionCode);
                    }
                });
            } else {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        cameraAudioPermissionCode);
            }
        } else {
            onCameraAudioPermissionResult(true);
        }
    }

    /**
     * Posts what 0 to contactsHandler when one has been set.
     */
    protected void onContactsPermissionDenied() {
        if (contactsHandler != null) {
            contactsHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 子类可以覆盖这个方法，来处理权限回调后的其他逻辑
     *
     * @param contextCamera 是否获得摄像头权限
     */
    protected void onCameraPermissionResult(boolean contextCamera) {
        // Shows a toast only on failure, then posts 0 for granted or -1 for denied.
        if (!contextCamera) {
            Toast.makeText(this, "获得摄像头权限失败", Toast.LENGTH_SHORT).show();
        }
        if (cameraHandler != null) {
            cameraHandler.sendEmptyMessage(contextCamera ? 0 : -1);
        }
    }

    /**
     * 录音权限已获得
     */
    protected void onAudioPermissionResult() {
        // Always posts what 0 to audioHandler; it is only called on the granted path.
        if (audioHandler != null) {
            audioHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Posts 0 when both permissions are granted and -1 otherwise.
     */
    protected void onCameraAudioPermissionResult(boolean context) {
        if (cameraAudioHandler != null) {
            cameraAudioHandler.sendEmptyMessage(context ? 0 : -1);
        }
    }

    /**
     * @see #initOnResume()
     */
    private void requestStoragePermissions() {
        // Run from onResume on API 23 and above. When all four permissions are present it falls
        // through to initOnResume; otherwise it requests the missing ones, possibly after an
        // explanation dialog whose cancel button ends the process.
        List<String> listPermissionsMsg = new ArrayList<String>();
        final List<String> listPermissionsNeeded = new ArrayList<String>();
        if (!checkPermission(listPermissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listPermissionsMsg.add("");
        }
        if (!checkPermission(listPermissionsNeeded, Manifest.permission.READ_PHONE_STATE)) {
            listPermissionsMsg.add("");
        }
        if (!checkPermission(listPermissionsNeeded, Manifest.permission.GET_TASKS)) {
            listPermissionsMsg.add("获得任务列表\n");
        }
        if (!checkPermission(listPermissionsNeeded, Manifest.permission.RESTART_PACKAGES)) {
            listPermissionsMsg.add("");
        }
        if (listPermissionsNeeded.size() > 0) {
            if (listPermissionsMsg.size() > 0) {
                String msg = "";
                for (int i = 0; i < listPermissionsMsg.size(); i++) {
                    msg += listPermissionsMsg.get(i);
                }
                showPermissionDialog(msg + "（如果无法自动获取，请尝试在设置中应用管理赋予权限）", "", "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseActivity.this.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                storagePermissionCode);
                        // Clears the flag after the system request starts, so the next resume may
                        // check permissions again.
                        permissionDialogShown = false;
                    }
                });
            } else {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        storagePermissionCode);
            }
        } else {
            initOnResume();
        }
    }


    /**
     * Adds the permission to listPermissionsNeeded whenever it is not granted. Returns false only
     * when it is missing and no rationale should be shown, which makes the caller add an
     * explanation line; granted, or missing with a rationale, returns true.
     */
    private boolean checkPermission(List<String> listPermissionsNeeded, String permission) {
        int permissionResult = checkSelfPermission(permission);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each branch either re-runs its request method, which now sees the permission as granted
        // and moves on, or reports a denial.
        switch (requestCode) {

            case storagePermissionCode: {
                // Every permission is pre-filled as granted, so ones left out of the request
                // because they were already granted still pass the check. For example, if only
                // READ_PHONE_STATE was requested and denied, only that entry becomes denied.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RESTART_PACKAGES, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.GET_TASKS, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // On success, requestStoragePermissions runs again, finds nothing missing and
                // calls initOnResume, completing the deferred onResume setup.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.GET_TASKS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RESTART_PACKAGES) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    requestStoragePermissions();
                } else {
                    // Permission Denied
                    if (!permissionDialogShown) {
                        // Shown at most once while permissionDialogShown is true, and not
                        // cancelable, so the user must open the app settings page.
                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this).setTitle(ResourceUtil.getString(R.string.app_name)).setMessage("" + ResourceUtil.getString(R.string.app_name) + "正常使用，请在应用权限设置中打开权限");
                        builder.setPositiveButton("", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package: URI makes the settings intent open this app's own
                                // details screen.
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                                permissionDialogShown = false;
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                        // Set after show so that onResume, triggered when the system dialog
                        // closes, does not start another storage check behind this dialog.
                        permissionDialogShown = true;
                    }
                }
            }
            break;
            // Only the first entry of the results is checked, which matches the single CAMERA
            // permission this code requests.
            case cameraPermissionCode:
                if (permissions != null && grantResults != null && grantResults.length >= 1 && permissions.length >= 1 && Manifest.permission.CAMERA.equals(permissions[0])
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                } else {
                    onCameraPermissionResult(false);
                }
                break;
            case contactsPermissionCode:
                // A grant re-runs requestContactsPermission, whose second pass ends in
                // onContactsPermissionDenied with the permission now granted.
                if (permissions != null && grantResults != null && grantResults.length >= 1 && permissions.length >= 1 && Manifest.permission.READ_CONTACTS.equals(permissions[0])
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestContactsPermission();
                } else {
                    // 依然未授权
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                }
                break;
            case audioPermissionCode:
                // A grant re-runs the request so that the granted path calls
                // onAudioPermissionResult.
                if (permissions != null && grantResults != null && grantResults.length >= 1 && permissions.length >= 1 && Manifest.permission.RECORD_AUDIO.equals(permissions[0])
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestRecordAudioPermission();
                } else {
                    // 依然未授权
                    Toast.makeText(this, "获得录音权限失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case cameraAudioPermissionCode:
                // Pre-filled the same way as the storage map, so a permission left out of the
                // request because it was already granted still counts as granted.
                Map<String, Integer> perms2 = new HashMap<String, Integer>();
                perms2.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms2.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms2.put(permissions[i], grantResults[i]);
                }
                if (perms2.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms2.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    requestCameraAndAudioPermission();
                } else {
                    Toast.makeText(this, "获得视频必要权限失败", Toast.LENGTH_SHORT).show();
                    onCameraAudioPermissionResult(false);
                }
                break;
            default:
                // Any other request code goes to the superclass, so subclasses or fragments using
                // their own codes still get their results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Guarded by permissionDialogShown so repeated resumes show only one copy; the negative button
     * ends the whole process.
     */
    private void showPermissionDialog(String msg, String okMsg, String cancelMsg, DialogInterface.OnClickListener okListener) {
        if (!permissionDialogShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this).setMessage(msg).setTitle(ResourceUtil.getString(R.string.app_name)).setPositiveButton(okMsg,
                    okListener);
            builder.setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    permissionDialogShown = false;
                    System.exit(0);
                }
            });
            builder.setCancelable(false);
            builder.show();
            // Set only after show succeeds; the OK listener passed in by requestStoragePermissions
            // clears it again.
            permissionDialogShown = true;
        }
    }

    /**
     * Not cancelable, so the dialog only closes through a button; the negative listener does
     * nothing beyond the default dismissal.
     */
    private void showAlertDialog(String msg, String okMsg, String cancelMsg, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this).setMessage(msg).setPositiveButton(okMsg, okListener);
        builder.setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Like showAlertDialog, but the caller chooses the negative action, so a refusal can be
     * reported back.
     */
    private void showConfirmDialog(String msg, String okMsg, String cancelMsg, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this).setMessage(msg).setPositiveButton(okMsg, okListener);
        builder.setNegativeButton(cancelMsg, cancelListener);
        builder.setCancelable(false);
        builder.show();
    }
}
