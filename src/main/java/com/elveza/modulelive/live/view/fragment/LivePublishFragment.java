/*
 * Runs the broadcaster's side of a live room. It reads the launch arguments, starts either the
 * camera preview or floating-window mode, and asks the channel presenter to open a channel; once
 * channel info arrives it joins the IM room, caches the channel and starts the push. Presenter and
 * pusher callbacks (showChannelInfo, onGetPushUrlSuccess, setPlaying, onPushBegin,
 * onLiveStillOpen) drive the push. stopPlayback and resumePlayback pause and resume it as the page
 * leaves and returns to the foreground. IM close events and a five-minute background timer decide
 * how the live ends, through dialogs or a finish page. Red packets, ads, screenshots, screen
 * dimming and the beauty panel share mainHandler and the view fields, and onDestroy stops the
 * push, dismisses the stored dialogs and clears the local handlers.
 */
package com.elveza.modulelive.live.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.listener.SessionCallback;
import com.elveza.android.im.impl.manager.MessageManager;
import com.elveza.android.im.impl.bean.RedPacketMessage;
import com.elveza.android.im.impl.bean.SystemMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_Channel;
import com.elveza.android.im.impl.util.ChannelSender;
import com.elveza.android.im.impl.util.PromptCache;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.SafeHandler;
import com.elveza.android.util.ScreenshotManager;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.android.util.haitunutil.floatwindow.FloatPermissionManager;
import com.elveza.android.util.haitunutil.floatwindow.rom.RomUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.StartLiveChannelParam;
import com.elveza.emlive.sdk.gift.model.ShellMessageBody;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.calrarex.push.util.PushHelper;
import com.elveza.live.ui.CountDownView;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.SimpleAnimationListener;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.dialog.FullScreenDialog;
import com.elveza.live.ui.popreboundmenu.OnMenuItemClickListener;
import com.elveza.live.ui.popreboundmenu.PopReboundMenu;
import com.elveza.live.ui.popreboundmenu.PopReboundMenuItem;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.config.app.ExitConfig;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.CommentLikePresenter;
import com.elveza.modulebase.presenter.ImMessagePresenter;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.util.PageSegueParser;
import com.elveza.modulebase.view.UserListView;
import com.elveza.modulebase.widget.pitu.widget.LiveSpecialEffectView;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.ScreenshotSharer;
import com.elveza.modulelive.live.contract.ChannelListener;
import com.elveza.modulelive.live.presenter.ChannelPresenter2;
import com.elveza.modulelive.live.presenter.VideoPushPresenter;
import com.elveza.modulelive.live.view.ActivityView;
import com.elveza.modulelive.live.view.ChannelDetailView;
import com.elveza.modulelive.live.view.activity.BackToFrontAssistActivity;
import com.elveza.modulelive.live.view.adapter.AdPagerAdapter;
import com.elveza.modulelive.live.widget.ChatLayout;
import com.elveza.modulelive.live.widget.floating.FloatingCameraView;
import com.elveza.modulelive.live.widget.floating.FloatingView;
import com.elveza.modulelive.live.widget.gift.RedPacketGetView;
import com.elveza.modulelive.live.widget.room.SetPasswordDialog;
import com.squareup.wire.Wire;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * Host fragment for the broadcaster's side of a live room. pushType 0 previews the camera into
 * videoView; any other pushType skips that preview and works through floating windows.
 * liveType 0 keeps the header and action bar hidden until startLive, and liveType 2 resumes an
 * existing channel passed in the arguments.
 */
public class LivePublishFragment extends BaseLiveFragment implements UserListView,
                                                                     LiveSpecialEffectView.OnPituChangedListener, ChannelDetailView,
        ActivityView, SetPasswordDialog.OnDialogMenuClickListener, ScreenshotManager.Callback,
        ScreenshotSharer.Listener {

    private static final String TAG = LivePublishFragment.class.getSimpleName();
    private ChannelListener livePresenter;
    private VideoPushPresenter publisher;
    private CommentLikePresenter managerPresenter;
    private KProgressHUD progressHud;

    /**
     * Read once in initParams. 0 drives the camera path with a local preview and call handling. 1
     * adds the overlay-permission prompt and hides the group and screenshot buttons. Any non-zero
     * value builds the float ball and float camera.
     */
    private int pushType;
    /**
     * Set from the channel's upstream address in setupChannel or from onGetPushUrlSuccess; both
     * push starts read this field when they run, not when they are scheduled.
     */
    private String publishUrl;
    /**
     * Set only by the five-minute background task; resumePlayback then shows the end dialog
     * instead of resuming the push.
     */
    private boolean publishEnded = false;
    private boolean animating = false;
    /**
     * Floating-window state shared by startPublishing and stopPublishing; each calls the publisher
     * only when this flag actually changes.
     */
    private boolean publisherStarted = false;
    /**
     * True only for liveType 2, until the first onPushBegin clears it.
     */
    private boolean resumingFromExit = false;
    private StartLiveChannelParam channelParams;
    /**
     * Front camera unless the saved preference is exactly "back".
     */
    private boolean frontCamera = true;
    
    /**
     * Red packets that arrive while one is on screen wait here in arrival order; hideRedPacket
     * takes the head when the current one has faded out.
     */
    private LinkedList<RedPacketMessage> redPacketQueue = new LinkedList<>();
    private boolean redPacketShowing = false;
    
    /**
     * Set by an IM close event with state 3. After that, onChannelClosed ignores further close
     * events and onLiveFinished passes the manager message to the finish page.
     */
    private boolean closedByManager = false;
    private CacheManager cache;
    /**
     * Built on the first backgrounding and reused, so removeCallbacks in resumePlayback cancels
     * exactly the instance that was posted.
     */
    private Runnable backgroundRunnable;
    private MaterialDialog disconnectDialog;
    private MaterialDialog retryDialog;
    /**
     * Set from outside through setPendingStop; onResume clears it and onPause turns it into a
     * direct onStop call.
     */
    private boolean pendingStop;

    private View liveUserActionView;
    private PopReboundMenu moreMenu;
    private LiveSpecialEffectView effectView;
    private FullScreenDialog beautyDialog;
    private ImageView directMsgButton;
    
    private ImageView groupButton;
    private ImageView shareButton;
    private ImageView sendRedPacketButton;
    private ImageView screenCapButton;

    private RedPacketGetView redPacketView;

    private FloatingView floatingView;
    private ImageView floatCameraIcon;
    private FloatingCameraView floatingCamera;

    private int liveType;
    private float touchStartX = 0.0F;
    private float touchStartY = 0.0F;
    private float touchCurrentY = 0.0F;

    private View dimView;
    private Button dimButton;
    private ViewStub dimViewStub;
    /**
     * Holds what setWindowBrightness returned when dimming to 0, and is handed back to it when the
     * user leaves dim mode.
     */
    private float dimBrightness = 0.0F;

    private ScreenshotSharer screenshotSharer;
    /**
     * Both local handlers are cleared in onDestroy; postDispatcher carries the countdown view's
     * removal.
     */
    private SafeHandler mainDispatcher = new SafeHandler();
    private SafeHandler postDispatcher;
    
    private MaterialDialog exitDialog;
    private SessionCallback imClient;
    /**
     * Set for IM close state 1 so that onDestroy does not call exitChannel after a logout.
     */
    private boolean isLoggedOut;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments and builds the presenters that the later lifecycle and view
        // callbacks of this fragment use.
        initParams();
    }
    
    private void initParams() {
        liveType = getArguments().getInt("extraLiveType", 0);
        pushType = getArguments().getInt("extra_live_push_type", 0);
        channelParams = (StartLiveChannelParam) getArguments().getSerializable("live_channel_params");
        // A missing preference gives null, which is not "back", so the front camera is chosen.
        boolean rearCamera = "back".equals(PrefUtil.getString("release_camera", null));
        frontCamera = !rearCamera;

        livePresenter = new ChannelPresenter2(this);
        // The publisher takes the push type and the starting camera, so both must be known before
        // this line.
        publisher = new VideoPushPresenter(this, pushType, frontCamera);
        managerPresenter = new ImMessagePresenter(this);
        postDispatcher = new SafeHandler();

        if (pushType == 1 && !FloatPermissionManager.getInstance().hasPermission(getContext())) {
            // Overlay permission is required for push type 1. The dialog cannot be cancelled, so
            // the user either requests the permission or the live ends at once through
            // finishOnDisconnect.
            new MaterialDialog.Builder(getActivity())
                    .cancelable(false)
                    .title(R.string.permission_float_title)
                    .content(R.string.permission_float_content)
                    .positiveText(R.string.permission_float_ok)
                    .negativeText(R.string.permission_float_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FloatPermissionManager.getInstance()
                                    .requestPermission(getActivity());
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finishOnDisconnect();
                        }
                    })
                    .build()
                    .show();
        }

        switch (liveType) {
            case 2:
                resumingFromExit = true;
                // A resumed live needs the channel object; without it the activity closes and the
                // shared setup below is skipped.
                currentChannel = (Channel) getArguments().getSerializable("channel");
                if (null == currentChannel){
                    LogUtil.wtf("resume publish channel is null!");
                    getActivity().finish();
                    return;
                }
                // a resumed channel continues with the common setup below
            default:
                // Every path that does not return early reaches this line, so cache is set before
                // setupChannel writes the channel into it.
                cache = CacheManager.getInstance(getActivity());
                // open live publisher
                sessionData.setSessionOrder("page.zbzbj"); // live publisher page
                LikeImageConfig.enabled = true;
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_live_push;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        StatusBarUtil.adjustForStatusBar(getActivity(), topLayout);
        videoView.setVisibility(View.VISIBLE);
        // publish video
        if (pushType == 0) {
            publisher.startCameraPreview(videoView);
            effectView.initSpecialEffectValue();
        }
        topLayout.setTicketInfoDisable(); // 直播中的门票状态设置为不可点击
        topLayout.setPublisherIdDisable();

        // A channel already known at this point, such as the resumed one from liveType 2, gets its
        // views and header bound before the shared initChannel.
        if (currentChannel != null) {
            if (liveType == 2) {
                bindChannel(currentChannel);
                livePresenter.showChannelHeader(currentChannel);
            }
            initChannel(currentChannel);
        }
        // When start parameters were passed in, the channel request is sent right away.
        if (channelParams != null) {
            startLive(channelParams);
        }
    }

    @Override
    protected void ensureLoadingView() {
        super.ensureLoadingView();
        // The publisher page shows its loading view without the blurred background.
        loadingView.hideBlurBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A sharer exists only after onSnapshot has created one.
        if (screenshotSharer != null) {
            screenshotSharer.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // Returning to the page clears both pending flags; clearing pendingFlag re-enables ad
        // links blocked by onOpenAdLink.
        pendingStop = false;
        pendingFlag = false;
        // Brings back the chat panel that the share and direct-message buttons slid away, unless
        // the more menu or the beauty dialog still covers the screen. In that case the method
        // returns early, skipping the keyboard hide and the page-start tracking below.
        if (chatLayout != null && chatLayout.isDismiss() ) {
            if ((moreMenu == null || !moreMenu.isShowing()) && (beautyDialog == null || !beautyDialog.isShowing())) {
                chatLayout.animateToShow();
                chatLayout.setDismiss(false);
            } else {
                return;
            }
        }
        KeyboardUtil.hideKeyboard(rootView);
        MobclickAgent.onPageStart("page_zbzbj");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        MobclickAgent.onPageEnd("page_zbzbj");

        // A stop requested through setPendingStop is applied at pause time by calling onStop
        // directly; the flag is cleared first so the call happens only once.
        if (pendingStop) {
            pendingStop = false;
            onStop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
        // On ROMs that need overlay permission, leaving the page without it shows a toast and
        // prompts again, unless the activity is closing.
        if (RomUtil.needFloatPermission() && !getActivity().isFinishing()
                && !FloatPermissionManager.getInstance().hasPermission(AppContext.getAppContext())) {
            ToastUtil.showRes(R.string.permission_float_content);
            FloatPermissionManager.getInstance().requestPermission(getActivity());
        }
    }

    @Override
    protected void pauseForCall() {
        // Call interruption is handled by the base class only in camera mode; other push types
        // ignore it.
        if (pushType == 0) {
            super.pauseForCall();
        }
    }

    @Override
    protected void resumeAfterCall() {
        if (pushType == 0) {
            super.resumeAfterCall();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the global like-image flag set in initParams and the PushHelper interrupt made in
        // onPublishReady.
        LikeImageConfig.enabled = false;
        PushHelper.resume();
        // The push is stopped here, before publisher.destroy below.
        shutdownPublish();
        if (screenshotSharer != null) {
            screenshotSharer.release();
        }
        hideFloatViews();
        dismissExitDialog();
        hideProgress();
        dismissDisconnectDialog();
        dismissRetryDialog();
        dismissEffectDialog();
        if (beautyDialog != null && beautyDialog.isShowing()) {
            beautyDialog.dismiss();
        }
        if (livePresenter != null) {
            livePresenter.unregister();
        }
        if (publisher != null) {
            publisher.destroy();
        }
        // Leaves the IM room unless a close event already logged the user out.
        if (imClient != null && !isLoggedOut) {
            imClient.exitChannel(currentChannelId);
        }
        // Drops tasks still posted on the two local handlers, including the countdown removal, so
        // none of them run after destruction.
        if (mainDispatcher != null) {
            mainDispatcher.removeCallbacksAndMessages(null);
        }
        if (postDispatcher != null) {
            postDispatcher.removeCallbacksAndMessages(null);
        }
        LogUtil.d(TAG, "onDestroy");
        
        super.onDestroy();
    }

    @Override
    protected void resumePlayback() {
        // May finish the activity first when the exit configuration asks for it.
        checkFinishOnExit();
        if (publishEnded) {
            // After the background timeout has ended the live, returning shows the end dialog
            // once; its button finishes the activity.
            if (disconnectDialog == null || !disconnectDialog.isShowing()) {
                showDisconnectDialog(getString(R.string.notify),
                        getString(R.string.live_publish_disconnect_end), true);
            }
        } else {
            // Only a push that was running when the page left is resumed, and the pending
            // five-minute shutdown is removed first. Example: returning after two minutes removes
            // the timer, and camera mode calls resumePush.
            if (isStopped && publisher.isPushing()) {
                if (backgroundRunnable != null) {
                    mainHandler.removeCallbacks(backgroundRunnable);
                }
                if (pushType == 0) {
                    publisher.resumePush();
                } else {
                    // Floating-window mode hides the float views again through startPublishing.
                    startPublishing();
                }
                LogUtil.d(TAG, "resume publish");
            }
            isStopped = false;
        }
    }

    @Override
    protected void stopPlayback() {
        // Nothing is paused or scheduled when no push is running.
        if (publisher.isPushing()) {
            if (pushType == 0) {
                // Camera mode pauses rather than stops, then arms a timer of 5 × 60 × 1000 =
                // 300000 ms that ends the live; resumePlayback removes it if the page comes back
                // in time.
                publisher.pausePush();
                if (backgroundRunnable == null) {
                    backgroundRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // When it fires, the task stops the push, marks publishEnded, drops
                            // the cached channel and asks the channel API to close the channel.
                            stopPublishAndHide();
                            publishEnded = true;
                            CacheManager.getInstance(getContext()).remove("cache_channel");
                            ApiLocator.getChannelApi().closeChannel(currentChannel.getId());
                        }
                    };
                }
                // end the live after five minutes in the background
                mainHandler.postDelayed(backgroundRunnable, 60 * 5 * 1000);
            } else {
                // Floating-window mode shows the float ball instead of pausing.
                stopPublishing();
            }
        }
    }

    @Override
    protected void initExtraViews(View view) {
        // The menu and the effect view are built first because showChannelButtons and
        // toggleEffectDialog use them.
        buildMoreMenu();
        initEffectView();
        liveUserActionView = view.findViewById(R.id.live_user_action);
        // A fresh live (liveType 0) hides the host controls until startLive reveals them.
        if (liveType == 0) {
            liveUserActionView.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        }
        // Posted so it runs after this view setup finishes; only a resumed channel counts down
        // here, and the other paths start the countdown from showChannelInfo or showChannelHeader.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveType == 2) {
                    startCountDown();
                }
            }
        });

        // The red-packet stub is inflated up front so that showRedPacket can use redPacketView
        // directly.
        ViewStub rpViewStub = (ViewStub) view.findViewById(R.id.red_packet_view_stub);
        View inflatedRedPacketView = rpViewStub.inflate();
        redPacketView = (RedPacketGetView) inflatedRedPacketView.findViewById(R.id.red_packet_get_view);
        // floating camera
        if (pushType != 0) {
            // Non-camera modes inflate their own background and create the float ball and the
            // float camera; both stay hidden until showFloatBall or toggleFloatCamera shows them.
            ViewStub screenRecordViewStub = (ViewStub) view.findViewById(R.id.viewstub_live_push_screen_bg);
            screenRecordViewStub.inflate();
            // float window
            floatingView = new FloatingView(getActivity(), R.layout.view_float_ball, new FloatingView.OrientationChangedListener() {
                @Override
                public void onOrientationChanged(int orientation) {
                    // Turning the float window changes the publisher's resolution to match the new
                    // orientation.
                    publisher.setResolution(orientation);
                }
            });
            floatCameraIcon = (ImageView) floatingView.findViewById(R.id.float_camera);
            floatingCamera = (FloatingCameraView) LayoutInflater.from(view.getContext()).inflate(R.layout.view_float_camera, null);
        }
        // The dim overlay stays uninflated until the dim item is first used.
        dimViewStub = (ViewStub) view.findViewById(R.id.viewstub_push_dim);
    }

    private void buildMoreMenu() {
        // Item order matters: showChannelButtons disables index 0, the dim item, for channels that
        // do not support dimming.
        moreMenu = new PopReboundMenu.Builder()
                .with(getActivity())
                .addItem(new PopReboundMenuItem(R.string.screen_dim, R.drawable.btn_live_more_rest_normal)
                        .setToggle(true)
                        .setFlag(3)
                        .setOnItemClickListener(new OnMenuItemClickListener() {
                            @Override
                            public void onItemClick(PopReboundMenu moreMenu, PopReboundMenuItem item, int position) {
                                // The overlay and its listeners are set up once, on first use;
                                // later clicks only show the confirmation dialog.
                                if (dimView == null) {
                                    dimView = dimViewStub.inflate();
                                    dimView.setVisibility(View.GONE);
                                    // Consumes every touch so the live controls under the dark
                                    // overlay cannot be pressed.
                                    dimView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            // just intercept
                                            return true;
                                        }
                                    });
                                    dimButton = (Button) dimView.findViewById(R.id.btn_dim_view);
                                    // The overlay's own button asks for confirmation, then
                                    // restores the saved brightness and hides the overlay.
                                    dimButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            new MaterialDialog.Builder(getActivity())
                                                    .title(R.string.dialog_title_dim_screen_exit)
                                                    .negativeText(R.string.cancel)
                                                    .positiveText(R.string.sure)
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            // set brightness
                                                            ScreenUtils.setWindowBrightness(getActivity().getWindow(), dimBrightness);
                                                            dimView.setVisibility(View.GONE);
                                                        }
                                                    })
                                                    .build()
                                                    .show();
                                        }
                                    });
                                    showDimScreenDialog();
                                } else {
                                    showDimScreenDialog();
                                }
                            }
                        })
                )
                .addItem(new PopReboundMenuItem(R.string.beauty_select, R.drawable.btn_live_more_effect_normal)
                        .setToggle(true)
                        .setOnItemClickListener(new OnMenuItemClickListener() {
                            @Override
                            public void onItemClick(PopReboundMenu moreMenu, PopReboundMenuItem item, int position) {
                                // Low-performance devices get a toast instead of the beauty panel.
                                if (DeviceUtil.isLowPerformance(getContext())) {
                                    ToastUtil.showRes(R.string.sdk_not_support);
                                } else {
                                    toggleEffectDialog();
                                }
                            }
                        })
                )
                .addItem(new PopReboundMenuItem(R.string.camera_switch, R.drawable.btn_live_more_switch_normal)
                        .setOnItemClickListener(new OnMenuItemClickListener() {
                            @Override
                            public void onItemClick(PopReboundMenu moreMenu, PopReboundMenuItem item, int position) {
                                toggleCamera();
                                StatisticsManager.getInstance().putButtonData("zbzbj.sxt");
                            }
                        })
                )
                .build();
    }

    private void initEffectView(){
        // The effect view lives in a full-screen dialog; its listener callbacks further down
        // forward beauty, white and filter changes to the publisher.
        effectView = new LiveSpecialEffectView(getContext());
        effectView.setMakeupView(false ,false);
        effectView.setOnMakeupChangedListener(this);
        effectView.initSpecialEffectValue();
        beautyDialog = new FullScreenDialog(getContext(),
                android.R.style.Theme_NoTitleBar_Fullscreen);
        beautyDialog.setContentView(effectView);
    }

    public void setPendingStop(boolean pendingStop) {
        this.pendingStop = pendingStop;
    }

    @Override
    public boolean onDispatchTouch(MotionEvent event) {
        // Every touch feeds the scroll handling first; the return value is whatever
        // hideInputIfTouchOutside decides.
        onTouchScroll(event);
        return hideInputIfTouchOutside(event);
    }

    public void toggleCamera() {
        // Flips the camera and saves the choice, so the next live starts with the same camera.
        frontCamera = ! frontCamera;
        publisher.switchCamera(frontCamera);
        PrefUtil.putString("release_camera", frontCamera ? "front" : "back");
    }

    public void startLive(StartLiveChannelParam channelParams) {
        // Output size and push type come from the publisher and this fragment, so the request
        // matches what will be pushed.
        channelParams.setWidth(publisher.getOutputWidth());
        channelParams.setHeight(publisher.getOutputHeight());
        channelParams.setPushType(pushType);
        livePresenter.startLive(channelParams);
        // The progress cannot be cancelled; showChannelInfo or onDestroy hides it.
        showProgress("直播准备中...", false);
        if (liveType == 0) {
            liveUserActionView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFollowButtonReady(LoadingButton button) {
        // The follow button is hidden on the broadcaster's page.
        button.setVisibility(View.GONE);
    }

    @Override
    protected void setupChannelViews(Channel channel) {
        super.setupChannelViews(channel);
        // Shows the direct-message and share buttons that updateButtonVisibility hid while no
        // channel existed.
        showChannelButtons(channel);
    }

    @Override
    public void showChannelInfo(Channel channel) {
        LogUtil.d(TAG, "publish channel:" + channel.getId());
        // initChannel runs before onPublishReady because setupChannel inside it sets publishUrl
        // from the channel's upstream address.
        bindChannel(channel);
        initChannel(channel);
        hideProgress();
        startCountDown();
        onPublishReady();
        // The URL is cached with 300 as the third argument; requestPushUrlIfEmpty asks the server
        // again only while this entry is empty.
        CacheManager.getInstance(getContext())
                .putString("key_push_url", publishUrl, 300);
    }

    @Override
    public void onStartLiveFailed() {
        // A failed start closes the page without a finish screen.
        getActivity().finish();
    }

    @Override
    public void showUnfollowed() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showChannelHeader(Channel channel) {
        // Starts the countdown and the push without binding the channel again.
        startCountDown();
        onPublishReady();
    }

    @Override
    public void showShareReward(GetShareRewardResponse data) {
        // A dialog appears only when the response reports a reward; a non-blank server message is
        // shown in place of the default text.
        if (data !=null){
            if (data.getData()!=null&&data.getData().isReward()){
                updateDiamond(data.getData().getCoin());
                new MaterialDialog.Builder(getContext())
                        .content(PhoneNumberUtil.isNotBlank(data.getMessage())?data.getMessage():getString(R.string.share_success_reward))
                        .positiveText(getString(R.string.sure))
                        .show();
            }

        }

    }

    @Override
    public void onLiveStillOpen() {
        // onLiveStillOpen offers a retry button; onLiveNotOpen shows the same dialog with only the
        // finish button.
        showRetryDialog(true);
    }

    @Override
    public void onLiveNotOpen() {
        showRetryDialog(false);
    }

    @Override
    public void onGetPushUrlSuccess(String url) {
        LogUtil.d(TAG, "onGetPushUrlSuccess: " + url);
        // A new URL leads to a stop, a one-second wait and a fresh start through restartPublish.
        setPublishUrl(url);
        restartPublish();
    }

    @Override
    public void showMessage(String message) {
        LogUtil.d(TAG, "onGetPushUrlFailed: ");
    }

    @Override
    public void onRefresh() {
        if (screenshotSharer != null) {
            screenshotSharer.refresh();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.live_to_chat_btn) {
            chatLayout.onChatClicked();

        } else if (id == R.id.live_direct_msg) {
            // The chat panel slides away before the direct-message page opens, and onResume slides
            // it back.
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppNavigator.openDirectMessageHalf(getContext());
                    StatisticsManager.getInstance().putButtonData("zbzbj.xx");
                }
            });

        } else if (id == R.id.live_screen_cap_btn) {
            StatisticsManager.getInstance().putButtonData("zbj.jt");
            // Screenshots need API 21 (Lollipop) or later and are not offered for push type 1. The
            // button is locked for 500 ms and the viewer list is hidden during capture; it returns
            // through showViewerList or onScreenshotFailed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pushType != 1) {
                ClickUtil.disableFor(screenCapButton, 500);
                topLayout.hideViewerList();
                ScreenshotManager.getInstance().requestScreenshot(getActivity());

            } else {
                ToastUtil.showRes(R.string.sdk_not_support);
            }
        } else if (id == R.id.live_group_btn) {
            ClickUtil.disableBriefly(groupButton);
            moreMenu.show();
            StatisticsManager.getInstance().putButtonData("zbzbj.sxt");
        } else if (id == R.id.live_share_btn) {
            // Locked for 1000 ms, then the chat panel slides away before the share sheet opens.
            ClickUtil.disableFor(shareButton,1000);
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shareChannel(currentChannel);
                    StatisticsManager.getInstance().putButtonData("zbzbj.fx");
                }
            });

        } else if (id == R.id.float_home) {
            // Float-ball buttons: home brings the app back to the front, and camera toggles the
            // small camera window.
            BackToFrontAssistActivity.start(getActivity());
        } else if (id == R.id.float_camera) {
            toggleFloatCamera();
        } else if (id == R.id.send_redpacket) {
            onSendRedPacket(2001, true);
            StatisticsManager.getInstance().putButtonData("zbzbj.hbtc");
        }
    }
    
    /**
     * Marks the floating-window push as started and hides all float views; pausePush is called
     * only when the flag was not already set.
     */
    private void startPublishing() {
        if (!publisherStarted) {
            publisher.pausePush();
        }
        publisherStarted = true;
        hideFloatViews();
    }
    
    /**
     * Calls resumePush only when leaving the started state, then shows the float ball.
     */
    private void stopPublishing() {
        if (publisherStarted) {
            publisher.resumePush();
        }
        publisherStarted = false;
        showFloatBall();
    }

    private void toggleFloatCamera() {
        // show() reports failure by returning false, and the user then gets the camera-disabled
        // toast.
        if (floatingCamera.isShown()) {
            floatingCamera.dismiss();
            floatCameraIcon.setImageResource(R.drawable.btn_desktop_record_normal);
        } else {
            if (floatingCamera.show()) {
                floatCameraIcon.setImageResource(R.drawable.btn_desktop_record_pressed);
            } else {
                ToastUtil.showRes(R.string.camera_disable_toast);
            }
        }
    }

    /** 显示浮动按钮，供用户进行后台-前台导航 */
    private void showFloatBall() {
        // The fragment receives float clicks only while the ball is shown; hideFloatViews removes
        // the listener again.
        if (floatingView != null && !floatingView.isShown()) {
            floatingView.setOnFloatClickListener(this);
            floatingView.show();
        }
    }

    private void hideFloatViews() {
        // The null checks let every push type call this; the camera icon is reset so the next show
        // starts in the off state.
        if (floatingView != null && floatingView.isShown()) {
            floatingView.setOnFloatClickListener(null);
            floatingView.dismiss();
        }
        if (floatingCamera != null && floatingCamera.isShown()) {
            floatingCamera.dismiss();
            floatCameraIcon.setImageResource(R.drawable.btn_desktop_record_normal);
        }
    }

    @Override
    protected void onAdsLoaded(String remindTitle, String extraUrl, String adUrl, String signInUrl) {
        // With no ad actions the container stays hidden.
        if (opActions == null || opActions.size() == 0) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            return;
        }
        initAdViews();
        adContainer.setVisibility(View.VISIBLE);
        adViewPager.setAdapter(new AdPagerAdapter(getContext(), opActions, this));
        // Several ads rotate, and clearing earlier callbacks first keeps a repeated load from
        // running two rotations at once; a single ad hides the page dots.
        if (opActions.size() > 1) {
            adHandler.removeCallbacksAndMessages(null);
            Runnable switchAdTask = new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "LivePublishFragment switch ad");
                    switchAdPage();
                    // Reposts itself, so ads rotate every AD_INTERVAL_MS until adHandler is cleared.
                    adHandler.postDelayed(this, AD_INTERVAL_MS);
                }
            };
            adHandler.postDelayed(switchAdTask, AD_INTERVAL_MS);
        } else {
            adDotGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdClick(int position) {
        super.onAdClick(position);
        // The base class sets adClicked; the current ad list is saved as JSON under click_ad_list
        // once per click.
        if (adClicked) {
            PrefUtil.putString("click_ad_list", JsonUtil.toJson(opActions));
            adClicked = false;
        }
    }

    @Override
    protected void onOpenAdLink(String accountId, String appGroup) {
        // pendingFlag blocks a second open until onResume clears it.
        if ((!TextUtils.isEmpty(accountId) || !TextUtils.isEmpty(appGroup)) && !pendingFlag) {
            pendingFlag = true;
            // todo 这个跳转居然要区分是h5活动页还是APP内的活动页
            if (TextUtils.isEmpty(accountId) || !PageSegueParser.isAndVersionSupported(accountId) || !DeviceUtil.isCompatible()) {
                AppNavigator.openAdH5Full(getContext(), appGroup, true, 1, false);
            } else {
                PageNavigator2.openPageAsUser(getContext(), accountId, appGroup);
            }
        }
    }

    private void requestPushUrlIfEmpty() {
        // Reads the URL cached by showChannelInfo or restartPublish; only an empty entry triggers
        // fetchChannelUrl.
        String pushUrl = CacheManager.getInstance(AppContext.getAppContext()).getString("key_push_url");
        if (TextUtils.isEmpty(pushUrl)) {
            livePresenter.fetchChannelUrl(currentChannelId);
        }
    }
    
    @Override
    protected View createMoreButton() {
        // With attachToRoot true, inflate returns the parent button layout itself, so the lookups
        // below search that layout and it is what this method returns.
        View functionView = LayoutInflater.from(getContext()).inflate(R.layout.item_publisher_btns, 
                chatLayout.getChatFunctionButtonsLayout(), true);
        MsgView roomChat = (MsgView) functionView.findViewById(R.id.live_to_chat_btn);
        roomChat.setOnClickListener(this);
        directMsgButton = (ImageView) functionView.findViewById(R.id.live_direct_msg);
        directMsgButton.setOnClickListener(this);

        screenCapButton = (ImageView) functionView.findViewById(R.id.live_screen_cap_btn);
        screenCapButton.setOnClickListener(this);

        groupButton = (ImageView) functionView.findViewById(R.id.live_group_btn);
        groupButton.setOnClickListener(this);
        shareButton = (ImageView) functionView.findViewById(R.id.live_share_btn);
        shareButton.setOnClickListener(this);
        sendRedPacketButton = (ImageView) functionView.findViewById(R.id.send_redpacket);
        sendRedPacketButton.setOnClickListener(this);
        
        // Runs after every button field is assigned, since it touches them.
        updateButtonVisibility();

        return functionView;
    }

    
    @Override
    protected void onBeforeFinish() {
        LogUtil.d(TAG, "onUserActionToExit set mIsPublisherClose to true");
    }

    @Override
    protected boolean isLiveMode() {
        return true;
    }

    @Override
    protected boolean isOwnRedPacket() {
        return true;
    }

    @Override
    void showUnreadDot(boolean hasBadge) {
        // The button exists only after createMoreButton, so badge updates that come earlier are
        // dropped.
        if (directMsgButton != null) {
            if (hasBadge) {
                directMsgButton.setImageResource(R.drawable.bg_btn_chat_directmsg_badge);
            } else {
                directMsgButton.setImageResource(R.drawable.bg_btn_chat_directmsg);
            }
        }
    }

    @Override
    public void onIMConnected(boolean socket) {
        super.onIMConnected(socket);
        LogUtil.wtf("主播调用IM socket进房间完成");
    }

    @Override
    protected void onRedPacketReceived(RedPacketMessage msg){
        super.onRedPacketReceived(msg);
        // While one packet is on screen the next one waits in redPacketQueue; otherwise it is
        // shown at once.
        if (redPacketShowing) {
            redPacketQueue.add(msg);
        } else {
            redPacketShowing = true;
            showRedPacket(msg);
        }
    }

    @Override
    protected void onChannelClosed(LvbIM_Channel channelInfo) {
        // After a manager close, later close events are ignored so the manager dialog stays on
        // screen.
        if (closedByManager) {
            return;
        }
        super.onChannelClosed(channelInfo);
        // Events for other channels are ignored; a missing Type falls back to the protobuf default
        // before the switch.
        if (currentChannelId == channelInfo.ChannelID.intValue()) {
            int state = Wire.get(channelInfo.Type, LvbIM_Channel.DEFAULT_TYPE).intValue();
            switch (state) {
                case 1:
                    // Marking the logout makes onDestroy skip leaving the IM room.
                    isLoggedOut = true;
                    AppNavigator.openHomeAfterLogout(getActivity(), showLikeCount(state));
                    break;
                // States 0 and 2 go straight to the finish page with the matching prompt, unless
                // the activity is already finishing.
                case 0:
                case 2:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        AppNavigator.openLiveFinishWithMsg(getActivity(), currentChannel, showLikeCount(state));
                        getActivity().finish();
                    }
                    break;
                // State 3 shows a dialog whose button finishes the live, and brings the app to the
                // front if it is in the background.
                case 3:
                    closedByManager = true;
                    showDisconnectDialog(getString(R.string.notify), showLikeCount(state), true);
                    backToFrontIfNeeded();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Prefers a server prompt cached under a per-state key and falls back to a local string when
     * that prompt is empty; unknown states use a default string. Example: state 3 reads
     * close_channel_by_manager and uses live_publish_closed_by_manager if the cached prompt is
     * empty.
     */
    private String showLikeCount(int state) {
        String tip;
        switch (state) {
            case 0:
                tip = PromptCache.getCachedPrompt("close_channel_common", cache);
                if (TextUtils.isEmpty(tip)) {
                    tip = getString(R.string.live_publish_disconnect_end);
                }
                break;
            case 1:
                tip = PromptCache.getCachedPrompt("close_channel_logout", cache);
                if (TextUtils.isEmpty(tip)) {
                    tip = getString(R.string.live_publish_disconnect_logout);
                }
                break;
            case 2:
                tip = PromptCache.getCachedPrompt("close_channel_logout_enter_other", cache);
                if (TextUtils.isEmpty(tip)) {
                    tip = getString(R.string.live_publish_logout_enter_other);
                }
                break;
            case 3:
                tip = PromptCache.getCachedPrompt("close_channel_by_manager", cache);
                if (TextUtils.isEmpty(tip)) {
                    tip = getString(R.string.live_publish_closed_by_manager);
                }
                break;
            default:
                tip = getString(R.string.live_publish_closed_default);
                break;
        }
        return tip;
    }

    @Override
    protected void onSystemMessage(SystemMessage msg) {
        super.onSystemMessage(msg);
        // Type 0 shows a dialog that does not end the live, and raises the app if needed.
        switch (msg.getType()) {
            case 0:
                showDisconnectDialog(msg.getTitle(), msg.getContent(), false);
                backToFrontIfNeeded();
                break;
            default:
                break;
        }
    }

    private void backToFrontIfNeeded() {
        // The assist activity is started only while isStopped is set.
        if (isStopped) {
            BackToFrontAssistActivity.start(getActivity());
        }
    }

    @Override
    protected void onLiveFinished() {
        super.onLiveFinished();
        // The push is stopped before navigating; without a channel there is no finish page to
        // open, so only a log line is written.
        shutdownPublish();
        if (currentChannel != null) {
            LogUtil.i(TAG, "@Lane final finished");
            if (closedByManager) {
                // A manager close passes a fixed message key to the finish page.
                AppNavigator.openLiveFinishWithMsg(getActivity(), currentChannel, "close_by_manager");
            } else {
                AppNavigator.openLiveFinish(getActivity(), currentChannel);
            }
        } else {
            LogUtil.d(TAG, "channel is null, finish without LiveFinishActivity");
        }
    }
    
    private void initChannel(Channel channel) {
        // setupChannel must come first, since it creates imClient and messageManager and sets
        // publishUrl. The socket join, the top-user load and the channel views follow it.
        setupChannel(channel);
        joinImRoom(channel.getId());
        loadTopUsers(channel.getId());
        setupChannelViews(channel);

    }
    
    private void setupChannel(Channel channel) {
        // The channel is cached under cache_channel, and the background timeout removes it again.
        cache.putObject("cache_channel", channel);
        PrefUtil.putInt("live_push_type", pushType);
        // A new IM presenter is created for each channel setup and enters the room by id;
        // onDestroy leaves the same room through it.
        imClient = ImManager.createPresenter(this);
        // The same presenter sends this room's chat messages for the base class.
        messageManager = (MessageManager) imClient;
        int roomId = channel.getId();
        imClient.enterChannel(roomId);
        // This address is what onPublishReady later pushes to.
        setPublishUrl(channel.getUpstreamAddress());
        LogUtil.d(TAG, "getFlvDownstreamAddress: " + channel.getFlvDownstreamAddress());
    }

    private void updateButtonVisibility() {
        // Without a channel these buttons stay hidden; showChannelButtons makes them visible
        // later.
        if (currentChannel == null) {
            directMsgButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the buttons' space, so the rest of the row does not
        // shift.
        if (pushType == 1) {
            // 禁止点击
            groupButton.setVisibility(View.INVISIBLE);
            screenCapButton.setVisibility(View.INVISIBLE);
        }
    }

    private void startCountDown() {
        // The countdown is shown only in camera mode, as a 150 dp square centered over rootView.
        if (pushType == 0) {
            // rootView must be a FrameLayout for this cast and for the centred layout params.
            final FrameLayout container = (FrameLayout) rootView;
            final CountDownView countDownView = new CountDownView(getContext());
            countDownView.setBackgroundColor(Color.TRANSPARENT);
            countDownView.setTextColor(android.R.color.white);
            countDownView.setListener(new CountDownView.OnCountDownListener() {
                @Override
                public void onFinished() {
                    // The removal is posted rather than done inside the finish callback, and any
                    // failure is only logged; onDestroy clears postDispatcher.
                    postDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                container.removeView(countDownView);
                            } catch (Exception e) {
                                BuglyLog.e(TAG, e.getMessage());
                            }
                        }
                    });
                }
            });
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(DensityUtil.dp2px(150.0F), DensityUtil.dp2px(150.0F));
            layoutParams.gravity = Gravity.CENTER;
            container.addView(countDownView, layoutParams);
            countDownView.start();
        }
    }

    private void showChannelButtons(Channel channel) {
        if (channel != null) {
            directMsgButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            // Index 0 is the dim item, the first one added in buildMoreMenu.
            if (!channel.supportDimScreen()) {
                moreMenu.setItemEnabled(0, false);
            }
        }
    }

    private void showDisconnectDialog(String title, String content, final boolean finishOnClose) {
        FragmentActivity activity = getActivity();
        // An open retry dialog gives way to this one; showRetryDialog in turn does nothing while
        // this dialog is up.
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(title)
                .content(content)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // With finishOnClose the activity finishes, and onLiveFinished opens the
                        // finish page.
                        if (finishOnClose) {
                            onBeforeFinish();
                            getActivity().finish();
                            onLiveFinished();
                        }
                    }
                })
                .positiveText(R.string.sure)
                .cancelable(false);
        // Kept in a field so resumePlayback can avoid showing a second copy and onDestroy can
        // dismiss it.
        disconnectDialog = builder.build();
        disconnectDialog.show();
    }
    
    private void onPublishReady() {
        // PushHelper is interrupted while the live runs and resumed in onDestroy; the push start
        // is posted to mainHandler and reads publishUrl when it runs.
        showWaitingLive();
        PushHelper.interrupt();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                publisher.startPush(publishUrl);
            }
        });
    }

    private void checkFinishOnExit() {

        // Finishes only on high versions, with the exit config set and this being the last
        // activity.
        if (VersionUtil.isHighVersion()) {
            if (ExitConfig.isFinishOnResume() && ActivityStack.isLastActivity()) {
                getActivity().finish();
            }
        }

    }

    private void setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
        LogUtil.d(TAG, "setPublishUrl: " + publishUrl);
    }
    
    private void shutdownPublish() {
        stopPublishAndHide();
    }
    
    private void stopPublishAndHide() {
        // Uses stopPush(true), where restartPublish uses stopPush(false); the float views are
        // hidden as well.
        publisher.stopPush(true);
        hideFloatViews();
    }
    
    private void joinImRoom(int roomId) {
        // Enters the room over the IM socket as well; setupChannel makes a separate enterChannel
        // call through imClient.
        ChannelSender.enterChannel(roomId);
        LogUtil.wtf("主播调用IM socket进房间完成");
    }

    private void showRedPacket(RedPacketMessage msg) {
        // Fills the view and plays the show animation, keeping its final frame; 3000 ms after it
        // ends the packet fades out, if the fragment is still added.
        redPacketView.setData(msg.getGrabDiamondNum(), msg.getSenderNickName(), msg.getSenderUid());
        redPacketView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_publisher_red_packet_show);
        animation.setFillAfter(true);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                if (isAdded()) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                hideRedPacket();
                            }
                        }
                    }, 3000);
                }
            }
        });
        redPacketView.startAnimation(animation);
    }


    
    private void hideRedPacket() {
        // A 200 ms fade. When it ends, the next queued packet, if there is one, is shown.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                redPacketView.setVisibility(View.GONE);
                redPacketShowing = false;
                if (redPacketQueue.size() > 0) {
                    RedPacketMessage msg = redPacketQueue.getFirst();
                    redPacketQueue.remove(msg);
                    showRedPacket(msg);
                }
            }
        });
        redPacketView.startAnimation(animation);
    }

    public void showProgress(String text, boolean cancelable) {
        // Each call builds a new HUD and replaces the field, so hideProgress dismisses only the
        // latest one.
        progressHud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancelable(cancelable)
                .setLabel(text);

        progressHud.show();
    }

    public void hideProgress() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    private void showRetryDialog(boolean shouldRetry) {
        // Skipped while the disconnect dialog is showing. The finish button ends the live. The
        // retry button is offered only when shouldRetry is true; it stops reconnecting and
        // restarts the push.
        if (disconnectDialog == null || !disconnectDialog.isShowing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .cancelable(false)
                    .title(R.string.live_publish_dialog_retry_title)
                    .positiveText(R.string.live_publish_dialog_retry_finish)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finishOnDisconnect();
                        }
                    });
            if (shouldRetry) {
                builder.negativeText(R.string.live_publish_dialog_retry_retry)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                publisher.stopReconnect();
                                restartPublish();
                            }
                        });
            }
            retryDialog = builder.build();
            retryDialog.show();
        }
    }

    private void dismissDisconnectDialog() {
        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
        }
    }

    private void dismissRetryDialog() {
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
    }

    private void dismissEffectDialog(){
        if (beautyDialog != null) {
            beautyDialog.dismiss();
        }
    }

    private void dismissExitDialog(){
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    private void finishOnDisconnect() {
        // Finishes the activity and opens the finish page through onLiveFinished. It is used after
        // a permission refusal, after a capture failure and by the retry dialog's finish button.
        getActivity().finish();
        LogUtil.i(TAG,"@Lane on push event PUSH_ERR_NET_DISCONNECT");
        onLiveFinished();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 911, the live ends if overlay permission is still missing.
            case 911:
                if (!FloatPermissionManager.getInstance().hasPermission(getContext())) {
                    finishOnDisconnect();
                }
                break;
            case 996:
                // The capture result goes to ScreenshotManager, which reports back through the
                // Callback methods of this fragment.
                ScreenshotManager.getInstance().onActivityResult(requestCode, resultCode, data, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSnapshot(Bitmap bitmap) {
        // A new sharer is made for each snapshot; onStart and onRefresh refresh it, and onDestroy
        // releases it.
        screenshotSharer = new ScreenshotSharer(getActivity());
        screenshotSharer.show(bitmap, this, true, true);
    }

    @Override
    public void onScreenshotFailed(@NonNull Exception excepton) {
        // Restores the viewer list hidden before the capture.
        topLayout.showViewerList();
        ToastUtil.showText(getString(R.string.screenshot_failure));
    }

    @Override
    public void onScreenshotSaved(final String bitmapPath) {
        // Switches to the UI thread before touching the sharer, which may not exist.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screenshotSharer != null) {
                    screenshotSharer.setImagePath(bitmapPath);
                }

            }
        });
    }

    @Override
    public void onScreenshotError() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showText(getString(R.string.screenshot_failure));
            }
        });
    }

    @Override
    public void showViewerList() {
        topLayout.showViewerList();
    }

    @Override
    public void onIdleFlag(boolean flag) {
    }

    @Override
    public void beautyIndexChanged(int index) {
        publisher.setBeautyLevel(index);
    }

    @Override
    public void whiteIndexChanged(int index) {
        publisher.setWhiteLevel(index);
    }

    @Override
    public void showUsers(List<UserSimple> userSimples) {

    }

    @Override
    public void showLogoutDialog(String message) {

    }

    @Override
    public void setUserState(String account, int state) {
        // The success toasts ignore their arguments; the error variants show the account text.
        ToastUtil.showRes(R.string.add_manager_succeed);
    }

    @Override
    public void setUserStateError(String account, int state) {
        ToastUtil.showText(account);
    }

    @Override
    public void setUserFlag(String account, int flag) {
        ToastUtil.showRes(R.string.cancel_manager_succeed);
    }

    @Override
    public void setUserFlagError(String account, int flag) {
        ToastUtil.showText(account);
    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void onAddManager(String accid) {
        // Both use the current user's id as the sender and the given account as the target; adding
        // and cancelling differ only in the presenter method called.
        managerPresenter.sendMessage(UserManager.getUser2().getId(), accid, -1);
    }

    @Override
    public void onCancelManager(String accid) {
        managerPresenter.sendCustomMessage(UserManager.getUser2().getId(), accid, -1);
    }
    
    private void restartPublish() {
        // Stops the push, waits 1000 ms, then starts again only if the page is in the foreground
        // and nothing is pushing, caching the URL on that start. Example: onGetPushUrlSuccess at t
        // = 0 stops the push, and the restart check runs at t = 1000 ms.
        publisher.stopPush(false);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isStopped && !publisher.isPushing()) {
                    publisher.startPush(publishUrl);
                    CacheManager.getInstance(getContext()).putString("key_push_url", publishUrl,
                            300);
                }
            }
        }, 1000);
    }

    @Override
    public void onCloseClicked() {
        closeLive();
    }

    @Override
    public void closeLive() {
        super.closeLive();
    }

    @Override
    public void onFilterSelected(int position, String name) {
        // The filter position is used directly as the background image index.
        publisher.setBackgroundImage(position);
    }

    @Override
    public void onCancelMenuClick() {
        
    }

    @Override
    public void onSureMenuClick(String content) {
        
    }

    public void toggleEffectDialog() {
        if (beautyDialog != null) {
            if (beautyDialog.isShowing()) {
                beautyDialog.cancel();
            } else {
                beautyDialog.show();
            }
        }
    }

    public boolean isEffectDialogShowing() {
        return beautyDialog != null && beautyDialog.isShowing();
    }

    @Override
    public void onPreviewStarted() {
        // Hides both loading indicators once the preview has started.
        hideBusyLoading();
        hideLoadingView();
    }

    @Override
    public void invalidatePreview() {
        videoView.invalidate();
    }
    
    @Override
    public void showBackHomeTip() {
        // Shown only in the foreground and never stacked: a dialog already on screen blocks a new
        // one.
        if (!isStopped && (exitDialog == null || !exitDialog.isShowing())) {
            exitDialog = new MaterialDialog
                    .Builder(getActivity())
                    .cancelable(true)
                    .content(R.string.live_push_type_screen_tip_back_home)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            VersionUtil.goHome(getActivity());
                        }
                    })
                    .build();
            exitDialog.show();
        }
    }

    @Override
    public void onPushBegin() {
        LogUtil.d(TAG, "em_im PUSH_EVT_PUSH_BEGIN, mIsResumeFromExit:" + resumingFromExit);
        // The resume flag lasts only until the first push begins.
        if (resumingFromExit) {
            resumingFromExit = false;
        }
        // In floating-window mode, a push that begins while in the foreground hides the float
        // views.
        if (pushType == 1 && !isStopped) {
            startPublishing();
        }

    }
    
    @Override
    public void onScreenCaptureFailed() {
        ToastUtil.showRes(R.string.live_push_type_screen_tip_fail);
        finishOnDisconnect();
    }
    
    @Override
    public void onNetworkPoor() {
        showLoadingByNetBusy(true);
    }

    @Override
    public void onPushUrlRequired() {
        // Fetches a push URL only when none is cached.
        requestPushUrlIfEmpty();
    }

    @Override
    public void setPlaying(boolean resp) {
        // true asks the presenter for the channel info; false shows the retry dialog without a
        // retry button.
        if (resp){
            livePresenter.getChannelInfo(currentChannelId);
        } else {
            showRetryDialog(false);
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    protected void onShellSendGift(ShellMessageBody bodyShell) {
        super.onShellSendGift(bodyShell);
        // The resource string is filled with the title and count and then parsed as HTML; the
        // total count updates the shell display.
        Spanned sitBasicInfo = Html.fromHtml(String.format(getResources().getString(R.string.send_gift_reward_tips), bodyShell.getTitle(),bodyShell.getNum()));
        showShellTip(sitBasicInfo);
        updateShell((long) bodyShell.getTotalNum());
    }
    
    private void showDimScreenDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_title_dim_screen_enter)
                .positiveText(R.string.dialog_positive_dim_screen_enter)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Shows the overlay, dims the window to 0 and keeps what
                        // setWindowBrightness returned so the overlay's button can restore it.
                        dimView.setVisibility(View.VISIBLE);
                        dimBrightness = ScreenUtils.setWindowBrightness(getActivity().getWindow(), 0.0F);
                    }
                })
                .negativeText(R.string.cancel)
                .build()
                .show();
    }
}
