package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.ImSocket;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.helper.ImUserHelper;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ScreenshotUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.cache.ChannelCache;
import com.elveza.emlive.AppConstants;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.permission.LinkPermission;
import com.elveza.emlive.common.screenshot.ScreenshotSaver;
import com.elveza.emlive.common.stats.EventTracker;
import com.elveza.emlive.common.widget.LiveLoadingView;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.home.router.HomeRouter;
import com.elveza.emlive.live.DeviceSupportUtils;
import com.elveza.emlive.live.LiveAnchorManager;
import com.elveza.emlive.live.manager.LevelIconProvider;
import com.elveza.emlive.live.manager.LinkMicStats;
import com.elveza.emlive.live.manager.LivePlayerManager;
import com.elveza.emlive.live.presenter.IHeartPresenter;
import com.elveza.emlive.live.presenter.ILinkMicPresenter;
import com.elveza.emlive.live.presenter.ILivePlayPresenter;
import com.elveza.emlive.live.presenter.IVotePresenter;
import com.elveza.emlive.live.presenter.impl.ChannelPresenter;
import com.elveza.emlive.live.presenter.impl.HeartPresenter;
import com.elveza.emlive.live.presenter.impl.LiveRoomPresenter;
import com.elveza.emlive.live.presenter.impl.ViewerListController;
import com.elveza.emlive.live.presenter.impl.VotePresenter;
import com.elveza.emlive.live.view.LiveActionListener;
import com.elveza.emlive.live.view.LiveEventListener;
import com.elveza.emlive.live.view.LiveShareListener;
import com.elveza.emlive.live.view.LiveStatsListener;
import com.elveza.emlive.live.widget.ChatLayout;
import com.elveza.emlive.live.widget.GrabRedPacketDialog;
import com.elveza.emlive.live.widget.RedPacketDialog;
import com.elveza.emlive.live.widget.gift.GiftDisplayInfo;
import com.elveza.emlive.live.widget.gift.GiftMultiSendManager;
import com.elveza.emlive.live.widget.gift.LiveGiftView;
import com.elveza.emlive.live.widget.linkmic.PlayerLinkView;
import com.elveza.emlive.live.widget.vote.BubbleView;
import com.elveza.emlive.live.widget.vote.ShineButton;
import com.elveza.emlive.live.widget.vote.VoteManager;
import com.elveza.emlive.mission.widget.IPlayMissionNotifyManager;
import com.elveza.emlive.mission.widget.IPlayMissionSendManager;
import com.elveza.emlive.mission.widget.OnDismissListener;
import com.elveza.emlive.mission.widget.PlayMissionNotifyManager;
import com.elveza.emlive.mission.widget.PlayMissionSendManager;
import com.elveza.emlive.mission.widget.UpdateMyDiamondListener;
import com.elveza.emlive.privatemsg.event.LinkMicEvent;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.LinkMicApplyResponse;
import com.elveza.emlive.sdk.channel.model.LinkMicDealTimeout;
import com.elveza.emlive.sdk.channel.model.LinkMicDisconnect;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.event.channel.ChannelEvent;
import com.elveza.emlive.sdk.gift.GiftRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.ImEvent;
import com.elveza.emlive.sdk.im.ImGagManager;
import com.elveza.emlive.sdk.im.ManagerStatusEvent;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GagChannel;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.ToastUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 观看直播界面
 */
public class LivePlayFragment extends BaseLiveFragment
        implements LiveStatsListener, LiveEventListener, LiveActionListener, LiveShareListener,
        RedPacketDialog.OnDismissListener, LiveGiftView.GiftSendListener, PlayerLinkView.PlayerLinkListener,
        ShineButton.OnVoteClick, UpdateMyDiamondListener, ITXLivePlayListener {

    /**
     * Static, so it is shared by all instances. It is set from IM entry and manager events and
     * cleared on destroy.
     */
    public static boolean isChannelManager = false;
    private static final String TAG = LivePlayFragment.class.getSimpleName();
    private ILivePlayPresenter roomPresenter;
    private ILinkMicPresenter linkMicPresenter;
    private IHeartPresenter heartPresenter;
    private IVotePresenter votePresenter;
    private IPlayMissionNotifyManager missionNotifyManager;
    private IPlayMissionSendManager missionSendManager;
    private ScreenshotSaver screenshotSaver;

    private String playUrl;
    private ChannelCache sessionManager;

    private RelativeLayout changeToLandLayout;

    private ImageButton changeToPortButton;

    private boolean showChangeToPortButton;

    private View chatViewUp;

    private ViewStub gestureGuideStub;

    private RelativeLayout voteLayout;
    private VoteManager voteManager;
    private ImageView voteImage;
    private BubbleView voteBubble;

    private PlayerLinkView playerLinkView;

    private ImageButton missionButton;

    private ImageButton directMsgButton, shareButton;

    /**
     * IM http进房间重试次数
     */
    private volatile int retryCount = 0;

    private int reconnectCount = 0;

    /**
     * 拉流是否成功
     */
    private boolean isPlaying = false;

    private boolean canRetryPlay = true;

    private VoteHandler voteHandler = new VoteHandler(this);

    private boolean playerViewInflated = false;

    /**
     * 心形图标索引
     */
    private int heartIndex = new Random().nextInt(LevelIconProvider.HEART_COUNT) + 1;

    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * 屏幕方向 portrait 为1，landscape 为 2
     */
    private int orientationMode = SCREEN_ORIENTATION_PORTRAIT;
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 2;

    /**
     * 播放是否已暂停
     */
    private boolean playbackPaused = false;
    /**
     * 主播离开提示是否已经显示
     */
    private boolean afkShown = false;
    private boolean imEntered = false;

    /**
     * 是否为横屏视频
     */
    private boolean landVideoMode = false;
    private boolean restoreOrientationAfterDialog = false;
    private boolean restoreOrientationAfterMission = false;
    private boolean pendingNavigate = false;
    private boolean adClicked = false;
    private boolean channelChanged = false;

    /**
     * 退出其他直播间的提示框是否已显示
     */
    private boolean logoutDialogShown = false;

    /**
     * Static copy of the current layout mode. It is read by the red packet paths and reset on
     * destroy and on channel switch.
     */
    public static boolean isLandscape = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new ChannelEvent().type(1));
        sessionManager = ChannelCache.getInstance(getContext());
        roomPresenter = new LiveRoomPresenter(this);
        linkMicPresenter = new ViewerListController(this);
        heartPresenter = new HeartPresenter(this);
        votePresenter = new VotePresenter(this);


        roomId = getArguments().getString("avator_size");
        channelId = getArguments().getInt("channelId");
        channel = (Channel) getArguments().getSerializable("channel");
        if (channel != null) {
            LogUtil.d("em_channel_play enter" + JsonUtil.toJson(channel));
            // The blurred anchor background is fetched early, keyed by roomId, before the loading
            // view exists.
            LiveLoadingView.prefetchBlurBackground(channel.getAnchor().getAvatarUrl(), roomId);
        }
        sessionTracker.setSessionOrder("page.kzbj");
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        if (ImGagManager.isGaged()) {
            LogUtil.d(TAG, "em_im user is gaged");
            onGagStateChanged(true, -1L);
        }

        if (channel != null) {
            inflateLoadingView();

            loadingView.setBlurBackground(channel.getAnchor().getAvatarUrl());
            initPlayUrl();
        }

        messagePresenter = new ChannelPresenter(this);
        chatLayout.hideExclude(R.id.live_close_btn);

        LivePlayerManager.getInstance().bindPlayer(videoView, this);
        enterChannel(channelId);
        missionSendManager = new PlayMissionSendManager(getContext(), userActionLayout,
                LivePlayFragment.this.getChildFragmentManager(), this, new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Same restore as for red packet dialogs, but for the mission list opened from
                // landscape.
                if (restoreOrientationAfterMission) {
                    restoreOrientationAfterMission = false;
                    setScreenOrientation(true);
                }
            }
        });
    }

    private void initPlayUrl() {
        if (channel != null) {
            playUrl = channel.getFlvDownstreamAddress();

            // Sizes come from the channel only outside state 4. Otherwise they wait for
            // onNetStatus.
            if (!isChannelEnded()) {
                videoWidth = channel.getWidth();
                videoHeight = channel.getHeight();
                updateLandButton();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The channel closed while the user was away (see onChannelClosed). Going to the end page
        // here and returning skips restarting a stream that no longer exists.
        if (pendingNavigate) {
            Navigator.toLiveEnd(getContext(), channel);
            return;
        }
        adClicked = false;
        // The stream is restarted only if it had started before and isReady is set. isReady is
        // cleared first so the guard in startPlayRtmp does not reject the call. During a link-mic
        // session (permissionGuideShown), the link preview and the link play address in
        // channelTitle are resumed instead of the plain stream.
        if (isPlaying && isReady) {
            isReady = false;
            if (!permissionGuideShown) {
                if (playbackPaused) {
                    showLoading();
                    startPlayRtmp();
                } else {
                    startPlayRtmp();
                }
            } else {
                if (null != playerLinkView.getLinkMicVideoView()) {
                    playerLinkView.getLinkMicVideoView().onResume();
                    linkMicPresenter.setPreviewView(playerLinkView.getLinkMicVideoView());
                }
                if (!TextUtils.isEmpty(channelTitle)) {
                    linkMicPresenter.startPlay(channelTitle);
                }
            }
        }

        // Cleared on every resume so a later resumeIfReady does not call onResume a second time
        // for the same return.
        isReady = false;
        if (giftView == null) {
            LogUtil.e("LivePlayFragment", "giftView == null");
        }
        if (UserManager.getUser() == null) {
            LogUtil.e("LivePlayFragment", "getUser == null");
        }

        resetForChannelChange2();

        // onResume sets the flag that initExtraViews checks, so the gesture guide appears only on
        // the first visit.
        if (!PreferenceUtil.get("enter_channel", false)) {
            PreferenceUtil.put("enter_channel", true);
        }
        MobclickAgent.a("page_kzbj");
        // On return, a dismissed chat bar is shown again unless the gift send panel is visible.
        if (chatLayout != null && chatLayout.isDismiss()
                && (giftView == null || !giftView.isGiftSendViewVisible())
                ) {
            chatLayout.animateToShow();
            chatLayout.setDismiss(false);
        }
    }

    private void resetForChannelChange2() {
        // Refreshes the gift view's diamond count from the current user, since it may have changed
        // away from this page.
        if (null != giftView && null != UserManager.getUser()) {
            giftView.setMyDiamond(UserManager.getUser().getCoin());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (screenshotSaver != null) {
            screenshotSaver.restore();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        MobclickAgent.b("page_kzbj");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
        // The stream is stopped when the page leaves the screen unless manualFinish already did
        // it. During a link-mic session only the link presenter is paused, so onResume can pick
        // the session up again.
        if (!permissionGuideShown) {
            if (!isFrozen) {
                stopPlay();
            }
        } else {
            linkMicPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Once isFrozen is set, manualFinish has already stopped play, ended any link session and
        // left the channel, so these steps are not repeated. pendingPermissionCheck suppresses the
        // exit call; it is set after a kick-out, a refused logout dialog, or a third failed exit.
        if (!isFrozen) {
            stopPlay();
            dealLinkOnExit();
            if (messagePresenter != null && !pendingPermissionCheck) {
                messagePresenter.exitChannel(channelId);
            }
        }
        roomPresenter.detach();
        linkMicPresenter.destroy();
        topLayout.stopAdHandAnim();

        EventBus.getDefault().post(new DirectMessageEvent().type(102));
        EventBus.getDefault().post(new com.vellebex.android.socialsdk.b.b_2(4, 0));
        super.onDestroy();
        if (voteManager != null) {
            voteManager.onDestory();
        }
        if (voteHandler != null) {
            voteHandler.removeCallbacksAndMessages(null);
        }

        if (null != playerLinkView) {
            playerLinkView.onDestroy();
        }
        if (null != missionNotifyManager) {
            missionNotifyManager.onDestroy();
        }
        if (null != missionSendManager) {
            missionSendManager.onDestroy();
        }
        // These are static and outlive the instance, so they are reset here.
        isLandscape = false;
        isChannelManager = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 996) {
            ScreenshotUtil.getInstance().handleScreenshotResult(requestCode, resultCode, data, this);
        }
        // The result of the phone binding page opened from onChannelInfoFailed.
        if (requestCode == 10) {
            if (resultCode == 1) {
                ToastUtil.show(R.string.phone_bind_success);
                roomPresenter.loadChannelInfo(channelId);
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void showRedPacketDialog(int packetType, boolean isAutoGrab) {
        if (isLandscape) {
            restoreOrientationAfterDialog = true;
            setScreenOrientation(false);
            super.showRedPacketDialog(packetType, isAutoGrab);
        } else {
            super.showRedPacketDialog(packetType, isAutoGrab);
        }
    }

    @Override
    protected void onRedPacketDialogShown(RedPacketDialog dialog) {
        super.onRedPacketDialogShown(dialog);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        // Restores landscape only for a dialog opened from landscape, and clears the flag so a
        // later dismiss does not rotate.
        if (restoreOrientationAfterDialog) {
            restoreOrientationAfterDialog = false;
            setScreenOrientation(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape videos react to rotation. An open panel is slid back in before the layout
        // switch.
        if (isLandscapeVideo()) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    applyOrientation(false);
                    if (isPanelOpen) {
                        isPanelOpen = false;
                        slideIn();
                    }
                    switchToPortrait();
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    applyOrientation(true);
                    if (isPanelOpen) {
                        isPanelOpen = false;
                        slideIn();
                    }
                    switchToLandscape();
                default:
                    break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(final LinkMicEvent event) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .title(R.string.tishi)
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.disconnect_link_mic_hint)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dealLinkOnExit();
                        navigateFromMessage(event);

                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel)
                .cancelable(false);
        builder.build().show();
    }

    private void navigateFromMessage(final LinkMicEvent event) {

        switch (event.getType()) {
            case 1:
                Navigator.toLivePlay(getContext(), event.getChannelId(), null, roomId);
                break;
            case 2:
                Navigator.toWebView(getContext(), event.getUrl());
                break;
            default:
                break;
        }
    }

    /**
     * 如果已在连麦过程中退出，则在退出页面前先挂断
     */
    private void dealLinkOnExit() {
        LogUtil.d("dealLinkOnExit: " + LinkMicStats.getState());
        if (LinkMicStats.getState() == LinkMicStats.STATE_LINKING) {
            stopLinkMicOnExit();
            DeviceSupportUtils.markLinkMicEnd(channelId);
            linkMicPresenter.disconnect(channelId);
        } else if (LinkMicStats.getState() == LinkMicStats.STATE_APPLYING) {
            DeviceSupportUtils.markLinkMicEnd(channelId);
            linkMicPresenter.cancelApply(channelId);
        }
    }

    private void switchToLandscape() {
        setChatMarginLand();
        setDanmuLand();
        setMessageListLand();
        setBottomBarLand();
        topLayout.onViewerListChange2Land();

        giftDisplayManager.setInLandMode();
        giftView.change2LandMode();
        chatLayout.setInLandMode();
        isLandscape = true;
        directMsgButton.setVisibility(View.GONE);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
            chatLayout.animateToShow();
        }

        showPortHint();
    }

    private void switchToPortrait() {
        hidePortHint();

        setChatMarginPort();
        setMessageListMarginPort();
        setDanmuPort();
        setBottomBarPort();
        topLayout.onViewerListChange2Portrait();

        giftDisplayManager.setInPortMode();
        giftView.change2PortMode();
        chatLayout.setInPortMode();
        isLandscape = false;
        directMsgButton.setVisibility(View.VISIBLE);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
            chatLayout.animateToShow();
        }
    }

    private void setChatMarginPort() {
        RelativeLayout.LayoutParams chatLayoutUpLP = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        chatLayoutUpLP.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.chat_up_margin_bottom_port));
        chatViewUp.requestLayout();
    }

    private void setDanmuPort() {
        RelativeLayout.LayoutParams danmuLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, (int) getResources().getDimension(R.dimen.danmu_height_port));
        danmuLayoutLP.addRule(RelativeLayout.ABOVE, R.id.message_list_layout);
        danmuLayoutLP.setMargins(0, 0, 0, DensityUtil.dp2px(6));
        danmuLayout.setLayoutParams(danmuLayoutLP);
        danmuLayout.requestLayout();
        // Portrait keeps two danmu rows; landscape uses one.
        danmuManager.setChildCount(2);
    }

    private void setMessageListMarginPort() {
        RelativeLayout.LayoutParams messageListLP = (RelativeLayout.LayoutParams) messageLayout
                .getLayoutParams();
        messageListLP.setMargins(
                0,
                0,
                (int) getResources().getDimension(R.dimen.message_list_margin_right_port),
                (int) getResources().getDimension(R.dimen.message_list_margin_bottom_port)
        );
        messageLayout.requestLayout();
    }

    private void setBottomBarPort() {
        RelativeLayout.LayoutParams chatLayoutLP = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(56));
        chatLayoutLP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bottom_line);
        chatLayout.setLayoutParams(chatLayoutLP);
        chatLayout.requestLayout();
    }

    private void setChatMarginLand() {
        RelativeLayout.LayoutParams chatLayoutUpLP = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        chatLayoutUpLP.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.chat_up_margin_bottom_land));
        chatViewUp.requestLayout();
    }

    private void setDanmuLand() {
        RelativeLayout.LayoutParams danmuLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen
                .danmu_height_land));
        danmuLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        danmuLayoutLP.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen
                .danmu_margin_bottom_land_keyboard_hide));
        danmuLayout.setLayoutParams(danmuLayoutLP);
        danmuLayout.requestLayout();
        danmuManager.setChildCount(1);
    }

    private void setMessageListLand() {
        RelativeLayout.LayoutParams messageListLP = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
        // The message list takes half the screen width in landscape. For example, 1920 px gives
        // 960 px.
        messageListLP.width = ScreenUtils.getScreenWidth() / 2;
        messageListLP.setMargins(0, 0, 0, DensityUtil.dp2px(4));
        messageLayout.requestLayout();
    }

    private void setBottomBarLand() {
        RelativeLayout.LayoutParams chatLayoutLP = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
        chatLayoutLP.width = (ScreenUtils.getScreenWidth() / 2);
        chatLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        chatLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        chatLayout.requestLayout();
    }

    private void updateLandButton() {
        if (isLandscapeVideo()) {           //横屏
            landVideoMode = true;
            LivePlayerManager.getInstance().setRenderRotation(1);
            changeToLandLayout.setVisibility(View.VISIBLE);
            changeToPortButton.setVisibility(View.GONE);
            adjustLandLayout(changeToLandLayout, videoWidth, videoHeight);
        } else {              //竖屏
            landVideoMode = false;
            LivePlayerManager.getInstance().setRenderRotation(0);
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortButton.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(com.vellebex.android.socialsdk.b.b_2 event) {
        switch (event.d()) {
            case 5:
                resumeIfReady();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ChannelEvent event) {
        switch (event.type) {
            case 6:
                resumeIfReady();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ImEvent event) {
        // Code 503 asks to leave another room. Any other code for the current channel opens the
        // kicked-out page and suppresses the exit call on destroy. Events for other channels are
        // ignored.
        if (event.getCode() == 503) {
            showLogoutDialog(event.getChannelId(), event.getMessage());
        } else {
            if (channelId == event.getChannelId()) {
                pendingPermissionCheck = true;
                Navigator.toKickedOut(getActivity(), event.getMessage());
            }
        }
    }

    private void showLogoutDialog(final int channelUsed, String message) {
        if (!this.isAdded()) {
            return;
        }
        // The dialog is shown at most once per channel; resetForChannelChange clears the flag.
        if (logoutDialogShown) {
            return;
        }
        LogUtil.d("em_logout publish in " + channelUsed + " enter " + channelId);
        logoutDialogShown = true;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(getResources().getString(R.string.notify))
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(message)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        roomPresenter.exitChannel(channelUsed);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        pendingPermissionCheck = true;
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no)
                .cancelable(false);
        builder.build().show();
    }

    private void resumeIfReady() {
        if (isReady && videoView != null && !playbackPaused) {
            onResume();
        }
    }

    private void initVoteViews() {
        voteLayout = new RelativeLayout(getContext());
        voteLayout.setGravity(Gravity.END);
        RelativeLayout.LayoutParams rlvoteLP = new RelativeLayout.LayoutParams(DensityUtil.dp2px(120), DensityUtil.dp2px(120));
        rlvoteLP.addRule(RelativeLayout.ABOVE, chatLayout.getId());
        rlvoteLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The negative right margin pushes the vote layout 4dp past the right edge.
        rlvoteLP.setMargins(0, 0, -1 * DensityUtil.dp2px(4), 0);
        userActionLayout.addView(voteLayout, rlvoteLP);
        voteImage = new ImageView(getContext());
        voteImage.setBackgroundResource(R.drawable.img_alert_live_vote);
        voteImage.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams ivvoteangleLP = new RelativeLayout.LayoutParams
                (
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
        ivvoteangleLP.addRule(RelativeLayout.ABOVE, chatLayout.getId());
        ivvoteangleLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ivvoteangleLP.setMargins(0, 0, DensityUtil.dp2px(40), DensityUtil.dp2px(90));
        userActionLayout.addView(voteImage, ivvoteangleLP);
        voteBubble = new BubbleView(getContext());
        RelativeLayout.LayoutParams voteBubbleLP = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        voteBubbleLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        userActionLayout.addView(voteBubble, voteBubbleLP);
        voteManager = new VoteManager(getActivity(), voteLayout);
        voteManager.setVoteListener(this);
    }

    private void inflatePlayerLinkView() {
        // A ViewStub can be inflated only once, so the flag keeps a second call from inflating it
        // again.
        if (!playerViewInflated) {
            playerViewInflated = true;
            ViewStub playerViewStub = (ViewStub) liveRootView.findViewById(R.id
                    .player_view_stub);
            View inflatedView = playerViewStub.inflate();
            if (inflatedView != null) {
                playerLinkView = (PlayerLinkView) inflatedView.findViewById(R.id
                        .player_link_view);
                playerLinkView.setPlayerLinkListener(this);
                // 开启连麦入口
                if (allowMic && DeviceSupportUtils.isLinkMicSupported()) {
                    playerLinkView.setVisibility(View.VISIBLE);
                } else {
                    playerLinkView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initExtraViews(View rootView) {
        initVoteViews();
        showTicketArrow();
        showLoading();
        changeToLandLayout = (RelativeLayout) rootView.findViewById(R.id
                .change_to_land_layout);

        ImageButton changeToLandButton = (ImageButton) rootView
                .findViewById(R.id.change_to_land_btn);
        changeToPortButton = (ImageButton) rootView
                .findViewById(R.id.change_to_port_btn);

        changeToLandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScreenOrientation(true);
                EventTracker.getInstance().track("zbj.hp");
            }
        });

        changeToPortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScreenOrientation(false);
                EventTracker.getInstance().track("zbj.sp");
            }
        });

        // 聊天界面上部分容器
        chatViewUp = rootView.findViewById(R.id.chat_view_up);

        // 手势指引
        gestureGuideStub = (ViewStub) rootView.findViewById(R.id.view_stub_gesture_guide);
        if (!PreferenceUtil.get("enter_channel", false)) {
            final View gestureGuide = gestureGuideStub.inflate();
            gestureGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gestureGuideStub.setVisibility(View.GONE);
                    gestureGuide.setVisibility(View.GONE);
                }
            });
        } else {
            gestureGuideStub.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindLoadingButton(LoadingButton loadingButton) {

        updateFollowButton();

        // 点击票数打开网页，连麦中先确认断开
        topLayout.setTicketViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LinkMicStats.getState() == LinkMicStats.STATE_APPLYING
                        || LinkMicStats.getState() == LinkMicStats.STATE_LINKING) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                            .title(R.string.tishi)
                            .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                            .content(R.string.disconnect_link_mic_hint)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull
                                DialogAction which) {
                                    dealLinkOnExit();
                                    Navigator.toWebView(getContext(), String.format(HomeRouter.getTicketUrl(channel
                                            .getAnchor().getId())));
                                }
                            })
                            .positiveText(R.string.sure)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull
                                DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .negativeText(R.string.cancel)
                            .cancelable(false);
                    builder.build().show();
                } else {
                    Navigator.toWebView(getContext(), String.format(HomeRouter
                            .getTicketUrl(channel.getAnchor().getId())));
                }
            }
        });
    }

    @Override
    protected void onPublisherLeave(UserMessage userMessage) {
        super.onPublisherLeave(userMessage);
        addChatMessage(ChatMessageItem.createChannelMessage(userMessage.getContent()));
    }

    @Override
    protected void onPublisherBack(UserMessage userMessage) {
        super.onPublisherBack(userMessage);
        addChatMessage(ChatMessageItem.createChannelMessage(userMessage.getContent()));
    }

    public void changeChannel(final int enterChannelId) {
        // -1 means an unknown id and never counts as the same channel. Re-entering the current
        // channel is a no-op.
        if (enterChannelId != -1 && channelId != -1 && enterChannelId == channelId) {
            LogUtil.d(TAG, "enter same channel: " + enterChannelId);
            return;
        }
        // While a link-mic session is active, switching needs confirmation, and the session is
        // disconnected before the switch.
        if (permissionGuideShown) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                    .title(R.string.tishi)
                    .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                    .content(R.string.disconnect_link_mic_hint)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            disconnectLinkMic();
                            switchChannel(enterChannelId);
                        }
                    })
                    .positiveText(R.string.sure)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .negativeText(R.string.cancel)
                    .cancelable(false);
            builder.build().show();
        } else {
            switchChannel(enterChannelId);
        }
    }

    private void switchChannel(int enterChannelId) {
        // channelChanged must be set before entering the new channel, so buildViewerList resets
        // the existing gift send view instead of initialising it again.
        channelChanged = true;
        // Runs before enterChannel overwrites channelId, because the exit call inside it must use
        // the old channel id.
        resetForChannelChange();

        if (systemGiftManager != null) {
            systemGiftManager.onChangeChannel(enterChannelId);
        }
        resetChannelState();
        showLoading();

        showSysMessage(sysMessage);

        messagePresenter.reset();
        enterChannel(enterChannelId);
    }

    private void resetChannelState() {
        viewerAdapter.clear();
        topLayout.reset();

        danmuManager.unregisterBarrageManager();
        updateTicket(0L);
        giftDisplayManager.reset();

        chatAdapter.clear();

        chatLayout.hideExclude(R.id.live_close_btn);
        if (null != playerLinkView) {
            playerLinkView.reset();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.live_direct_msg) {
            // 私信
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Navigator.toDirectMessage(getContext());
                }
            });
            EventTracker.getInstance().track("kzbj.lts");
        } else if (viewId == R.id.live_share_btn) {
            // 分享
            ClickUtil.preventDoubleClick(shareButton, 1000);
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shareChannel(channel);
                }
            });
        } else if (viewId == R.id.live_gift_btn) {
            // 礼物
            LogUtil.d(TAG, "giftView click live_gift_btn");
            messageLayout.setVisibility(View.INVISIBLE);
            voteLayout.setVisibility(View.INVISIBLE);
            vipUserLayout.setVisibility(View.INVISIBLE);
            // A landscape video watched in portrait hides its landscape button while the gift
            // panel is open. The panel's onDismiss shows it again.
            if (!isLandscape && landVideoMode) {
                changeToLandLayout.setVisibility(View.GONE);
            }
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    giftView.showSendView();
                }
            });
            EventTracker.getInstance().track("kzbj.lw");
        } else if (viewId == R.id.live_close_btn) {
            if (missionNotifyManager != null && missionNotifyManager.isMyMissionGoing()) {
                showExitDialog();
            } else {
                manualFinish();
                getActivity().finish();
                EventTracker.getInstance().track("kzbj.gb");
            }
        } else if (viewId == R.id.live_screen_cap_btn) {
            EventTracker.getInstance().track("zbj.jt");
            // API 21 and below only get a toast; nothing is captured.
            if(Build.VERSION.SDK_INT<=21){
                ToastUtil.show(R.string.sdk_not_support);
                return;
            }
            // 截屏
            ImageButton screenCap = (ImageButton) chatLayout.findViewById(R.id
                    .live_screen_cap_btn);
            ClickUtil.preventDoubleClick(screenCap, 500);
            // The back-to-portrait button and viewer list are hidden so they do not show in the
            // capture. showPortButtonDelayed and showViewerList restore them.
            if (showChangeToPortButton) {
                changeToPortButton.setVisibility(View.GONE);
            }
            topLayout.hideViewerList();
            ScreenshotUtil.getInstance().startScreenshotCapture(getActivity());
        } else if (viewId == R.id.live_mission) {
            // 打开任务列表
            if (null != channel) {
                // Screen-push channels do not support missions.
                if (channel.getPushType() == Channel.PUSH_TYPE_SCREEN) {
                    ToastUtil.show(R.string.task_not_support);
                    return;
                }
                ClickUtil.preventDoubleClick(missionButton, 500);
                // The mission list opens in portrait; the flag tells the dismiss listener to go
                // back to landscape.
                if (isLandscape) {
                    restoreOrientationAfterMission = true;
                    setScreenOrientation(false);
                }
                missionSendManager.showMissionListDialog();

            }
        }
    }

    @Override
    protected void onExitLive() {
        super.onExitLive();
        manualFinish();
    }


    @Override
    public void onPlayEvent(int event, Bundle param) {
        LivePlayerManager.getInstance().onPlayEvent(event,param);
        switch (event) {
            // After a disconnect the player is restarted. At most one refreshPlayer runs, and
            // canRetryPlay is cleared until the next play-begin event (2004) re-arms it. It runs
            // only while the loading view is hidden and the channel is not in state 4.
            case -2301:// 网络断开
                if (isPlaying) {
                    restartPlayer();
                    if (!isChannelEnded() && loadingView != null && loadingView.getVisibility() == View.GONE && canRetryPlay) {
                        refreshPlayer(false);
                        canRetryPlay = false;
                    }
                }
                break;
            case 2003:// 收到首个视频数据包
                vipUserManager.setPlayReady();
                showWaitingStatus();
                // In state 4 the trailer is up, so the first video packet means the broadcast
                // began. The state is moved to 1, which turns isChannelEnded false for later
                // checks.
                if (!isChannelEnded()) {
                    hideLoading();
                } else {
                    dismissTrailer();
                    channel.setState(1);
                }
                break;
            case 2004:// 开始播放
                // Re-arms the single disconnect refresh and clears the pause flag set by init(),
                // so onResume no longer shows loading before restarting.
                canRetryPlay = true;
                playbackPaused = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        LivePlayerManager.getInstance().onNetStatus(status);
        // Channels with screen type 1 never take their size from player status, so their landscape
        // button depends only on the channel data.
        if (null != channel && channel.getScreenType() == 1) {
            return;
        }
        // Sizes are taken from the player only while both are still unknown. If the status still
        // reports 0, they stay 0 and the next status tick tries again.
        if (videoWidth <= 0 && videoHeight <= 0) {
            videoWidth = status.getInt("VIDEO_WIDTH");
            videoHeight = status.getInt("VIDEO_HEIGHT");
            updateLandButton();
        } else {
            // In portrait, sizes are replaced only when the aspect flips. For example, a stored
            // 720x1280 followed by a status of 1280x720 is replaced and shows the landscape
            // button. Ticks with the same aspect cause no relayout.
            if (orientationMode == SCREEN_ORIENTATION_PORTRAIT) {
                if (videoWidth < videoHeight && status.getInt("VIDEO_WIDTH") > status.getInt("VIDEO_HEIGHT")) {
                    videoWidth = status.getInt("VIDEO_WIDTH");
                    videoHeight = status.getInt("VIDEO_HEIGHT");
                    updateLandButton();
                } else if (videoWidth > videoHeight && status.getInt("VIDEO_WIDTH") < status.getInt("VIDEO_HEIGHT")) {
                    videoWidth = status.getInt("VIDEO_WIDTH");
                    videoHeight = status.getInt("VIDEO_HEIGHT");
                    updateLandButton();
                }
            } else {
                // While the screen is landscape, only a flip to a portrait-shaped video is acted
                // on, and it forces the screen back to portrait.
                if (videoWidth > videoHeight && status.getInt("VIDEO_WIDTH") < status.getInt("VIDEO_HEIGHT")) {
                    videoWidth = status.getInt("VIDEO_WIDTH");
                    videoHeight = status.getInt("VIDEO_HEIGHT");
                    setScreenOrientation(false);
                }
            }
        }

    }

    @Override
    public void onAnchorClick() {
        EventTracker.getInstance().track("kzbj.zb");
    }

    @Override
    public void onContributionClick() {
        EventTracker.getInstance().track("kzbj.zbgx");
    }

    @Override
    public void onUserDialogShow() {
        EventTracker.getInstance().track("kzbj.yhtc");
    }

    @Override
    public void onLikeClick() {
        EventTracker.getInstance().track("kzbj.dz");
    }

    @Override
    public void onRechargeDialogShow() {
        EventTracker.getInstance().track("kzbj.cztc");
    }

    @Override
    public void onRechargePageShow() {
        EventTracker.getInstance().track("kzbj.czym");
    }

    @Override
    public void onNotEnoughMoney() {
        // The balance dialog is not stacked while one is already showing.
        if (!insufficientBalanceShowing) {
            LogUtil.d(TAG, "em_gift_send not enough money");
            showInsufficientBalanceDialog();
        }
    }

    @Override
    public void clearMultiSelect() {
        giftView.clearMultiSelect();
    }

    @Override
    public void onSendGift(GiftItem gift, int count, boolean backpack, int distribute, int bustsId) {
        LogUtil.d(TAG, "em_gift onSendGift:" + gift.getGiftName() + " count:" + count);
        roomPresenter.sendGift(gift, channelId, anchorId, count, backpack, distribute, bustsId);
    }

    @Override
    public void onNetworkChanged(boolean isConnected, boolean isWifi) {
        super.onNetworkChanged(isConnected, isWifi);
        // Every network change retries the IM http enter until it has succeeded once.
        if (isAdded() && !imEntered) {
            LogUtil.d(TAG, "em_im http enterChannel");
            roomPresenter.enterChannel(channelId);
        }
    }

    @Override
    public void onImEnterChannelSucceed(IntegratedUser user) {
        imEntered = true;
        LogUtil.wtf("em_im IM http进房间:" + channelId + "成功");
        retryCount = 0;
        // The manager flag is taken only when the returned user is the signed-in user.
        if (user.getId().equals(UserManager.getUser().getId())) {
            isChannelManager = user.isManager();
        }
        updateGagState(user);
        ImUserHelper.saveUser(user, sessionManager);
    }

    @Override
    public void onImEnterChannelFailed(String msg, int code, boolean needRetry) {
        LogUtil.wtf("em_im IM进房间http调用失败:" + msg + ", code:" + code + ", retry:" + needRetry);
        // Retries every 10 seconds, up to 10 times, so at most about 100 seconds of retrying. A
        // success resets the count. Each retry is skipped if the fragment is no longer attached.
        // When retrying stops, a system chat line reports the unstable network.
        if (needRetry && retryCount < 10 && messagePresenter != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        LogUtil.wtf("IM http进房间失败,重试");
                        roomPresenter.enterChannel(channelId);
                        retryCount++;
                    }
                }
            }, 10000L);
        } else {
            addChatMessage(ChatMessageItem.createSystemMessage(getString(R.string.unstable_network)));
        }
    }

    @Override
    public void onChannelInfoLoaded(Channel roomChannel) {
        LogUtil.d(TAG, "current channel state is:" + roomChannel.getState());
        // State 1 is the only one that records the anchor and sets up the link-mic view. State 3
        // goes to the end page without starting playback. State 4 plays with the trailer shown.
        // Other values are ignored.
        switch (roomChannel.getState()) {
            case 0:
            case 2:
                onEnterChannelSucceed(roomChannel);
                // Only states 0 and 2 post the anchor-away chat line, and showAfkMessage adds it
                // once per fragment.
                showAfkMessage();
                break;
            case 1:
                LiveAnchorManager.setAnchor(roomChannel.getAnchor());
                onEnterChannelSucceed(roomChannel);
                inflatePlayerLinkView();
                playerLinkView.showCountDown(DeviceSupportUtils.getCountDown(channelId));
                break;
            case 3:
                Navigator.toLiveEnd(getContext(), roomChannel);
                break;
            case 4:
                onEnterChannelSucceed(roomChannel);
                showTrailer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSystemGiftClick(int targetChannelId) {
        if (targetChannelId != channelId) {
            // Taps on a system gift for another channel open that channel, passing the same
            // roomId.
            Navigator.toLivePlay(getActivity(), targetChannelId, null, roomId);
        }
    }

    private void showTrailer() {
        loadingView.showTrailer(channel.getTrailerMessage());
    }

    private void dismissTrailer() {
        loadingView.dismissTrailer();
    }

    private void onEnterChannelSucceed(Channel enterChannel) {
        setPublisherView(enterChannel);

        updateChannelView(enterChannel);

        inflateLoadingView();
        loadingView.setBlurBackground(enterChannel.getAnchor().getAvatarUrl());
        updateChannelId(enterChannel.getId());
        // playUrl is empty after a channel switch or when no channel argument was passed.
        // initPlayUrl reads the channel field, not enterChannel.
        if (TextUtils.isEmpty(playUrl)) {
            initPlayUrl();
            LogUtil.d(TAG, "onEnterChannelSucceed mPlayUrl: " + playUrl);
        }
        startPlayRtmp();

        updateFollowButton();

        buildViewerList(enterChannel.getAnchor().getGiftIdList());

        if (checkTaskAllowed(enterChannel.getAllowTaskFlag())) {
            missionSendManager.reqMissionList(anchorId, channelId);
            List<IncomingMission> incomingMissions = enterChannel.getTasks();
            if (incomingMissions.size() > 0) {
                for (IncomingMission mission : incomingMissions) {
                    missionNotifyManager = new PlayMissionNotifyManager(userActionLayout, this);
                    missionNotifyManager.onEnterChannel(mission);
                    // Missions sent by the signed-in user are also handed to the send manager.
                    if (TextUtils.equals(mission.getFromUid(), UserManager.getUser().getId())) {
                        missionSendManager.enterChannel(mission);
                    }
                }
            }
        }

    }

    private boolean checkTaskAllowed(int allowTask) {
        boolean isAllowed = false;
        // A disallowed channel also makes the mission button only show the not-supported toast.
        if (allowTask == Channel.ALLOW_TASK) {
            isAllowed = true;
        } else {
            if (missionButton != null) {
                missionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(R.string.task_not_support);
                    }
                });
            }
        }
        return isAllowed;
    }

    private void buildViewerList(List<Integer> giftIds) {
        LogUtil.d(TAG, "giftSendView server ids:" + JsonUtil.toJson(giftIds));
        GiftItem.GiftFilterResult result = GiftItem.filterGifts(giftIds);

        // The first entry initialises the send view. After a channel switch it is reset in place.
        if (!channelChanged) {
            LogUtil.d(TAG, "giftSendView load gifts:" + JsonUtil.toJson(result.getGifts()));
            initGiftSendView(result.getGifts(), GiftMultiSendManager.getMultiSendOptions());
        } else {
            LogUtil.d("em_gift reset send view with:" + JsonUtil.toJson(result
                    .getGifts()));
            giftView.resetSendView(result.getGifts(), GiftMultiSendManager.getMultiSendOptions());
        }
        chatLayout.showAllBtns();
        downloadGifts(result.getNeedDownloadIds());
    }

    private void initGiftSendView(List<GiftItem> gifts, List<Integer> multiSendOptions) {
        giftView.initGiftSendView(this, gifts, multiSendOptions);
        giftView.setRedPacketSendListener(this);

        giftView.setGiftVisibilityListener(new LiveGiftView.GiftVisibilityListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                LogUtil.d(TAG, "giftView onDismiss");
                messageLayout.setVisibility(View.VISIBLE);
                voteLayout.setVisibility(View.VISIBLE);
                vipUserLayout.setVisibility(View.VISIBLE);
                chatLayout.animateToShow();
                // Brings back the landscape button hidden when the gift panel opened, only for a
                // landscape video shown in portrait.
                if (!isLandscape && landVideoMode) {
                    changeToLandLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onGiftListUpdated(final List<GiftItem> gifts) {
        super.onGiftListUpdated(gifts);
        if(isAdded()){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    giftView.updateSendView(gifts);
                }
            });
        }
    }

    @Override
    public void onGiftListReady() {
        super.onGiftListReady();
    }

    @Override
    public void onChannelInfoFailed(int code, String msg){
        // Code 40005 opens the phone binding page with request code 10. onActivityResult reloads
        // the channel on result 1 and closes the page otherwise.
        if(code==40005){
            ToastUtil.show(msg);
            Navigator.toWebViewForResult(getActivity(), HomeRouter.getBindPhoneUrl(), 10);
        }else {
            // If loading fails but the channel argument has gift ids, only the gift list is built
            // and the page stays open. Otherwise the page closes with a toast.
            if(null!=channel){
                Anchor anchor=channel.getAnchor();
                if(null!=anchor){
                    List<Integer> giveGiftIds=anchor.getGiftIdList();
                    if(null!=giveGiftIds&&giveGiftIds.size()>0){
                       buildViewerList(giveGiftIds);
                        return;
                    }
                }
            }
            ToastUtil.show(R.string.get_channel_info_failed);
            getActivity().finish();
        }
    }

    @Override
    public void onSendGiftSucceed(LiveRoomPresenter.GiftSendResult cache, long diamond, long ticket, boolean fullBustEffectExhaust) {
        LogUtil.d(TAG, "em_gift onSendGiftSucceed cache:" + JsonUtil.toJson(cache));
        User my = UserManager.getUser();
        GiftDisplayInfo giftInfo = buildGiftDisplayInfo(cache, my);

        LogUtil.d(TAG, "em_gift onSendGiftSucceed giftInfo:" + JsonUtil.toJson(giftInfo));
        giftDisplayManager.display(giftInfo, true);
        addGiftMessage(cache.getGiftCount(), cache.getGiftName(), my.getLevel(), getString(R.string.me), my.getId(), my.getAvatarUrl());
        // When this flag is true, the diamond and ticket counts are left unchanged.
        if (!fullBustEffectExhaust) {
            onDiamondChanged(diamond);
            updateTicket(ticket);
        }
    }

    @Override
    public void onSendGiftFailed(LiveRoomPresenter.GiftSendResult result, int code, String msg) {
        GiftItem giftItem = GiftRepository.getGift(result.getGiftId());
        // Non-multi gifts have their send button re-enabled on failure. Code 2 is handled as
        // insufficient balance, and 21 shows the gift-not-exist toast.
        if (giftItem != null && !giftItem.isSupportMulti()) {
            giftView.enableSendButtonBySpecialGift();
        }
        switch (code) {
            case 2:
                onNotEnoughMoney();
                break;
            case 21:
                ToastUtil.show(R.string.gift_not_exist);
                break;
            default:
                ToastUtil.show(R.string.send_gift_failed);
                break;
        }
    }

    @Override
    public void init() {
        playbackPaused = true;
    }

    @Override
    public void onGetShareRewardSucceed(GetShareRewardResponse response) {
        if (response != null && response.getData() != null && response.getData().isReward()) {
            onDiamondChanged(response.getData().getCoin());
            new MaterialDialog.Builder(getContext())
                    .content(StringUtil.isNotEmpty(response.getMessage()) ?
                            response.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }

    @Override
    public void finishPage() {
        getActivity().finish();
    }

    @Override
    public void onScreenshotShared() {
        if (screenshotSaver != null) {
            screenshotSaver.restore();
        }
    }

    @Override
    public void onExitChannelFailed(int channelId) {
        // Exiting the other room is retried up to 3 times. After that the page closes, with
        // pendingPermissionCheck set so no further exit is attempted.
        if (this.reconnectCount < 3) {
            this.reconnectCount++;
            roomPresenter.exitChannel(channelId);
        } else {
            pendingPermissionCheck = true;
            getActivity().finish();
        }
    }

    @Override
    public void onExitChannelSucceed(int exitedChannelId) {
        // Reached after the logout dialog left the other room. The current channel, not the exited
        // one, is re-entered by socket and by http.
        ImSocket.enterChannel(channelId);
        roomPresenter.enterChannel(channelId);
    }

    @Override
    public void onLikeChannelSucceed(boolean requestDone) {
        onLikeClick();
        if (isAdded()) {
            LogUtil.d(TAG, "onLikeChannelSucceed");
            if (requestDone) {
                User me = UserManager.getUser();
                addLikeMessage(me.getLevel(), getString(R.string.me), me.getId(), me.getAvatarUrl(), heartIndex);
            }
        }
    }

    @Override
    public void onLikeChannelFailed() {
        LogUtil.d(TAG, "onLikeChannelFailed");
    }

    @Override
    public void showExitDialog() {
        // Back first closes an open gift send panel; only a second press reaches the exit dialog.
        if (giftView.isGiftSendViewVisible()) {
            giftView.hideSendView();
            return;
        }
        super.showExitDialog();
    }

    @Override
    public boolean onGiftTouch(MotionEvent event) {
        handleTouch(event);
        if (giftView.isGiftSendViewVisible() && !isGiftSendFocused(event)) {
            LogUtil.d(TAG, "giftView LivePlayFragment onTouchEvent true");
            giftView.hideSendView();
            return true;
        } else {
            return onContentTouch(event);
        }
    }

    @Override
    protected void onDragOffset(int offset) {
        // The vote layout and the add-link button follow the panel drag by the same offset.
        super.onDragOffset(offset);
        if (voteLayout != null) {
            voteLayout.setX(voteLayout.getX() + offset);
        }
        if (playerLinkView != null) {
            playerLinkView.updateAddLinkPos(offset);
        }
    }

    @Override
    protected List<Animator> createPanelAnimators(float toX, float toY) {
        List<Animator> animatorList = super.createPanelAnimators(toX, toY);
        if (voteLayout != null) {
            // toX and toY are used as the start and end of translationX.
            animatorList.add(ObjectAnimator.ofFloat(voteLayout, "translationX", toX, toY));
        }
        if (playerLinkView != null) {
            animatorList.add(playerLinkView.getAddLinkAnimator(toX, toY));
        }
        return animatorList;
    }

    @Override
    protected List<View> getFunctionViews() {
        // Order of the bottom bar: direct message, mission, gift, screenshot, share, close. Some
        // buttons are kept in fields for later visibility and listener changes.
        List<View> views = new ArrayList<>();
        missionButton = new ImageButton(getContext());
        missionButton.setId(R.id.live_mission);
        missionButton.setBackgroundResource(R.drawable.bg_btn_send_mission);
        missionButton.setOnClickListener(this);

        directMsgButton = new ImageButton(getContext());
        directMsgButton.setId(R.id.live_direct_msg);
        directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        directMsgButton.setOnClickListener(this);

        shareButton = new ImageButton(getContext());
        shareButton.setId(R.id.live_share_btn);
        shareButton.setBackgroundResource(R.drawable.bg_btn_chat_share);
        shareButton.setOnClickListener(this);

        ImageButton giftButton = new ImageButton(getContext());
        giftButton.setId(R.id.live_gift_btn);
        giftButton.setBackgroundResource(R.drawable.icon_gift_normal);
        giftButton.setOnClickListener(this);

        ImageButton closeButton = new ImageButton(getContext());
        closeButton.setId(R.id.live_close_btn);
        closeButton.setBackgroundResource(R.drawable.bg_btn_chat_close);
        closeButton.setOnClickListener(this);

        views.add(directMsgButton);
        views.add(missionButton);
        views.add(giftButton);

        ImageButton screenCapButton = new ImageButton(getContext());
        screenCapButton.setId(R.id.live_screen_cap_btn);
        screenCapButton.setBackgroundResource(R.drawable.bg_btn_play_grab);
        screenCapButton.setOnClickListener(this);
        views.add(screenCapButton);

        views.add(shareButton);
        views.add(closeButton);

        return views;
    }

    /**
     * null means no more button.
     */
    @Override
    protected View getMoreButton() {
        return null;
    }

    @Override
    protected void setOpInfo(final String adImage, final String link, String desc, String channelId) {
        if(!TextUtils.isEmpty(adImage)){
            adImageView.setVisibility(View.VISIBLE);
            adImageView.setImageURI(adImage);
            // The hand animation plays unless this ad image is the one last recorded as clicked.
            if(TextUtils.isEmpty(PreferenceUtil.get("click_ad_view",null))||
                    !adImage.equals(PreferenceUtil.get("click_ad_view",null))){
                topLayout.startHandAnim();
            }
            if (!TextUtils.isEmpty(desc)) {
                adTitleView.setVisibility(View.VISIBLE);
                adTitleView.setText(desc);
            }
            if (!TextUtils.isEmpty(channelId)) {
                adDetailView.setVisibility(View.VISIBLE);
                adDetailView.setText(channelId);
            }
            final FragmentActivity activity = getActivity();
            if (!TextUtils.isEmpty(link) && activity != null && adImageView.getVisibility() == View.VISIBLE) {
                adImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        topLayout.stopAdHandAnim();
                        ClickUtil.preventDoubleClick(v, 500);
                        recordAdClick(adImage);
                        Navigator.toAdPage(getActivity(), link,
                                LinkMicStats.getState() == LinkMicStats.STATE_APPLYING
                                        || LinkMicStats.getState() == LinkMicStats.STATE_LINKING,
                                channel.getOpStyle(), false);
                        adClicked = true;
                    }
                });

                if (channel.getOpType() == AppConstants.OP_TYPE_VOTE) {
                    // The duration is in minutes, converted to milliseconds plus 5 seconds. For
                    // example, 3 minutes gives 3*60*1000+5000 = 185000 ms.
                    showVoteDialog(channel.getOpVoteDuration() * 60 * 1000 + 5000);
                }
            }
        }

    }
    private void recordAdClick(String ad){
        // Remembers the clicked image so its hand animation is not shown again.
        if(TextUtils.isEmpty(PreferenceUtil.get("click_ad_view",null))|| !ad.equals(PreferenceUtil.get("click_ad_view",null))){
            PreferenceUtil.put("click_ad_view",ad);
        }
        EventTracker.getInstance().track("zbj.yyw");
    }

    private void showVoteDialog(int duration) {
        voteManager.show(duration);
        showVoteTip();
    }

    @Override
    protected void setOfflineState(boolean isOffline) {
        if (null != directMsgButton) {
            if (isOffline) {
                directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg_badge);
            } else {
                directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
            }
        }
    }

    @Override
    protected void onRootClick() {
        // A background tap sends a timestamped like unless the gift send view is displayed.
        if (!giftView.isGiftSendViewDisplayed()) {
            long time = System.currentTimeMillis();
            periscopeLayout.addHeart(heartIndex);
            heartPresenter.sendLike(channelId, heartIndex, time);
        }
    }

    @Override
    protected void onDiamondChanged(long diamond) {
        super.onDiamondChanged(diamond);
        updateDiamond(diamond);
    }

    @Override
    protected void onGagStateChanged(boolean rightNow, long reason) {
        // The arguments are ignored; any call gags the chat bar.
        LogUtil.d(TAG, "em_im onGagedOn");
        chatLayout.setGaged(true);
    }

    @Override
    protected void onGagCleared() {
        LogUtil.d(TAG, "em_im onGagedOff");
        chatLayout.setGaged(false);
    }

    @Override
    protected boolean supportsLandscape() {
        return false;
    }

    @Override
    protected String getExitTip() {
        if (missionNotifyManager != null && missionNotifyManager.isMyMissionGoing()) {
            return getString(R.string.my_send_mission_going_tip);
        } else {
            return getString(R.string.dialog_title_exit_live);
        }
    }

    @Override
    protected void onMissionEnded(IncomingMission endedMission) {
        super.onMissionEnded(endedMission);
        if (missionNotifyManager == null) {
            missionNotifyManager = new PlayMissionNotifyManager(userActionLayout, this);
        }
        missionNotifyManager.onMissionClosed(endedMission);
        if (missionSendManager != null) {
            missionSendManager.onCountDownViewHide();
        }
    }

    @Override
    protected void onChannelClosed(LvbIM_Channel closed) {
        super.onChannelClosed(closed);
        if (channelId == closed.ChannelID) {
            // If the user left for an ad page or isReady is set, navigation is deferred to
            // onResume through pendingNavigate. Otherwise the end page opens at once.
            if (adClicked || isReady) {
                pendingNavigate = true;
            } else {
                Navigator.toLiveEnd(getContext(), channel);
            }
            hideKeyboard();
        }
    }

    @Override
    protected void onRedPacketAdded(boolean isSelf, int packetType, ChatMessageItem item) {
        super.onRedPacketAdded(isSelf, packetType, item);

        // 面板打开或发红包、往期红包弹窗显示时不弹出抢红包
        if (isPanelOpen ||
                (getFragmentManager() != null &&
                        getFragmentManager().findFragmentByTag("SendRedPacket") != null &&
                        getFragmentManager().findFragmentByTag("SendRedPacket").isVisible())
                        || (getFragmentManager() != null &&
                        getFragmentManager().findFragmentByTag(String.valueOf(AppConstants.redPacketTagIndex++)) != null &&
                        getFragmentManager().findFragmentByTag(String.valueOf(AppConstants.redPacketTagIndex++)).isVisible())) {
            return;
        }

        // A grab dialog that is still added is left alone and the new packet is dropped. A
        // detached one is dismissed before a new dialog is created.
        if (grabRedPacketDialog != null) {
            if (grabRedPacketDialog.isAdded()) {
                return;
            } else {
                grabRedPacketDialog.dismiss();
            }
        }
        grabRedPacketDialog = createGrabDialog(true, item, false);
        if (getFragmentManager() != null)
            grabRedPacketDialog.show(getFragmentManager(), "OpenGrabRedPacketDialogFromPlay");

    }

    @Override
    protected GrabRedPacketDialog createGrabDialog(boolean isFromSelf, ChatMessageItem item, boolean
        isFromMsg) {
        // In landscape a landscape-layout grab dialog is used; otherwise the base class builds it.
        return isLandscape ? GrabRedPacketDialog.newLandInstance(isFromSelf, channelId, item, isFromMsg)
                : super.createGrabDialog(isFromSelf, item, isFromMsg);
    }

    @Override
    public void onVoteClick() {
        LogUtil.i(TAG, channel.getOpId() + " " + channel.getId() + " " + channelId + " ");
        // The bubble flies from 42dp left and 72dp up from its bottom-right corner to 54dp left,
        // at the vertical middle of the ad content.
        voteBubble.setStartX(voteBubble.getRight() - DensityUtil.dp2px(42));
        voteBubble.setStartY(voteBubble.getBottom() - DensityUtil.dp2px(72));
        voteBubble.setEndX(voteBubble.getRight() - DensityUtil.dp2px(54));
        voteBubble.setEndY(adContentView.getBottom() - adContentView.getHeight() / 2);
        voteBubble.start();
        Message msg = new Message();
        // Type 3 makes VoteHandler send the vote 2 seconds later, after the bubble animation.
        msg.obj = 3;
        voteHandler.sendMessage(msg);
    }

    @Override
    public void showVoteMessage(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showVoteError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onVoteNetworkError() {
        ToastUtil.showDefault();
    }

    @Override
    protected void showInputLayout() {
        super.showInputLayout();
        // The landscape button is hidden while typing. hideInputLayout brings it back after 500 ms
        // if the gift panel is not visible.
        if (isPortraitLocked()) {
            changeToLandLayout.setVisibility(View.GONE);
        }

        if (isLandscape) {
            RelativeLayout.LayoutParams danmuLayoutLP = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
            // In landscape the danmu area is raised above the keyboard; hideInputLayout lowers it
            // again.
            danmuLayoutLP.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.danmu_margin_bottom_land_keyboard_show));
            danmuLayout.requestLayout();
        }
    }

    @Override
    protected void hideInputLayout() {
        super.hideInputLayout();
        if (isPortraitLocked() && !giftView.isGiftSendViewVisible()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed restore can run after the fragment is detached, so it checks
                    // isAdded first.
                    if (isAdded()) {
                        changeToLandLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 500);
        }

        if (isLandscape) {
            RelativeLayout.LayoutParams danmuLayoutLP = (RelativeLayout.LayoutParams) danmuLayout.getLayoutParams();
            danmuLayoutLP.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.danmu_margin_bottom_land_keyboard_hide));
            danmuLayout.requestLayout();
        }
    }

    @Override
    public void onCaptured(Bitmap bitmap) {
        screenshotSaver = new ScreenshotSaver(getActivity());
        screenshotSaver.show(bitmap, this, true, true);
    }

    @Override
    public void onException(@NonNull Exception e) {
        showPortButtonDelayed();
        topLayout.showViewerList();
        ToastUtil.show(getString(R.string.screenshot_failure));
    }

    @Override
    public void onSaved(final String fileSavedPath) {
        // The saver and toast are touched on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screenshotSaver != null) {
                    screenshotSaver.onImageSaved(fileSavedPath);
                }
                ToastUtil.show(getString(R.string.saved_screenshot));
                screenshotSaver.dismiss();
            }
        });
    }

    @Override
    public void onFailed() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getString(R.string.not_saved_screenshot));
                if (screenshotSaver != null) {
                    screenshotSaver.reset();
                }
            }
        });
    }

    @Override
    public void onScreenshotDialogDismiss() {
        showPortButtonDelayed();
        topLayout.showViewerList();
    }

    @Override
    public void onPermissionResult(boolean hasPermission) {

    }

    private void showVoteTip() {
        // The vote tip is shown once per install; the preference is set before the tip is queued.
        if (!PreferenceUtil.get("vote_show", false)) {
            PreferenceUtil.put("vote_show", true);
            Message msg = new Message();
            msg.obj = 1;
            voteHandler.sendMessage(msg);
        }
    }

    /**
     * Holds the fragment through a weak reference so queued votes and tip animations do not keep
     * it alive. msg.obj must be an Integer type code: 1 shows the tip, 2 hides it, 3 sends the
     * vote.
     */
    private static class VoteHandler extends Handler {

        WeakReference<LivePlayFragment> fragmentRef;

        VoteHandler(LivePlayFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final LivePlayFragment fragment = fragmentRef.get();
            if (fragment == null) {
                // The fragment is gone, so everything still queued is dropped.
                removeCallbacksAndMessages(null);
            } else {
                int type = (Integer) msg.obj;
                switch (type) {
                    // The tip appears 1 s after type 1. Type 2 is queued at once and hides it at 4
                    // s, so it stays visible for about 3 s.
                    case 1: {//显示引导
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation action = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_dialog_show);
                                fragment.voteImage.setVisibility(View.VISIBLE);
                                fragment.voteImage.startAnimation(action);
                            }
                        }, 1000L);
                        Message message = new Message();
                        message.obj = 2;
                        sendMessage(message);
                    }
                    break;
                    case 2: { //隐藏引导
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation action = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_dialog_hide);
                                fragment.voteImage.startAnimation(action);
                                fragment.voteImage.setVisibility(View.INVISIBLE);
                            }
                        }, 4000L);
                    }
                    break;
                    case 3: //延迟提交投票
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.votePresenter.vote(fragment.channel.getOpId(), fragment.channel.getId());
                            }
                        }, 2000L);
                    default:
                        break;
                }
            }
        }
    }

    private void restartPlayer() {
        if (isPlaying) {
            stopPlay();
            startPlayRtmp();
        }
    }

    private void updateGagState(IntegratedUser im) {
        if (im.isGaged()) {
            onGagStateChanged(true, -1L);
        } else {
            checkGagState(im.getGagChannel());
        }
    }

    private void showAfkMessage() {
        if (!afkShown) {
            afkShown = true;
            ChatMessageItem item = new ChatMessageItem();
            item.setType("channel");
            item.setContent(getString(R.string.publisher_afk));
            addChatMessage(item);
        }
    }

    private void checkGagState(List<GagChannel> gagChannels) {
        // 判断是否被禁言
        for (GagChannel gagChannel : gagChannels) {
            if (gagChannel.getChannelID() == channelId) {
                onGagStateChanged(false, -1L);
                return;
            }
        }
        onGagCleared();
    }

    private GiftDisplayInfo buildGiftDisplayInfo(LiveRoomPresenter.GiftSendResult cache, User me) {
        GiftDisplayInfo giftInfo = new GiftDisplayInfo();
        giftInfo.setAvatarURL(me.getAvatarUrl());
        giftInfo.setBustsId(cache.getBustsId());
        giftInfo.setClickCount(cache.getClickCount());
        giftInfo.setContinue(cache.getContinue());
        giftInfo.setGiftCount(cache.getGiftCount());
        giftInfo.setGiftId(cache.getGiftId());
        giftInfo.setGiftIconUrl(cache.getGiftIconUrl());
        giftInfo.setGiftName(cache.getGiftName());
        giftInfo.setSenderId(me.getId());
        giftInfo.setSenderName(me.getNickname());
        giftInfo.setIdentify(me.getIdentify());
        giftInfo.setLevel(me.getLevel());
        return giftInfo;
    }

    private void resetForChannelChange() {
        // Playback is stopped and isPlaying cleared before the old channel is left, so onResume
        // and restartPlayer do not restart the old stream.
        if (isPlaying) {
            stopPlay();
            isPlaying = false;
        }

        //退出直播间
        messagePresenter.exitChannel(channelId);

        heartPresenter.unbind();

        playUrl = null;

        channelTitle = null;

        playerViewInflated = false;
        allowMic = false;

        permissionGuideShown = false;
        logoutDialogShown = false;

        videoWidth = 0;
        videoHeight = 0;

        LivePlayerManager.getInstance().reset();

        changeToLandLayout.setVisibility(View.GONE);
        changeToPortButton.setVisibility(View.GONE);

        isLandscape = false;
        landVideoMode = false;
        restoreOrientationAfterDialog = false;
        restoreOrientationAfterMission = false;

        // videoWidth and videoHeight are already zero here, so isPortraitLocked depends only on
        // the requested orientation and orientationMode.
        if (!isPortraitLocked()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The field is updated first, because every call below and all later callbacks read channelId
     * rather than the argument.
     */
    private void enterChannel(int enterChannelId) {
        this.channelId = enterChannelId;

        ImSocket.enterChannel(channelId);
        LogUtil.wtf("em_im 调用IM socket进房间方法完成");

        messagePresenter.enterChannel(channelId);
        heartPresenter.bindChannel(channelId);
        roomPresenter.loadChannelInfo(channelId);
        roomPresenter.enterChannel(channelId);
    }

    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void updateDiamond(long diamond) {
        if (giftView != null) {
            giftView.setMyDiamond(diamond);
        }
    }

    private void startPlayRtmp() {
        // Refuses to start while isReady or isFrozen is set, so callers that want a restart must
        // clear isReady first, as onResume does. If the player fails to start, the activity is
        // finished. Only a successful start sets isPlaying, which gates restartPlayer and the
        // restart in onResume.
        if (isReady || isFrozen) {
            LogUtil.d("startPlayRtmp fail");
            return;
        }
        boolean result = LivePlayerManager.getInstance().startPlay(
                playUrl,
                1,
                videoView,
                this);

        if (!result) {
            getActivity().finish();
            onExitLive();
        } else {
            isPlaying = true;
        }
    }

    private void stopPlay() {
        LivePlayerManager.getInstance().stopPlay();
    }

    /**
     * 停止连麦推流
     */
    private void stopLinkMicOnExit() {
        LogUtil.d("stopLinkMic: " + permissionGuideShown);
        // The push is stopped only for a flagged session. Clearing the flag sends the lifecycle
        // methods back to plain playback.
        if (permissionGuideShown) {
            LogUtil.d("stopLinkMic");
            linkMicPresenter.stopPush();
            permissionGuideShown = false;
        }
    }

    private void setScreenOrientation(boolean shouldLock) {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            // true requests sensor landscape, so either landscape direction works; false requests
            // portrait. Nothing happens when detached.
            int orientation = shouldLock ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.setRequestedOrientation(orientation);
        }
    }

    private void applyOrientation(boolean isLandscape) {
        // A landscape screen shows the back-to-portrait button with no render rotation. In
        // portrait, a wider-than-tall video gets the landscape button and the same rotation
        // updateLandButton uses.
        orientationMode = isLandscape ? SCREEN_ORIENTATION_LANDSCAPE : SCREEN_ORIENTATION_PORTRAIT;
        if (isLandscape) {
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortButton.setVisibility(View.VISIBLE);
            showChangeToPortButton = true;
            LivePlayerManager.getInstance().setRenderRotation(0);
        } else {
            changeToPortButton.setVisibility(View.GONE);
            showChangeToPortButton = false;
            if (videoWidth > videoHeight) {
                changeToLandLayout.setVisibility(View.VISIBLE);
                LivePlayerManager.getInstance().setRenderRotation(1);
            } else {
                changeToLandLayout.setVisibility(View.GONE);
                LivePlayerManager.getInstance().setRenderRotation(0);
            }
        }
    }

    private boolean isChannelEnded() {
        // State 4 is the one for which onChannelInfoLoaded shows the trailer.
        return channel != null && channel.getState() == 4;
    }

    private boolean isPortraitLocked() {
        // True when a landscape video is being shown on a screen held in portrait, which is the
        // state in which the landscape button is offered.
        return getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && isLandscapeVideo();
    }

    private boolean isLandscapeVideo() {
        // A video counts as landscape when it is wider than tall and the channel is not screen
        // type 1, or whenever the screen is already landscape. For example, 1280x720 with screen
        // type 0 is true; with screen type 1 it is true only in landscape mode.
        return (videoWidth > videoHeight && (channel == null || channel.getScreenType() != 1))
                || orientationMode == SCREEN_ORIENTATION_LANDSCAPE;
    }

    private void showPortButtonDelayed() {
        // Restores the button 50 ms later on the calling thread's looper, only when the screen is
        // still in the state that shows it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showChangeToPortButton) {
                    changeToPortButton.setVisibility(View.VISIBLE);
                }
            }
        }, 50);
    }

    @Override
    public void onAddManager(String operateId) {
    }

    @Override
    public void onCancelManager(String operateId) {
    }

    @Override
    public void onHomePageClick(final String userId, final int targetChannelId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .title(R.string.tishi)
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.disconnect_link_mic_hint)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dealLinkOnExit();
                        Navigator.toUserHome(getContext(), userId, targetChannelId);
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel)
                .cancelable(false);
        builder.build().show();
    }

    /**
     * 主播对管理员身份进行变更时收到的消息，在这里进行管理员身份的设置
     *
     * @param event 状态变更的event与用户id
     */
    @SuppressWarnings("unused")
    public void onEvent(ManagerStatusEvent event) {
        // Events whose user id is not the anchor's id are ignored. Type 0 clears the shared
        // manager flag, type 1 sets it, and other types do nothing.
        if (null == channel || null == channel.getAnchor() || !event.getUserId().equals(channel.getAnchor().getId())) {
            return;
        }
        switch (event.getType()) {
            case 0:
                isChannelManager = false;
                LogUtil.i("ChannelManagerStatus", "cancel mananger");
                break;
            case 1:
                LogUtil.i("ChannelManagerStatus", "set manager");
                isChannelManager = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLinkMicChanged(boolean allowed, String anchorId) {
        super.onLinkMicChanged(allowed, anchorId);
        if (playerLinkView == null) {
            inflatePlayerLinkView();
        }
        allowMic = allowed;
        // Only viewers who are not the anchor get the link view shown or hidden. The view is
        // inflated on demand, since it may not exist before the first change.
        if (UserManager.getUser() != null && !TextUtils.isEmpty(UserManager.getUser().getId()) && !UserManager.getUser().getId()
                .equals(anchorId)) {
            if (!allowMic) {
                playerLinkView.setVisibility(View.GONE);
                playerLinkView.reset();
            } else {
                playerLinkView.setVisibility(View.VISIBLE);
                playerLinkView.showCountDown(DeviceSupportUtils.getCountDown(channelId));
            }
        }
    }

    @Override
    protected void handleLinkMicType(int type, String jsonContent) {
        switch (type) {
            case 32:
                onLinkMicAgree(jsonContent);
                break;
            case 33:
                onLinkMicReject(jsonContent);
                break;
            default:
                super.handleLinkMicType(type, jsonContent);
                break;
        }
    }

    /**
     * Acts only if an application is still pending, so a late agree message after cancelling is
     * ignored. The normal pull is stopped before the link stream starts. The link play address is
     * kept in channelTitle for onResume.
     */
    private void onLinkMicAgree(String jsonContent) {
        if (LinkMicStats.getState() == LinkMicStats.STATE_APPLYING) {
            LogUtil.i("link", "onLinkMicAgree");
            LivePlayerManager.getInstance().stopPlay();
            playerLinkView.startLinking();
            playerLinkView.getLinkMicVideoView().setVisibility(View.VISIBLE);
            linkMicPresenter.setPreviewView(playerLinkView.getLinkMicVideoView());
            LinkMicApplyResponse response = JsonUtil.fromJson(jsonContent, LinkMicApplyResponse
                    .class);
            String pushUrl = response.getPushUrl();
            channelTitle = response.getPlayUrl();
            showLoading();
            stopPlay();
            linkMicPresenter.startLink(pushUrl, playerLinkView
                            .getLinkMicVideoView(), channelTitle,
                    videoView, channelId);
            // This flag marks an active link-mic session. onStop, onResume, changeChannel and
            // stopLinkMicOnExit branch on it.
            permissionGuideShown = true;

        }
    }

    private void onLinkMicReject(String jsonContent) {
        LogUtil.i("link", "onLinkMicReject");
        DeviceSupportUtils.markLinkMicEnd(channelId);
        ToastUtil.show(JsonUtil.fromJson(jsonContent, LinkMicApplyResponse
                .class).getMessage(), 2);
        playerLinkView.showCountDown(DeviceSupportUtils.getCountDown());
    }

    @Override
    public void onLinkMicFail(String msg) {
        LogUtil.i("onLinkMicFail: " + msg);
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showDefault();
        } else {
            ToastUtil.show(msg);
        }
        // Every link failure path falls back to the normal stream with the loading view shown,
        // after marking the link end and reporting the failure.
        DeviceSupportUtils.markLinkMicEnd(channelId);
        playerLinkView.showCountDown(DeviceSupportUtils.getCountDown());
        stopLinkMicOnExit();
        DirectMessageManager.getInstance().reportLinkMicFail(channelId);
        showLoading();
        startPlayRtmp();
    }

    @Override
    public void onLinkMicError(String reason) {
        LogUtil.d(reason);
        ToastUtil.show(reason);
        disconnectLinkMic();
        playerLinkView.showCountDown(DeviceSupportUtils.getCountDown());
        showLoading();
        startPlayRtmp();
    }

    @Override
    public void onLinkMicStarted() {
        playerLinkView.stopLoading();
    }

    @Override
    public void onLinkMicPlayReady() {
        hideLoading();
    }

    @Override
    protected void onLinkMicDisconnect(LinkMicDisconnect content) {
        super.onLinkMicDisconnect(content);
        // Only handled when this viewer still holds a session; a disconnect with no active session
        // is ignored here.
        if (permissionGuideShown) {
            LogUtil.i("link", "onLinkMicDisconnect");
            ToastUtil.show(content.getMessage());
            DeviceSupportUtils.markLinkMicEnd(channelId);
            playerLinkView.showCountDown(DeviceSupportUtils.getCountDown());
            stopLinkMicOnExit();
            showLoading();
            startPlayRtmp();
        }
    }

    @Override
    protected void onLinkMicTimeout2(LinkMicDealTimeout timeout) {
        super.onLinkMicTimeout2(timeout);
        DeviceSupportUtils.markLinkMicEnd(channelId);
        ToastUtil.show(timeout.getMessage(), 2);
        playerLinkView.showCountDown(DeviceSupportUtils.getCountDown());
    }

    @Override
    public void onLinkMicClickSwitchCamera() {
        linkMicPresenter.switchCamera();
    }

    @Override
    public void onLinkMicClickCancelRequest() {
        LogUtil.i("link", "onLinkMicClickCancelRequest");
        DeviceSupportUtils.markLinkMicEnd(channelId);
        linkMicPresenter.cancelApply(channelId);
        playerLinkView.showCountDown(DeviceSupportUtils.getCountDown());
        EventTracker.getInstance().track("kzbj.gzqxlm");
    }

    @Override
    public void onLinkMicClickApply() {
        // When LinkPermission reports not granted, the denied path runs at once and no request is
        // made.
        if (!LinkPermission.isGranted()) {
            onPermissionsDenied();
        } else {
            requestLinkMicPermissions();
        }
    }

    @Override
    protected void onPermissionsGranted() {
        linkMicPresenter.apply(channelId);
        EventTracker.getInstance().track("kzbj.jrlm");
        // Locks the add-link button until onApplyLinkMicSucceed or onApplyLinkMicFailed unlocks
        // it.
        playerLinkView.setAddLinkLockState(true);
    }

    @Override
    protected void onPermissionsDenied() {
        hidePermissionGuide();
        onApplyLinkMicFailed("摄像头或麦克风打开失败");
    }

    @Override
    public void onApplyLinkMicSucceed() {
        playerLinkView.setAddLinkLockState(false);
        playerLinkView.showWaitingAnswered();
    }

    @Override
    public void onApplyLinkMicFailed(String msg) {
        playerLinkView.setAddLinkLockState(false);
        playerLinkView.showApplyLink();
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showDefault();
        } else {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onLinkMicClickDisconnect() {
        LogUtil.i("link", "onLinkMicClickDisconnect");
        disconnectLinkMic();
        playerLinkView.showCountDown(DeviceSupportUtils.getCountDown());
        showLoading();
        startPlayRtmp();
        EventTracker.getInstance().track("kzbj.gzgblm");

    }

    private void disconnectLinkMic() {
        LogUtil.d("disconnectLinkMic");
        DeviceSupportUtils.markLinkMicEnd(channelId);
        stopLinkMicOnExit();
        linkMicPresenter.disconnect(channelId);
    }

    private void manualFinish() {
        LogUtil.d("manualFinish");
        stopPlay();
        dealLinkOnExit();
        // Setting isFrozen makes onStop and onDestroy skip their own stop and exit, and makes
        // startPlayRtmp refuse to start again.
        isFrozen = true;
        if (messagePresenter != null && !pendingPermissionCheck) {
            messagePresenter.exitChannel(channelId);
        }
    }

    @Override
    protected void onMissionStatus(IncomingMission mission) {
        super.onMissionStatus(mission);
        if (missionNotifyManager == null)
            missionNotifyManager = new PlayMissionNotifyManager(userActionLayout, this);
        missionNotifyManager.onMissionStatus(mission);
        // For the user's own mission, any state past create or enqueue hides the count-down view.
        if (mission != null && !TextUtils.equals(mission.getTaskState(), "create")
                && !TextUtils.equals(mission.getTaskState(), "enqueue") && TextUtils.equals(mission.getFromUid
                (), UserManager.getUser().getId())) {
            missionSendManager.onCountDownViewHide();
        }
    }

    @Override
    protected void onMissionReceived(IncomingMission mission) {
        super.onMissionReceived(mission);
        if (missionNotifyManager == null)
            missionNotifyManager = new PlayMissionNotifyManager(userActionLayout, this);
        if (mission != null && mission.getRoomId() == channelId) {
            missionNotifyManager.onMissionSenderStatus(mission);
        }
        if (mission != null && !TextUtils.equals(mission.getTaskState(), "create")
                && !TextUtils.equals(mission.getTaskState(), "enqueue")) {
            missionSendManager.onCountDownViewHide();
        }
    }

    @Override
    public void updateMyDiamond(int diamond) {
        if (giftView != null) {
            giftView.setMyDiamond(diamond);
        }
    }
}
