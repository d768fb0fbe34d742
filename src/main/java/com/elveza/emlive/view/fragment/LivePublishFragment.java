/*
 * Runs the broadcaster side of a live video show: it owns a TXLivePusher and its config, runs the
 * camera preview, and pushes video to an RTMP URL obtained from a channel. onCreate builds the
 * pusher. For liveType 2 it resumes the channel passed in the arguments; otherwise startLive asks
 * the presenter to publish one, and onChannelCreated or onChannelResumed then start the countdown
 * and the push. Shared flags tie the lifecycle together: isPublishStarted, isPreviewing, stopped
 * and isDisconnected. onStop pauses the push and schedules an automatic stop, and onResume either
 * resumes the push or shows the end dialog. The preview waits on a camera and microphone
 * permission flow, and incoming red packets are queued and shown one at a time.
 */
package com.elveza.emlive.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.ImRoomManager;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.android.im.bean.SystemMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.ShareHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.PermissionHelper;
import com.elveza.android.util.haitunutil.RepeatClickUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.AppExitHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.permission.PermissionUtil;
import com.elveza.emlive.presenter.LivePublishPresenter;
import com.elveza.emlive.presenter.impl.LiveMessagePresenterImpl;
import com.elveza.emlive.presenter.impl.LivePublishPresenterImpl;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.router.SettingsNavigator;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.bus.event.SdkEvent;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.stat.ClickTracker;
import com.elveza.emlive.state.LiveState;
import com.elveza.emlive.view.activity.HomeActivity;
import com.elveza.emlive.view.component.BeautySelectView;
import com.elveza.emlive.view.component.CountDownView;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.PopupMenu;
import com.elveza.emlive.view.component.gift.RedPacketGetView;
import com.elveza.emlive.view.iview.LivePublishView;
import com.elveza.emlive.view.screenshot.ScreenshotPanel;
import com.elveza.calrarex.push.core.PushManager;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.ToastUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the presenter view, share, screenshot, beauty and pusher listener interfaces, so all
 * of those callbacks arrive on this one object and share its fields.
 */
public class LivePublishFragment extends BaseLiveFragment
        implements View.OnClickListener, ShareHelper.OnScreenCaptureListener,
        ScreenshotPanel.Listener, LivePublishView, BeautySelectView.OnBeautyIndexChangedListener, ITXLivePushListener {

    private static final String TAG = LivePublishFragment.class.getSimpleName();
    /**
     * Both camera and microphone must be granted before the preview starts;
     * onRequestPermissionsResult compares the result length with this array's length of 2.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Static, so it is shared across instances. While true, a network disconnect asks the
     * presenter to reconnect. The retry button of the retry dialog sets it to false, so the next
     * disconnect shows the dialog without retry; a connect-success event sets it back to true.
     */
    private static boolean canRetryPush = true;
    /**
     * Flipped by the runnable posted in startPublishing. onStop only pauses the pusher and
     * schedules the automatic stop while this is true.
     */
    private boolean isPublishStarted = false;
    /**
     * Set when the broadcaster opens direct messages or sharing from the function buttons, and
     * cleared again in onStop.
     */
    private boolean isActionPending = false;
    /**
     * True for a resumed live (liveType 2) until the pusher reports the push-begin event.
     */
    private boolean isResumeFromExit = false;
    /**
     * Set by onBeforeLeave when the broadcaster leaves on purpose; onStop only reads it for
     * logging.
     */
    private boolean isPublisherClosed = false;
    /**
     * Starts as front camera; initPushConfig turns it false when the saved preference says "back",
     * and switchCamera flips it.
     */
    private boolean isFrontCamera = true;
    /**
     * Guards the preview so that start and stop each run only once per transition; see
     * startPreviewIfNeeded and stopCameraPreview.
     */
    private boolean isPreviewing = false;
    private boolean isPendingStart = true;

    /**
     * These drawable ids serve both as popup icons and as the menu identifiers that the popup
     * listeners compare against in showPopupMenu.
     */
    private int[] popupIcons = new int[]{R.drawable.bg_btn_chat_flash, R.drawable.bg_btn_chat_beauty};

    private CacheManager cacheManager;
    private TXLivePusher livePusher;
    private TXLivePushConfig pushConfig;
    private ImageButton directMsgButton;
    private ImageButton shareButton;
    private ImageButton groupButton;
    private View userActionView;
    private PopupMenu popupMenu;
    private BeautySelectView beautySelectView;
    /**
     * FIFO queue of red packets that arrived while another one was on screen; hideRedPacket takes
     * the head when the current one finishes.
     */
    private LinkedList<RedPacketMessage> pendingRedPackets = new LinkedList<>();
    private boolean isRedPacketShowing = false;
    private RedPacketGetView redPacketGetView;
    private MaterialDialog endLiveDialog;
    private MaterialDialog reconnectDialog;
    private CountDownView countDownView;
    private boolean isChannelEnded = false;
    private boolean isCountdownFinished = false;
    /**
     * Stay -1 until applyVideoConfig runs. initPusher runs in onCreate with SD mode, so both are
     * already 360 and 640 when startLive sends them to the presenter.
     */
    private int pushWidth = -1;
    private int pushHeight = -1;
    /**
     * True while a permission request or the permission dialog is outstanding, so
     * checkCameraPermissionAndPreview does not ask again. onRequestPermissionsResult clears it.
     */
    private boolean isPermissionRequesting = false;
    /**
     * Set by the delayed stop runnable after the push has stayed paused too long; onResume then
     * only shows the end dialog.
     */
    private boolean isDisconnected = false;
    /**
     * Created once and reused, so the removeCallbacks call in onResume matches every copy that
     * onStop posted.
     */
    private Runnable stopPublishRunnable;
    /**
     * Set from outside through setStopPending; onPause then runs onStop right away and clears the
     * flag so that this happens once.
     */
    private boolean stopPending;
    private LivePublishPresenter pushUrlPresenter;
    private String publishUrl;
    private TextView voteHint;
    private KProgressHUD progressHud;
    private MaterialDialog permissionDialog;
    private ScreenshotPanel screenshotHelper;
    private LayoutInflater layoutInflater;
    /**
     * Read from the arguments; 0 hides the controls until startLive, 2 resumes an existing
     * channel, and any other value goes through the default path.
     */
    private int liveType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getLayoutInflater(savedInstanceState);
        pushUrlPresenter = new LivePublishPresenterImpl(this);
        Bundle args = getArguments();
        // getArguments must not be null here. A missing key gives 0.
        liveType = args.getInt("extraLiveType");
        switch (liveType) {
            case 2:
                // A resumed live skips the countdown state and must not start a fresh channel, so
                // the channel comes from the arguments.
                isResumeFromExit = true;
                isCountdownFinished = true;
                channel = (Channel) args.getSerializable("channel");
                // Posted rather than run inline, so setChannel and resumeChannel run on a later
                // pass of the handler's loop, after onCreate has returned and initPusher has built
                // the pusher.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LivePublishFragment.this.setChannel(LivePublishFragment.this.channel);
                        LivePublishFragment.this.pushUrlPresenter.resumeChannel(LivePublishFragment.this.channel);
                    }
                });
                break;
            default:
                break;
        }
        cacheManager = CacheManager.getInstance(getActivity());
        // The pusher and its config are built before any view exists; the preview itself starts
        // later, from onResume through startPreviewIfNeeded.
        initPusher();
        sessionData.setSessionOrder("page.zbzbj");
        // Global flag that stays true for this fragment's lifetime and is cleared first thing in
        // onDestroy.
        LiveState.isPublishing = true;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (screenshotHelper != null) {
            screenshotHelper.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        exitIfNeeded();
        // The delayed stop already ended the push while the app was in the background. Only the
        // finishing end dialog is shown, and never twice.
        if (isDisconnected) {
            if (endLiveDialog == null || !endLiveDialog.isShowing()) {
                showEndDialog(getString(R.string.notify), getString(R.string.live_publish_disconnect_end), true);
            }
        } else {
            stopPending = false;
            if (stopped) {
            }
            if (!isActionPending || isPublishStarted && stopped) {
                isActionPending = false;
            }
            // Restarts the camera preview that onStop stopped; this does nothing if the preview is
            // already marked as running.
            startPreviewIfNeeded();
            // Only a push that onStop paused is resumed. The pending automatic stop is cancelled
            // first, so it cannot end the live after the broadcaster has come back.
            if (stopped && isPublishStarted) {
                if (stopPublishRunnable != null) {
                    handler.removeCallbacks(stopPublishRunnable);
                }
                if (livePusher != null) {
                    livePusher.resumePusher();
                    LogUtil.d(TAG, "resume publish");
                }
            }
            // Cleared only after the checks above, because they need the value left by the
            // previous stop.
            stopped = false;
            MobclickAgent.a("page_zbzbj");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        MobclickAgent.b("page_zbzbj");
        // Lets the caller force the pause path of onStop at pause time; the flag is reset first,
        // so the forced stop happens once per request.
        if (stopPending) {
            stopPending = false;
            onStop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
        isActionPending = false;
        if (livePusher != null) {
            // Synchronous stop, unlike stopPublishRtmp, which passes true.
            stopCameraPreview(false);
            if (isPublishStarted) {
                livePusher.pausePusher();
                if (stopPublishRunnable == null) {
                    // Ends the live when the pusher stays paused for five minutes.
                    stopPublishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            stopPublishRtmp();
                            isDisconnected = true;
                            CacheManager.getInstance(AppContextHolder.getContext()).remove("cache_channel");
                            DirectMessageManager.getInstance().closeChannel(channel.getId());
                        }
                    };
                }
                // Each onStop posts the same runnable again; onResume removes all queued copies
                // through this one instance.
                handler.postDelayed(stopPublishRunnable, 300000);
            }
        }
        LogUtil.d(TAG, "stop publish");
        if (!isPublisherClosed) {
            LogUtil.d(TAG, "onStop send publisher leave");
        }
    }

    @Override
    public void onDestroy() {
        LiveState.isPublishing = false;
        PushManager.onLiveEnd();

        // stopPublishRtmp dereferences livePusher, so it has to run before the pusher is set to
        // null below.
        stopPublishRtmp();
        dismissProgress();
        dismissEndDialog();
        dismissReconnectDialog();
        livePusher = null;
        pushConfig = null;
        if (pushUrlPresenter != null) {
            pushUrlPresenter.detach();
        }
        if (messagePresenter != null) {
            // Leaves the IM room under the current roomType, but only if a message presenter was
            // created in prepareChannel.
            messagePresenter.leaveRoom(roomType);
        }
        topLayout.stopAdHandAnim();
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void initOnViewCreated(View view) {
        initBeautyView(view);
        initVoteHint(view);
        countDownView = (CountDownView) view.findViewById(R.id.live_countdown_view);
        countDownView.setTextColor(android.R.color.white);
        // When the countdown ends, the view hides itself and the fragment records that the
        // countdown has finished.
        countDownView.setListener(new CountDownView.CountdownListener() {
            @Override
            public void onTimeEnd() {
                countDownView.setVisibility(View.GONE);
                isCountdownFinished = true;
            }
        });

        popupMenu = new PopupMenu(getActivity(), popupIcons);
        userActionView = view.findViewById(R.id.live_user_action);
        // For liveType 0 the top bar, the action view and the close button stay hidden until
        // startLive makes them visible.
        if (liveType == 0) {
            userActionView.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
        // Only a resumed live starts its countdown here; a new live starts it from
        // onChannelCreated after the channel exists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (liveType == 2) {
                    startCountDown();
                }
            }
        });
        // The red-packet stub is inflated straight away, so redPacketGetView is never null once
        // the view has been created.
        ViewStub redPacketStub = (ViewStub) view.findViewById(R.id.red_packet_view_stub);
        redPacketGetView = (RedPacketGetView) redPacketStub.inflate().findViewById(R.id.red_packet_get_view);
    }

    private void initBeautyView(View view) {
        beautySelectView = (BeautySelectView) view.findViewById(R.id.beauty_select);
        // The beauty picker offers indices up to 9; each change reaches beautyIndexChanged through
        // this fragment.
        beautySelectView.setMaxBeauty(9);
        beautySelectView.setBeautyIndexChangedListener(this);
    }

    private void initVoteHint(View view) {
        voteHint = (TextView) view.findViewById(R.id.vote_hint);
        voteHint.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onViewInitFinished() {
        super.onViewInitFinished();
        // For liveType 2, onCreate has already taken the channel from the arguments, so publishing
        // is prepared here. For a new live the channel is still null, and initChannelPublish runs
        // later from onChannelCreated.
        if (channel != null) {
            initChannelPublish(channel);
        }
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onChannelLoaded(Channel channel) {
        super.onChannelLoaded(channel);
        updateShareButtons(channel);
    }


    @Override
    public void onChannelCreated(final Channel c) {
        // Order matters: initChannelPublish sets publishUrl from the channel's upstream address
        // before startPublishing posts the push start that uses it.
        LogUtil.d(TAG, "publish channel:" + c.getId());
        setChannel(c);
        initChannelPublish(c);
        dismissProgress();
        startCountDown();
        startPublishing();
        // Caches the URL under key_push_url; retryPushUrl requests a new URL only while this entry
        // is empty.
        CacheManager.getInstance(AppContextHolder.getContext()).put("key_push_url", publishUrl, 300);
    }

    @Override
    public void onPublishFailed() {
        getActivity().finish();
    }

    @Override
    public void onChannelResumed(Channel channel) {
        // The channel was prepared in onViewInitFinished, so this only needs to start the
        // countdown and the push.
        startCountDown();
        startPublishing();
    }

    @Override
    public void onGetShareReward(GetShareRewardResponse response) {
        // The reward dialog shows only when there is a response, it has data, and that data marks
        // a reward. The server message is used if present, otherwise a default text.
        if (response != null && response.getData() != null && response.getData().isReward()) {
            updateCoin(response.getData().getCoin());
            new MaterialDialog.Builder(getContext())
                    .content(StringUtil.isNotEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }

    @Override
    public void onPublishErrorWithRetry() {
        showRetryDialog(true);
    }

    @Override
    public void onPublishErrorWithoutRetry() {
        showRetryDialog(false);
    }

    @Override
    public void onGetPushUrlSuccess(String url) {
        LogUtil.d(TAG, "onGetPushUrlSuccess");
        setPublishUrl(url);
        // Stops the current push before starting again with the new URL, so the pusher is never
        // started twice.
        stopPublishRtmp();
        startPublishRtmp();
        CacheManager.getInstance(AppContextHolder.getContext()).put("key_push_url", publishUrl, 300);
    }

    @Override
    public void onGetPushUrlFailed(String errMsg) {
        LogUtil.d(TAG, "onGetPushUrlFailed: ");
    }

    @Override
    public void onShareSuccess() {
        if (screenshotHelper != null) {
            screenshotHelper.refresh();
        }
    }

    @Override
    public void onShareCancel() {

    }

    @Override
    public void onShareFailed() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.live_direct_msg) {
            IntentRouter.openDirectMessage(getContext());
            ClickTracker.getInstance().track("zbzbj.xx");
            isActionPending = true;
        } else if (id == R.id.live_share_btn) {
            // Blocks the share button for 1000 ms against double taps.
            RepeatClickUtil.disable(shareButton, 1000);
            shareChannel(channel);
            ClickTracker.getInstance().track("zbzbj.fx");
            isActionPending = true;
        } else if (id == R.id.live_switch_btn) {
            switchCamera();
            // After a switch to the front camera, the flash toggle in the popup is reset to off.
            if (isFrontCamera) {
                popupMenu.setFlashState(false);
            }
            ClickTracker.getInstance().track("zbzbj.sxt");
        } else if (id == R.id.live_group_btn) {
            // The same button toggles the popup, and the rotation animation follows the popup's
            // state.
            if (!isPopupShowing()) {
                rotateGroupPressed();
                showPopupMenu();
            } else {
                rotateGroupNormal();
                hidePopupMenu();
            }
            ClickTracker.getInstance().track("zbzbj.sxt");
        } else if (id == R.id.close_btn) {
            onBackClick();
        } else if (id == R.id.live_send_redpacket_btn) {
            onSendRedPacket(2001, true);
            ClickTracker.getInstance().track("zbzbj.hbtc");
        } else if (id == R.id.live_screen_cap_btn) {
            ImageButton screenShotBtn = (ImageButton) chatLayout.findViewById(R.id.live_screen_cap_btn);
            RepeatClickUtil.disable(screenShotBtn, 500);
            // The close button and the viewer list are hidden while capturing;
            // onScreenCaptureFailed and onScreenCaptureCanceled bring them back.
            closeButton.setVisibility(View.GONE);
            topLayout.hideViewerList();
            ShareHelper.getInstance().startScreenCapture(getActivity());
            ClickTracker.getInstance().track("zbj.jt");
        }
    }

    @Override
    protected void showOpImage(final String imageUrl, final String link) {
        if (!TextUtils.isEmpty(imageUrl)) {
            adView.setVisibility(View.VISIBLE);
            adView.setImageURI(imageUrl);
            // The hand animation plays unless the stored clicked-ad URL equals this image URL.
            // Clicking the ad stores the URL, so the hint stops for that ad.
            if (TextUtils.isEmpty(PrefUtil.getString("click_ad_view", null)) ||
                    !imageUrl.equals(PrefUtil.getString("click_ad_view", null))) {
                topLayout.startHandAnim();
            }
        }
        final Activity activity = getActivity();
        // A click handler is attached only when there is a link, an activity, and the ad view was
        // made visible above.
        if (!TextUtils.isEmpty(link) && activity != null && adView.getVisibility() == View.VISIBLE) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    topLayout.stopAdHandAnim();
                    if (TextUtils.isEmpty(PrefUtil.getString("click_ad_view", null)) ||
                            !imageUrl.equals(PrefUtil.getString("click_ad_view", null))) {
                        PrefUtil.putString("click_ad_view", imageUrl);
                    }
                    RepeatClickUtil.disable(view, 500);
                    IntentRouter.openWeb(activity, link, true, 1, false);
                }
            });
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        switch (event) {
            case 1001:
                // Connection established: retries are allowed again, and the retry count goes back
                // to 10 after the retry dialog lowered it to 2.
                LogUtil.d("PUSH_EVT_CONNECT_SUCC");
                canRetryPush = true;
                if (pushConfig != null) {
                    pushConfig.setConnectRetryCount(10);
                    livePusher.setConfig(pushConfig);
                }
                onImConnectedPlaceholder();
                onPublishReadyPlaceholder();
                break;
            case 1002:
                LogUtil.d(TAG, "em_im PUSH_EVT_PUSH_BEGIN, mIsResumeFromExit:" + isResumeFromExit);
                if (isResumeFromExit) {
                    isResumeFromExit = false;
                }
                break;
            case -1301:
                ToastUtil.show("摄像头打开失败");
                break;
            case -1302:
                ToastUtil.show("麦克风打开失败");
                break;
            case -1307:
                LogUtil.d("PUSH_ERR_NET_DISCONNECT");
                // The first disconnect asks the presenter to reconnect on the current room. After
                // the broadcaster chose retry once, a later disconnect offers only the finishing
                // dialog.
                if (canRetryPush) {
                    pushUrlPresenter.reconnectChannel(roomType);
                } else {
                    showRetryDialog(false);
                }
                break;
            case 1102:
                LogUtil.d("PUSH_WARNING_RECONNECT");
                // On a reconnect warning the busy indicator is hidden, and a new push URL is
                // fetched only if the cached one has gone.
                showBusyLoading(false);
                retryPushUrl();
                break;
            case 1103:
                // The hardware encoder failed, so the config is pushed again with software
                // encoding.
                pushConfig.setHardwareAcceleration(false);
                livePusher.setConfig(pushConfig);
                LogUtil.d(TAG, "推流硬件加速失败，已关闭");
                break;
            case 1101:
                LogUtil.d("PUSH_WARNING_NET_BUSY");
                showBusyLoading(true);
                break;
            default:
                break;
        }

    }

    private void retryPushUrl() {
        // A cached entry means the current URL can still be used; only an empty entry triggers a
        // new request for the room.
        if (TextUtils.isEmpty(CacheManager.getInstance(AppContextHolder.getContext()).getString("key_push_url"))) {
            pushUrlPresenter.requestPushUrl(roomType);
        }
    }

    public void setStopPending(boolean stopPending) {
        this.stopPending = stopPending;
    }

    @Override
    protected boolean onTouchOutside(MotionEvent ev) {
        // Touches on the group button or on the beauty seek bar are consumed without closing
        // anything. Any other touch closes the beauty panel and the popup, then goes to
        // handleTouchEvent.
        if (isTouchOnGroupButton(ev) || beautySelectView.isSeekbarFocus(ev)) {
            return true;
        } else {
            if (beautySelectView.getVisibility() == View.VISIBLE) {
                beautySelectView.hide(R.anim.es_snack_out);
                showChatLayout();
            }
            if (popupMenu.isPoping()) {
                rotateGroupNormal();
                popupMenu.hide();
            }
            return handleTouchEvent(ev);
        }
    }

    public void switchCamera() {
        isFrontCamera = !isFrontCamera;
        if (livePusher != null) {
            livePusher.switchCamera();
        }
        // Saved so that initPushConfig opens the same camera on the next live.
        PrefUtil.putString("release_camera", isFrontCamera ? "front" : "back");
    }

    public void startLive(String scale, String mode, int beautyIndex, String url, String title) {
        // Sends the SD size set in onCreate (360 by 640) together with the chosen options and
        // title.
        pushUrlPresenter.publishChannel(scale, mode, url, pushWidth, pushHeight, title);
        showProgress("直播准备中...", false);
        // Only liveType 0 kept the controls hidden, so only then are they revealed and the popup
        // and picker synced to beautyIndex.
        if (liveType == 0) {
            userActionView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);

            updateBeautyState(beautyIndex);
        }
    }

    public void applyBeauty(int beautyIndex) {
        // Blur follows the beauty level minus 3, but never below zero: index 5 gives blur 2, and
        // index 2 gives blur 0.
        int blur = Math.max(0, beautyIndex - 3);
        // A false result from the pusher means the device cannot apply the filter, and the user
        // gets the unsupported message.
        if (!livePusher.setBeautyFilter(beautyIndex, blur)) {
            ToastUtil.show(R.string.makeup_unsupport);
        } else {
            LogUtil.d(TAG, "beauty setted: " + beautyIndex);
        }
    }


    @Override
    protected void bindLoadingButton(LoadingButton loadingButton) {
        loadingButton.setVisibility(View.GONE);
    }

    @Override
    protected List<View> getFunctionViews() {
        List<View> captureViews = new ArrayList<>(7);
        directMsgButton = new ImageButton(getContext());
        directMsgButton.setId(R.id.live_direct_msg);
        directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        directMsgButton.setOnClickListener(this);

        ImageButton sendRedPacketButton = new ImageButton(getContext());
        sendRedPacketButton.setId(R.id.live_send_redpacket_btn);
        sendRedPacketButton.setBackgroundResource(R.drawable.bg_btn_redpacket);
        sendRedPacketButton.setOnClickListener(this);

        shareButton = new ImageButton(getContext());
        shareButton.setId(R.id.live_share_btn);
        shareButton.setBackgroundResource(R.drawable.bg_btn_chat_share);
        shareButton.setOnClickListener(this);

        ImageButton switchCameraButton = new ImageButton(getContext());
        switchCameraButton.setId(R.id.live_switch_btn);
        switchCameraButton.setBackgroundResource(R.drawable.bg_btn_chat_switch);
        switchCameraButton.setOnClickListener(this);

        groupButton = new ImageButton(getContext());
        groupButton.setId(R.id.live_group_btn);
        groupButton.setBackgroundResource(R.drawable.btn_drop_normal);
        groupButton.setOnClickListener(this);

        // Left-to-right order: red packet, direct message, share, screen capture (API 21 and up
        // only), switch camera, group menu.
        captureViews.add(sendRedPacketButton);
        captureViews.add(directMsgButton);
        captureViews.add(shareButton);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageButton screenCapButton = new ImageButton(getContext());
            screenCapButton.setId(R.id.live_screen_cap_btn);
            screenCapButton.setBackgroundResource(R.drawable.bg_btn_grab);
            screenCapButton.setOnClickListener(this);
            captureViews.add(screenCapButton);
        }
        captureViews.add(switchCameraButton);
        captureViews.add(groupButton);
        // Must come after directMsgButton and shareButton are created. It hides them while there
        // is no channel, and updateShareButtons shows them once onChannelLoaded runs.
        hideShareButtons();
        return captureViews;
    }

    @Override
    protected void onBeforeLeave() {
        LogUtil.d(TAG, "onUserActionToExit set mIsPublisherClose to true");
        // Marks the exit as the broadcaster's own, before showEndDialog finishes the activity.
        isPublisherClosed = true;
    }

    @Override
    protected boolean isVideoMode() {
        return true;
    }

    @Override
    protected boolean canGrabRedPacket() {
        return true;
    }

    @Override
    protected void onChannelStatusChanged(boolean state) {
        super.onChannelStatusChanged(state);
        // A true state swaps the direct-message icon for its badge version.
        if (state) {
            directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg_badge);
        } else {
            directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        }
    }

    @Override
    protected void onImConnected(boolean isSuccess) {
        super.onImConnected(isSuccess);

        LogUtil.wtf("主播调用IM socket进房间完成");
    }

    @Override
    protected void onRedPacketReceived(RedPacketMessage message) {
        super.onRedPacketReceived(message);
        // Only one red packet is on screen at a time; later ones wait in the queue until
        // hideRedPacket runs.
        if (isRedPacketShowing) {
            pendingRedPackets.add(message);
        } else {
            isRedPacketShowing = true;
            showRedPacket(message);
        }
    }

    @Override
    protected void onChannelClosed(final NewProtoEntity.LvbIM_Channel channelBean) {
        // Skipped once a type 1 system message has already ended the live, and only the close of
        // this fragment's own room shows the end dialog.
        if (!isChannelEnded) {
            super.onChannelClosed(channelBean);
            if (roomType == channelBean.getChannelID()) {
                showEndDialog(getString(R.string.notify), getString(R.string.live_publish_disconnect_end), true);
            }
        }
    }

    @Override
    protected void onSystemMessage(SystemMessage systemMessage) {
        super.onSystemMessage(systemMessage);
        switch (systemMessage.getType()) {
            // Type 0 shows the dialog without finishing; type 1 marks the channel as ended and
            // finishes when confirmed.
            case 0:
                showEndDialog(systemMessage.getTitle(), systemMessage.getContent(), false);
                break;
            case 1:
                isChannelEnded = true;
                showEndDialog(systemMessage.getTitle(), systemMessage.getContent(), true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        // Opens the finish screen only when there is a channel to show.
        if (channel != null) {
            LogUtil.i(TAG, "@Mori final finished");
            IntentRouter.openLiveFinish(getActivity(), channel);
        } else {
            LogUtil.d(TAG, "channel is null, finish without LiveFinishActivity");
        }
    }

    @Override
    protected String getLeaveMessage() {
        return getString(R.string.dialog_title_end_live);
    }

    private void initChannelPublish(Channel channel) {
        // prepareChannel creates the message presenter and sets publishUrl before the IM room is
        // entered; onChannelLoaded then shows the share buttons.
        prepareChannel(channel);
        enterImRoom(channel.getId());
        retryPushUrlByChannel(channel.getId());
        onChannelLoaded(channel);
    }


    private void prepareChannel(Channel channel) {
        // Stored under cache_channel; the delayed stop runnable removes this entry when it ends
        // the live.
        cacheManager.put("cache_channel", (Object) channel);
        messagePresenter = new LiveMessagePresenterImpl(this);
        setPublishUrl(channel.getUpstreamAddress());
        LogUtil.d(TAG, "getFlvDownstreamAddress: " + channel.getFlvDownstreamAddress());
    }

    private void hideShareButtons() {
        if (channel == null) {
            directMsgButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
    }

    private void startCountDown() {
        countDownView.start();
    }


    private void updateShareButtons(Channel channel) {
        if (channel != null) {
            directMsgButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    private void showEndDialog(String title, String msg, final boolean isFinish) {
        // Closes any reconnect dialog, so only the end dialog remains on screen.
        if (reconnectDialog != null && reconnectDialog.isShowing()) {
            reconnectDialog.dismiss();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(title)
                .content(msg)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // When finishing, the steps run in this order: mark the exit as the
                        // broadcaster's own, finish the activity, then open the finish screen.
                        if (isFinish) {
                            onBeforeLeave();
                            getActivity().finish();
                            onBeforeFinish();
                        }
                    }
                })
                .positiveText(R.string.sure).cancelable(false);
        endLiveDialog = builder.build();
        endLiveDialog.show();
    }

    private void startPublishing() {
        playerView.setPlayReady();
        PushManager.onLiveStart();
        // The posted runnable toggles the push: when nothing has started it starts the push,
        // otherwise it stops it, and then it flips isPublishStarted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPublishStarted) {
                    startPublishRtmp();
                } else {
                    stopPublishRtmp();
                }
                isPublishStarted = !isPublishStarted;
            }
        });
    }

    private boolean startPreviewIfNeeded() {
        boolean res = true;
        // Returns true only when this call started the preview; the preview may actually begin
        // later, from onRequestPermissionsResult. isPreviewing is set before the permission
        // outcome is known.
        if (livePusher != null && isPreviewing == false) {
            checkCameraPermissionAndPreview();
            LogUtil.wtf("camerapreview", "start camera preview");
            isPreviewing = true;
        } else {
            isPreviewing = true;
            res = false;
        }
        return res;
    }

    private void checkCameraPermissionAndPreview() {
        if (PermissionUtil.hasPermissions((Context) getActivity(), PERMISSIONS)) {
            LogUtil.i("Mori start 0");
            startCameraPreview();
        } else {
            // While a request is outstanding nothing more is asked. With a rationale allowed, only
            // the missing permissions are requested. After an earlier denial the custom dialog is
            // shown. Otherwise both permissions are requested under code 1.
            if (!isPermissionRequesting) {
                isPermissionRequesting = true;
                if (PermissionUtil.shouldShowRationale(getActivity(), PERMISSIONS)) {
                    requestCameraAndAudioPermissions();
                    LogUtil.i("Mori start 1");
                } else if (PermissionHelper.wasDenied(getActivity(), PERMISSIONS)) {
                    LogUtil.i("Mori start 2");
                    showPermissionDialog();
                } else {
                    LogUtil.i("Mori start 3");
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
                }
            }
        }
    }

    private void startCameraPreview() {
        livePusher.startCameraPreview(videoView);
    }

    private void requestCameraAndAudioPermissions() {
        List<String> permissions = new ArrayList<>();
        if (!PermissionUtil.hasPermissions(getContext(), new String[]{Manifest.permission.CAMERA})) {
            permissions.add(Manifest.permission.CAMERA);
            LogUtil.i("@Mori camera request");
        }
        if (!PermissionUtil.hasPermissions(getContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
            LogUtil.i("@Mori record audio request");
        }
        // The array is sized to the missing permissions, so a granted permission is not asked for
        // again; the request code 1 matches onRequestPermissionsResult.
        String[] permissionArray = new String[permissions.size()];
        permissions.toArray(permissionArray);
        ActivityCompat.requestPermissions(getActivity(), permissionArray, 1);
    }

    void showPermissionDialog() {
        buildPermissionDialog();
    }

    private void buildPermissionDialog() {
        // Without a view the dialog cannot be built, and nothing happens.
        if (getView() != null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                    .title(R.string.permission_open_tip)
                    .titleGravity(GravityEnum.CENTER).canceledOnTouchOutside(true)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finishOnNetDisconnect();
                        }
                    });
            View permissionInfoView = layoutInflater.inflate(R.layout.partial_permission_camera_audio, (ViewGroup) getView().findViewById(R.id.permission_dialog));
            final Button cameraPermission = (Button) permissionInfoView.findViewById(R.id.camera);
            final TextView audioPermission = (TextView) permissionInfoView.findViewById(R.id.audio);
            // Each row is clickable only while its permission is missing; a granted row is
            // disabled and shows the plain label.
            if (!PermissionUtil.hasPermissions(getContext(), new String[]{Manifest.permission.CAMERA})) {
                cameraPermission.setText(R.string.permission_camera_click);
                cameraPermission.setEnabled(true);
            } else {
                cameraPermission.setEnabled(false);
                cameraPermission.setText(R.string.permission_camera);
            }
            if (!PermissionUtil.hasPermissions(getContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
                audioPermission.setText(R.string.permission_audio_click);
                audioPermission.setEnabled(true);
            } else {
                audioPermission.setEnabled(false);
                audioPermission.setText(R.string.permission_audio);
            }
            // A new dialog is shown only when none is showing. This keeps the request flag set, so
            // no system request starts at the same time.
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                isPermissionRequesting = true;
                permissionDialog = builder.customView(permissionInfoView, true).show();
                ClickTracker.getInstance().track("kqzb.qxtc");
            }
            // Each row asks for its own permission again when the system allows a rationale.
            // Otherwise it clears the request flag and shows the dialog that leads to the app
            // settings.
            cameraPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    if (PermissionUtil.shouldShowRationale(getActivity(), new String[]{Manifest.permission.CAMERA})) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        isPermissionRequesting = false;
                        showPermissionRationale(R.string.permission_camera_content, Manifest.permission.CAMERA);
                    }
                    ClickTracker.getInstance().track("kqzb.qxtcdj");
                }
            });
            audioPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    if (PermissionUtil.shouldShowRationale(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO})) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    } else {
                        isPermissionRequesting = false;
                        showPermissionRationale(R.string.permission_audio_content, Manifest.permission.RECORD_AUDIO);
                    }
                    ClickTracker.getInstance().track("kqzb.qxtcdj");
                }
            });
        }
    }

    private void openAppSettings() {
        SettingsNavigator.openPermissionSettings(getContext());
    }


    private void showPermissionRationale(@StringRes int content, @NonNull String... permissions) {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.permission_request)
                .content(content)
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
                        // Cancelling the settings prompt ends the live, as finishOnNetDisconnect
                        // does.
                        finishOnNetDisconnect();
                    }
                })
                .cancelable(false)
                .positiveText(R.string.go_set_permission)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel)
                .show();
    }

    private void exitIfNeeded() {
        // Only while the network is up and the home activity is not running does the exit helper
        // decide whether this activity should finish.
        if (NetworkUtil2.isConnected() && !HomeActivity.isRunning()) {
            if (AppExitHelper.shouldExit()) {
                getActivity().finish();
            }
        }
    }

    private void stopCameraPreview(boolean async) {
        if (livePusher != null && isPreviewing == true) {
            livePusher.stopCameraPreview(async);
            LogUtil.wtf("camerapreview", "stop camera preview");
        }
        // Cleared even when no preview ran, so the next startPreviewIfNeeded will try again.
        isPreviewing = false;
    }

    private void startPublishRtmp() {
        LogUtil.d(TAG, "startPublishRtmp");
        // The listener is set on every start because stopPublishRtmp clears it.
        livePusher.setPushListener(this);
        // The preview is restarted only while in the foreground; a push started in the background
        // runs without it.
        if (!stopped) {
            startPreviewIfNeeded();
        }
        livePusher.startPusher(publishUrl);
    }

    private void setPublishUrl(String url) {
        publishUrl = url;
        LogUtil.d(TAG, "setPublishUrl");
    }

    private void stopPublishRtmp() {
        LogUtil.d(TAG, "stopPublishRtmp");
        stopCameraPreview(true);
        livePusher.setPushListener(null);
        livePusher.stopPusher();
        // The pause image loaded by initPushConfig is dropped from the config when the push stops.
        if (pushConfig != null) {
            pushConfig.setPauseImg(null);
        }

    }

    private void initPusher() {
        // An existing pusher is reused; only the config is rebuilt.
        if (livePusher == null) {
            livePusher = new TXLivePusher(getActivity());
        }
        initPushConfig();
        livePusher.setConfig(pushConfig);
        livePusher.setLogLevel(1);
        // The saved beauty level defaults to 5, which gives blur 2 in applyBeauty.
        applyBeauty(PrefUtil.getInt("beauty_select_index", 5));
    }

    private void initPushConfig() {
        pushConfig = new TXLivePushConfig();
        // Starts in SD mode, which sets pushWidth and pushHeight to 360 and 640.
        applyVideoConfig(false);
        pushConfig.setConnectRetryInterval(10);
        pushConfig.setConnectRetryCount(10);
        // Hardware encoding needs API 18 or higher, the support preference equal to 1, and the
        // blacklist preference stored as false. A missing blacklist key defaults to true, which
        // keeps it off.
        if (Build.VERSION.SDK_INT >= 18 && PrefUtil.getInt("support_publish_hw_acc", 0) == 1
                && !PrefUtil.getBoolean("in_publish_hw_acc_blacklist", true)) {
            pushConfig.setHardwareAcceleration(true);
            LogUtil.d(TAG, "推流硬件加速已开启");
        }
        pushConfig.setPauseImg(300, 10);
        // Builds a res URI from the drawable id, so Fresco can decode the local image as a bitmap.
        ImageRequest backgroundimage = ImageRequest.fromUri(new Uri.Builder().scheme("res")
                .path(String.valueOf(R.drawable.img_live_leave)).build());
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        UiThreadImmediateExecutorService executor = UiThreadImmediateExecutorService.getInstance();
        // Loads the bitmap asynchronously. The callback checks pushConfig because onDestroy may
        // have cleared it by then, and a failed load leaves no pause image.
        imagePipeline.b(backgroundimage, null).a(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (pushConfig != null) {
                    pushConfig.setPauseImg(bitmap);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        }, executor);


        // Only a saved "back" value changes the config; anything else keeps the default camera.
        if ("back".equals(PrefUtil.getString("release_camera", null))) {
            isFrontCamera = false;
            pushConfig.setFrontCamera(isFrontCamera);
        }
    }

    private void applyVideoConfig(boolean useHDMode) {
        // The HD path records 720 by 1280 and lets the bitrate adapt between 750 and 1000,
        // starting at 750. The SD path fixes 360 by 640 at 800 with all auto adjustment off.
        if (useHDMode) {
            pushConfig.setVideoResolution(2);
            pushWidth = 720;
            pushHeight = 1280;
            pushConfig.setAutoAdjustBitrate(true);
            pushConfig.setMaxVideoBitrate(1000);
            pushConfig.setMinVideoBitrate(750);
            pushConfig.setVideoBitrate(750);
        } else {
            pushConfig.setAutoAdjustBitrate(false);
            pushConfig.setAutoAdjustResolution(false);
            pushConfig.setVideoResolution(0);
            pushWidth = 360;
            pushHeight = 640;
            pushConfig.setVideoBitrate(800);
        }
    }


    private void enterImRoom(int channelId) {
        ImRoomManager.enterRoom(channelId);
        LogUtil.wtf("主播调用IM socket进房间完成");
    }

    private void showRedPacket(RedPacketMessage message) {
        redPacketGetView.setData(message.getGrabDiamondNum(), message.getSenderNickName(), message.getSenderUid());
        redPacketGetView.setVisibility(View.VISIBLE);
        Animation showAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.anim_publisher_red_packet_show);
        // Keeps the red packet at its end state after the show animation, until hideRedPacket
        // fades it.
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Checked before posting and again after the 3000 ms delay, because the fragment
                // may be detached by then.
                if (isAdded()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                hideRedPacket();
                            }
                        }
                    }, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        redPacketGetView.startAnimation(showAnimation);
    }

    private void hideRedPacket() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the fade ends, the next queued packet, if there is one, is shown. This
                // chains the queue one packet at a time.
                redPacketGetView.setVisibility(View.GONE);
                isRedPacketShowing = false;
                if (pendingRedPackets.size() > 0) {
                    RedPacketMessage message = pendingRedPackets.getFirst();
                    pendingRedPackets.remove(message);
                    showRedPacket(message);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        redPacketGetView.startAnimation(alphaAnimation);
    }

    private boolean isTouchOnGroupButton(MotionEvent ev) {
        int[] location = {0, 0};
        groupButton.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int bottom = y + groupButton.getHeight();
        int right = x + groupButton.getWidth();

        // Strict comparisons, so a touch exactly on an edge does not count as inside the button.
        return ev.getX() > x && ev.getX() < right && ev.getY() > y && ev.getY() < bottom;
    }

    private void rotateGroupPressed() {
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotate_group_pressed);
        groupButton.startAnimation(rotateAnimation);
    }

    private void rotateGroupNormal() {
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotate_group_normal);
        groupButton.startAnimation(rotateAnimation);
    }

    private void hidePopupMenu() {
        popupMenu.hide();
    }

    private boolean isPopupShowing() {
        return popupMenu.isPoping();
    }

    private void showPopupMenu() {
        // Places the popup above the group button, offset upward by three button heights plus 10
        // dp. Both listeners are attached again on every show.
        popupMenu.showLocation(R.id.live_group_btn, 0, -(groupButton.getHeight() * 3 + DensityUtil.dp2px(10.0F)));
        popupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
            @Override
            public void onClick(View popupView, int menu, View dismiss) {
                if (menu == R.drawable.bg_btn_chat_beauty) {
                    hideChatLayout();
                    popupMenu.hide();
                    beautySelectView.show(R.anim.es_snack_in);
                    ClickTracker.getInstance().track("zbzbj.myxj");
                }
            }
        });
        popupMenu.setOnItemCheckedChangeListener(new PopupMenu.OnItemCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, boolean isChecked, int menu) {
                if (menu == R.drawable.bg_btn_chat_flash) {
                    if (isChecked) {
                        // If there is no pusher or the flash cannot turn on, the toggle is
                        // unchecked again after 300 ms.
                        if (livePusher == null || livePusher.turnOnFlashLight(true) == false) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    button.setChecked(false);
                                }
                            }, 300);
                        }
                    } else {
                        if (livePusher != null) {
                            livePusher.turnOnFlashLight(false);
                        }
                    }
                    ClickTracker.getInstance().track("zbzbj.sgd");
                }
            }
        });
    }

    public void showProgress(String hint, boolean cancel) {
        // The HUD is kept in the field so that dismissProgress and onDestroy can reach it later.
        progressHud = KProgressHUD.a(getContext())
                .a(KProgressHUD.Style.PROGRESS_WHEEL)
                .a(cancel)
                .a(hint);
        progressHud.a();
    }

    public void dismissProgress() {
        if (progressHud != null) {
            progressHud.c();
        }
    }

    private void showRetryDialog(boolean showRetry) {
        // Nothing is shown while the end dialog is up; the end dialog takes priority over retry.
        if (endLiveDialog == null || !endLiveDialog.isShowing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .cancelable(false)
                    .title(R.string.live_publish_dialog_retry_title)
                    .positiveText(R.string.live_publish_dialog_retry_finish)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finishOnNetDisconnect();
                        }
                    });
            if (showRetry) {
                // Retry is allowed once: it turns canRetryPush off, lowers the pusher's retry
                // count to 2, and restarts the push. A connect-success event restores both.
                builder.negativeText(R.string.live_publish_dialog_retry_retry)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                canRetryPush = false;
                                if (pushConfig != null) {
                                    pushConfig.setConnectRetryCount(2);
                                    stopPublishRtmp();
                                    startPublishRtmp();
                                }
                            }
                        });
            }

            reconnectDialog = builder.build();
            reconnectDialog.show();
        }
    }

    private void dismissEndDialog() {
        if (endLiveDialog != null) {
            endLiveDialog.dismiss();
        }
    }

    private void dismissReconnectDialog() {
        if (reconnectDialog != null) {
            reconnectDialog.dismiss();
        }
    }

    private void finishOnNetDisconnect() {
        // Clears isPublishStarted before finishing, then opens the finish screen if there is a
        // channel.
        isPublishStarted = false;
        getActivity().finish();
        LogUtil.i(TAG, "@Mori on push event PUSH_ERR_NET_DISCONNECT");
        onBeforeFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 996) {
            // Only request code 996 is forwarded to ShareHelper, with this fragment as the capture
            // listener.
            ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared first, so the checks below can start a new request or show the dialog.
        isPermissionRequesting = false;
        // A result for a single row request has length 1, not 2, so the current grant state
        // decides instead of grantResults.
        if (grantResults.length != PERMISSIONS.length) {
            if (!PermissionUtil.hasPermissions(getContext(), PERMISSIONS)) {
                showPermissionDialog();
            } else {
                startCameraPreview();
            }
        } else {
            if (requestCode == 1) {
                // For target SDK 23 and up grantResults is used; below that, the actual permission
                // state is checked too before any result is trusted.
                if (PermissionUtil.getTargetSdkVersion(getActivity()) >= 23) {
                    if (PermissionUtil.verifyPermissions(grantResults)) {
                        startCameraPreview();
                    } else {
                        showPermissionDialog();
                    }
                } else {
                    if (PermissionUtil.hasPermissions((Context) getActivity(), PERMISSIONS)) {
                        if (PermissionUtil.verifyPermissions(grantResults)) {
                            startCameraPreview();
                        } else {
                            showPermissionDialog();
                        }
                    } else {
                        showPermissionDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onScreenCaptured(Bitmap bitmap) {
        // A fresh panel is made for each capture; onStart and onShareSuccess refresh the last one.
        screenshotHelper = new ScreenshotPanel(getActivity());
        screenshotHelper.show(bitmap, this, true, true);
    }

    @Override
    public void onScreenCaptureFailed(@Nullable Exception exception) {
        delayShowCloseButton();
        topLayout.showViewerList();
        ToastUtil.show(getString(R.string.screenshot_failure));
    }

    @Override
    public void onScreenshotSaved(final String filePath) {
        // The save result is posted to the UI thread before any toast is shown or the panel
        // updated.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screenshotHelper != null) {
                    screenshotHelper.setSavedPath(filePath);
                }
                ToastUtil.show(getString(R.string.saved_screenshot));
                screenshotHelper.onSaved();
            }
        });
    }

    @Override
    public void onScreenshotSaveFailed() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getString(R.string.not_saved_screenshot));
                if (screenshotHelper != null) {
                    screenshotHelper.onSaveFailed();
                }
            }
        });
    }

    @Override
    public void onScreenCaptureCanceled() {
        delayShowCloseButton();
        topLayout.showViewerList();
    }

    @Override
    public void onSaveFinished(boolean saveSuccess) {

    }

    private void delayShowCloseButton() {
        // A new Handler bound to the calling thread shows the close button again after 50 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    @Override
    public void beautyIndexChanged(int index) {
        applyBeauty(index);
        updateBeautyState(index);
        // Saved so that initPusher applies this level at the start of the next live.
        PrefUtil.putInt("beauty_select_index", index);
    }

    public void onEvent(com.vellebex.android.socialsdk.b.b_2 event) {
        switch (event.d()) {
            case 5:
                resumeIfVisible();
                break;
            default:
                break;
        }
    }

    public void onEvent(SdkEvent event) {
        switch (event.type) {
            case 6:
                // SdkEvent type 6 re-runs the resume logic.
                resumeIfVisible();
                break;
            default:
                break;
        }
    }

    private void resumeIfVisible() {
        // videoView is checked before onResume is called directly; that repeats its preview and
        // push resume steps.
        if (videoView != null) {
            onResume();
        }
    }

    private void updateBeautyState(int index) {
        // Index 0 shows the makeup state as off in the popup; any other index shows it as on.
        popupMenu.setMakeUpState(index != 0);
        beautySelectView.setBeautyIndex(index);
    }

    private void showChatLayout() {
        // Visibility is set before the slide-in starts, so the animation runs on a visible layout.
        chatLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        chatLayout.startAnimation(animation);
    }

    private void hideChatLayout() {
        chatLayout.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_out);
        chatLayout.startAnimation(animation);
    }
}
