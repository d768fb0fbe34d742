/*
 * Splash screen that secures the runtime permissions, starts the presenter and app initialization,
 * may show a cached ad with a skip countdown, and then opens the main screen, the login chooser or
 * a deep-linked page. onCreate calls checkStartupPermissions, which goes through dialogs, system
 * requests or the settings screen until it reaches initPresenter; that calls handleLaunchIntent,
 * which either opens a parsed deep link, starts the countdown or calls routeByLoginState directly.
 * The flags adPageShowing and htmlShowed are shared by the click listeners, the countdown and
 * onInitFinished, and they decide which of these paths navigates and finishes the activity.
 */
package com.elveza.emlive.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.PermissionRationaleUtil;
import com.elveza.logger.FileLogger;
import com.elveza.emlive.AppExitHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.track.EventTracker;
import com.elveza.emlive.startup.AppInitializer;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.router.SettingsNavigator;
import com.elveza.emlive.util.IntentParser;
import com.elveza.emlive.util.PermissionUtil;
import com.elveza.emlive.util.StatusBarHelper;
import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.presenter.SplashPresenter;
import com.elveza.emlive.presenter.impl.ImPresenter;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.view.contract.SplashView;
import com.elveza.emlive.view.component.CircleProgress;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FirstActivity extends LoginBaseActivity implements SplashView {

    private TextView loadingText;

    /**
     * Created lazily by startCountdown and stays null when no countdown runs, so every use outside
     * the countdown checks for null first.
     */
    private Handler progressHandler;

    private AppInitializer mInitializer;

    private CircleProgress progressView;
    private SimpleDraweeView startImage;

    private SplashPresenter presenter;
    /**
     * Non-null only after startCountdown; the skip button, the ad click, onInitFinished and
     * onDestroy all cancel it so the countdown cannot route a second time.
     */
    private TimerTask countdownTask;
    /**
     * Set true when the user opens the ad page or presses skip, and reset in onRestart;
     * onInitFinished navigates in its ad branch only while this is false.
     */
    private boolean htmlShowed = false;

    /**
     * Decoded from the cached ad file and used by applyBlackBackground as the window background
     * while the ad is showing.
     */
    private BitmapDrawable adDrawable;
    /**
     * Set by showCachedAd when a cached ad exists; the skip button clears it, and onInitFinished
     * sets it when it takes its first branch.
     */
    private boolean adPageShowing = false;
    /**
     * Tick counter that is both read and advanced on the Timer thread; it counts up to 2001 before
     * the countdown routes.
     */
    private int progress = 0;
    /**
     * Guards showPermissionMessage so that only one settings prompt is open at a time; its dismiss
     * listener clears it again.
     */
    private boolean mPermissionDialogShown = false;

    private static final String TAG;

    /**
     * True until a permission result has been recorded in preferences, which forces the
     * explanatory dialog on first launch.
     */
    private boolean changeTip = true;
    static {
        TAG = FirstActivity.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("Jiao oncreate first");
        initWindow();
        setContentView(R.layout.activity_first);
        // Must run before checkStartupPermissions, which reads changeTip to decide whether to show
        // the dialog.
        updateChangeTip();
        checkStartupPermissions();
    }

    /**
     * The presenter has to exist before handleLaunchIntent runs, because routeByLoginState calls
     * presenter.loadData. Each call builds a new ImPresenter bound to this view.
     */
    private void initPresenter() {
        presenter = new ImPresenter(this);
        presenter.init();
        mInitializer = new AppInitializer();
        mInitializer.init();
        handleLaunchIntent();
        initLogger();
    }

    private void updateChangeTip() {
        String changeTipValue = PrefUtil.getString("release_tip", null);
        // A missing or empty value means no permission result was ever stored, so changeTip stays
        // true; after the first result, the value "permission_first" makes it false.
        if (TextUtils.isEmpty(changeTipValue)) {
            changeTip = true;
        } else {
            changeTip = false;
        }
    }

    @Override
    protected void applyStatusBar() {
        StatusBarHelper.apply(this);
    }

    @Override
    protected void applyBlackBackground() {
        // Falls back to the splash drawable when no ad is showing or no drawable was decoded.
        if (!adPageShowing || adDrawable == null) {
            setContentBackgroundRes(R.drawable.splash);
        } else {
            setContentBackgroundDrawable(adDrawable);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i("Jiao restart first");
        // Trace after returning from the ad page: htmlShowed becomes false and a logged-in user
        // reaches presenter.loadData. onInitFinished then sees adPageShowing true and htmlShowed
        // false, so it opens the main screen.
        htmlShowed = false;
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Going on through routeByLoginState needs both location permissions and an initialized presenter;
        // without them the permission check runs again.
        if (presenter != null && PermissionUtil.hasPermissions(this, permissions)) {
            routeByLoginState();
        } else {
            checKPermissions();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("Jiao activity result first");
        // 11 is the request code that openAppSettings passes, so returning from the system
        // settings runs the whole startup permission check again.
        if (requestCode == 11) {
            checkStartupPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled before super.onDestroy, and the handler queue is cleared
        // afterwards, so no pending tick or routing Runnable reaches a destroyed activity.
        if (presenter != null) {
            presenter.destroy();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        super.onDestroy();
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }

    @Override
    public void findViews() {
        loadingText = (TextView) findViewById(R.id.loading_text);
        progressView = (CircleProgress) findViewById(R.id.jump_in_progress);
        startImage = (SimpleDraweeView) findViewById(R.id.image_start);
    }

    @Override
    public void initViews() {

        progressView.setType(0);
        progressView.setText(getString(R.string.jump_out_spread_page));
        // 2000 matches the cut-off in startCountdown, so each tick value maps directly onto the
        // ring's progress.
        progressView.setMaxProgress(2000);
        loadCachedImage();
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip: adPageShowing false sends onInitFinished down its first branch. The
                // countdown is cancelled so it cannot reach its own routeByLoginState call as well.
                htmlShowed = true;
                adPageShowing = false;
                if (countdownTask != null) {
                    routeByLoginState();
                    countdownTask.cancel();
                } else {
                    routeByLoginState();
                }
            }
        });


    }

    @Override
    public void onInitFinished() {
        // With no ad showing, it opens the main screen after 500 ms and finishes with a fade.
        // Setting the flag sends any later call into the second branch.
        if (!adPageShowing) {
            LogUtil.i("@Jiao onInitFinished !mIsAdPageShow");
            adPageShowing = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    IntentRouter.startMainActivity(FirstActivity.this);
                    overridePendingTransition(0, R.anim.maginify_fade_out);
                    finish();
                }
            }, 500);
        } else {
            LogUtil.i("@Jiao onInitFinished mIsAdPageShow");
            // With an ad showing, it stops the countdown and navigates only if the user has
            // neither opened the ad page nor skipped. Otherwise onRestart or the skip path goes on
            // through routeByLoginState.
            if (countdownTask != null) {
                countdownTask.cancel();
            }

            if (!htmlShowed) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentRouter.startMainActivity(FirstActivity.this);
                        overridePendingTransition(0, R.anim.maginify_fade_out);
                        finish();
                    }
                }, 500);


            }

        }

    }

    /**
     * The ad is shown only when a URL is stored and its image is already on disk in Fresco's
     * cache; nothing is downloaded. Any miss hides the ad views and leaves adPageShowing false.
     * That flag must be settled before handleLaunchIntent reads it.
     */
    private void loadCachedImage() {
        // No stored ad URL means there is no ad, so both the image and the skip ring are hidden.
        if (!TextUtils.isEmpty(PrefUtil.getString("cached_start_image_url", ""))) {
            LogUtil.i(PrefUtil.getString("cached_start_image_url", "") + " ");
        } else {
            hideAdViews();
            return;
        }
        if (!TextUtils.isEmpty(PrefUtil.getString("cached_start_image_url", ""))) {
            LogUtil.i("@Jiao is Cached " + Fresco.getImagePipeline().d(Uri.parse(PrefUtil.getString("cached_start_image_url", ""))));
            // Null when the URL's image is in neither cache that findCachedFile checks.
            File cacheFile = findCachedFile(Uri.parse(PrefUtil.getString("cached_start_image_url", "")));
            if (cacheFile == null) {
                hideAdViews();
                return;
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
                adDrawable = new BitmapDrawable(bitmap);
                LogUtil.i("@Jiao mBitmapDrawable");
                showCachedAd();
            }
        } else {
            hideAdViews();
        }


    }

    /**
     * Marks the ad as showing and makes the image tappable; a tap does nothing unless a page URL
     * is stored.
     */
    private void showCachedAd() {
        adPageShowing = true;
        startImage.setVisibility(View.VISIBLE);
        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(PrefUtil.getString("cached_start_page_url", ""))) {
                    LogUtil.i("@Jiao CACHED_START_PAGE_URL: " + PrefUtil.getString("cached_start_page_url", ""));
                    // Setting htmlShowed keeps onInitFinished from navigating while the ad page is
                    // open; onRestart resumes routing when the user returns.
                    htmlShowed = true;
                    IntentRouter.startH5Page(context, PrefUtil.getString("cached_start_page_url", ""), PrefUtil.getString("cached_start_title", ""));
                    if ((countdownTask != null) && (progressHandler != null)) {
                        Message message = new Message();
                        // 2000 is the ring's maximum, so the ring shows full before the countdown
                        // is cancelled.
                        message.what = 2000;
                        progressHandler.sendMessage(message);
                        countdownTask.cancel();
                    }
                }
            }
        });
    }

    /**
     * Hides the skip ring as well, because without an ad there is nothing to skip.
     */
    private void hideAdViews() {
        startImage.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    protected void handleLaunchIntent() {
        // A non-empty scheme means the app was opened through a link; IntentParser turns the
        // intent into a PageSegue.
        if (getIntent() != null && StringUtil.isNotEmpty(getIntent().getScheme())) {
            LogUtil.d(TAG, "getIntentData  scheme:" + getIntent().getScheme() + " uri:" + getIntent().getData());
            /* 如果Scheme有值代表从外部通过按照规则配置的scheme进入App */
            PageSegue pageSegue = IntentParser.parse(getIntent());
            // A segue with a destination class opens that page directly and finishes the splash,
            // bypassing both the ad and login routing.
            if (pageSegue != null && StringUtil.isNotEmpty(pageSegue.getDestClass())) {
                LogUtil.i("@Jiao Validator.isNotEmpty(pageSegue.getDestClass  ");
                IntentRouter.openPageSegue(this, pageSegue);
                finish();
            } else {
                // A link without a usable destination falls back to the same ad-or-route choice as
                // a normal launch.
                if (adPageShowing) {
                    LogUtil.i("@Jiao mIsAdPageShow");
                    startCountdown();
                } else {
                    LogUtil.i("@Jiao mIs not AdPageShow");
                    routeByLoginState();
                }
            }
        } else {
            if (adPageShowing) {
                LogUtil.i("@Jiao mIsAdPageShow 2");
                startCountdown();
            } else {
                LogUtil.i("@Jiao mIs not AdPageShow2");
                routeByLoginState();
            }
        }


    }

    /**
     * Runs on the Timer thread and counts progress from 0 upward, one tick per period. Each value
     * goes to the main thread through progressHandler as Message.what. Past 2000 it posts routeByLoginState to the
     * main thread through progressHandler.
     */
    private void startCountdown() {
        if (progressHandler == null) {
            // The no-argument Handler binds to the looper of the creating thread, and that is the
            // main thread here; this is what lets the Timer thread post work to the UI.
            progressHandler = new ProgressHandler(this);
        }
        LogUtil.i("@Jiao timer start");
        countdownTask = new TimerTask() {

            @Override
            public void run() {
                try {
                    // With a 300 ms delay and a 1 ms period, the values 0 through 2000 are sent
                    // first. At about 2.3 s the counter reaches 2001, and the task cancels itself
                    // and routes.
                    if (progress > 2000) {
                        cancel();
                        progressHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                routeByLoginState();
                            }
                        });
                    } else {
                        Message message = new Message();
                        // Post-increment sends the current value and then advances, so the first
                        // message carries 0.
                        message.what = progress++;
                        progressHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A daemon timer thread does not keep the process alive; each call creates a new Timer.
        Timer timer = new Timer(true);
        progressView.setVisibility(View.VISIBLE);
        timer.schedule(countdownTask, 300, 1L);
    }

    //检查启动所需权限
    public void checkStartupPermissions() {
        // The cascade works like this: with every inherited PERMISSIONS entry granted, it
        // initializes at once. If the system wants a rationale, or this is the first launch, it
        // shows the custom dialog. If permissions were denied before, checKPermissions takes over.
        // Otherwise it makes a plain system request with code 0.
        if (PermissionUtil.hasPermissions(this, PERMISSIONS)) {
            initPresenter();
        } else if (PermissionUtil.shouldShowRationale(this, PERMISSIONS)
                || changeTip) {
            LogUtil.i("@Jiao first show Rational");
            showPermissionDialog();
        } else if (PermissionRationaleUtil.hasDenied(FirstActivity.this, PERMISSIONS)) {
            checKPermissions();
        } else {
            LogUtil.i("@Jiao first request permission");
            ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("Jiao ----------------------------result-------------------------");
        // Recording the result, whatever it is, stops the first-launch dialog from being forced
        // again on this or later launches.
        PrefUtil.putString("release_tip", "permission_first");
        changeTip = false;
        // A result of a different length is judged only by the current grant state. Example: when
        // the dialog asks only for WRITE_EXTERNAL_STORAGE, one result comes back, which does not
        // match PERMISSIONS.length, so this branch runs.
        if (grantResults.length != PERMISSIONS.length) {
            if (!PermissionUtil.hasPermissions(this, PERMISSIONS)) {
                checKPermissions();
            } else {
                initPresenter();
            }
            return;
        } else {
            // Only request code 0 is handled. The branches for target SDK below 23 and for 23 or
            // higher do the same check, written in the opposite order.
            if (requestCode == 0) {
                if (PermissionUtil.getTargetSdkVersion(FirstActivity.this) < 23) {
                    if (!PermissionUtil.hasPermissions(this, PERMISSIONS)) {
                        checKPermissions();
                    } else {
                        initPresenter();
                    }
                } else {
                    if (PermissionUtil.hasPermissions(this, PERMISSIONS)) {
                        initPresenter();
                    } else {
                        checKPermissions();
                    }
                }
            }

        }
    }

    void routeByLoginState() {


        // A logged-in user starts the message service, fetches the user info when none is cached,
        // and then calls presenter.loadData. This needs a non-null presenter.
        if (AccountManager.isLogin()) {
            //如果已登录
            DirectMessageManager.getMessageService().start();
            LogUtil.i("@Jiao is login");
            if (UserManager.getUser() == null) {
                DirectMessageManager.getUserService().requestUserInfo(AccountManager.getAccount().getUid());
            }
            presenter.loadData();

        } else {

            //如果未登录
            if (!htmlShowed) {
                LogUtil.i("@Jiao !mIsHtmlShowed");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("@Jiao startloginchoose1");
                        IntentRouter.startLoginChoose(FirstActivity.this,false);
                        overridePendingTransition(0, R.anim.maginify_fade_out);
                        finish();
                    }
                }, 500);

            } else {
                LogUtil.i("@Jiao mIsHtmlShowed");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("@Jiao startloginchoose2");
                        IntentRouter.startLoginChoose(context,false);
                        overridePendingTransition(0, R.anim.maginify_fade_out);
                        finish();
                    }
                }, 500);
            }
        }
    }

    /**
     * Builds the list of permissions that are still missing and shows one row for each missing
     * group. Cancelling the dialog exits the app.
     */
    private void showPermissionDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                EventTracker.getInstance().onExit();
                AppExitHelper.exit();
            }
        });
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.partial_permission_first, (ViewGroup) findViewById(R.id.permission_dialog));
        final TextView phone = (TextView) view.findViewById(R.id.phone);
        final TextView location = (TextView) view.findViewById(R.id.location);
        final TextView storage = (TextView) view.findViewById(R.id.storage);
        final Button next_step_btn = (Button) view.findViewById(R.id.next_step_btn);

        String[] Permissons_All;
        List<String> needPermission = new ArrayList<>();
        if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            phone.setVisibility(View.VISIBLE);
            needPermission.add(Manifest.permission.READ_PHONE_STATE);
        } else {
            phone.setVisibility(View.GONE);
        }
        // Location counts as missing if either level is missing, and then both levels are
        // requested together.
        if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                || !PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                ) {
            location.setVisibility(View.VISIBLE);
            needPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            needPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            location.setVisibility(View.GONE);
        }
        if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            storage.setVisibility(View.VISIBLE);
            needPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            storage.setVisibility(View.GONE);
        }

        // If only location is missing and a rationale is due for it, no dialog is shown. The code
        // either goes on to checKPermissions or initializes without location. Example: phone and
        // storage granted, so the list is [COARSE, FINE] with size 2.
        if (needPermission.size() == 2 && needPermission.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {//如果还剩精确、粗略定位申请权限
            if (PermissionUtil.shouldShowRationale(FirstActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
                if (!PermissionUtil.shouldShowRationale(FirstActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                    checKPermissions();
                } else {
                    initPresenter();
                }
                return;
            }
        }

        Permissons_All = needPermission.toArray(new String[needPermission.size()]);
        final String[] finalPermissions = Permissons_All;
        // The second argument tells MaterialDialog to wrap the custom view in a scroll view.
        final MaterialDialog permissionDialog = builder.customView(view, true).show();
        next_step_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                // Request code 0 sends the answer to the handled branch of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(FirstActivity.this, finalPermissions, 0);
            }
        });
    }

    //检查非弹框权限授权情况
    void checKPermissions() {
        String[] permission = new String[]{
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,

        };
        if (PermissionUtil.shouldShowRationale(this, permission)) {
            showPermissionDialog();
        } else {
            if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                showPermissionMessage(R.string.permission_phone_content, true);
            } else if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                showPermissionMessage(R.string.permission_storage_content, true);
            } else if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                    || !PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                initPresenter();

            }
        }
    }

    private void showPermissionMessage(
            @StringRes final int contentRes, final boolean canExit) {
        // A second call while a prompt is open returns at once instead of stacking dialogs.
        if (!mPermissionDialogShown) {
            mPermissionDialogShown = true;
        } else {
            return;
        }
        // The dialog cannot be cancelled, so the user must choose: go to settings and return
        // through request code 11, or cancel, which exits or initializes depending on canExit.
        new MaterialDialog.Builder(context)
                .title(R.string.permission_request)
                .content(contentRes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        openAppSettings();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (canExit) {
                            EventTracker.getInstance().onExit();
                            AppExitHelper.exit();
                        } else {
                            initPresenter();
                        }
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mPermissionDialogShown = false;
                    }
                })
                .cancelable(false)
                .positiveText(R.string.go_set_permission)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel)
                .show();
    }

    private void openAppSettings() {
        SettingsNavigator.startPermissionSettings(this, 11);
    }

    /**
     * Static, and holding only a soft reference, so queued tick messages do not keep the activity
     * strongly reachable. Once the reference is cleared, it drops all pending messages.
     */
    private static class ProgressHandler extends Handler {
        private SoftReference<FirstActivity> activityRef;

        ProgressHandler(FirstActivity activity) {
            activityRef = new SoftReference<FirstActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            FirstActivity activity = activityRef.get();
            if (activity == null) {
                removeCallbacksAndMessages(null);
            } else {
                // msg.what carries the tick value that the countdown sent.
                activity.progressView.setmSubCurProgress(msg.what);
                activity.progressView.invalidate();
            }
        }
    }

    /**
     * Builds the cache key for a plain request of the URI, then checks two caches from
     * ImagePipelineFactory in that order. On the first hit it casts the stored resource to
     * FileBinaryResource to get its file; a null URI or a miss in both returns null.
     */
    public static File findCachedFile(Uri uri) {
        File localFile = null;
        if (uri != null) {
            final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().c(
                    ImageRequest.fromUri(uri), CallerThreadExecutor.getInstance());
            if (ImagePipelineFactory.getInstance().g().d(cacheKey)) {
                localFile = ((FileBinaryResource) ImagePipelineFactory.getInstance().g().a(cacheKey)).c();
            } else if (ImagePipelineFactory.getInstance().l().d(cacheKey)) {
                localFile = ((FileBinaryResource) ImagePipelineFactory.getInstance().l().a(cacheKey)).c();
            }
        }
        return localFile;
    }

    public void initLogger() {
        // 100L forces long arithmetic, so the second argument is 100,000,000.
        FileLogger.create(LogUtil.LOG_FILE_PATH, 100L * 1000 * 1000, 100).start();
    }
}
