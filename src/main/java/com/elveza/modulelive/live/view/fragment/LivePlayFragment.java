/*
 * Runs a viewer's live room: it takes the channel from the fragment arguments, enters it over the
 * IM socket, the like presenter and the room presenter, and starts the FLV stream through
 * LivePlayer once showChannel reports a playable state. Player callbacks (onPlayEvent,
 * onNetStatus) supply the video size, which decides whether the landscape button shows and,
 * through onConfigurationChanged, which layout the chat, message list and gift views use. The
 * flags isReady, isFrozen and isPlaying gate startPlayRtmp. manualFinish sets isFrozen, so onStop
 * and onDestroy do not stop play or leave the channel a second time. Switching channels runs
 * resetForChannelChange and resetChannelState before enterChannel, so the old channel is left and
 * its views are cleared before the new one is entered. The static isManager and isLandscapeUi are
 * shared by all instances and reset in onDestroy.
 */
package com.elveza.modulelive.live.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.im.impl.bean.UserMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_Channel;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ScreenshotUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.modulelive.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.StringUtil;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.modulelive.live.presenter.LikePresenter;
import com.elveza.modulelive.live.presenter.RoomPresenter;
import com.elveza.modulelive.live.view.LiveRoomView;
import com.elveza.modulelive.live.view.StateView;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.model.SendGiftCache;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.modulebase.widget.gift.GiftDisplayInfo;
import com.elveza.modulebase.view.adapter.ChatMsgAdapter;
import com.elveza.modulelive.live.view.adapter.AdPagerAdapter;
import com.elveza.modulelive.live.widget.userentrance.UserEnterManager;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.manager.MessageManager;
import com.elveza.android.im.impl.listener.SessionCallback;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulelive.live.player.LivePlayer;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.modulelive.live.widget.LiveLoadingView;
import com.elveza.live.ui.LoadingButton;
import com.elveza.modulelive.live.widget.ChatLayout;
import com.elveza.modulelive.live.widget.GrabRedPacketDialog;
import com.elveza.modulelive.live.widget.RedPacketDialog;
import com.elveza.modulelive.live.widget.gift.LiveGiftView;
import com.elveza.modulelive.mission.widget.IPlayMissionNotifyManager;
import com.elveza.modulelive.mission.widget.IPlayMissionSendManager;
import com.elveza.modulelive.mission.widget.OnDismissListener;
import com.elveza.modulelive.mission.widget.PlayMissionNotifyManager;
import com.elveza.modulelive.mission.widget.PlayMissionSendManager;
import com.elveza.modulelive.mission.widget.UpdateMyDiamondListener;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.event.channel.ChannelEvent;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GagChannel;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看直播界面
 */
public class LivePlayFragment extends BaseLiveFragment
        implements LiveRoomView, RedPacketDialog.OnDismissListener, LiveGiftView.GiftSendListener,
        UpdateMyDiamondListener, PlayEventListener, StateView {

    /**
     * Set by showUser only when the IM user returned for the room is the logged-in user; static,
     * so it holds across fragment instances until onDestroy clears it.
     */
    public static boolean isManager = false;
    private static final String TAG = LivePlayFragment.class.getSimpleName();
    /**
     * Created anew for each incoming mission in onEnterChannelSucceed; the field keeps only the
     * last one, and onDestroy tears down that one.
     */
    private IPlayMissionNotifyManager missionNotifyManager;
    /**
     * Built once in initComponents; it requests and shows the mission list and follows missions
     * this user sent.
     */
    private IPlayMissionSendManager missionSendManager;

    /**
     * The channel's FLV downstream address. It is nulled on a channel change and read again in
     * onEnterChannelSucceed when empty.
     */
    private String playUrl;
    private LivePlayer livePlayer;
    private SessionCallback imSession;
    /**
     * Handles IM http room entry, gift sending and channel info; its results come back through the
     * LiveRoomView callbacks below.
     */
    private RoomPresenter roomPresenter;
    private LikePresenter likePresenter;
    /**
     * Batch send options set by showGuests; may still be null when the gift send view is built.
     */
    private List<Integer> multiSendOptions;
    /**
     * Read from the "avator_size" argument and passed on to the blur prefetch and to openLiveRoom
     * for system gift jumps.
     */
    private String roomId;
    /**
     * While set, startPlayRtmp refuses to play, and a channel close defers the finish page;
     * onResume clears it.
     */
    private boolean isReady = false;
    /**
     * Set only by manualFinish. Once set, startPlayRtmp refuses to play, and onStop and onDestroy
     * skip stopping and leaving the channel.
     */
    private boolean isFrozen = false;
    /**
     * While set, neither onDestroy nor manualFinish calls imSession.exitChannel.
     */
    private boolean pendingPermissionCheck = false;

    /**
     * Holds the switch-to-landscape button; shown only for a wider-than-tall video in portrait UI.
     */
    private RelativeLayout changeToLandLayout;

    /**
     * Visible only in landscape UI, where it drops the screen back to portrait.
     */
    private ImageButton changeToPortButton;

    /**
     * Records that the portrait button belongs on screen, so it can be put back 50 ms after a
     * screenshot hid it.
     */
    private boolean showChangeToPortButton;

    /**
     * Its bottom margin switches between the portrait and landscape dimens.
     */
    private View chatViewUp;

    private ViewStub gestureGuideStub;



    /**
     * Also replaced by a toast-only click listener when a channel does not allow tasks.
     */
    private ImageButton missionButton;

    /**
     * The direct message button is hidden in landscape UI and swaps to a badge image in
     * showUnreadDot.
     */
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

    /**
     * Cleared on a network disconnect while the loading view is gone, and set again when playback
     * begins (event 2004).
     */
    private boolean canRetryPlay = true;


    private boolean playerViewInflated = false;


    /**
     * Zero means the size is still unknown; onNetStatus then takes the size from the first status
     * report.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * 心形图标索引
     */
    private int heartIndex;

    /**
     * 屏幕方向 portrait 为1，landscape 为 2
     */
    private int orientationMode = SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Values of orientationMode; set only by applyOrientation.
     */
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
    /**
     * Set once the IM http entry succeeds in showUser.
     */
    private boolean imEntered = false;

    /**
     * 是否为横屏视频
     */
    private boolean landVideoMode = false;
    /**
     * Set when a red packet dialog forces landscape UI to portrait; onDismiss re-locks landscape
     * and clears it.
     */
    private boolean restoreOrientationAfterDialog = false;
    /**
     * Same as the dialog flag, for the mission list opened from landscape UI.
     */
    private boolean restoreOrientationAfterMission = false;
    /**
     * Set when the channel closes while this page cannot navigate at once; the next onResume opens
     * the finish page instead of resuming.
     */
    private boolean pendingNavigate = false;
    /**
     * Checked in onChannelClosed to defer the finish page; onResume clears it.
     */
    private boolean adClicked = false;
    /**
     * Set by the first channel switch; afterwards buildViewerList resets the gift send view
     * instead of initializing it.
     */
    private boolean channelChanged = false;

    /**
     * 退出其他直播间的提示框是否已显示
     */
    private boolean logoutDialogShown = false;

    /**
     * Written by switchToLandscape and switchToPortrait; cleared on channel change and in
     * onDestroy.
     */
    public static boolean isLandscapeUi = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts a type 1 ChannelEvent on the default EventBus before any argument is read.
        EventBus.getDefault().post(new ChannelEvent().type(1));

        roomId = getArguments().getString("avator_size");
        currentChannelId = getArguments().getInt("channelId");
        currentChannel = (Channel) getArguments().getSerializable("channel");
        if (currentChannel != null) {
            LogUtil.d("em_channel_play enter" + JsonUtil.toJson(currentChannel));
            // Prefetches the blurred anchor avatar keyed by roomId, so the loading view can show
            // it at once; the channel's anchor must be non-null.
            LiveLoadingView.prefetchBlurBackground(currentChannel.getAnchor().getAvatarUrl(), roomId);
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        if (currentChannel != null) {
            ensureLoadingView();

            loadingView.setBlurBackground(currentChannel.getAnchor().getAvatarUrl());
            initPlayUrl();
        }

        roomPresenter = new RoomPresenter(this, 0);
        likePresenter = new LikePresenter(this);
        // One heart index per fragment, offset by one from the layout's random index; every tap
        // and like request uses it.
        heartIndex = periscopeLayout.getRandomHeartIndex() + 1;
        imSession = ImManager.createPresenter(this);
        // The IM presenter returned here must also be a MessageManager, or this cast throws.
        messageManager = (MessageManager) imSession;
        livePlayer = new LivePlayer(getContext());
        livePlayer.setView(videoView);
        livePlayer.setPlayListener(this);
        enterChannel(currentChannelId);
        missionSendManager = new PlayMissionSendManager(getContext(), userActionLayout,
                LivePlayFragment.this.getChildFragmentManager(), this, new OnDismissListener() {
            // If the mission list was opened from landscape UI, landscape is locked again when it
            // closes.
            @Override
            public void onDismiss() {
                if (restoreOrientationAfterMission) {
                    restoreOrientationAfterMission = false;
                    setScreenOrientation(true);
                }
            }
        }, null);
    }

    /**
     * Takes the stream address from the channel. The channel's width and height are used only when
     * the state is not STATE_TRAILER; otherwise the size waits for onNetStatus.
     */
    private void initPlayUrl() {
        if (currentChannel != null) {
            playUrl = currentChannel.getFlvDownstreamAddress();

            if (!isChannelEnded()) {
                videoWidth = currentChannel.getWidth();
                videoHeight = currentChannel.getHeight();
                updateLandButton();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingNavigate) {
            AppNavigator.openLiveFinish(getContext(), currentChannel);
            return;
        }
        adClicked = false;
        // The stream is restarted only if it had started before and isReady is set. isReady is
        // cleared first so the guard in startPlayRtmp does not reject the call.
        if (isPlaying && isReady) {
            isReady = false;
            // A paused stream shows the loading view before restarting; either way startPlayRtmp
            // runs once.
            if (playbackPaused) {
                showLoadingView();
                startPlayRtmp();
            } else {
                startPlayRtmp();
            }
        }

        // Cleared again for the case where the restart branch did not run.
        isReady = false;
        if (giftView == null) {
            LogUtil.e("LivePlayFragment", "giftView == null");
        }
        if (UserManager.getUser2() == null) {
            LogUtil.e("LivePlayFragment", "getUser == null");
        }

        refreshMyDiamond();

        // initExtraViews shows the gesture guide only while this flag is unset, so the guide
        // appears on the first room entered.
        if (!PreferenceUtil.get("enter_channel", false)) {
            PreferenceUtil.put("enter_channel", true);
        }
        // Paired with the MobclickAgent.b call for the same page name in onPause.
        MobclickAgent.a("page_kzbj");
        // The chat bar comes back after a share or direct message hid it, but not while the gift
        // send panel is open, which keeps it hidden.
        if (chatLayout != null && chatLayout.isDismiss()
                && (giftView == null || !giftView.isGiftSendViewVisible())
                ) {
            chatLayout.animateToShow();
            chatLayout.setDismiss(false);
        }
    }

    /**
     * Needs both the gift view and a logged-in user; with either missing, the balance is left as
     * it is.
     */
    private void refreshMyDiamond() {
        if (null != giftView && null != UserManager.getUser2()) {
            giftView.setMyDiamond(UserManager.getUser2().getCoin());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // it.
        if (!isFrozen) {
            stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Once isFrozen is set, manualFinish has already stopped play and left the channel, so
        // these steps are not repeated. pendingPermissionCheck suppresses the exit call.
        if (!isFrozen) {
            stopPlay();
            if (!pendingPermissionCheck) {
                imSession.exitChannel(currentChannelId);
            }
        }
        // The presenter, player and IM session are released whether or not isFrozen is set.
        roomPresenter.unregister();
        livePlayer.release();
        imSession.destroy();

        // Posts a type 102 DirectMessageEvent as the room goes away.
        EventBus.getDefault().post(new DirectMessageEvent().type(102));
        super.onDestroy();
        if (null != missionNotifyManager) {
            missionNotifyManager.onDestroy();
        }
        if (null != missionSendManager) {
            missionSendManager.onDestroy();
        }
        // Both statics are reset, so the next room starts as a portrait, non-manager view.
        isLandscapeUi = false;
        isManager = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void showRedPacketDialog(int packetType, boolean isAutoGrab) {
        if (isLandscapeUi) {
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
        // This fragment becomes the dismiss listener, which is what runs onDismiss below.
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        if (restoreOrientationAfterDialog) {
            restoreOrientationAfterDialog = false;
            setScreenOrientation(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLandscapeVideo()) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    // applyOrientation runs first so orientationMode and the switch buttons match
                    // the new orientation before the layout changes.
                    applyOrientation(false);
                    if (isPanelOpen) {
                        isPanelOpen = false;
                        closePanel();
                    }
                    switchToPortrait();
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    applyOrientation(true);
                    if (isPanelOpen) {
                        isPanelOpen = false;
                        closePanel();
                    }
                    switchToLandscape();
                // The landscape case falls through into default, which only breaks.
                default:
                    break;
            }
        }
    }




    /**
     * Moves the chat, the message list and the bottom bar to the landscape layout and switches the
     * viewer list and gift views to landscape mode. It hides the direct message button and shows
     * the message list if the gift panel had hidden it.
     */
    private void switchToLandscape() {
        setChatMarginLand();
        setMessageListLand();
        setBottomBarLand();
        topLayout.onViewerListChange2Land();

        giftDisplayManager.setInLandMode();
        giftView.change2LandMode();
        isLandscapeUi = true;
        directMsgButton.setVisibility(View.GONE);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
            chatLayout.animateToShow();
        }

        showPortHint();
    }

    /**
     * Undoes switchToLandscape: hides the portrait hint, restores the portrait margins and bottom
     * bar, and shows the direct message button again.
     */
    private void switchToPortrait() {
        hidePortHint();

        setChatMarginPort();
        setMessageListMarginPort();
        setBottomBarPort();
        topLayout.onViewerListChange2Portrait();

        giftDisplayManager.setInPortMode();
        giftView.change2PortMode();
        isLandscapeUi = false;
        directMsgButton.setVisibility(View.VISIBLE);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
            chatLayout.animateToShow();
        }
    }

    /**
     * Changes the existing layout params in place and requests a new layout so the margin takes
     * effect.
     */
    private void setChatMarginPort() {
        RelativeLayout.LayoutParams chatLayoutUpLP = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        chatLayoutUpLP.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.chat_up_margin_bottom_port));
        chatViewUp.requestLayout();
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

    /**
     * New params replace the old ones, which drops the half-width and ALIGN_PARENT_RIGHT and
     * ALIGN_PARENT_BOTTOM rules that setBottomBarLand added. Editing the old params would keep
     * those rules.
     */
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


    /**
     * The message list takes half the screen width, e.g. 960 px on a 1920 px wide screen.
     */
    private void setMessageListLand() {
        RelativeLayout.LayoutParams messageListLP = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
        messageListLP.width = ScreenUtils.getScreenWidth() / 2;
        messageListLP.setMargins(0, 0, 0, DensityUtil.dp2px(4));
        messageLayout.requestLayout();
    }

    /**
     * Adds rules to the existing params: half the screen width, pinned to the bottom right.
     */
    private void setBottomBarLand() {
        RelativeLayout.LayoutParams chatLayoutLP = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
        chatLayoutLP.width = (ScreenUtils.getScreenWidth() / 2);
        chatLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        chatLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        chatLayout.requestLayout();
    }

    /**
     * Shows the landscape button, with its margins fitted to the video size, for landscape video,
     * and hides it for portrait video. The portrait button stays hidden in both cases, because
     * this runs for the portrait UI.
     */
    private void updateLandButton() {
        if (isLandscapeVideo()) {           //横屏
            landVideoMode = true;
            changeToLandLayout.setVisibility(View.VISIBLE);
            changeToPortButton.setVisibility(View.GONE);
            adjustLayoutMargin(changeToLandLayout, videoWidth, videoHeight, -1);
        } else {              //竖屏
            landVideoMode = false;
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortButton.setVisibility(View.GONE);
        }
    }


    @Subscribe
    public void onEvent(ChannelEvent event) {
        switch (event.type) {
            case 6:
                resumeIfReady();
                break;
            default:
                break;
        }
    }



    /**
     * Reruns the whole onResume body (analytics, balance and chat bar included) only when isReady
     * is set, the video view exists and playback is not paused.
     */
    private void resumeIfReady() {
        if (isReady && videoView != null && !playbackPaused) {
            onResume();
        }
    }



    @Override
    protected void initExtraViews(View rootView) {
        showTicketArrow();
        showLoadingView();
        changeToLandLayout = (RelativeLayout) rootView.findViewById(R.id
                .change_to_land_layout);

        ImageButton changeToLandButton = (ImageButton) rootView
                .findViewById(R.id.change_to_land_btn);
        changeToPortButton = (ImageButton) rootView
                .findViewById(R.id.change_to_port_btn);

        changeToLandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sensor landscape lets the device pick either landscape direction.
                setScreenOrientation(true);
                StatisticsManager.getInstance().putButtonData("zbj.hp");
            }
        });

        changeToPortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScreenOrientation(false);
                StatisticsManager.getInstance().putButtonData("zbj.sp");
            }
        });

        // A tap on the room likes it; while the keyboard shows, the tap only hides it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputShown()) {
                    hideKeyboard();
                } else {
                    onRootClick();
                }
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
                    // Both the stub and the inflated guide are hidden so the guide cannot show
                    // again in this view.
                    gestureGuideStub.setVisibility(View.GONE);
                    gestureGuide.setVisibility(View.GONE);
                }
            });
        } else {
            gestureGuideStub.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFollowButtonReady(LoadingButton loadingButton) {

        refreshFollowState();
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

    /**
     * Entering the channel already shown is ignored. For example, current 12 and target 12 logs
     * and returns, while a -1 on either side always switches.
     */
    public void switchChannel(final int enterChannelId, int fromSource) {
        if (enterChannelId != -1 && currentChannelId != -1 && enterChannelId == currentChannelId) {
            LogUtil.d(TAG, "enter same channel: " + enterChannelId);
            return;
        }
        switchChannel(enterChannelId);
    }

    /**
     * The order matters: the old channel is left and the player stopped before views are cleared
     * and the new channel is entered. channelChanged goes first so the later gift list build
     * resets rather than initializes.
     */
    private void switchChannel(int enterChannelId) {
        channelChanged = true;
        resetForChannelChange();

        if (systemGiftManager != null) {
            systemGiftManager.onChangeChannel(enterChannelId);
        }
        resetChannelState();
        showLoadingView();

        showSysMessage(sysMessage);

        enterChannel(enterChannelId);
    }

    /**
     * Clears the viewers, the top bar, the barrage, the ticket count, the gift display and the
     * chat of the old channel.
     */
    private void resetChannelState() {
        viewerAdapter.clearViewers();
        topLayout.reset();

        danmuManager.unregisterBarrageManager();
        updateTicket(0L);
        giftDisplayManager.reset();

        chatAdapter.clear();

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.live_direct_msg) {
            // 私信
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppNavigator.openDirectMessageHalf(getContext());
                }
            });
            StatisticsManager.getInstance().putButtonData("kzbj.lts");
        } else if (viewId == R.id.live_share_btn) {
            // 分享
            ClickUtil.preventDoubleClick(shareButton, 1000);
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shareChannel(currentChannel);
                }
            });
        } else if (viewId == R.id.live_gift_btn) {
            // 礼物
            LogUtil.d(TAG, "giftView click live_gift_btn");
            // While the gift panel shows, the message list and the landscape button are hidden;
            // the gift view's onDismiss in initGiftSendView brings them back.
            messageLayout.setVisibility(View.INVISIBLE);
            if (!isLandscapeUi && landVideoMode) {
                changeToLandLayout.setVisibility(View.GONE);
            }
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    giftView.showSendView();
                }
            });
            StatisticsManager.getInstance().putButtonData("kzbj.lw");
        } else if (viewId == R.id.live_close_btn) {
            // manualFinish freezes playback and leaves the channel before the activity finishes,
            // so onStop and onDestroy skip those steps.
            manualFinish();
            getActivity().finish();
            StatisticsManager.getInstance().putButtonData("kzbj.gb");
        } else if (viewId == R.id.live_screen_cap_btn) {
            StatisticsManager.getInstance().putButtonData("zbj.jt");
            // Screenshots are refused on SDK 21 and below, with a toast.
            if(Build.VERSION.SDK_INT<=21){
                ToastUtil.show(R.string.sdk_not_support);
                return;
            }
            // 截屏
            ImageButton screenCap = (ImageButton) chatLayout.findViewById(R.id
                    .live_screen_cap_btn);
            ClickUtil.preventDoubleClick(screenCap, 500);
            // The portrait button and viewer list are hidden so they are not captured;
            // showPortButtonDelayed restores the button 50 ms later.
            if (showChangeToPortButton) {
                changeToPortButton.setVisibility(View.GONE);
            }
            topLayout.hideViewerList();
            ScreenshotUtil.getInstance().startScreenshotCapture(getActivity());
            showPortButtonDelayed();
        } else if (viewId == R.id.live_mission) {
            // 打开任务列表
            if (null != currentChannel) {
                // Screen-push channels get a toast instead of the mission list.
                if (currentChannel.getPushType() == Channel.PUSH_TYPE_SCREEN) {
                    ToastUtil.show(R.string.task_not_support);
                    return;
                }
                ClickUtil.preventDoubleClick(missionButton, 500);
                // The mission list opens in portrait; its dismiss listener in initComponents turns
                // landscape back on.
                if (isLandscapeUi) {
                    restoreOrientationAfterMission = true;
                    setScreenOrientation(false);
                }
                missionSendManager.showMissionListDialog(missionButton, false);

            }
        }
    }

    @Override
    protected void onBeforeFinish() {
        manualFinish();
    }


    @Override
    public void onPlayEvent(int event, Bundle param) {
        livePlayer.onPlayEvent(event,param);
        switch (event) {
            case -2301:// 网络断开
                if (isPlaying) {
                    restartPlayer();
                    if (!isChannelEnded() && loadingView != null && loadingView.getVisibility() == View.GONE && canRetryPlay) {
                        canRetryPlay = false;
                    }
                }
                break;
            // Because the trailer branch sets STATE_LIVING, isChannelEnded is false from the next
            // event on.
            case 2003:// 收到首个视频数据包
                vipUserManager.setPlayReady();
                showWaitingLive();
                if (!isChannelEnded()) {
                    hideLoadingView();
                } else {
                    currentChannel.setState(Channel.STATE_LIVING);
                }
                break;
            case 2004:// 开始播放
                canRetryPlay = true;
                playbackPaused = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        livePlayer.onNetStatus(status);
        if (null != currentChannel && currentChannel.getScreenType() == 1) {
            return;
        }
        // Both must be unknown: e.g. 0x0 followed by a 1280x720 report stores that size and shows
        // the landscape button.
        if (videoWidth <= 0 && videoHeight <= 0) {
            videoWidth = status.getInt("VIDEO_WIDTH");
            videoHeight = status.getInt("VIDEO_HEIGHT");
            updateLandButton();
        } else {
            // Portrait UI: a stored 720x1280 followed by a 1280x720 report, or the reverse,
            // updates the size and the landscape button.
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
                // Landscape UI: only a stream turning taller than wide counts. The screen goes
                // back to portrait, and onConfigurationChanged then rebuilds the layout.
                if (videoWidth > videoHeight && status.getInt("VIDEO_WIDTH") < status.getInt("VIDEO_HEIGHT")) {
                    videoWidth = status.getInt("VIDEO_WIDTH");
                    videoHeight = status.getInt("VIDEO_HEIGHT");
                    setScreenOrientation(false);
                }
            }
        }

    }








    @Override
    public void clearMultiSelect() {
        giftView.clearMultiSelect();
    }



    @Override
    public void showUser(IntegratedUser user) {
        imEntered = true;
        LogUtil.wtf("em_im IM http进房间:" + currentChannelId + "成功");
        retryCount = 0;
        if (user.getId().equals(UserManager.getUser2().getId())) {
            isManager = user.isManager();
        }
        updateGagState(user);
    }

    @Override
    public void showLiveStatus(String msg, int code, boolean needRetry) {
        LogUtil.wtf("em_im IM进房间http调用失败:" + msg + ", code:" + code + ", retry:" + needRetry);
        if (needRetry && retryCount < 10 && roomPresenter != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        LogUtil.wtf("IM http进房间失败,重试");
                        roomPresenter.enterImChannel(currentChannelId);
                        retryCount++;
                    }
                }
            }, 10000L);
        } else {
            addChatMessage(ChatMessageItem.createSystemMessage(getString(R.string.unstable_network)));
        }
    }

    @Override
    public void showChannel(Channel roomChannel) {
        LogUtil.d(TAG, "current channel state is:" + roomChannel.getState());
        // State 3
        // goes to the end page without starting playback. State 4 plays with the trailer shown.
        // Other values are ignored.
        switch (roomChannel.getState()) {
            case 0:
            case 2:
                onEnterChannelSucceed(roomChannel);
                showAfkMessage();
                break;
            case 1:
                onEnterChannelSucceed(roomChannel);
                break;
            case 3:
                AppNavigator.openLiveFinish(getContext(), roomChannel);
                break;
            case 4:
                onEnterChannelSucceed(roomChannel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSystemGiftClick(int targetChannelId) {
        if (targetChannelId != currentChannelId) {
            AppNavigator.openLiveRoom(getActivity(), targetChannelId, null, roomId);
        }
    }



    /**
     * Binds the channel and its views, fills a missing play URL (always missing after a switch)
     * and starts the stream. It then refreshes the follow state, builds the gift list from the
     * anchor's gift ids and, when tasks are allowed, loads and shows missions.
     */
    private void onEnterChannelSucceed(Channel enterChannel) {
        bindChannel(enterChannel);
        setupChannelViews(enterChannel);

        ensureLoadingView();
        loadingView.setBlurBackground(enterChannel.getAnchor().getAvatarUrl());
        currentChannelId = enterChannel.getId();
        if (TextUtils.isEmpty(playUrl)) {
            initPlayUrl();
            LogUtil.d(TAG, "onEnterChannelSucceed mPlayUrl: " + playUrl);
        }
        startPlayRtmp();

        refreshFollowState();

        buildViewerList(enterChannel.getAnchor().getGiftIdList());

        if (checkTaskAllowed(enterChannel.getAllowTaskFlag())) {
            missionSendManager.reqMissionList(anchorId, currentChannelId);
            List<IncomingMission> incomingMissions = enterChannel.getTasks();
            // getTasks must be non-null. Each incoming mission gets its own notify manager;
            // missions this user sent are also passed to the send manager.
            if (incomingMissions.size() > 0) {
                for (IncomingMission mission : incomingMissions) {
                    missionNotifyManager = new PlayMissionNotifyManager(userActionLayout, this);
                    missionNotifyManager.onEnterChannel(mission);
                    if (TextUtils.equals(mission.getFromUid(), UserManager.getUser2().getId())) {
                        missionSendManager.enterChannel(mission);
                    }
                }
            }
        }

    }

    /**
     * Returns true only for Channel.ALLOW_TASK. Otherwise the mission button, if built, gets a
     * click listener that only shows the unsupported toast.
     */
    private boolean checkTaskAllowed(int allowTask) {
        boolean isAllowed = false;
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

    /**
     * Filters the anchor's gift ids through GiftItem.filterGifts, then either initializes the gift
     * send view (first channel) or resets it (after a switch). Either way it shows all chat
     * buttons and starts any missing gift downloads.
     */
    private void buildViewerList(List<Integer> giftIds) {
        LogUtil.d(TAG, "giftSendView server ids:" + JsonUtil.toJson(giftIds));
        GiftItem.GiftFilterResult result = GiftItem.filterGifts(giftIds);

        if (!channelChanged) {
            LogUtil.d(TAG, "giftSendView load gifts:" + JsonUtil.toJson(result.getGifts()));
            initGiftSendView(result.getGifts(), multiSendOptions);
        } else {
            LogUtil.d("em_gift reset send view with:" + JsonUtil.toJson(result
                    .getGifts()));
            giftView.resetSendView(result.getGifts(), multiSendOptions);
        }
        chatLayout.showAllBtns();
        ensureGiftDownloaded();
    }

    /**
     * Connects the send view to this fragment's gift and red packet listeners. Its dismiss
     * callback is the counterpart of the gift click: it shows the message list, the chat bar and,
     * for landscape video in portrait UI, the landscape button again.
     */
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
                chatLayout.animateToShow();
                if (!isLandscapeUi && landVideoMode) {
                    changeToLandLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }



















    @Override
    protected View createMoreButton() {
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

        ImageButton screenCapButton = new ImageButton(getContext());
        screenCapButton.setId(R.id.live_screen_cap_btn);
        screenCapButton.setBackgroundResource(R.drawable.bg_btn_play_grab);
        screenCapButton.setOnClickListener(this);

        // The buttons go in the chat layout's function row, as the publisher's inflated row does.
        LinearLayout functionLayout = chatLayout.getChatFunctionButtonsLayout();
        for (View view : new View[]{directMsgButton, missionButton, giftButton, screenCapButton, shareButton,
                closeButton}) {
            functionLayout.addView(view);
        }
        return functionLayout;
    }

    @Override
    public boolean onDispatchTouch(MotionEvent event) {
        // A touch outside the open gift send panel closes it.
        if (giftView.isGiftSendViewVisible() && !isTouchInGiftSend(event)) {
            giftView.hideSendView();
            // Returning true consumes the touch, so it does not also reach the views under the
            // panel.
            return true;
        }
        return super.onDispatchTouch(event);
    }

    /**
     * A tap with the gift send panel not displayed floats a heart and sends a like with the tap
     * time; otherwise nothing happens.
     */
    private void onRootClick() {
        if (!giftView.isGiftSendViewDisplayed()) {
            long time = System.currentTimeMillis();
            periscopeLayout.addHeart(heartIndex);
            likePresenter.like(currentChannelId, heartIndex, time);
        }
    }

    /**
     * LikePresenter's answer: a first like that the server took lights the viewer's own row, with the heart that it
     * sent; a like sent over IM shows nothing more.
     */
    @Override
    public void onLikeChannelSucceed(boolean isShow, int heartIndex) {
        if (isShow && isAdded()) {
            User me = UserManager.getUser2();
            showLightMessage(me.getLevel(), getString(R.string.me), me.getId(), me.getAvatarUrl(), heartIndex, me.getAnchorEnroll());
        }
    }

    /**
     * A like that failed shows nothing: the presenter lets the next tap send again.
     */
    @Override
    public void onLikeChannelFailed() {
        LogUtil.d(TAG, "onLikeChannelFailed");
    }

    @Override
    public void onNotEnoughMoney(int type) {
        if (!insufficientDialogShown) {
            LogUtil.d(TAG, "em_gift_send not enough money");
            showInsufficientDialog(type);
        }
    }

    @Override
    public void onSendGift(GiftItem gift, int count, boolean backpack, int distribute, int bustsId) {
        LogUtil.d(TAG, "em_gift onSendGift:" + gift.getGiftName() + " count:" + count);
        roomPresenter.sendGift(gift, currentChannelId, anchorId, count, backpack, distribute, bustsId);
    }

    @Override
    public void showGiftCombo(SendGiftCache cache, long diamond, long shell, long virtualNum, boolean needDelay) {
        LogUtil.d(TAG, "em_gift onSendGiftSucceed cache:" + JsonUtil.toJson(cache));
        User my = UserManager.getUser2();
        GiftDisplayInfo giftInfo = buildGiftDisplayInfo(cache, my);

        LogUtil.d(TAG, "em_gift onSendGiftSucceed giftInfo:" + JsonUtil.toJson(giftInfo));
        giftDisplayManager.display(giftInfo, true);
        updateDiamond(diamond);
        updateShell(shell);
    }

    @Override
    public void showGiftSent(SendGiftCache result, int code, String msg) {
        GiftItem giftItem = GiftDataCache.findGiftById(result.getGiftId());
        if (giftItem != null && !giftItem.isSupportMulti()) {
            giftView.enableSendButtonBySpecialGift();
        }
        switch (code) {
            case 2:
                onNotEnoughMoney(0);
                break;
            case 21:
                ToastUtil.show(R.string.gift_not_exist);
                break;
            default:
                ToastUtil.show(R.string.send_gift_failed);
                break;
        }
    }

    /**
     * Sender fields come from the current user, and gift, count and combo fields come from the
     * send cache.
     */
    private GiftDisplayInfo buildGiftDisplayInfo(SendGiftCache cache, User me) {
        GiftDisplayInfo giftInfo = new GiftDisplayInfo();
        giftInfo.setAvatarURL(me.getAvatarUrl());
        giftInfo.setBustsId(cache.getBurstsId());
        giftInfo.setClickCount(cache.getClickCount());
        giftInfo.setContinue(cache.isContinue());
        giftInfo.setGiftCount(cache.getCount());
        giftInfo.setGiftId(cache.getGiftId());
        giftInfo.setGiftIconUrl(cache.getGiftIconUrl());
        giftInfo.setGiftName(cache.getGiftName());
        giftInfo.setSenderId(me.getId());
        giftInfo.setSenderName(me.getNickname());
        giftInfo.setIdentify(me.getIdentify());
        giftInfo.setLevel(me.getLevel());
        return giftInfo;
    }

    @Override
    public void showUserCount(int code, String msg) {
        // Code 40005 opens the phone binding page.
        if (code == 40005) {
            ToastUtil.show(msg);
            AppNavigator.openBindPhone(getActivity());
        } else {
            // Otherwise the gift list is rebuilt from the current anchor's gift ids. With no
            // channel, no anchor or an empty list, the page shows a toast and closes.
            if (null != currentChannel) {
                Anchor anchor = currentChannel.getAnchor();
                if (null != anchor) {
                    List<Integer> giveGiftIds = anchor.getGiftIdList();
                    if (null != giveGiftIds && giveGiftIds.size() > 0) {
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
    public void showShareReward(GetShareRewardResponse response) {
        if (response != null && response.getData() != null && response.getData().isReward()) {
            updateDiamond(response.getData().getCoin());
            new MaterialDialog.Builder(getContext())
                    .content(StringUtil.isNotEmpty(response.getMessage()) ?
                            response.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }

    @Override
    public void showFollowState(String channelId, boolean isFollow) {
        refreshFollowState();
    }

    @Override
    public void showTitle(String notice) {
        ToastUtil.show(notice);
    }

    @Override
    public void showGuests(List<Integer> list) {
        // The batch send options for the gift send view, read when the gift list is built.
        multiSendOptions = list;
    }

    @Override
    public void showViewers(int userNumber) {
        // Result of stopping a live, which only the host asks for.
    }

    @Override
    public void showLikeCount(int likeNum) {
        // Result of stopping a live, which only the host asks for.
    }

    @Override
    public void showTotal(int total) {
        // Online count of a channel refresh, which this room does not ask for.
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void onClose() {
        getActivity().finish();
    }

    @Override
    public void onCloseClicked() {
        closeLive();
    }

    @Override
    public void onCancelMenuClick() {
        passwordDialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void onSureMenuClick(String password) {
        // This room never opens the password dialog (it has no password entry to check against).
        passwordDialog.dismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_live_play;
    }

    @Override
    protected boolean isLiveMode() {
        return false;
    }

    @Override
    protected void resumePlayback() {
        if (isPlaying) {
            startPlayRtmp();
        }
    }

    @Override
    protected void stopPlayback() {
        stopPlay();
    }

    @Override
    protected void bindUserEnterManager(UserEnterManager manager) {
        manager.setReportUserPresenter(reportUserPresenter);
    }

    @Override
    protected ChatMsgAdapter createChatAdapter() {
        ChatMsgAdapter adapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        adapter.setFragmentManager(getFragmentManager());
        adapter.setAnonymousMode(isLiveMode());
        adapter.setRoomType(currentChannelId);
        adapter.setMsgActionHandler(reportUserPresenter);
        adapter.setShowBadge(true);
        // A tap on a red packet in the chat opens it (onItemClick).
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    void showUnreadDot(boolean hasBadge) {
        if (directMsgButton != null) {
            directMsgButton.setImageResource(hasBadge ? R.drawable.bg_btn_chat_directmsg_badge
                    : R.drawable.bg_btn_chat_directmsg);
        }
    }

    @Override
    protected void onOpenAdLink(String weexUrl, String linkUrl) {
        if (!TextUtils.isEmpty(linkUrl)) {
            AppNavigator.openAdH5Full(getContext(), linkUrl, true, 1, false);
        }
    }

    @Override
    protected void onAdsLoaded(String imgUrl, String redirectUrl, String title, String detail) {
        if (opActions == null || opActions.isEmpty()) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            return;
        }
        initAdViews();
        adContainer.setVisibility(View.VISIBLE);
        adViewPager.setAdapter(new AdPagerAdapter(getContext(), opActions, this));
    }

    /**
     * Stores the ad key when none is stored or the stored one differs, and always logs the ad
     * button tap.
     */
    private void recordAdClick(String ad){
        if(TextUtils.isEmpty(PreferenceUtil.get("click_ad_view",null))|| !ad.equals(PreferenceUtil.get("click_ad_view",null))){
            PreferenceUtil.put("click_ad_view",ad);
        }
        StatisticsManager.getInstance().putButtonData("zbj.yyw");
    }





    @Override
    protected void onGagState(boolean rightNow, long reason) {
        LogUtil.d(TAG, "em_im onGagedOn");
        chatLayout.setGaged(true);
    }





    @Override
    protected void onChannelClosed(LvbIM_Channel closed) {
        super.onChannelClosed(closed);
        if (currentChannelId == closed.ChannelID) {
            if (adClicked || isReady) {
                pendingNavigate = true;
            } else {
                AppNavigator.openLiveFinish(getContext(), currentChannel);
            }
            hideKeyboard();
        }
    }


    @Override
    protected GrabRedPacketDialog createGrabDialog(boolean isFromSelf, ChatMessageItem item, boolean
        isFromMsg) {
        return isLandscapeUi ? GrabRedPacketDialog.newLandInstance(isFromSelf, currentChannelId, item, isFromMsg)
                : super.createGrabDialog(isFromSelf, item, isFromMsg);
    }















    /**
     * Does nothing before the stream has started. Otherwise it pauses and plays again, and
     * startPlayRtmp's guards still apply.
     */
    private void restartPlayer() {
        if (isPlaying) {
            stopPlay();
            startPlayRtmp();
        }
    }

    /**
     * A user gagged globally is gagged at once; otherwise the per-channel gag list decides.
     */
    private void updateGagState(IntegratedUser im) {
        if (im.isGaged()) {
            onGagState(true, -1L);
        } else {
            checkGagState(im.getGagChannel());
        }
    }

    /**
     * afkShown is not reset on a channel switch, so the notice appears at most once per fragment.
     */
    private void showAfkMessage() {
        if (!afkShown) {
            afkShown = true;
            ChatMessageItem item = new ChatMessageItem();
            item.setType("channel");
            item.setContent(getString(R.string.publisher_afk));
            addChatMessage(item);
        }
    }

    /**
     * The list must be non-null. A gag entry for the current channel disables chat; the loop stops
     * at the first match.
     */
    private void checkGagState(List<GagChannel> gagChannels) {
        // 判断是否被禁言
        for (GagChannel gagChannel : gagChannels) {
            if (gagChannel.getChannelID() == currentChannelId) {
                onGagState(false, -1L);
                return;
            }
        }
    }


    private void resetForChannelChange() {
        // Leaves the old channel and clears per-channel state before enterChannel changes
        // currentChannelId.
        if (isPlaying) {
            stopPlay();
            isPlaying = false;
        }

        //退出直播间
        imSession.exitChannel(currentChannelId);

        likePresenter.reset();

        // Nulled so onEnterChannelSucceed reads the new channel's address.
        playUrl = null;

        playerViewInflated = false;
        logoutDialogShown = false;

        // Zero size makes onNetStatus take the new stream's size from its first report.
        videoWidth = 0;
        videoHeight = 0;

        // Stops the player outright, in addition to the pause above.
        livePlayer.stop();

        changeToLandLayout.setVisibility(View.GONE);
        changeToPortButton.setVisibility(View.GONE);

        isLandscapeUi = false;
        landVideoMode = false;
        restoreOrientationAfterDialog = false;
        restoreOrientationAfterMission = false;

        // The size was just zeroed, so isPortraitLocked here depends on orientationMode still
        // being landscape; when it returns true, no new orientation is requested.
        if (!isPortraitLocked()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Order of entry: the id is stored, then the IM socket, the like presenter, the room
     * presenter's channel, and last the IM http entry, whose result comes back in showUser or
     * showLiveStatus.
     */
    private void enterChannel(int enterChannelId) {
        this.currentChannelId = enterChannelId;

        imSession.enterChannel(currentChannelId);
        LogUtil.wtf("em_im 调用IM socket进房间方法完成");

        likePresenter.enterChannel(currentChannelId);

        // The presenter shows the results of the gifts sent in this channel.
        roomPresenter.setCurrentChannel(currentChannelId);
        roomPresenter.enterImChannel(currentChannelId);
    }

    /**
     * Hides the soft keyboard through the focused view's window token; with no activity or no
     * focused view it does nothing.
     */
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

    @Override
    protected void updateDiamond(long diamond) {
        super.updateDiamond(diamond);
        if (giftView != null) {
            giftView.setMyDiamond(diamond);
        }
    }

    /**
     * Rebinds the view and listener before each play. If play fails, the activity is finished and
     * manualFinish runs, which sets isFrozen. On success, isPlaying lets later resumes and
     * restarts run.
     */
    private void startPlayRtmp() {
        if (isReady || isFrozen) {
            LogUtil.d("startPlayRtmp fail");
            return;
        }
        livePlayer.setView(videoView);
        livePlayer.setPlayListener(this);
        boolean result = livePlayer.play(playUrl, 1);

        if (!result) {
            getActivity().finish();
            onBeforeFinish();
        } else {
            isPlaying = true;
        }
    }

    /**
     * Pauses the player only.
     */
    private void stopPlay() {
        livePlayer.pause();
    }


    /**
     * True locks sensor landscape and false forces portrait; nothing happens when the fragment is
     * detached.
     */
    private void setScreenOrientation(boolean shouldLock) {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            int orientation = shouldLock ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * The parameter hides the static field of the same name, which stays unchanged. Landscape
     * shows only the portrait button. Portrait shows the landscape layout only for a
     * wider-than-tall video, e.g. 1280x720 yes, 720x1280 no.
     */
    private void applyOrientation(boolean isLandscapeUi) {
        orientationMode = isLandscapeUi ? SCREEN_ORIENTATION_LANDSCAPE : SCREEN_ORIENTATION_PORTRAIT;
        if (isLandscapeUi) {
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortButton.setVisibility(View.VISIBLE);
            showChangeToPortButton = true;
        } else {
            changeToPortButton.setVisibility(View.GONE);
            showChangeToPortButton = false;
            if (videoWidth > videoHeight) {
                changeToLandLayout.setVisibility(View.VISIBLE);
            } else {
                changeToLandLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only for a known channel in STATE_TRAILER.
     */
    private boolean isChannelEnded() {
        return currentChannel != null && currentChannel.getState() == Channel.STATE_TRAILER;
    }

    /**
     * True when portrait is already requested while the video counts as landscape.
     */
    private boolean isPortraitLocked() {
        return getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && isLandscapeVideo();
    }

    /**
     * For example, 1280x720 counts when screen type is not 1; 720x1280 counts only while
     * orientationMode is landscape; screen type 1 with 1280x720 counts only in landscape mode.
     */
    private boolean isLandscapeVideo() {
        return (videoWidth > videoHeight && (currentChannel == null || currentChannel.getScreenType() != 1))
                || orientationMode == SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Runs 50 ms later on the looper of the calling thread, bringing back the portrait button
     * hidden for the screenshot if it should show.
     */
    private void showPortButtonDelayed() {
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






















    /**
     * Pauses the stream and sets isFrozen, so startPlayRtmp, onStop and onDestroy do not play,
     * stop or leave again. It leaves the IM channel unless pendingPermissionCheck is set.
     */
    private void manualFinish() {
        LogUtil.d("manualFinish");
        stopPlay();
        isFrozen = true;
        if (!pendingPermissionCheck) {
            imSession.exitChannel(currentChannelId);
        }
    }



    @Override
    public void updateMyDiamond(int diamond) {
        if (giftView != null) {
            giftView.setMyDiamond(diamond);
        }
    }
}
