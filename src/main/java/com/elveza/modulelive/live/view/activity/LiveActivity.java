/*
 * Hosts one live screen whose mode comes from the "extraLiveType" extra: 0 and 2 run a
 * LivePublishFragment, 1 runs a LivePlayFragment, and any other value closes the activity.
 * onCreate reads the intent with parseIntent, checks permissions, picks a layout, may run a
 * circular reveal, and builds the fragments in setupFragment; onCreate must run in that order
 * because later steps read fields set by earlier ones. Back presses, touches and activity results
 * are routed to the release, publish or play fragment that is in use. Fragments call back into
 * startPush and the camera and beauty methods. IM health is checked on each resume, and log-upload
 * requests arrive over EventBus.
 */
package com.elveza.modulelive.live.view.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.event.UploadLogEvent;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.StartLiveChannelParam;
import com.elveza.modulebase.im.service.ImServiceStarter;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.upload.LogUploadTask;
import com.elveza.modulebase.util.LivePushUtil;
import com.elveza.modulebase.util.SoftKeyboardHelper;
import com.elveza.modulebase.util.permission.PermissionChecker;
import com.elveza.modulebase.view.activity.BaseQQShareActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.fragment.BaseLiveFragment;
import com.elveza.modulelive.live.view.fragment.LivePlayFragment;
import com.elveza.modulelive.live.view.fragment.LivePublishFragment;
import com.elveza.modulelive.live.view.fragment.LiveReleaseFragment;
import com.elveza.modulelive.live.widget.LiveLoadingView;
import com.elveza.modulelive.playmanager.PlayManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveActivity extends BaseQQShareActivity {
    private static final String TAG = LiveActivity.class.getSimpleName();
    /**
     * Handed in from outside before launch; parseIntent copies it into recordEntity in play mode,
     * and onDestroy clears it so a later launch does not reuse it.
     */
    public static RecordEntity pendingRecord;
    private String avatorSize;
    /**
     * Whichever of publishFragment or playFragment setupFragment created; back presses and touches
     * go to it.
     */
    private BaseLiveFragment currentFragment;
    private int dataType;
    private int fromSource = 0;
    private WeakHandler delayHandler;
    private boolean forceLandscape;
    private boolean fromLiveFlag;
    private View rootView;
    private View contentLayout;
    private ViewStub releaseViewStub;
    /**
     * Set only by prepareRevealAnimation, so it stays null unless the reveal ran; startPush
     * detaches it once streaming begins.
     */
    private View loadingView;
    private boolean notScroll;
    private LivePlayFragment playFragment;
    private StartLiveChannelParam channelParams;
    private RecordEntity recordEntity;

    private LiveReleaseFragment releaseFragment;
    private LivePublishFragment publishFragment;

    /**
     * Set when a new intent arrives while the release page is attached; onDestroy then reopens the
     * live room for newChannelId.
     */
    private boolean restartOnNewIntent = false;
    private int newChannelId;
    private String location;
    private String topicName;
    private int liveType;
    private int pushType;
    private int channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableImmersive();
        super.onCreate(savedInstanceState);
        if (!parseIntent()) {
            finish();
            return;
        }

        // Publishing modes 0 and 2 need the live permissions up front; play mode 1 skips this
        // check.
        if ((liveType == 0 || liveType == 2) && !PermissionChecker.hasLivePermissions()) {
            finish();
            return;
        }

        if (liveType == 0) {
            // For the reveal case the normal window transition is replaced with a no-move
            // animation, so only the circular reveal is seen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && topicName == null) {
                overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
            }
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        }

        if (liveType == 1) {
            setContentView(R.layout.activity_live_play);
        } else {
            setContentView(R.layout.activity_live);
        }

        SoftKeyboardHelper.attach(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The reveal only runs on a fresh start (no saved state) in publish mode without a topic
        // on API 21+, because ViewAnimationUtils needs Lollipop. Every other case, play mode
        // included, ends with a black window background that replaces the transparent one set
        // above.
        if (savedInstanceState == null && liveType == 0 && topicName == null && Build.VERSION.SDK_INT >= 21) {
            prepareRevealAnimation();
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
        }

        setupFragment();

        // The reveal's end callback uses this handler. It is created here, after setupFragment,
        // and is still in time because that callback can only fire after the first layout pass.
        delayHandler = new WeakHandler();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        // Play mode keeps the same fragment and just switches channel. In other modes, an attached
        // release page makes the activity finish and reopen from onDestroy; the flag can be set
        // after finish() because finish only schedules destruction.
        if (liveType == 1) {
            channelId = intent.getIntExtra("channelId", -1);
            fromSource = intent.getIntExtra("from", 0);
            playFragment.switchChannel(channelId, fromSource);
        } else {
            if (releaseFragment != null && releaseFragment.isAdded()) {
                finish();
                restartOnNewIntent = true;
                newChannelId = intent.getIntExtra("channelId", -1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume makes sure the IM service is running and connected: it starts the service if
        // it is down, reconnects if it is up but offline, and otherwise only logs.
        if (!ImManager.isServiceRunning()) {
            LogUtil.d("em_im service not running");
            ImServiceStarter.start();
        } else if (!ImManager.isConnected()) {
            LogUtil.d("em_im service is running but not connected");
            ImManager.reconnect();
        }else{
            LogUtil.d("em_im service running and connected");
        }

    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setTranslucent(this);
    }

    /**
     * The empty override means the base class's background reset never runs here.
     */
    @Override
    protected void resetRootBackground() {

    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.root);
        // contentLayout and releaseViewStub are only looked up for the publish layout, so they
        // stay null in play mode; prepareRevealAnimation is only reached in publish mode.
        if (liveType != 1) {
            contentLayout = findViewById(R.id.content_layout);
            releaseViewStub = (ViewStub) findViewById(R.id.view_stub_live_release);
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
        disableSlideBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static record is dropped so the next launch can't pick up this session's entity.
        pendingRecord = null;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (restartOnNewIntent) {
            AppNavigator.openLiveRoom(this, newChannelId, (Channel) null, avatorSize);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // While the release page is showing, back closes that page; otherwise the current fragment
        // decides how to close the live session.
        if (releaseFragment != null && releaseFragment.isPageResumed()) {
            releaseFragment.finishPage();
        } else {
            currentFragment.closeLive();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Let the window deliver the event to the views, then give the fragments a chance to consume it
        getWindow().superDispatchTouchEvent(ev);
        // The window's own dispatch result is ignored, so whether the event counts as consumed
        // depends only on onTouchEvent.
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the release page is resumed every touch is reported as consumed. Otherwise the
        // current fragment must be resumed and accept the event in onDispatchTouch.
        return (releaseFragment != null && releaseFragment.isPageResumed()) || (currentFragment != null && (currentFragment.isResumed() && currentFragment.onDispatchTouch(event)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code goes to the fragments that can start it; code 10 goes to both the
        // release and play fragments, and 996/997 go to both play and publish. In one mode some of
        // these fragment fields can be null.
        switch (requestCode) {
            case 2:
            case 15:
            case 23:
            case 38:
                this.dispatchActivityResult(requestCode,resultCode,data,releaseFragment);
                break;
            case 10:
                this.dispatchActivityResult(requestCode, resultCode, data, releaseFragment, playFragment);
                break;
            case 16:
                this.dispatchActivityResult(requestCode,resultCode,data,publishFragment);
                break;

            case 996:
            case 997:
                dispatchActivityResult(requestCode,resultCode,data,playFragment, publishFragment);
                break;
            case 911:
                this.dispatchActivityResult(requestCode,resultCode,data,publishFragment);
                break;
        }
    }

    @Override
    public void finish() {
        // Every finish, including the early exits in onCreate, also releases the PlayManager
        // player.
        finishDirect();
        PlayManager.release();
    }

    public void startPush(StartLiveChannelParam model) {
        // Starting the stream swaps the release page for the publish fragment and takes the
        // loading view from the reveal off screen. The publish fragment must exist, so this only
        // applies in modes 0 and 2.
        removeReleaseFragment();
        location = model.getLocation();
        publishFragment.startLive(model);
        if (loadingView != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }

    public void switchCamera() {
        publishFragment.toggleCamera();
    }

    public void showBeautyPanel() {
        publishFragment.toggleEffectDialog();
    }

    /**
     * Returns whether the effect dialog is currently showing; publishFragment must be non-null.
     */
    public boolean canShowBeautyPanel() {
        return publishFragment.isEffectDialogShowing();
    }

    public void setShareToWeibo(boolean paused) {
        // Null-guarded, unlike the other publish helpers, so in play mode it does nothing.
        if (publishFragment != null) {
            publishFragment.setPendingStop(paused);
        }
    }

    private void setupFragment() {
        Bundle args = new Bundle();
        switch (liveType) {
            case 0:
                publishFragment = new LivePublishFragment();
                currentFragment = publishFragment;
                args.putInt("extraLiveType", liveType);
                args.putInt("extra_live_push_type", pushType);
                if (channelParams != null) {
                    args.putSerializable("live_channel_params", channelParams);
                }
                currentFragment.setArguments(args);
                // With extra_live_from set, the caller already supplied channelParams, so the
                // release page is not added and the publish fragment gets the params directly.
                if (!fromLiveFlag) {
                    addReleaseFragment();
                }
                replaceContentFragment();
                break;
            case 2:
                publishFragment = new LivePublishFragment();
                currentFragment = publishFragment;
                args.putInt("extraLiveType", liveType);
                args.putInt("extra_live_push_type", pushType);
                if (recordEntity != null) {
                    args.putSerializable("channel", recordEntity);
                }
                currentFragment.setArguments(args);
                replaceContentFragment();
                break;
            // Play mode adds its fragment straight to R.id.root and then falls through to default,
            // which only breaks.
            case 1:
                playFragment = new LivePlayFragment();
                currentFragment = playFragment;
                args.putInt("channelId", channelId);
                args.putInt("from", fromSource);
                args.putBoolean("is_not_scroll", notScroll);
                args.putInt("extra_data_type", dataType);
                args.putString("avator_size", avatorSize);
                args.putBoolean("force_landscape", forceLandscape);
                playFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.root, currentFragment)
                        .commit();
            default:
                break;
        }


    }

    private void replaceContentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A plain commit, called from onCreate before any state is saved.
        transaction.replace(R.id.content_layout, currentFragment);
        transaction.commit();
    }

    private void addReleaseFragment() {
        // prepareRevealAnimation runs earlier in onCreate and may already have inflated this stub;
        // the null check skips a second inflate when the id no longer resolves.
        View stub = findViewById(R.id.view_stub_live_release);
        if (stub != null) {
            ((ViewStub) stub).inflate();
        }
        releaseFragment = LiveReleaseFragment.newInstance(pushType, topicName, location);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.view_stub_container, releaseFragment)
                .commit();
    }

    private void removeReleaseFragment() {
        // Removal allows state loss so startPush can drop the page even after onSaveInstanceState.
        // Any IllegalStateException that is still thrown is only printed, and the stream start
        // goes on. The field itself is not cleared.
        try {
            if (releaseFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(releaseFragment)
                        .commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void prepareRevealAnimation() {
        rootView.setVisibility(View.VISIBLE);
        // Content stays hidden behind the inflated loading view, which shows a video background
        // until the reveal finishes.
        contentLayout.setVisibility(View.GONE);
        loadingView = releaseViewStub.inflate();
        loadingView.setBackgroundResource(R.drawable.img_video_bg);

        // The root's size and position are zero until the first layout, so the reveal waits for a
        // global layout. The listener removes itself first so it runs once; the older method name
        // covers pre-Jelly Bean devices.
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    runCircularReveal();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void runCircularReveal()
    {
        // The reveal grows from the horizontal centre, 30dp above the root's bottom. The end
        // radius is the root's diagonal, e.g. 1080x1920 gives hypot about 2202.9, so the circle
        // covers the whole view from any centre inside it.
        int centerX = (rootView.getLeft() + rootView.getRight())/2;
        int centerY = rootView.getBottom() - DensityUtil.dp2px(30.0F);
        float startRadius = 0;
        float endRadius = (float) Math.hypot(rootView.getWidth(), rootView.getHeight());

        LogUtil.d("left: "+rootView.getLeft()+" right: "+rootView.getRight()+" bottom: "+rootView.getBottom()+" radius:"+endRadius);
        Animator animator =
                ViewAnimationUtils.createCircularReveal(rootView, centerX,
                        centerY, startRadius, endRadius);

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Painting the root black as the circle grows hides what lies behind the window.
                rootView.setBackgroundResource(R.color.black);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the reveal ends, the content stays invisible for another 600ms before it is
                // shown. For push type 0 the loading view then turns transparent; other push types
                // keep the video background.
                contentLayout.setVisibility(View.INVISIBLE);
                contentLayout.invalidate();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.setVisibility(View.VISIBLE);
                        if (pushType == 0) {
                            loadingView.setBackgroundResource(R.color.transparent);
                        }
                    }
                }, 600);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

    }

    private boolean parseIntent() {
        boolean result = true;
        if (getIntent() != null) {
            // Missing extras fall back to defaults: liveType -1 is rejected in the final else,
            // notScroll defaults to true, and dataType defaults to -1.
            liveType = getIntent().getIntExtra("extraLiveType", -1);
            topicName = getIntent().getStringExtra("type_topic_name");
            avatorSize = getIntent().getStringExtra("avator_size");
            notScroll = getIntent().getBooleanExtra("is_not_scroll", true);
            dataType = getIntent().getIntExtra("extra_data_type", -1);
            forceLandscape = getIntent().getBooleanExtra("force_landscape", false);
            fromLiveFlag = getIntent().getBooleanExtra("extra_live_from",false);
            if (liveType == 0) {
                location = getIntent().getStringExtra("channelLocation");
                pushType = getIntent().getIntExtra("extra_live_push_type", 0);
                if (fromLiveFlag) {
                    // Start parameters are read only when the launch comes from an existing live
                    // flow; otherwise the release page gathers them later.
                    channelParams = (StartLiveChannelParam) getIntent().getSerializableExtra("live_channel_params");
                }
                if (!checkPushPermission()) {
                    return false;
                }
            } else if(liveType == 1) {
                channelId = getIntent().getIntExtra("channelId", -1);
                recordEntity = pendingRecord;
                fromSource = getIntent().getIntExtra("from", 0);
                // With a handed-in record, the anchor's blurred avatar background is fetched
                // before the play fragment needs it. Without one, play mode still starts.
                if (recordEntity != null) {
                    LiveLoadingView.prefetchBlurBackground(recordEntity.getAnchor().getAvatarUrl(), avatorSize);
                } else {
                    result = true;
                }
            } else if (liveType == 2) {
                recordEntity = (RecordEntity) getIntent().getSerializableExtra("channel");
                pushType = getIntent().getIntExtra("extra_live_push_type", 0);
                // Mode 2 gets its record from the "channel" extra rather than the static field and
                // applies the same push-type check as mode 0.
                if (!checkPushPermission()) {
                    return false;
                }
            } else {
                LogUtil.e(TAG, "mLiveType = " + liveType);
                result = false;
            }
            LogUtil.d(TAG, "app open liveActivity mLiveType:" + liveType + " mChannelId:" + channelId);
        }
        return result;
    }

    /**
     * POSTING runs this on the thread that posted the event. Each event starts a new LogUploadTask
     * to the suggest-upload path under ApiHosts.h5BackupHost.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUploadLogEvent(UploadLogEvent event) {
        LogUtil.d("em_log receive:"+event);
        new LogUploadTask("IM日志", 1).execute(ApiHosts.h5BackupHost + "/lvbpages/Api/ApiSuggest/SuggestUpload");
    }

    private boolean checkPushPermission() {
        // Only push type 1 depends on device support. For example, pushType 0 returns true without
        // calling LivePushUtil, and pushType 1 returns isPushSupported().
        return pushType != 1 || LivePushUtil.isPushSupported();
    }
}
