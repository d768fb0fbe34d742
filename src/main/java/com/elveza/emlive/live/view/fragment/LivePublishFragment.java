/*
 * Runs the broadcaster side of a live room. It builds one TXLivePusher and one TXLivePushConfig in
 * onCreate, then pushes either the camera (pushType 0) or the screen (pushType 1) to publishUrl.
 * It reacts to pusher events, presenter callbacks and IM room messages. Pushing starts once the
 * presenter reports a channel through setPublisherView or onChannelUpdated; both call
 * onPublisherReady, which starts the stream on the main thread. Lifecycle methods pause, resume or
 * schedule a stop through the shared flags isPushing, isPushPaused and isCameraPreviewing.
 * Link-mic, red-packet, mission, screenshot and manager callbacks each drive their own panel on
 * the same root layout.
 */
package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import beauty.gpu.image.filter.smooth.BeautyParams;
import beauty.gpu.image.render.BeautyFilter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.ImSocket;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.android.im.bean.SystemMessage;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.helper.ImUserHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ScreenshotUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ExposureUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.permission.OverlayPermissionHelper;
import com.elveza.cache.ChannelCache;
import com.elveza.emlive.ActivityHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.common.helper.BeautyChecker;
import com.elveza.emlive.common.helper.LinkPermission;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.screenshot.ScreenshotSaver;
import com.elveza.emlive.common.tracker.EventTracker;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.home.view.activity.HomeActivity;
import com.elveza.emlive.live.DeviceSupportUtils;
import com.elveza.emlive.live.presenter.LinkMicPresenter;
import com.elveza.emlive.live.presenter.LivePushPresenter;
import com.elveza.emlive.live.presenter.impl.ChannelPresenter;
import com.elveza.emlive.live.presenter.impl.LinkMicPresenterImpl;
import com.elveza.emlive.live.presenter.impl.LivePushPresenterImpl;
import com.elveza.emlive.live.status.LinkMicStats;
import com.elveza.emlive.live.view.LinkMicCallback;
import com.elveza.emlive.live.view.PublisherView;
import com.elveza.emlive.live.view.activity.BackToFrontAssistActivity;
import com.elveza.emlive.live.widget.BeautySelectView;
import com.elveza.emlive.live.widget.ChatLayout;
import com.elveza.emlive.live.widget.CountDownView;
import com.elveza.emlive.live.widget.PublisherLiveMoreView;
import com.elveza.emlive.live.widget.floating.FloatingCameraView;
import com.elveza.emlive.live.widget.floating.FloatingView;
import com.elveza.emlive.live.widget.gift.RedPacketGetView;
import com.elveza.emlive.live.widget.linkmic.BasePublisherLinkView;
import com.elveza.emlive.live.widget.linkmic.PublisherLinkView;
import com.elveza.emlive.live.widget.music.MusicManager;
import com.elveza.emlive.mission.widget.IMissionStateListener;
import com.elveza.emlive.mission.widget.IPublisherMissionManager;
import com.elveza.emlive.mission.widget.PublisherMissionManager;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.bus.event.ChannelEvent;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.LinkMicDisconnect;
import com.elveza.emlive.sdk.channel.model.LinkMicGetPlayInfo;
import com.elveza.emlive.sdk.channel.model.LinkMicRequestInfo;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.ManagerPresenter;
import com.elveza.emlive.user.presenter.impl.ManagerPresenterImpl;
import com.elveza.emlive.user.view.ManagerView;
import com.elveza.calrarex.push.service.PushManager;
import com.elveza.live.ui.AnimationEndAdapter;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.b.b_2;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.squareup.wire.Wire;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LivePublishFragment extends BaseLiveFragment implements PublisherView, LinkMicCallback, BeautySelectView.OnBeautyIndexChangedListener, PublisherLiveMoreView.LiveMoreBtnClickListener, FloatingView.OrientationChangedListener, BasePublisherLinkView.OnRequestActionListener, IMissionStateListener, ManagerView, ITXLivePushListener {


    private static final String TAG = LivePublishFragment.class.getSimpleName();

    /**
     * Set in onCreate for every liveType except a resume whose channel argument is null.
     * setupChannel stores the current channel in it under "cache_channel", and getCloseMessage
     * reads server-provided close texts from it.
     */
    private ChannelCache cacheHelper;

    /**
     * Push-side presenter, created in onCreate. It starts the live, fetches the channel or a new
     * push URL and reconnects. It reports back through the PublisherView methods of this class and
     * is released in onDestroy.
     */
    private LivePushPresenter channelPresenter;

    /**
     * Static, so it carries over between fragment instances. Each connect event (1001) sets it
     * true, and choosing retry in the retry dialog sets it false. While it is false, a disconnect
     * error (-1307) shows the retry dialog without a retry button instead of asking the presenter
     * to reconnect.
     */
    private static boolean netRecoverable = true;

    /**
     * Set true once the chat panel has hidden for the direct-message or share action. It is
     * cleared in onStop, and in onResume when the push is running and isReady is set.
     */
    private boolean isResumeFromStop = false;

    /**
     * onPublisherReady's main-thread runnable flips this on every run. Two ready calls in a row
     * therefore start the stream and then stop it. exitPublish forces it false.
     */
    private boolean isPushing = false;

    /**
     * True when the fragment was opened to resume an existing publish (liveType 2). It is cleared
     * by the first push-begin event (1002).
     */
    private boolean isResumeFromExit = false;

    /**
     * Set by onBeforeExit when the user leaves on purpose; onStop only reads it to decide whether
     * to log.
     */
    private boolean isPublisherClosed = false;

    /**
     * Tracks the active camera. configPusher restores it from the saved "release_camera"
     * preference, and switchCamera toggles it and saves it back.
     */
    private boolean isFrontCamera = true;

    /**
     * Guards the camera preview so that start and stop each act only once per cycle;
     * stopCameraPreview clears it even when no pusher exists.
     */
    private boolean isCameraPreviewing = false;

    private LinkMicPresenter linkMicPresenter;

    /**
     * Stays null until updateLinkState(true) inflates the publisher stub through
     * inflatePublisherView.
     */
    private PublisherLinkView linkView;

    /**
     * The guest accepted in onLinkMicAgreeClick. It is also saved under linkMicUidKey, so a
     * resumed publish can disconnect that guest in initComponents.
     */
    @Nullable
    private String linkMicUserId;

    /**
     * Taken from the channel's upstream address in setupChannel, or replaced by onPushUrlReceived.
     * startPublishRtmp and restartPusher push to it, and it is cached under "key_push_url" with a
     * lifetime argument of 300, which checkPushUrl relies on.
     */
    @Nullable
    private String publishUrl;

    private Handler handler = new Handler();

    private ManagerPresenter managerPresenter;

    /**
     * The dialog offered on push event 1004; a new one is built only when none is showing.
     */
    @Nullable
    private MaterialDialog backHomeDialog;

    /**
     * Set by the delayed-stop runnable that onStop schedules. Once set, onResume shows the
     * forced-exit dialog instead of resuming the push.
     */
    private boolean isDisconnectedWhileStopped = false;

    /**
     * Read from "extraLiveType". Value 0 hides the action views until startLive runs, and value 2
     * resumes the channel passed in the arguments. Any other value goes through the default setup
     * only.
     */
    private int liveType;

    /**
     * Read from "extra_live_push_type". Value 0 is a camera push with preview, countdown and
     * beauty filter. Value 1 is a screen push with an overlay-permission check, a floating ball
     * and a paused pusher while the app is in front. Several checks only compare against 0, so any
     * non-zero value gets the screen-push views.
     */
    private int pushType;

    /**
     * Created anew in onCaptured for each screenshot. It is resumed in onStart and on
     * onPushStateChanged.
     */
    private ScreenshotSaver screenshotDialog;

    /**
     * Created once in onStop and reused, so onResume can cancel it with removeCallbacks, which
     * matches by identity.
     */
    private Runnable delayedStopRunnable;

    private View userActionView;

    private BeautySelectView beautyView;

    private RedPacketGetView redPacketView;

    private ImageButton mDirectMsgButton;

    private ImageButton mShareButton;

    private ImageButton moreButton;

    private ImageButton mScreenCapButton;

    private PublisherLiveMoreView moreView;

    private MusicManager musicManager;

    private TXLivePushConfig pushConfig;

    /**
     * pusher and pushConfig are created in onCreate and set to null in onDestroy. Delayed
     * callbacks such as restartPusher's runnable and the pause-image subscriber check for null
     * before touching them.
     */
    private TXLivePusher pusher;

    /**
     * Both stay -1 until applyResolution runs in configPusher. They are sent to the presenter by
     * startLive and changed by onOrientationChanged.
     */
    private int pushWidth = -1;
    private int pushHeight = -1;

    /**
     * Holds red-packet messages that arrive while one is already on screen. hideRedPacket takes
     * them off the front one at a time.
     */
    private LinkedList<RedPacketMessage> redPacketQueue = new LinkedList<>();

    private boolean isRedPacketShowing = false;

    /**
     * Vertical drag state for the music view. touchStartY is the down position, and touchTotalY
     * adds up the offsets the music manager actually applied, so each move asks only for the part
     * not yet applied.
     */
    private float touchStartY = 0.0f;
    private float touchDeltaY = 0.0f;
    private float touchTotalY = 0.0f;
    private boolean isMusicTouching = false;

    /**
     * Cleared when a link-mic request is shown. It is set again once no request remains, when a
     * link ends, or when link-mic is switched off. While false, onLinkMicClick refuses to toggle
     * link-mic.
     */
    private boolean isLinkMicSwitchable = true;

    private Handler delayHandler = new Handler();

    /**
     * A ViewStub can be inflated only once, so this flag keeps inflatePublisherView from inflating
     * it a second time.
     */
    private boolean isPublisherViewInflated = false;

    /**
     * Set by onLiveFinished before it calls finishPublish, so onDestroy does not stop the push and
     * the link a second time.
     */
    private boolean isFinishing = false;

    /**
     * The latest dialog built by showDialog. While it is showing, showRetryDialog does nothing and
     * onResume does not open another one.
     */
    @Nullable
    private MaterialDialog endDialog;

    @Nullable
    private MaterialDialog retryDialog;

    /**
     * The floating ball, its camera icon and the floating camera window are created in
     * initExtraViews only for non-zero pushType, and stay null for camera pushes.
     */
    private FloatingView floatBall;

    private ImageView floatCameraIcon;

    private FloatingCameraView floatCamera;

    /**
     * Created on the first received mission in onMissionReceived, so every other caller checks it
     * for null.
     */
    private IPublisherMissionManager missionManager;

    /**
     * Tracks whether the screen push is paused, so pausePush and resumePush call the pusher only
     * on a real change.
     */
    private boolean isPushPaused = false;

    /**
     * Set by the mission start and end callbacks; while true, the screenshot button shows a toast
     * instead of capturing.
     */
    private boolean isInMission = false;

    /**
     * The custom filter and its parameters are created lazily by videoProcessListener and released
     * in onTextureDestoryed. The two levels are volatile because the texture callback reads them
     * while the beauty setters write them.
     */
    private BeautyFilter beautyFilter = null;
    private BeautyParams beautyParams = null;
    private volatile int beautyLevel = 0;
    private volatile int whiteLevel = 0;

    /**
     * Set from outside through setPendingStop. onPause turns a set flag into an immediate onStop
     * call, and onResume clears it.
     */
    private boolean pendingStop;

    /**
     * Installed by onPermissionsGranted for camera pushes only. When either level is non-zero it
     * replaces each camera texture with the custom filter's output, and otherwise it passes the
     * texture through.
     */
    private TXLivePusher.VideoCustomProcessListener videoProcessListener = new TXLivePusher.VideoCustomProcessListener() {
        // 用以接收摄像头画面并进行处理
        @Override
        public int onTextureCustomProcess(int textureId, int width, int height) {
            // The filter is built on the first frame with a non-zero level. If the setters change
            // the levels later, they update beautyParams directly.
            if ((beautyFilter == null) && (beautyLevel != 0 || whiteLevel != 0)) {
                beautyFilter = new BeautyFilter();
                beautyParams = new BeautyParams();
                // Levels are 0..9 from the selector. Smoothing maps to 0.8 * level / 10 and
                // whitening to 0.2 * level / 10, so beauty 7 gives 0.56 and white 5 gives 0.1. The
                // same formulas are repeated in setBeauty, setBeautyLevel and setWhiteLevel and must
                // stay in step.
                beautyParams.setBeautyLevel(0.8f * ((float) beautyLevel / 10.0f));
                beautyParams.setWhitenLevel(0.2f * ((float) whiteLevel / 10.0f));
                beautyFilter.setFilter(beautyParams);
            }

            // -1 marks "no processed texture". A negative output texture from the filter therefore
            // also falls back to the camera texture.
            int newTextureId = -1;
            // When either level is non-zero, the block above has already created beautyFilter, so
            // it is not null here.
            if (beautyLevel != 0 || whiteLevel != 0) {
                // The output size is set on every frame, so the filter follows resolution changes
                // such as onOrientationChanged switching between 720x1280 and 1280x720.
                beautyFilter.onOutputSizeChanged(width, height);
                beautyFilter.onDraw(textureId);
                newTextureId = beautyParams.getOutputTexture();
            }

            // For example, with both levels at 0 the filter is skipped, newTextureId stays -1 and
            // the original textureId goes to the encoder unchanged.
            return newTextureId >= 0 ? newTextureId : textureId;
        }

        // 处理完成后回收资源
        @Override
        public void onTextureDestoryed() {
            // Both objects are released and set to null, so the next frame with a non-zero level
            // builds fresh ones for the new texture context.
            if (beautyFilter != null) {
                beautyFilter.destroy();
                beautyFilter = null;
            }

            if (beautyParams != null) {
                beautyParams.destroy();
                beautyParams = null;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!LinkPermission.isLoggedIn()) {
            getActivity().finish();
        }

        // Each presenter gets this fragment as its view and calls back into the PublisherView,
        // LinkMicCallback and ManagerView methods below.
        channelPresenter = new LivePushPresenterImpl(this);
        linkMicPresenter = new LinkMicPresenterImpl(LivePublishFragment.this);
        managerPresenter = new ManagerPresenterImpl(LivePublishFragment.this);
        liveType = getArguments().getInt("extraLiveType", 0);
        pushType = getArguments().getInt("extra_live_push_type", 0);

        // initPusher runs before anything else touches pusher. initComponents hands pusher to
        // MusicManager, and the permission paths below can start the preview.
        initPusher();

        // Screen pushes need overlay permission for the floating ball. Without it, a
        // non-cancelable dialog either requests the permission or exits the publish. The request
        // result is checked again in onActivityResult, and with permission already granted,
        // checkPermissions runs at once.
        if (pushType == 1) {
            if (!OverlayPermissionHelper.getInstance().hasPermission(AppContextHolder.getContext())) {
                new MaterialDialog.Builder(getActivity())
                        .cancelable(false)
                        .title(R.string.permission_float_title)
                        .content(R.string.permission_float_content)
                        .positiveText(R.string.permission_float_ok)
                        .negativeText(R.string.permission_float_cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                OverlayPermissionHelper.getInstance().requestPermission(getActivity());
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                exitPublish();
                            }
                        })
                        .build()
                        .show();
            } else {
                checkPermissions();
            }
        }

        // For a resume (2) the channel comes from the arguments. A null channel finishes the
        // activity and skips the shared setup, while a non-null one falls through into it.
        switch (liveType) {
            case 2:
                isResumeFromExit = true;
                channel = (Channel) getArguments().getSerializable("channel");
                if (channel == null) {
                    LogUtil.wtf("resume publish channel is null!");
                    getActivity().finish();
                    break;
                }
                // resuming a publish also needs the setup below
            default:
                cacheHelper = ChannelCache.getInstance(getActivity());
                sessionData.setSessionOrder("page.zbzbj");
                // Cleared again in onDestroy.
                LinkMicStats.inPublisherRoom = true;
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A screenshot saver still open when the fragment stopped is resumed once the fragment is
        // visible again.
        if (screenshotDialog != null) {
            screenshotDialog.resume();
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        mVideoView.setVisibility(View.VISIBLE);
        mLiveTopLayout.setTicketInfoDisable();
        mLiveTopLayout.setPublisherIdDisable();

        // When channel is still null (a new live), channel setup waits until the presenter calls
        // setPublisherView.
        if (channel != null) {
            if (liveType == 2) {
                bindChannel(channel);
                channelPresenter.fetchChannel(channel);
                // A guest saved under linkMicUidKey by an earlier session of this channel is
                // disconnected on the server and the key removed. The saved allow flag turns
                // link-mic back on and inflates the link view.
                String uidKey = linkMicUidKey();
                String uid = PreferenceUtil.getString(uidKey, null);
                if (!TextUtils.isEmpty(uid)) {
                    linkMicPresenter.disconnectLinkMic(channelId, uid);
                    PreferenceUtil.remove(uidKey);
                }
                if (PreferenceUtil.getBoolean(linkMicAllowKey(), false)) {
                    allowMic = true;
                    updateLinkState(allowMic);
                }
            }
            // Runs for both resumed and preset channels. It sets publishUrl through setupChannel,
            // joins the IM room and loads the channel info.
            initChannel(channel);
        }
        // Needs the pusher created in onCreate, so it can drive background music through it.
        musicManager = new MusicManager(userActionLayout, pusher);
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d(TAG, "onResume");

        finishIfNotAllowed();
        // Once the five-minute background runnable has stopped the push, resuming only shows the
        // forced-exit dialog, unless the end dialog is already up, and none of the resume steps
        // below run.
        if (isDisconnectedWhileStopped) {
            if (endDialog == null || !endDialog.isShowing()) {
                showDialog(getString(R.string.notify), getString(R.string.live_publish_disconnect_end), true);
            }
        } else {
            pendingStop = false;
            // && binds tighter than ||, so this reads !isResumeFromStop || (isPushing && isReady).
            // The assignment therefore changes the flag only when it was true and the push is
            // running with isReady set. Example: flag true, pushing, isReady false leaves the flag
            // true.
            if (!isResumeFromStop || isPushing && isReady) {
                isResumeFromStop = false;
            }
            // Only camera pushes show a preview. startCameraPreview defers the real start to
            // onPermissionsGranted.
            if (pushType == 0) {
                startCameraPreview();
            }
            if (isReady) {
                if (isPushing) {
                    // Cancels the pending five-minute stop, so returning in time keeps the live.
                    if (delayedStopRunnable != null) {
                        mainHandler.removeCallbacks(delayedStopRunnable);
                    }
                    if (pusher != null) {
                        // A camera push resumes video and background music. A screen push is
                        // paused instead while the app is in front, which also hides the floating
                        // ball; onStop does the reverse.
                        if (pushType == 0) {
                            pusher.resumePusher();
                            pusher.resumeBGM();
                        }else {
                            pausePush();
                        }
                        LogUtil.d(TAG, "resume publish");
                    }
                }
                // permissionGuideShown is true between agreeing to a link-mic and endLinkMic, so
                // the guest's playback resumes only while a link is active.
                if (permissionGuideShown) {
                    linkView.getVideoView().onResume();
                    if (!TextUtils.isEmpty(channelTitle)) {
                        linkMicPresenter.resumePlay(channelTitle);
                    }
                }
            }
            // The chat panel is shown again if it was dismissed. If the more panel is open, the
            // early return also skips resetting isReady and the page tracking below.
            if (chatLayout != null && chatLayout.isDismiss()) {
                if (moreView != null && moreView.isPoping()) {
                    return;
                }
                chatLayout.animateToShow();
                chatLayout.setDismiss(false);
            }
            // isReady is cleared on each resume that gets this far, so later checks of isReady see
            // false until it is set again.
            isReady = false;

            ExposureUtil.trackView(liveRootView);
            MobclickAgent.onPageStart("page_zbzbj");

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d(TAG, "onPause");

        MobclickAgent.onPageEnd("page_zbzbj");

        // The flag is cleared before calling onStop, so the forced stop runs only once for this
        // pause.
        if (pendingStop) {
            pendingStop = false;
            onStop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.d(TAG, "onStop");

        // Cleared on every stop, so only a direct-message or share action taken after this point
        // sets it again.
        isResumeFromStop = false;
        if (pusher != null) {
            // The camera is released without force, while the pusher stays alive so it can resume.
            if (pushType == 0) {
                stopCameraPreview(false);
            }
            if (isPushing) {
                // A camera push pauses music and pusher and schedules a full stop. The runnable
                // stops the push, marks the disconnect for onResume, drops the cached channel and
                // leaves the direct-message room.
                if (pushType == 0) {
                    pusher.pauseBGM();
                    pusher.pausePusher();
                    if (delayedStopRunnable == null) {
                        //主播后台停留超过5分钟则结束直播
                        delayedStopRunnable = new Runnable() {
                            @Override
                            public void run() {
                                stopPublishRtmp();
                                isDisconnectedWhileStopped = true;
                                ChannelCache.getInstance(AppContextHolder.getContext()).remove("cache_channel");
                                DirectMessageManager.getInstance().leaveRoom(channel.getId());
                            }
                        };
                    }
                    // Reposted on every stop. onResume removes it when the push is still running.
                    mainHandler.postDelayed(delayedStopRunnable, 300000L);
                }else {
                    // A screen push resumes in the background so the screen keeps streaming, and
                    // resumePush shows the floating ball over other apps.
                    resumePush();
                }
            }
        }
        // Pauses the guest's playback while a link is active; onResume resumes it.
        if (permissionGuideShown) {
            linkMicPresenter.pausePlay();
        }
        LogUtil.d(TAG, "stop publish");

        if (!isPublisherClosed) {
            LogUtil.d(TAG, "onStop send publisher leave");
        }
    }

    @Override
    protected void pauseForCall() {
        // Only camera pushes react to phone calls; a screen push keeps running through a call.
        if (pushType == 0) {
            super.pauseForCall();
        }
    }

    @Override
    protected void resumeAfterCall() {
        // The same pushType check as pauseForCall, so a resume follows only a matching pause.
        if (pushType == 0) {
            super.resumeAfterCall();
        }
    }

    @Override
    public void onDestroy() {
        LinkMicStats.inPublisherRoom = false;

        // Stops the push service that onPublisherReady started.
        PushManager.stopPush();

        // Skipped when onLiveFinished already ran finishPublish.
        if (!isFinishing) {
            finishPublish();
        }

        hideFloatBall();
        dismissBackHomeDialog();
        dismissLoading();
        dismissEndDialog();
        dismissRetryDialog();
        // Clearing pusher and pushConfig turns the delayed restart runnable and the pause-image
        // subscriber into no-ops if they run after this point.
        pusher = null;
        pushConfig = null;

        if (channelPresenter != null) {
            channelPresenter.release();
        }

        if (linkMicPresenter != null) {
            linkMicPresenter.release();
        }

        // Skipped when a close of type 1 set pendingPermissionCheck in onChannelClosed.
        if (messagePresenter != null && !pendingPermissionCheck) {
            messagePresenter.unloadChannel(channelId);
        }

        if (mLiveTopLayout != null) {
            mLiveTopLayout.stopAdHandAnim();
        }

        if (handler != null) {
            // Drops every callback still queued on the two local handlers. Runnables posted to
            // mainHandler are not removed here.
            handler.removeCallbacksAndMessages(null);
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }

        if (linkView != null) {
            linkView.onDestroy();
        }

        if (missionManager != null) {
            missionManager.onDestroy();
        }

        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Stops the stream and, while a link is active, ends it locally and asks the server to
     * disconnect linkMicUserId. It is reached from onDestroy or onLiveFinished.
     */
    private void finishPublish() {

        LogUtil.d("destroy");

        stopPublishRtmp();
        if (permissionGuideShown) {
            endLinkMic();
            linkMicPresenter.disconnectLinkMic(channelId, linkMicUserId);
        }
    }

    @Override
    public void initExtraViews(View liveRootView) {
        addBeautyView();
        addMoreView();

        userActionView = liveRootView.findViewById(R.id.live_user_action);

        // A new live keeps its action views and top layout hidden until startLive shows them.
        if (liveType == 0) {
            userActionView.setVisibility(View.GONE);
            mLiveTopLayout.setVisibility(View.GONE);
        }

        // Posted so the countdown for a resumed live is added after the current main-thread work
        // has finished.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveType == 2) {
                    showCountdown();
                }
            }
        });

        ViewStub stubRedPacket = (ViewStub) liveRootView.findViewById(R.id.red_packet_view_stub);
        View vRedPacket = stubRedPacket.inflate();
        redPacketView = (RedPacketGetView) vRedPacket.findViewById(R.id.red_packet_get_view);

        // Screen pushes get the background stub, the floating ball and the floating camera window.
        // The camera window is inflated without a parent and added only when shown.
        if (pushType != 0) {
            ViewStub stubScreenBg = (ViewStub) liveRootView.findViewById(R.id.viewstub_live_push_screen_bg);
            stubScreenBg.inflate();

            floatBall = new FloatingView(getActivity(), R.layout.view_float_ball, this);
            floatCameraIcon = (ImageView) floatBall.findViewById(R.id.float_camera);

            floatCamera = (FloatingCameraView) LayoutInflater.from(liveRootView.getContext()).inflate(R.layout.view_float_camera, null);
        }
    }

    /**
     * Called from updateLinkState(true); the first call inflates the stub and registers this
     * fragment for the link view's request buttons.
     */
    private void inflatePublisherView() {
        if (!isPublisherViewInflated) {
            isPublisherViewInflated = true;
            ViewStub publisherViewStub = (ViewStub) liveRootView.findViewById(R.id.publisher_view_stub);
            View stubView = publisherViewStub.inflate();
            if (stubView != null) {
                linkView = (PublisherLinkView) stubView.findViewById(R.id.publisher_link_view);
                linkView.setLinkMicReqListener(this);
            }
        }
    }

    /**
     * The panel sits at the bottom of userActionLayout and starts invisible. onGiftTouch measures
     * its on-screen bounds so taps inside it do not close it.
     */
    private void addMoreView() {

        moreView = new PublisherLiveMoreView(getActivity());
        moreView.setLiveMoreBtnClickListener(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        moreView.setVisibility(View.INVISIBLE);
        userActionLayout.addView(moreView, lp);
    }

    private void addBeautyView(){
        beautyView = new BeautySelectView(getContext());
        // Both maximums are 9, matching the 0..9 levels that videoProcessListener scales by 10.
        beautyView.setMaxBeauty(9, 9);
        beautyView.setBeautyIndexChangedListener(this);
        beautyView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligned to the bottom line view, so the panel opens just above the bottom bar.
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, mBottomLineView.getId());
        userActionLayout.addView(beautyView, lp);
    }

    @Override
    protected void onChannelLoaded(Channel channel) {
        super.onChannelLoaded(channel);
        // Shows the direct-message and share buttons that hideButtonsIfNoChannel hid while no
        // channel existed.
        showPublishViews(channel);
    }

    /**
     * Called by the presenter once the live exists. The channel is bound and set up first, which
     * sets publishUrl, then the countdown shows, then onPublisherReady starts the push. The URL is
     * cached last with a lifetime argument of 300.
     */
    @Override
    public void setPublisherView(Channel channel) {
        LogUtil.d(TAG, "publish channel:" + channel.getId());
        bindChannel(channel);
        initChannel(channel);
        dismissLoading();
        showCountdown();
        onPublisherReady();
        ChannelCache.getInstance(AppContextHolder.getContext()).putString("key_push_url", publishUrl, 300);
    }

    @Override
    public void onFinishRequested() {
        getActivity().finish();
    }

    /**
     * Unlike setPublisherView it does not set up the channel again, so publishUrl must already be
     * set, as initComponents does for a resume.
     */
    @Override
    public void onChannelUpdated(Channel channel) {
        showCountdown();
        onPublisherReady();
    }

    @Override
    public void onShareRewardLoaded(GetShareRewardResponse response) {
        // The dialog appears only when the response says a reward was given; the server message is
        // used if present, else a default text.
        if (response != null && response.getData() != null && response.getData().isReward()) {
            updateCoin(response.getData().getCoin());
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext())
                    .content(StringUtil.isNotEmpty(response.getMessage()) ?
                            response.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure));
            dialogBuilder.show();
        }
    }

    @Override
    public void onPushRetry() {
        // A failure that allows a retry gets both buttons; onPushFailed below gets only the finish
        // button.
        showRetryDialog(true);
    }

    @Override
    public void onPushFailed() {
        showRetryDialog(false);
    }

    @Override
    public void onPushUrlReceived(String pushUrl) {
        LogUtil.d(TAG, "onGetPushUrlSuccess: " + pushUrl);

        // Ignored once onDestroy has cleared the pusher. Otherwise the stream restarts on the new
        // URL after restartPusher's one-second delay.
        if (pusher != null) {
            setPublishUrl(pushUrl);
            restartPusher();
        }
    }

    @Override
    public void onPushUrlFailed(String msg) {
        LogUtil.d(TAG, "onGetPushUrlFailed: ");
    }

    @Override
    public void onPushStateChanged() {
        if (screenshotDialog != null) {
            screenshotDialog.resume();
        }
    }

    @Override
    public void onStreamStarted() {
    }

    @Override
    public void onStreamStopped() {
    }

    /**
     * Called by the floating view for screen pushes. Resolution 2 is paired here with 720x1280 and
     * 5 with 1280x720, and the config is applied again each time. Other orientation values change
     * nothing.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                pushConfig.setVideoResolution(2);
                pusher.setConfig(pushConfig);
                pushWidth = 720;
                pushHeight = 1280;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                pushConfig.setVideoResolution(5);
                pusher.setConfig(pushConfig);
                pushWidth = 1280;
                pushHeight = 720;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Direct message and share run only after the chat panel finishes hiding. Each then sets
        // isResumeFromStop, which onResume reads.
        if (viewId == R.id.live_direct_msg) {
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Navigator.openDirectMessage(LivePublishFragment.this.getContext());
                    EventTracker.getInstance()
                            .track("zbzbj.xx");

                    isResumeFromStop = true;
                }
            });

        } else if (viewId == R.id.live_share_btn) {
            // Blocks a second share tap for 1000 ms.
            ClickUtil.throttle(mShareButton, 1000);
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                    @Override
                public void onDismiss() {
                    onShareChannel(channel);
                    EventTracker.getInstance()
                            .track("zbzbj.fx");

                    isResumeFromStop = true;
                }
            });

        } else if (viewId == R.id.live_group_btn) {
                // The more button toggles the more panel. Opening waits for the chat panel to
                // hide, and closing shows chat again at once.
                if (!moreView.isPoping()) {
                    chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            moreView.showMoreView();
                        }
                    });
                } else {
                    moreView.hideMoreView();
                    chatLayout.animateToShow();
                }
                EventTracker.getInstance()
                        .track("zbzbj.sxt");

        } else if (viewId == R.id.live_close_btn) {
            onTitleBarBack();
        } else if (viewId == R.id.live_send_redpacket_btn) {
            onSendRedPacket(2001, true);
            EventTracker.getInstance()
                    .track("zbzbj.hbtc");
        } else if (viewId == R.id.live_screen_cap_btn) {
            EventTracker.getInstance()
                    .track("zbj.jt");

            // Screenshots are refused during a mission. They also need Lollipop or newer and a
            // push type other than 1.
            if (isInMission) {
                ToastUtil.show(R.string.mission_tip_screen_shot_not_support);
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pushType != 1) {
                ClickUtil.throttle(moreView.findViewById(R.id.img_link), 500);
                // The viewer list is hidden for the capture. onException and onRecordStopped show
                // it again.
                mLiveTopLayout.hideViewerList();
                ScreenshotUtil.getInstance().startScreenshotCapture(getActivity());
            } else {
                ToastUtil.show(R.string.sdk_not_support);
            }
        } else if (viewId == R.id.float_home) {
            BackToFrontAssistActivity.launch(getActivity());
        } else if (viewId == R.id.float_camera) {
            toggleFloatCamera();
        }
    }

    /**
     * Pausing hides the floating ball even if the pusher was already paused. Screen pushes call
     * this while the app is in front.
     */
    private void pausePush(){
        if (!isPushPaused){
            pusher.pausePusher();
        }
        isPushPaused = true;

        hideFloatBall();
    }

    /**
     * The mirror of pausePush; it shows the floating ball, which only exists for screen pushes.
     */
    private void resumePush(){
        if (isPushPaused){
            pusher.resumePusher();
        }
        isPushPaused = false;

        showFloatBall();
    }

    private void toggleFloatCamera() {
        // show() returns false when the floating camera cannot open, so the icon changes only on
        // success and a toast explains the failure.
        if (floatCamera.isShown()) {
            floatCamera.dismiss();
            floatCameraIcon.setImageResource(R.drawable.btn_desktop_record_normal);
        } else {
            if (floatCamera.show()) {
                floatCameraIcon.setImageResource(R.drawable.btn_desktop_record_pressed);
            } else {
                ToastUtil.show(R.string.camera_disable_toast);
            }
        }
    }

    private void showFloatBall() {
        if (floatBall != null && !floatBall.isShown()) {
            // The click listener is attached only while the ball is shown. hideFloatBall detaches
            // it and also closes an open floating camera through toggleFloatCamera.
            floatBall.setOnFloatClickListener(this);
            floatBall.show();
        }
    }

    private void hideFloatBall() {
        if (floatBall != null && floatBall.isShown()) {
            floatBall.setOnFloatClickListener(null);
            floatBall.dismiss();
        }
        if (floatCamera != null && floatCamera.isShown()) {
            toggleFloatCamera();
        }
    }

    @Override
    protected void setOpInfo(final String imageUrl, final String linkUrl, String title, String detail) {
        if (!TextUtils.isEmpty(imageUrl)) {
            mAdImageView.setVisibility(View.VISIBLE);
            mAdImageView.setImageURI(imageUrl);
            // The hand animation plays until the user has clicked this exact image once. Example:
            // stored "click_ad_view" is image A and the new image is B, so the animation plays;
            // clicking B stores B and later loads of B skip it.
            if (TextUtils.isEmpty(PreferenceUtil.getString("click_ad_view", null)) || !imageUrl.equals(PreferenceUtil.getString("click_ad_view", null))) {
                mLiveTopLayout.startHandAnim();
            }
        }

        if (!TextUtils.isEmpty(title)) {
            mAdTitleView.setVisibility(View.VISIBLE);
            mAdTitleView.setText(title);
        }

        if (!TextUtils.isEmpty(detail)) {
            mAdDetailView.setVisibility(View.VISIBLE);
            mAdDetailView.setText(detail);
        }

        final Activity activity = getActivity();
        // The click handler is set only with a link, a live activity and a visible ad image. A
        // click throttles the image for 500 ms, then opens the link.
        if (!TextUtils.isEmpty(linkUrl) && activity != null && mAdImageView.getVisibility() == View.VISIBLE) {
            mAdImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLiveTopLayout.stopAdHandAnim();
                    if (TextUtils.isEmpty(PreferenceUtil.getString("click_ad_view", null)) || !imageUrl.equals(PreferenceUtil.getString("click_ad_view", null))) {
                        PreferenceUtil.putString("click_ad_view", imageUrl);
                    }

                    ClickUtil.throttle(view, 500);
                    Navigator.openUrl(activity, linkUrl, true, 1, false);
                }
            });
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        // Codes -1310 to -1308 all end the publish with the screen-push failure toast.
        switch (event) {
            case -1310:
            case -1309:
            case -1308:
                ToastUtil.show(R.string.live_push_type_screen_tip_fail);
                exitPublish();
                break;
            case -1307:
                LogUtil.d("PUSH_ERR_NET_DISCONNECT");
                // After a disconnect the presenter reconnects, unless the user already used the
                // retry button, which leaves only the finish dialog.
                if (netRecoverable) {
                    channelPresenter.reconnect(channelId);
                } else {
                    showRetryDialog(false);
                }
                break;
            case -1302:
                ToastUtil.show(R.string.mic_disable_toast);
                break;
            case -1301:
                ToastUtil.show(R.string.camera_disable_toast);
                break;
            case 1001://已经连接推流服务器
                LogUtil.d("PUSH_EVT_CONNECT_SUCC");
                netRecoverable = true;
                // A successful connect restores the retry count of 10, which the retry dialog
                // lowers to 2, and hides both loading indicators.
                if (pushConfig != null) {
                    pushConfig.setConnectRetryCount(10);
                    pusher.setConfig(pushConfig);
                }
                hideNetBusyLoading();
                hideLoadingDialog();
                break;
            case 1002:
                LogUtil.d(TAG, "em_im PUSH_EVT_PUSH_BEGIN, mIsResumeFromExit:" + isResumeFromExit);
                if (isResumeFromExit) {
                    isResumeFromExit = false;
                }

                // A screen push that starts while isReady is false is paused at once, the same
                // state onResume sets for a screen push in front.
                if (pushType == 1 && !isReady) {
                    pausePush();
                }
                break;
            case 1003:
                mVideoView.invalidate();
                break;
            case 1004:
                // At most one back-home dialog shows at a time, and only while isReady is false.
                if (!isReady && (backHomeDialog == null || !backHomeDialog.isShowing())) {
                    backHomeDialog = new MaterialDialog.Builder(getActivity())
                            .cancelable(true)
                            .content(R.string.live_push_type_screen_tip_back_home)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    AppInfo.backToHome(getActivity());
                                }
                            })
                            .build();
                    backHomeDialog.show();
                }
                break;
            case 1101://网络不给力
                LogUtil.d("PUSH_WARNING_NET_BUSY");
                showNetBusyLoading(true);
                break;
            case 1102://重连中
                LogUtil.d("PUSH_WARNING_RECONNECT");
                showNetBusyLoading(false);
                // While reconnecting, a new push URL is requested if the cached one is gone.
                checkPushUrl();
                break;
            case 1103:
                // The encoder falls back to software after the pusher reports a hardware failure.
                pushConfig.setHardwareAcceleration(false);
                pusher.setConfig(pushConfig);
                LogUtil.d(TAG, "推流硬件加速失败，已关闭");
                break;
            default:
        }
    }

    @Override
    protected void handleTouch(MotionEvent event) {
        super.handleTouch(event);
        switch (event.getAction()) {
            // A drag counts as a music drag only if it starts on the music view; otherwise later
            // moves are ignored until the next down.
            case MotionEvent.ACTION_DOWN:
                if (!musicManager.isMusicPlayFocus(event)) {
                    isMusicTouching = false;
                    break;
                }
                isMusicTouching = true;
                touchStartY = event.getY();
                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (musicManager.isMusicPlayFocus(event) && isMusicTouching) {
                    // Example: started at y 500, now at 540, with 30 already applied gives dy 10.
                    // The manager returns the offset it actually applied, which may be less, and
                    // that is added to touchTotalY.
                    float dy = event.getY() - touchStartY - touchTotalY;
                    touchDeltaY = musicManager.updateViewPositionY(dy);
                    touchTotalY += touchDeltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Any lift clears the music manager's touch flag and the offsets, whether or not
                // the drag began on the music view.
                musicManager.clearTouchFlag();
                resetTouchState();
                break;
        }

    }

    private void resetTouchState() {
        touchDeltaY = touchTotalY = 0;
    }

    private void checkPushUrl(){
        // The URL is cached with a lifetime argument of 300 by setPublisherView and restartPusher.
        // Once the entry is gone, a fresh URL is requested and arrives in onPushUrlReceived.
        if (TextUtils.isEmpty(ChannelCache.getInstance(AppContextHolder.getContext()).getString("key_push_url"))) {
            channelPresenter.fetchPushUrl(channelId);
        }
    }

    /**
     * A set flag makes the next onPause run onStop at once. onResume clears it.
     */
    public void setPendingStop(boolean pendingStop) {
        this.pendingStop = pendingStop;
    }

    @Override
    protected boolean interceptTouch(MotionEvent event) {
        // Touches over the music view are intercepted as well as those the base class takes.
        return super.interceptTouch(event) || musicManager.isMusicViewFocus(event);
    }

    @Override
    public boolean onGiftTouch(MotionEvent event) {
        int[] loc1 = new int[]{0, 0};
        moreButton.getLocationOnScreen(loc1);

        int[] loc2 = new int[]{0, 0};
        moreView.getLocationOnScreen(loc2);

        // The touch is consumed when it lands on the more button, on the more panel, or drags the
        // beauty seekbar even outside its panel. isTouchInside takes height before width, matching
        // the arguments passed.
        boolean result = isTouchInside(event, loc1[0], loc1[1], moreButton.getHeight(), moreButton.getWidth()) ||
                beautyView.isSeekbarFocus(event) ||  //拖动美颜seekbar时在美颜面板外可继续拖动
                isTouchInside(event, loc2[0], loc2[1], moreView.getHeight(), moreView.getWidth())
                ;


        // Any other touch goes to handleTouch and closes the beauty panel, the more panel and the
        // music effects view before the panel drag logic decides.
        if (!result) {
            handleTouch(event);
            if (beautyView.getVisibility() == View.VISIBLE) {
                beautyView.hide(R.anim.es_snack_out);
                chatLayout.animateToShow();
            }

            if (moreView.isPoping()) {
                chatLayout.animateToShow();
                moreView.hideMoreView();
            }

            if (musicManager.isEffectsVisible() && !musicManager.isEffectsViewFocus(event)) {
                musicManager.hideEffectsView();
            }

            return handlePanelTouch(event);

        } else {
            return true;
        }

    }

    @Override
    protected void onDragOffset(int offset) {
        super.onDragOffset(offset);
        // The music view follows the horizontal panel drag.
        musicManager.updateViewPositionX(offset);
    }

    @Override
    protected List<Animator> createPanelAnimators(float currentY, float deltaY) {
        List<Animator> animators = super.createPanelAnimators(currentY, deltaY);
        // The music view's clear-screen animations run together with the base panel animators.
        animators.addAll(musicManager.getClearAnimator(currentY, deltaY));
        return animators;
    }

    public void switchCamera() {
        //主播切换前后置摄像头
        isFrontCamera = !isFrontCamera;
        if (pusher != null) {
            pusher.switchCamera();
            // Mirroring follows the camera: on for front, off for back. The saved choice is read
            // by configPusher on the next start.
            pusher.setMirror(isFrontCamera);
        }
        PreferenceUtil.putString("release_camera", isFrontCamera ? "front" : "back");
    }

    public void startLive(final String title, String tags, final int beautyIndex, final int whiteIndex, String coverImageUrl, String coverImagePath, boolean isPortrait) {
        // Landscape lives start with link-mic off and portrait ones with it on; updateLinkState
        // also saves the flag and inflates the link view.
        allowMic = isPortrait;
        updateLinkState(allowMic);
        // The push size computed by applyResolution goes with the request. The loading HUD shown
        // next is dismissed in setPublisherView.
        channelPresenter.startLive(title, tags, coverImageUrl, pushWidth, pushHeight, coverImagePath, isPortrait, pushType);
        showLoading("直播准备中...", false);
        if (liveType == 0) {
            userActionView.setVisibility(View.VISIBLE);
            mLiveTopLayout.setVisibility(View.VISIBLE);
            // A new live reveals its hidden views here and syncs both panels with the starting
            // beauty and white indexes.
            syncBeautyIndex(beautyIndex);
            syncWhiteIndex(whiteIndex);
        }
    }

    public void setBeauty(int indexNumberBeauty, int indexNumberWhite) {

        if(pusher != null) {
            // The SDK's own filter serves as a support check. On success it is reset to 0,0 so
            // only the custom filter in videoProcessListener applies the levels, and the levels
            // are stored only then. Example: (7,5) accepted stores 7 and 5; refused, it shows a
            // toast and keeps the old levels.
            if (!pusher.setBeautyFilter(indexNumberBeauty, indexNumberWhite)) {
                ToastUtil.show(R.string.makeup_unsupport);
            } else {
                pusher.setBeautyFilter(0, 0);
                beautyLevel = indexNumberBeauty;
                whiteLevel = indexNumberWhite;
                if (beautyParams != null) {
                    beautyParams.setBeautyLevel(0.8f * ((float) beautyLevel / 10.0f));
                    beautyParams.setWhitenLevel(0.2f * ((float) whiteLevel / 10.0f));
                }

                LogUtil.d(TAG, "beauty set: " + indexNumberBeauty);
            }
        }
    }

    public void setBeautyLevel(int value) {
        int progressTune = value;
        // The second probe argument is value minus 3, floored at 0. Example: value 2 probes (2,0)
        // and value 8 probes (8,5). Only beautyLevel is stored.
        int progressGift = Math.max(0, value - 3);

        if (pusher != null) {
            if (!pusher.setBeautyFilter(progressTune, progressGift)) {
                ToastUtil.show(R.string.makeup_unsupport);
            } else {
                pusher.setBeautyFilter(0, 0);
                beautyLevel = progressTune;
                if (beautyParams != null) {
                    beautyParams.setBeautyLevel(0.8f * ((float) progressTune / 10.0f));
                }

                LogUtil.d(TAG, "beauty set: " + value);
            }
        }
    }

    public void setWhiteLevel(int value) {
        // 美白
        int progressWhite = value;
        // The probe passes value plus 3 as the first argument and value as the second. Example: 5
        // probes (8,5). Only whiteLevel is stored, scaled by 0.2/10 like the other setters.
        int progressBlur = Math.max(0, value + 3);

        if (pusher != null) {
            if (!pusher.setBeautyFilter(progressBlur, progressWhite)) {
                ToastUtil.show(R.string.makeup_unsupport);
            } else {
                pusher.setBeautyFilter(0, 0);
                whiteLevel = progressWhite;
                if (beautyParams != null) {
                    beautyParams.setWhitenLevel(0.2f * ((float) progressWhite / 10.0f));
                }

                LogUtil.d(TAG, "beauty set: " + value);
            }
        }
    }

    @Override
    protected void bindLoadingButton(LoadingButton loadingButton) {
        // The publisher has no use for the base loading button, so it is hidden.
        loadingButton.setVisibility(View.GONE);
    }

    @Override
    protected List<View> getFunctionViews() {
        // Five buttons are built in the order they are added to the list. mDirectMsgButton and
        // mShareButton must be set before hideButtonsIfNoChannel runs, which is why it comes last.
        List<View> result = new ArrayList<>();
        mDirectMsgButton = new ImageButton(getContext());
        mDirectMsgButton.setId(R.id.live_direct_msg);
        mDirectMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        mDirectMsgButton.setOnClickListener(this);
        ImageButton redpacketButton = new ImageButton(getContext());
        redpacketButton.setId(R.id.live_send_redpacket_btn);
        redpacketButton.setBackgroundResource(R.drawable.bg_btn_redpacket);
        redpacketButton.setOnClickListener(this);
        mShareButton = new ImageButton(getContext());
        mShareButton.setId(R.id.live_share_btn);
        mShareButton.setBackgroundResource(R.drawable.bg_btn_chat_share);
        mShareButton.setOnClickListener(this);
        ImageButton closeButton = new ImageButton(getContext());
        closeButton.setId(R.id.live_close_btn);
        closeButton.setBackgroundResource(R.drawable.bg_btn_chat_close);
        closeButton.setOnClickListener(this);
        mScreenCapButton = new ImageButton(getContext());
        mScreenCapButton.setId(R.id.live_screen_cap_btn);
        mScreenCapButton.setBackgroundResource(R.drawable.bg_btn_play_grab);
        mScreenCapButton.setOnClickListener(this);
        result.add(mDirectMsgButton);
        result.add(redpacketButton);
        result.add(mScreenCapButton);
        result.add(mShareButton);
        result.add(closeButton);

        hideButtonsIfNoChannel();

        return result;
    }

    @Override
    protected View getMoreButton() {
        moreButton = new ImageButton(getContext());
        moreButton.setId(R.id.live_group_btn);
        moreButton.setBackgroundResource(R.drawable.bg_btn_more);
        moreButton.setOnClickListener(this);

        // Screen pushes hide the more button but keep its space with INVISIBLE.
        if (pushType == 1) {
            moreButton.setVisibility(View.INVISIBLE);
        }
        return moreButton;
    }

    @Override
    protected void onBeforeExit() {
        LogUtil.d(TAG, "onUserActionToExit set mIsPublisherClose to true");
        isPublisherClosed = true;
    }

    @Override
    protected boolean supportsLandscape() {
        return true;
    }

    @Override
    protected boolean isGrabAllowed() {
        return true;
    }

    @Override
    protected void setOfflineState(boolean result) {
        if (mDirectMsgButton != null) {
            // A true result switches the direct-message button to its badge background; false
            // restores the plain one.
            if (result) {
                mDirectMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg_badge);
            } else {
                mDirectMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean connected, boolean hasNoException) {
        super.onNetworkChanged(connected, hasNoException);
        LogUtil.wtf("主播调用IM socket进房间完成");
        // After the connection comes back, the mission manager is told on the main thread, if a
        // mission has ever been received.
        if (connected && missionManager != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    missionManager.onReconnected();
                }
            });
        }
    }

    @Override
    protected void onMissionReceived(IncomingMission mission) {
        super.onMissionReceived(mission);
        if (missionManager == null) {
            // Built on the first mission with this channel's id and the watermark view. Later
            // missions reuse it.
            missionManager = new PublisherMissionManager(getActivity(), userActionLayout, getChildFragmentManager(), channelId, this);
            missionManager.init(liveRootView.findViewById(R.id.watermark_record));
        }
        missionManager.onReceiveMission(mission);
    }

    @Override
    protected void onMissionStatus(IncomingMission mission) {
        super.onMissionStatus(mission);
        if (missionManager != null) {
            missionManager.onMissionStatusChange(mission);
        }
    }

    @Override
    protected void onMissionEnded(IncomingMission mission) {
        super.onMissionEnded(mission);
        if (missionManager != null) {
            missionManager.onMissionClosed(mission);
        }
    }

    @Override
    protected void onRedPacketGet(RedPacketMessage redPacketMessage) {
        super.onRedPacketGet(redPacketMessage);
        // Only one red packet is shown at a time. Later ones wait in the queue until hideRedPacket
        // finishes.
        if (isRedPacketShowing) {
            redPacketQueue.add(redPacketMessage);
        } else {
            isRedPacketShowing = true;
            showRedPacket(redPacketMessage);
        }
    }

    private boolean isKickedOut = false;

    @Override
    protected void onChannelClosed(LvbIM_Channel channel) {
        // After a kick-out (type 3) has been shown, later close messages are ignored entirely,
        // including the base handling.
        if (isKickedOut) {
            // 已经提示被踢出, 不再重复提示
            return;
        }

        super.onChannelClosed(channel);

        // Only closes for this channel count. Wire.get falls back to DEFAULT_TYPE when the message
        // has no Type.
        if (channelId == channel.ChannelID) {
            int type = Wire.get(channel.Type, LvbIM_Channel.DEFAULT_TYPE);
            switch (type) {
                // Types 0 and 2 open the live-end page and finish. Type 1 opens a message page and
                // sets pendingPermissionCheck, which skips unloadChannel in onDestroy. Type 3
                // shows the forced-exit dialog and brings the app to the front.
                case 0:
                case 2:
                    Navigator.openLiveEnd(getActivity(), this.channel, getCloseMessage(type));
                    getActivity().finish();
                    break;
                case 1:
                    pendingPermissionCheck = true;
                    Navigator.openMessage(getActivity(), getCloseMessage(type));
                    break;
                case 3:
                    isKickedOut = true;
                    showDialog(getString(R.string.notify), getCloseMessage(type), true);
                    backToFrontIfVisible();
                    break;
                default:
                    break;
            }
        }
    }

    private String getCloseMessage(int closeType) {
        String message;
        // Each known type first tries the server-provided text cached by ImUserHelper and falls
        // back to a string resource when that text is empty. Unknown types use the default close
        // text.
        switch (closeType) {
            case 0:
                message = ImUserHelper.getString("close_channel_common", cacheHelper);
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.live_publish_disconnect_end);
                }
                break;
            case 1:
                message = ImUserHelper.getString("close_channel_logout", cacheHelper);
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.live_publish_disconnect_logout);
                }
                break;
            case 2:
                message = ImUserHelper.getString("close_channel_logout_enter_other", cacheHelper);
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.live_publish_logout_enter_other);
                }
                break;
            case 3:
                message = ImUserHelper.getString("close_channel_by_manager", cacheHelper);
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.live_publish_closed_by_manager);
                }
                break;
            default:
                message = getString(R.string.live_publish_closed_default);
        }
        return message;
    }

    @Override
    protected void onSystemMessage(SystemMessage message) {
        super.onSystemMessage(message);
        // Type 0 shows a dialog that does not force an exit and brings the app to the front; other
        // types get only the base handling.
        switch (message.getType()) {
            case 0:
                showDialog(message.getTitle(), message.getContent(), false);
                backToFrontIfVisible();
                break;
            default:
                break;
        }
    }

    private void backToFrontIfVisible() {
        // The assist activity is launched only while isReady is set.
        if (isReady) {
            BackToFrontAssistActivity.launch(getActivity());
        }
    }

    @Override
    protected void onLiveFinished() {
        super.onLiveFinished();
        // Set before finishPublish, so onDestroy does not stop the push again. The finish page
        // opens only when a channel exists.
        isFinishing = true;
        finishPublish();
        if (channel != null) {
            LogUtil.i(TAG, "@Alex final finished");

            Navigator.openLiveFinish(getActivity(), channel);


        } else {
            LogUtil.d(TAG, "channel is null, finish without LiveFinishActivity");
        }
    }

    @Override
    protected String getExitTip() {
        return getString(R.string.dialog_title_end_live);
    }

    /**
     * setupChannel sets the channel presenter and publishUrl before the room is joined and the
     * channel info loaded; onChannelLoaded then shows the channel buttons.
     */
    private void initChannel(Channel channel) {

        setupChannel(channel);
        joinImRoom(channel.getId());
        loadChannelInfo(channel.getId());
        onChannelLoaded(channel);
    }

    private void setupChannel(Channel channel) {
        // Needs cacheHelper from onCreate. The push type is also saved, under "live_push_type".
        cacheHelper.put("cache_channel", (Object) channel);
        PreferenceUtil.putInt("live_push_type", pushType);
        messagePresenter = new ChannelPresenter(this);
        int channelId = channel.getId();
        messagePresenter.loadChannel(channelId);

        setPublishUrl(channel.getUpstreamAddress());
        LogUtil.d(TAG, "getFlvDownstreamAddress: " + channel.getFlvDownstreamAddress());
    }

    private void hideButtonsIfNoChannel() {
        if (channel == null) {
            mDirectMsgButton.setVisibility(View.GONE);
            mShareButton.setVisibility(View.GONE);
        }
    }

    private void showCountdown() {
        // Only camera pushes show the countdown, centred in a 150 dp square on the root
        // FrameLayout.
        if (pushType == 0) {
            final FrameLayout container = (FrameLayout) liveRootView;
            final CountDownView countDownView = new CountDownView(getContext());
            countDownView.setBackgroundColor(0x00000000);
            countDownView.setTextColor(android.R.color.white);
            countDownView.setListener(new CountDownView.CountdownListener() {
                @Override
                public void onTimeEnd() {
                    // Removal is posted, so it runs after onTimeEnd returns. A failure is logged
                    // instead of thrown.
                    new Handler().post(new Runnable() {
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
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dp2px(150f), DensityUtil.dp2px(150f));
            lp.gravity = Gravity.CENTER;
            container.addView(countDownView, lp);
            countDownView.start();
        }
    }

    private void showPublishViews(Channel channel) {
        if (channel != null) {
            mDirectMsgButton.setVisibility(View.VISIBLE);
            mShareButton.setVisibility(View.VISIBLE);
        }
    }

    private void showDialog(String title, String message, final boolean isExitForcible) {
        Activity activity = getActivity();
        // The dialog is dropped silently if the activity is gone, has no window focus or the
        // fragment is detached.
        if (activity == null || !activity.hasWindowFocus() || !isAdded()) {
            return;
        }
        // A showing retry dialog is closed first, and showRetryDialog stays quiet while this
        // dialog shows.
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
        dialogBuilder.title(title)
                .content(message)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // A forcing dialog exits in order: mark the exit as the user's, finish the
                        // activity, then run onLiveFinished.
                        if (isExitForcible) {
                            onBeforeExit();
                            getActivity().finish();
                            onLiveFinished();
                        }
                    }
                })
                .positiveText(R.string.sure)
                .cancelable(false);
        endDialog = dialogBuilder.build();
        endDialog.show();
    }

    private void onPublisherReady() {
        vipUserManager.setPlayReady();
        PushManager.startPush();
        // The runnable toggles the push: off to on starts it, on to off stops it. It then flips
        // isPushing to match.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPushing) {
                    startPublishRtmp();
                } else {
                    stopPublishRtmp();
                }
                isPushing = !isPushing;
            }
        });
    }

    private boolean startCameraPreview() {
        boolean needResume = true;
        // The actual preview starts in onPermissionsGranted after checkPermissions. Returns false
        // when there is no pusher or a preview is already running.
        if (pusher != null && !isCameraPreviewing) {
            checkPermissions();
            LogUtil.wtf("camerapreview", "start camera preview");
            isCameraPreviewing = true;
        } else {
            isCameraPreviewing = true;
            needResume = false;
        }
        return needResume;
    }

    @Override
    protected void onPermissionsGranted() {
        if (pushType == 0) {
            // The beauty listener is installed before the preview starts, so the first frames
            // already go through it. Screen pushes do nothing here.
            pusher.setVideoProcessListener(videoProcessListener);
            pusher.startCameraPreview(mVideoView);
        }
    }

    @Override
    protected void onPermissionsDenied() {
        // Missing permissions end the publish.
        exitPublish();
    }

    private void finishIfNotAllowed() {
        // Finishing happens only for a restored app whose home activity is not running, and only
        // when ActivityHelper asks for it.
        if (AppInfo.isRestored() && !HomeActivity.isRunning()) {
            if (ActivityHelper.needsFinish()) {
                getActivity().finish();
            }
        }
    }

    private void stopCameraPreview(boolean force) {
        // Stops the preview only if one runs, but clears the flag in every case.
        if (pusher != null && isCameraPreviewing) {
            pusher.stopCameraPreview(force);
            LogUtil.wtf("camerapreview", "stop camera preview");
        }
        isCameraPreviewing = false;
    }

    private void startPublishRtmp() {
        LogUtil.d(TAG, "startPublishRtmp");

        // A screen push starts capturing the screen before the pusher starts sending.
        if (pushType == 1) {
            pusher.startScreenCapture();
        }
        pusher.startPusher(publishUrl);
    }

    private void setPublishUrl(String url) {
        publishUrl = url;
        LogUtil.d(TAG, "setPublishUrl: " + publishUrl);
    }

    private void stopPublishRtmp() {
        LogUtil.d(TAG, "stopPublishRtmp");
        // A camera push force-stops its preview, while a screen push stops the screen capture.
        if (pushType == 0) {
            stopCameraPreview(true);
        } else {
            if (pusher != null) {
                pusher.stopScreenCapture();
            }
        }
        if (pusher != null) {
            // The listener is removed before stopping, so no late push events reach this fragment.
            // The pause image is dropped, and hideFloatBall closes the floating views.
            pusher.setPushListener(null);
            pusher.stopPusher();
        }
        if (pushConfig != null) {
            pushConfig.setPauseImg(null);
        }
        hideFloatBall();
    }

    private void endLinkMic() {
        // Does nothing unless a link is active; the server-side disconnect is sent separately by
        // the caller.
        if (permissionGuideShown) {
            linkMicPresenter.stopLinkMic();
            permissionGuideShown = false;
        }
    }

    private void initPusher(){

        // An existing pusher is kept, while the config is always rebuilt and applied again. The
        // pusher's listener is this fragment.
        if (pusher == null) {
            pusher = new TXLivePusher(getActivity());
            pusher.setMicVolume(1.0f);
        }

        configPusher();
        pusher.setConfig(pushConfig);
        pusher.setPushListener(this);
        TXLiveBase.setLogLevel(1);

        // When beauty is supported, the saved indexes are applied, with defaults of 7 and 5 if
        // nothing is saved.
        if (BeautyChecker.isBeautySupported()) {
            setBeauty(
                    PreferenceUtil.getInt("beauty_select_index", 7),
                    PreferenceUtil.getInt("white_select_index", 5)
            );
        }
    }

    private void configPusher() {
        pushConfig = new TXLivePushConfig();
        // applyResolution(false) picks the camera or screen settings from pushType and sets
        // pushWidth and pushHeight.
        applyResolution(false);
        // Set connect retry interval
        pushConfig.setConnectRetryInterval(10);
        // Retry count 10 here; connect events restore it to 10 and the retry dialog lowers it to
        // 2.
        pushConfig.setConnectRetryCount(10);

        // Hardware acceleration when supported and not blacklisted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && PreferenceUtil.getInt("support_publish_hw_acc", 0) == 1
                && !PreferenceUtil.getBoolean("in_publish_hw_acc_blacklist", true)) {
            // Hardware encoding needs API 18 or higher, the support flag set to 1, and a blacklist
            // flag saved as false. A missing blacklist entry counts as blacklisted.
            pushConfig.setHardwareAcceleration(true);
            LogUtil.d(TAG, "推流硬件加速已开启");
        }

        // Custom audio pre-processing from the native library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pushConfig.setCustomModeType(4);
            pushConfig.setCustomAudioPreProcessLibrary("libemnative.so", "preAudioProcess");
        }

        pushConfig.setPauseImg(300, 10);
        pushConfig.setPauseFlag(3);

        // The pause image is a resource URI chosen by push type: the leave image for camera and
        // the privacy image for screen.
        ImageRequest request = ImageRequest.fromUri(new Uri.Builder().scheme("res")
                .path(String.valueOf((pushType == 0) ? R.drawable.img_live_leave : R.drawable.img_live_privacy)).build());
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        com.facebook.common.executors.UiThreadImmediateExecutorService executor = com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance();

        // The subscriber runs on the UI thread and stores a delivered bitmap as the pause image
        // unless onDestroy has cleared pushConfig. A failure leaves no pause image set.
        imagePipeline.a(request, null).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (pushConfig != null) {
                    pushConfig.setPauseImg(bitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {

            }
        }, executor);

        // A saved "back" camera starts the rear camera without encoder mirroring. Anything else
        // keeps the front camera mirrored.
        if ("back".equals(PreferenceUtil.getString("release_camera", null))) {
            isFrontCamera = false;
            pushConfig.setFrontCamera(false);
            pushConfig.setVideoEncoderXMirror(false);
        } else {
            pushConfig.setVideoEncoderXMirror(true);
        }

        pushConfig.enableAEC(true);
    }

    private void applyResolution(boolean isPush) {
        // Set resolution
        if (isPush) {
            pushConfig.setVideoResolution(2);
            pushWidth = 720;
            pushHeight = 1280;
            pushConfig.setAutoAdjustBitrate(true);
            pushConfig.setAutoAdjustStrategy(2);
            pushConfig.setMaxVideoBitrate(1000);
            pushConfig.setMinVideoBitrate(750);
            pushConfig.setVideoBitrate(750);
        } else if (pushType == 0) {
            pushConfig.setVideoResolution(0);
            pushConfig.setAutoAdjustBitrate(false);
            pushWidth = 360;
            pushHeight = 640;
            pushConfig.setVideoBitrate(800);
        } else {
            // Screen capture pushes at 720*1280
            pushConfig.setVideoResolution(2);
            pushConfig.setAutoAdjustBitrate(false);
            pushWidth = 720;
            pushHeight = 1280;
            pushConfig.setVideoBitrate(1600);
        }
    }

    private void joinImRoom(int channelId) {
        // Joins the IM room for this channel so room messages reach this fragment.
        ImSocket.joinRoom(channelId);
        LogUtil.wtf("主播调用IM socket进房间完成");
    }

    private void showRedPacket(RedPacketMessage redPacketMessage){
        redPacketView.setData(redPacketMessage.getGrabDiamondNum(), redPacketMessage.getSenderNickName(), redPacketMessage.getSenderUid());
        redPacketView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.anim_publisher_red_packet_show);
        // The show animation keeps its end state. Then, if the fragment is still attached, the
        // packet stays for 3000 ms before hideRedPacket fades it.
        anim.setFillAfter(true);
        anim.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAdded()) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                hideRedPacket();
                            }
                        }
                    }, 3000L);
                }
            }
        });
        redPacketView.startAnimation(anim);
    }

    private void hideRedPacket(){
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(200L);
        alphaAnim.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // After the 200 ms fade the next queued packet is shown. Example: three packets
                // arriving together show one after another, the second and third waiting in the
                // queue.
                redPacketView.setVisibility(View.GONE);
                isRedPacketShowing = false;
                if (redPacketQueue.size() > 0) {
                    RedPacketMessage redPacketMessage = redPacketQueue.getFirst();
                    redPacketQueue.remove(redPacketMessage);
                    showRedPacket(redPacketMessage);
                }
            }
        });
        redPacketView.startAnimation(alphaAnim);
    }

    private boolean isTouchInside(MotionEvent ev, int x, int y, int height, int width) {
        // Strict comparisons, so a touch exactly on an edge counts as outside.
        return ev.getX() > x && ev.getX() < (x + width) && ev.getY() > y && ev.getY() < (y + height);
    }

    private KProgressHUD loadingHud;

    public void showLoading(String message, boolean cancelable) {
        // Builds a new HUD on each call and replaces the reference, so dismissLoading closes only
        // the latest one.
        loadingHud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancellable(cancelable).setLabel(message);

        loadingHud.show();
    }

    public void dismissLoading() {
        if (loadingHud != null) {
            loadingHud.dismiss();
        }
    }

    private void showRetryDialog(boolean retry) {
        // Nothing is shown while the end dialog is up. The finish button always exits the publish.
        if (endDialog != null && endDialog.isShowing()) {
            return;
        }
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity())
                .cancelable(false)
                .title(R.string.live_publish_dialog_retry_title)
                .positiveText(R.string.live_publish_dialog_retry_finish)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        exitPublish();
                    }
                });

        if (retry) {
            dialogBuilder.negativeText(R.string.live_publish_dialog_retry_retry)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retrying turns off automatic reconnects for later disconnects,
                            // allows two connect retries and restarts the push after one second.
                            netRecoverable = false;
                            if (pushConfig != null) {
                                // Retry at most twice
                                pushConfig.setConnectRetryCount(2);
                                restartPusher();
                            }
                        }
                    });
        }

        retryDialog = dialogBuilder.build();
        retryDialog.show();
    }

    private void dismissEndDialog() {
        if (endDialog != null) {
            endDialog.dismiss();
        }
    }

    private void dismissRetryDialog() {
        if (retryDialog != null) {
            retryDialog.dismiss();
        }
    }

    private void dismissBackHomeDialog() {
        if (backHomeDialog != null) {
            backHomeDialog.dismiss();
        }
    }

    private void exitPublish() {
        // isPushing is cleared before finishing, then onLiveFinished stops the stream and opens
        // the finish page.
        isPushing = false;
        getActivity().finish();
        LogUtil.i(TAG, "@Alex on push event PUSH_ERR_NET_DISCONNECT");
        onLiveFinished();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 16 handles the song picker's result: a returned song starts in the music
            // manager, and a missing one shows an error toast.
            case 16:
                //选歌界面，确认选择某首歌后返回的处理。
                if (resultCode == Activity.RESULT_OK && data != null) {
                    SongInfo songInfo = (SongInfo) data.getSerializableExtra("extra_live_song");
                    if (songInfo != null) {
                        musicManager.show(songInfo);
                    } else {
                        ToastUtil.show(R.string.load_tip_err);
                    }
                }
                break;
            // Code 911 checks the overlay permission again: granted continues with
            // checkPermissions, anything else exits the publish.
            case 911:
                if (OverlayPermissionHelper.getInstance().hasPermission(AppContextHolder.getContext())) {
                    checkPermissions();
                } else {
                    exitPublish();
                }
                break;
            // Code 997 goes to the mission manager if one exists, and code 996 to the screenshot
            // helper with this fragment as its listener.
            case 997:
                if (missionManager != null) {
                    missionManager.onRecordRequestResult(requestCode, resultCode, data);
                }
                break;
            case 996:
                ScreenshotUtil.getInstance().handleScreenshotResult(requestCode, resultCode, data, LivePublishFragment.this);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCaptured(Bitmap b) {
        //获取截屏成功
        screenshotDialog = new ScreenshotSaver(getActivity());
        screenshotDialog.show(b, LivePublishFragment.this, true, true);
    }


    @Override
    public void onException(@NonNull Exception e) {
        mLiveTopLayout.showViewerList();
        ToastUtil.show(getString(R.string.screenshot_failure));
    }

    @Override
    public void onSaved(final String path) {
        // The save result is applied on the UI thread; the saver gets the path, then is dismissed
        // after the toast.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screenshotDialog != null) {
                    screenshotDialog.setPath(path);
                }
                ToastUtil.show(getString(R.string.saved_screenshot));
                screenshotDialog.dismiss();
            }
        });
    }

    @Override
    public void onFailed() {
        // A failed save shows a toast and discards the saver if there is one.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getString(R.string.not_saved_screenshot));
                if (screenshotDialog != null) {
                    screenshotDialog.discard();
                }
            }
        });
    }

    @Override
    public void onRecordStopped() {
        mLiveTopLayout.showViewerList();
    }

    @Override
    public void onRecordStateChanged(boolean result) {
    }

    @Override
    public void beautyIndexChanged(int index) {
        // The level is applied and the panels synced, then the index is saved for initPusher to
        // restore on the next live.
        setBeautyLevel(index);
        syncBeautyIndex(index);
        PreferenceUtil.putInt("beauty_select_index", index);
    }

    @Override
    public void whiteIndexChanged(int index) {
        // Same steps for the white level, saved under "white_select_index".
        setWhiteLevel(index);
        syncWhiteIndex(index);
        PreferenceUtil.putInt("white_select_index", index);
    }

    public void onEvent(b_2 event) {
        // A value of 5 from d() reruns the resume logic through restartIfVisible.
        switch (event.d()) {
            case 5:
                restartIfVisible();
                break;
            default:
                break;
        }
    }

    public void onEvent(ChannelEvent event) {
        switch (event.type) {
            // Channel event type 6 also reruns the resume logic.
            case 6:
                restartIfVisible();
                break;
            default:
                break;
        }
    }

    private void restartIfVisible() {
        // Calls onResume directly, so all its push, preview and link steps run again, only when
        // isReady is set and the video view exists.
        if (isReady && mVideoView != null) {
            onResume();
        }
    }

    private void syncBeautyIndex(int index) {
        // The beauty icon is on when either stored level is non-zero. Stored levels change only
        // when the setters accept a value, so a refused value can leave the icon and slider out of
        // step.
        moreView.setBeautyState(beautyLevel != 0 || whiteLevel != 0);
        beautyView.setBeautyIndex(index);
    }

    private void syncWhiteIndex(int index) {
        moreView.setBeautyState(beautyLevel != 0 || whiteLevel != 0);
        beautyView.setWhiteIndex(index);
    }

    @Override
    public void onHomePageClick(String userId, int flag) {
    }

    @Override
    public void onAddManager(String userId) {
        // The current user grants manager status; -1 is passed as the list position for the
        // callbacks.
        managerPresenter.addManager(UserManager.getCurrentUser().getId(), userId, -1);
    }

    @Override
    public void onCancelManager(String userId) {
        managerPresenter.cancelManager(UserManager.getCurrentUser().getId(), userId, -1);
    }

    @Override
    public void onManagerRemoved(String userId) {
    }

    @Override
    public void onAddManagerSucceed(String userId, int pos) {
        ToastUtil.show(R.string.add_manager_succeed);
    }

    @Override
    public void onAddManagerFailed(String msg, int pos) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCancelManagerSucceed(String userId, int pos) {
        ToastUtil.show(R.string.cancel_manager_succeed);
    }

    @Override
    public void onCancelManagerFailed(String msg, int pos) {
        ToastUtil.show(msg);
    }

    @Override
    public void onManagerCountChanged(int count) {
    }

    @Override
    public void onManagerListLoaded(List<UserSimple> managerInfos) {
    }

    @Override
    protected void handleLinkMicType(int type, String payload) {
        // Type 31 is a guest's request, 35 delivers the guest's play URL and 38 a cancelled
        // request. Payloads are parsed from JSON, and other types go to the base class.
        switch (type) {
            case 31:
                onLinkMicRequest(JsonUtil.fromJson(payload, LinkMicRequestInfo.class));
                break;
            case 35:
                onPlayUrlReceived(JsonUtil.fromJson(payload, LinkMicGetPlayInfo.class));
                break;
            case 38:
                onLinkMicCancelled(JsonUtil.fromJson(payload, LinkMicRequestInfo.class));
                break;
            default:
                super.handleLinkMicType(type, payload);
                break;
        }
    }

    private void onLinkMicCancelled(LinkMicRequestInfo info) {
        LogUtil.i("onLinkMicCancel");
        if (linkView != null) {
            // Removes the cancelled request and unlocks the link-mic switch if no request remains.
            linkView.dismiss(info.getUid());
        }
        resetLinkAllowed();
    }

    private void onPlayUrlReceived(LinkMicGetPlayInfo info) {
        LogUtil.i("onNotifiedToGetPlayUrl");
        // The play URL is kept in channelTitle so onResume and the network retry can resume this
        // playback.
        channelTitle = info.getPlayUrl();
        linkMicPresenter.startPlay(channelTitle, linkView.getVideoView());
    }

    private void onLinkMicRequest(LinkMicRequestInfo info) {
        LogUtil.i("onLinkMicRequest");
        // Requests show only while link-mic is on and no link is active. Showing one locks the
        // switch until the requests are handled.
        if (allowMic && !permissionGuideShown) {
            isLinkMicSwitchable = false;
            if (linkView != null) {
                linkView.addLinkRequest(info.getUid(), info.getNickName());
            }
        }
    }

    @Override
    public void logSystemMessage(String toastMessage) {
        LogUtil.i(toastMessage);
        ToastUtil.show(toastMessage);
        // Every call also asks the server to disconnect the current guest.
        linkMicPresenter.disconnectLinkMic(channelId, linkMicUserId);
    }

    @Override
    public void onLinkMicLoadingStopped() {
        linkView.stopLinkMicLoading();
    }

    @Override
    protected void onLinkMicDisconnect(LinkMicDisconnect disconnect) {
        LogUtil.i("onLinkMicDisconnect");
        super.onLinkMicDisconnect(disconnect);
        // Only an active link is torn down: the switch unlocks, the message is shown, the guest's
        // view is dismissed and the link ended.
        if (permissionGuideShown) {
            isLinkMicSwitchable = true;
            ToastUtil.show(disconnect.getMessage());
            linkView.dismiss(linkMicUserId);
            endLinkMic();
        }
    }


    @Override
    public void onLinkMicTimeout() {
        LogUtil.i("onLinkMicTimeout");
        // A timed-out request unlocks the switch if no request remains.
        resetLinkAllowed();
    }

    @Override
    public void onLinkMicDisconnectClick(String userId) {
        LogUtil.i("link", "publisher onLinkMicDisconnectClick");
        linkMicPresenter.disconnectLinkMic(channelId, userId);
        EventTracker.getInstance()
                .track("zbzbj.zbgblm");
    }

    @Override
    public void onLinkMicAgreeClick(String userId) {
        LogUtil.i("link", "publisher onLinkMicAgreeClick");
        // The guest id is kept in memory and under linkMicUidKey before agreeing, and the link
        // counts as active from this point.
        linkMicUserId = userId;
        PreferenceUtil.putString(linkMicUidKey(), userId);
        linkMicPresenter.agreeLinkMic(channelId, userId);
        permissionGuideShown = true;
        linkView.agreeBtnStatistics(userId);
    }

    @Override
    public void onLinkMicRejectClick(String userId) {
        LogUtil.i("link", "publisher onLinkMicRejectClick");
        linkMicPresenter.rejectLinkMic(channelId, userId);
        linkView.rejectBtnStatistics(userId);
    }

    @Override
    public void onCameraSwitchClick() {
        // When switching from the rear camera, the flash toggle is shown off before the switch.
        if (!isFrontCamera) {
            moreView.setFlashState(false);
        }
        switchCamera();
        EventTracker.getInstance()
                .track("zbzbj.sxt");
    }

    @Override
    public void onFlashSwitchClick(boolean isOn) {

        if (isOn) {
            // If the flash cannot be turned on, the toggle reverts to off.
            if (pusher != null && !pusher.turnOnFlashLight(true)) {
                moreView.setFlashState(false);
            }
        } else {
            if (pusher != null) {
                pusher.turnOnFlashLight(false);
            }
        }

        EventTracker.getInstance()
                .track("zbzbj.sgd");
    }

    @Override
    public void onBeautySelectClick() {
        moreView.hideMoreView();
        beautyView.show(R.anim.es_snack_in);
        EventTracker.getInstance()
                .track("zbzbj.myxj");
    }

    @Override
    public void onLinkMicClick() {
        // The toggle is refused while requests are pending and on devices without link-mic
        // support. allowMic itself flips only in onConfigLinkMicSucceed.
        if (!isLinkMicSwitchable) {
            ToastUtil.show(R.string.forbid_change_link_mic_switch);
            return;
        }

        if (!DeviceSupportUtils.isLinkMicSupported()) {
            ToastUtil.show(R.string.sdk_not_support);
            return;
        }

        if (!allowMic) {
            //开启连麦日志
            EventTracker.getInstance()
                    .track("zbzbj.zbkqlm");
        } else {
            //关闭连麦日志
            EventTracker.getInstance()
                    .track("zbzbj.zbgblm");
        }
        linkMicPresenter.toggleLinkMic(!allowMic, channel.getId());
    }

    @Override
    public void onSingSongClick() {
        //点歌页面
        Navigator.openSongPicker(getActivity());
        EventTracker.getInstance()
                .track("zbj.dg");
    }

    @Override
    public void onConfigLinkMicSucceed() {
        LogUtil.d("onConfigLinkMicSucceed");
        // The server accepted the toggle requested in onLinkMicClick, so the local flag flips to
        // match. Turning off also clears pending requests and unlocks the switch.
        allowMic = !allowMic; // 切换按钮状态
        updateLinkState(allowMic);
        LogUtil.i(TAG, "config link" + allowMic);
        if (!allowMic) {
            // 关闭连麦时需要关闭连麦请求弹窗
            linkView.removeAllRequest();
            isLinkMicSwitchable = true;
        }
    }

    @Override
    public void onLinkMicConfigFailed(String msg) {
        LogUtil.d("onConfigLinkMicFailed");
        // An empty message falls back to the default toast.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showDefault();
        } else {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onLinkMicDealSucceed(Response resp) {
        LogUtil.d("onDealLinkMicSuccess");
        // After an agree or reject succeeds, the switch unlocks once no request remains.
        resetLinkAllowed();
    }

    @Override
    public void onLinkMicDealFailed(String msg, String uid) {
        LogUtil.d("onDealLinkMicFail");
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showDefault();
        } else {
            ToastUtil.show(msg);
        }
        // On failure the request for that user is dismissed and the switch unlocked if none
        // remain.
        linkView.dismiss(uid);
        resetLinkAllowed();
    }

    @Override
    public void onLinkMicDisconnected() {
        LogUtil.d("onDisconnectSuccess");
        // After a confirmed disconnect the guest's view is dismissed, the link ended and the
        // switch unlocked.
        linkView.dismiss(linkMicUserId);
        endLinkMic();
        isLinkMicSwitchable = true;
    }

    private Runnable linkRetryRunnable;

    @Override
    public void onLinkMicNetworkFailed() {
        LogUtil.d("onDisconnectNetworkFail");
        // Only during an active link with isReady false is a resume of the guest's playback
        // scheduled. The 30000 ms runnable is created once and rescheduled on each failure, and
        // checks the same condition again when it runs.
        if (permissionGuideShown && !isReady) {
            if (linkRetryRunnable == null) {
                // 30秒后重新恢复播放
                linkRetryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (permissionGuideShown && !isReady) {
                            linkMicPresenter.resumePlay(channelTitle);
                        }
                    }
                };
            }
            mainHandler.removeCallbacks(linkRetryRunnable);
            mainHandler.postDelayed(linkRetryRunnable, 30000L);
        }
    }


    private void restartPusher() {
        // The stream stops now and starts again after 1000 ms. The restart is skipped if onDestroy
        // cleared the pusher, and it caches the URL again with lifetime 300.
        pusher.stopPusher();
        // 增加重试间隔
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pusher != null) {
                    pusher.startPusher(publishUrl);
                    ChannelCache.getInstance(AppContextHolder.getContext()).putString("key_push_url", publishUrl, 300);
                }
            }
        }, 1000L);
    }


    /**
     * 更新连麦状态
     *
     * @param allow 是否开启连麦
     */
    private void updateLinkState(boolean allow) {
        // 更新连麦图标
        moreView.updateLinkState(allow);
        // The allow flag is saved per channel, so a resumed publish in initComponents can turn
        // link-mic back on. Allowing also inflates the link view.
        if (allow) {
            PreferenceUtil.putBoolean(linkMicAllowKey(), true);
            // 初始化连麦画面视图
            inflatePublisherView();
        } else {
            PreferenceUtil.remove(linkMicAllowKey());
        }
    }

    private void resetLinkAllowed() {
        // Unlocks the switch only when the link view holds no pending request.
        if (!linkView.containsRequest()) {
            isLinkMicSwitchable = true;
        }
    }

    /**
     * 保存连麦用户id的key
     */
    private String linkMicUidKey() {
        // Keyed by channel id, e.g. channel 123 gives "link_mic_uid_123".
        return "link_mic_uid_" + channelId;
    }

    private String linkMicAllowKey() {
        // Keyed the same way, e.g. channel 123 gives "link_mic_allow_123".
        return "link_mic_allow_" + channelId;
    }

    @Override
    public void onMissionStart() {
        LogUtil.d("em_mission set mInMission to true");
        // onClick reads this to refuse screenshots during a mission.
        isInMission = true;
    }

    @Override
    public void onMissionEnd() {
        LogUtil.d("em_mission set mInMission to false");
        isInMission = false;
    }
}
