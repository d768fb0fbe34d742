/*
 * Plays a live channel's FLV stream through TXLivePlayer and runs the viewer interface around it:
 * gifts, red packets, votes, likes, screenshots, sharing and a sideways swipe that moves the
 * overlay off screen. onCreate enters the channel through the presenters and the IM room.
 * Presenter callbacks such as bindPublisherView return the Channel, which sets playUrl and the
 * video size and starts playback through togglePlay. The video size decides whether the landscape
 * button and layout are offered, and onConfigurationChanged rebuilds the layout params for the new
 * orientation. Lifecycle methods and player events share the playback flags isPlaying,
 * isPlayPaused and isFirstPlay, so every start and stop goes through startPlayRtmp and
 * stopPlayRtmp.
 */
package com.elveza.emlive.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.AppConfig;
import com.elveza.cache.CacheManager;
import com.elveza.android.im.ImRoomManager;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity;
import com.elveza.android.im.cache.ImPromptCache;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.ShareHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.event.ChannelStateEvent;
import com.elveza.emlive.common.RandomUtil;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.util.ScreenUtils;
import com.elveza.emlive.presenter.ViewerPresenter;
import com.elveza.emlive.presenter.ChannelPresenter;
import com.elveza.emlive.presenter.LiveVotePresenter;
import com.elveza.emlive.presenter.impl.VotePresenterImpl;
import com.elveza.emlive.presenter.impl.ViewerPresenterImpl;
import com.elveza.emlive.presenter.impl.GiftPresenter;
import com.elveza.emlive.presenter.impl.ChannelCachePresenter;
import com.elveza.emlive.sdk.event.channel.ChannelEnterEvent;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.gift.GiftItemRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GagChannel;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.im.model.Prompt;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.screenshot.ScreenshotHelper;
import com.elveza.emlive.view.contract.ChannelView;
import com.elveza.emlive.view.contract.GiftView;
import com.elveza.emlive.view.contract.LiveView;
import com.elveza.emlive.view.component.ChatLayout;
import com.elveza.emlive.view.component.GrabRedPacketDialog;
import com.elveza.emlive.view.component.LiveLoadingView;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.RedPacketDialog;
import com.elveza.emlive.view.component.gift.GiftDisplayInfo;
import com.elveza.emlive.view.component.gift.LiveGiftView;
import com.elveza.emlive.view.component.vote.ShineButton;
import com.elveza.live.ui.SimpleAnimatorListener;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.b.b_2;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LivePlayFragment extends BaseLiveFragment implements
        DialogInterface.OnDismissListener, View.OnClickListener,
        ShareHelper.ShareCallback, ScreenshotHelper.ScreenshotCallback,
        LiveView, ChannelView, GiftView,
        LiveGiftView.GiftSendListener, ShineButton.OnVoteClick, ITXLivePlayListener {
    //region Fields

    //region static
    public static boolean landMode = false;
    private static final String TAG = LivePlayFragment.class.getSimpleName();
    //endregion


    //region Player
    private TXLivePlayer livePlayer;
    /**
     * Filled from the channel's FLV downstream address in updateVideoLayout. onChannelUpdated
     * starts playback only while this is still empty, and resetChannelState sets it to null so the
     * next channel starts playback again.
     */
    private String playUrl;
    //endregion

    //region Navigation
    private RelativeLayout changeToLandLayout;
    private ImageButton changeToPortBtn;
    /**
     * setPortMode stores its landscape argument here, so the field is true while the screen is in
     * landscape. The screenshot button and showViewerAfterDelay read it to decide whether the port
     * button or the close button is hidden and then shown again.
     */
    private boolean isPortMode;
    private View chatViewUp;
    private View toPortHint;
    private ImageView gestureGuideImage;
    private ViewStub gestureGuideStub;
    private ImageButton directMsgBtn;
    private ImageButton shareBtn;
    //endregion

    //region Presenters
    private ChannelPresenter channelPresenter;
    private ViewerPresenter viewerPresenter;
    private LiveVotePresenter liveVotePresenter;
    //endregion

    private ScreenshotHelper screenshotHelper;
    private TXLivePlayConfig playConfig;
    private CacheManager appCache;
    /**
     * Counts retries of the HTTP channel entry. onImEnterChannelFailed schedules no more retries
     * once it reaches 10, and a successful entry sets it back to 0.
     */
    private volatile int retryCount = 0;

    /**
     * The intended play state. togglePlay flips it after starting or stopping, so it should change
     * only through togglePlay to stay in step with the player.
     */
    private boolean isPlaying = false;
    /**
     * True after a swipe has moved the overlay fully off to the right. It decides which swipe
     * direction is accepted and which red packet dialogs may open. An orientation change clears
     * it.
     */
    private boolean isSlidOut = false;
    /**
     * Lets a network disconnect show the busy loading view only once. PLAY_EVT_PLAY_BEGIN sets it
     * back to true for the next run of disconnects.
     */
    private boolean isFirstPlay = true;
    /**
     * Holds the fragment through a WeakReference, so queued vote hint and vote messages do not
     * keep a destroyed fragment alive.
     */
    private UiHandler uiHandler = new UiHandler(this);
    /**
     * Stays the same for the fragment's whole life. nextInt(max) returns 0 to max−1, so adding 1
     * gives 1 to max; with a max of 5 the count is one of 1 to 5. Every root tap sends this heart
     * count, and the like message uses it too.
     */
    private int randomCount = new Random().nextInt(RandomUtil.getMaxRandom()) + 1;

    /**
     * Taken from the channel, or from the first onNetStatus report if the channel gave none. A
     * width greater than the height turns on the landscape button and layout.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * stopPlayView sets it and PLAY_EVT_PLAY_BEGIN clears it. While it is set, onResume stops the
     * player fully before restarting, and reenterChannel does nothing.
     */
    private boolean isPlayPaused = false;
    /**
     * Makes sure the publisher-away chat message is added at most once per fragment.
     */
    private boolean isAfkSent = false;
    /**
     * Set once the HTTP channel entry succeeds, so that onImConnected repeats the entry only
     * before that.
     */
    private boolean isImEntered = false;
    /**
     * True when the video is wider than it is tall. The gift button hides the landscape button for
     * such video and the gift dismiss listener shows it again.
     */
    private boolean isTallVideo = false;
    /**
     * Records that a red packet dialog forced portrait while in landscape, so onDismiss can turn
     * landscape back on.
     */
    private boolean pendingLandscape = false;
    /**
     * Set when the channel closes while the page is stopped or an ad was opened. onResume then
     * reopens the channel page instead of resuming playback.
     */
    private boolean needReenter = false;
    /**
     * Set by the ad click and cleared on a normal resume. onChannelClosed reads it to delay
     * reopening the channel while the ad is in front.
     */
    private boolean isAdClicked = false;

    /**
     * touchDownX is the x of ACTION_DOWN, touchDeltaX is the total move since that down, and
     * slideOffset is how far the overlay has moved during this gesture.
     */
    private int touchDownX = 0;
    private int touchDeltaX = 0;
    /**
     * Becomes true once the finger has moved more than 40 px, and stays true until the next
     * ACTION_DOWN.
     */
    private boolean isDragging = false;
    private int slideOffset = 0;
    /**
     * Cleared when a slide animation ends. While it is true, a drag takes its offset from the
     * message list's current x instead.
     */
    private boolean isAnimating = false;
    /**
     * Set when ACTION_DOWN lands on the gift send view, the message list, the viewer list or the
     * chat bar. The swipe logic then ignores the move and up events of that gesture.
     */
    private boolean isTouchConsumed = false;
    //endregion

    //region Override Methods
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new ChannelEnterEvent().setType(1));
        appCache = CacheManager.getInstance(getContext());
        // The presenters are created before the arguments are read because enterChannelById,
        // called at the end of onCreate, needs channelPresenter and viewerPresenter.
        channelPresenter = new GiftPresenter(this);
        messagePresenter = new ChannelCachePresenter(this);
        viewerPresenter = new ViewerPresenterImpl(this);
        liveVotePresenter = new VotePresenterImpl(this);

        // getArguments() must not be null. channel may be null; the blur prefetch is then skipped
        // and the channel arrives later through bindPublisherView.
        channelId = getArguments().getInt("channelId");
        channel = (Channel) getArguments().getSerializable("channel");

		if(channel != null){
			LiveLoadingView.prefetchBlurBackground(channel.getAnchor().getAvatarUrl());
		}
        if (!TextUtils.isEmpty(playUrl)) {
            LogUtil.d(TAG, "mPlayUrl: " + playUrl);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateVideoLayout();
                    togglePlay();
                }
            });
        }

        // Starts the entry sequence: channel reload, IM room entry, HTTP channel entry and viewer
        // entry, all for the argument id.
        enterChannelById(channelId);
        // The cached channel is removed through a posted Runnable, so the removal runs after
        // onCreate has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                CacheManager cacheManager = CacheManager.getInstance(AppContextHolder.getAppContext());
                if (cacheManager != null){
                    cacheManager.remove("cache_channel");
                }
            }
        });
        sessionData.setSessionOrder("page.kzbj");
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        initPlayer();
    }

    /**
     * Copies the play address and, unless the channel state is 4, its width and height, then
     * applies the size-based layout. A null channel leaves everything as it was.
     */
    private void updateVideoLayout() {
        if (channel != null) {
            playUrl = channel.getFlvDownstreamAddress();

            if (!isChannelEnded()) {
                videoWidth = channel.getWidth();
                videoHeight = channel.getHeight();
                updateLayoutByVideoSize();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A channel closed while the page was hidden is reopened here, once, and the rest of the
        // resume work is skipped.
        if (needReenter) {
            needReenter = false;
            IntentRouter.openChannelPage(getContext(), channel);
        } else {
            isAdClicked = false;
			// Restarts only when playback is intended and the base class has marked the page
			// stopped. After stopPlayView the player is first stopped with true while the loading
			// view shows, then started again.
			if(isPlaying && stopped){
                handler.post(new Runnable() {
					@Override
					public void run() {
                        if (isPlayPaused) {
                            showLoading();
                            stopPlayRtmp(true);
                            startPlayRtmp();
                        } else {
                            startPlayRtmp();
                        }
					}
				});
			}
            if (giftView == null) {
                LogUtil.e("LivePlayFragment", "giftView == null");
            }
            if (UserManager.getUser() == null) {
                LogUtil.e("LivePlayFragment", "getUser == null");
            }
            // Both values may be null at this point, so the coin count is refreshed only when both
            // exist.
            if (giftView != null && UserManager.getUser() != null) {
                giftView.setMyDiamond(UserManager.getUser().getCoin());
            }

            // Cleared so that onChannelClosed may again open the next channel at once.
            stopped = false;

            // Marks that a channel has been entered. initViews checks the same key, so the gesture
            // guide appears only until the first resume.
            if (!PrefUtil.get("enter_channel", false)) {
                PrefUtil.put("enter_channel", true);
            }
			// Page timing starts here and ends in onPause. It runs only on the branch that does
			// not reopen the channel page.
			MobclickAgent.onPageStart("page_kzbj");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (screenshotHelper != null) {
            screenshotHelper.resume();
        }
    }

    @Override
    public void onPause(){
		super.onPause();
		LogUtil.d(TAG, "onPause");
		MobclickAgent.onPageEnd("page_kzbj");
    }

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d(TAG, "onStop");
		// onStop stops the player with false. onResume restarts it while isPlaying is still true.
		stopPlayRtmp(false);
	}

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "onDestroy");
		// Stops with true, then clears the channel's message cache, releases the presenter and
		// stops the ad hand animation, all before super.onDestroy runs.
		stopPlayRtmp(true);
        messagePresenter.clearCache(channelId);
		channelPresenter.release();
        topLayout.stopAdHandAnim();
        EventBus.getDefault().post(new DirectMessageEvent().setType(102));
        EventBus.getDefault().post(new b_2(4, 0));
        super.onDestroy();
        // Drops any queued vote hint or vote submit messages, so none of them runs after
        // destruction.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        // landMode is static and shared by all instances, so it is cleared here or the next
        // instance would start in landscape state.
        landMode = false;
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 996 is handed to ShareHelper, with this fragment as the ShareCallback.
        if (requestCode == 996) {
            ShareHelper.getInstance().handleResult(requestCode, resultCode, data, this);
        }

        // 绑定手机页面返回
        if (requestCode == 10) {
            // Request code 10 comes from the phone binding route in onEnterChannelFailed. Result
            // code 1 reloads the channel; any other result closes the activity.
            if (resultCode == 1) {
                ToastUtil.show(R.string.phone_bind_success);
                channelPresenter.reloadChannel(channelId);
            } else {
                getActivity().finish();
            }
        }
    }

	@Override
	protected void showRedPacketDialog(int id, boolean isCountDown) {
        // In landscape the dialog is shown in portrait. pendingLandscape is set before the switch,
        // and onDismiss, which onRedPacketDialogShown registers, switches back afterwards.
        if (landMode) {
            pendingLandscape = true;
            setLandscapeOrientation(false);
            super.showRedPacketDialog(id, isCountDown);
        } else {
            super.showRedPacketDialog(id, isCountDown);
        }
	}

	@Override
	protected void onRedPacketDialogShown(RedPacketDialog dialog) {
		super.onRedPacketDialogShown(dialog);
		dialog.setOnDismissListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // setPortMode receives true for landscape. A slid-out overlay is animated back in before
        // the layout switch, so the new params apply to views that are on screen.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setPortMode(false);
                if (isSlidOut) {
                    isSlidOut = false;
                    restoreLandscapeSlide();
                }
                switchToPortraitLayout();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setPortMode(true);
                if (isSlidOut) {
                    isSlidOut = false;
                    restoreLandscapeSlide();
                }
                switchToLandscapeLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the params of the chat, danmu, message list and bottom bar for landscape and hides
     * the close and direct message buttons. It forces the message list visible, with the chat bar
     * animated in if the list was hidden.
     */
    private void switchToLandscapeLayout() {
        setChatMarginLand();
        setDanmuLayoutLand();
        setMessageListLayoutLand();
        setBottomLayoutLand();
        giftDisplayManager.setInLandMode();
        giftView.change2LandMode();
        chatLayout.setInLandMode();
        landMode = true;
        closeButton.setVisibility(View.GONE);
        directMsgBtn.setVisibility(View.GONE);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
            chatLayout.animateToShow();
        }
        showPortHint(toPortHint);
    }
    /**
     * Reverses switchToLandscapeLayout: portrait margins and params, the close and direct message
     * buttons shown again, and landMode cleared.
     */
    private void switchToPortraitLayout() {
        setChatMarginPort();
        setMessageListMarginPort();
        setDanmuLayoutPort();
        setBottomLayoutPort();
        giftDisplayManager.setInPortMode();
        giftView.change2PortMode();
        chatLayout.setInPortMode();
        landMode = false;
        closeButton.setVisibility(View.VISIBLE);
        directMsgBtn.setVisibility(View.VISIBLE);
        if (messageLayout.getVisibility() != View.VISIBLE) {
            messageLayout.setVisibility(View.VISIBLE);
            chatLayout.animateToShow();
        }
    }

    private void setChatMarginPort() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.chat_up_margin_bottom_port));
        chatViewUp.requestLayout();
    }

    /**
     * In portrait the danmu area sits above the message list with two child rows. The landscape
     * version pins it to the parent bottom with one row.
     */
    private void setDanmuLayoutPort() {
        RelativeLayout.LayoutParams danmuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.danmu_height_port));
        danmuParams.addRule(RelativeLayout.ABOVE, R.id.message_list_layout);
        danmuParams.setMargins(0, 0, 0, DensityUtil.dp2px(6));
        danmuLayout.setLayoutParams(danmuParams);
        danmuLayout.requestLayout();
        danmuManager.setChildCount(2);
    }

    private void setMessageListMarginPort() {
        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
        messageLayoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.message_list_margin_right_port),
                (int) getResources().getDimension(R.dimen.message_list_margin_bottom_port));
        messageLayout.requestLayout();
    }

    private void setBottomLayoutPort() {
        RelativeLayout.LayoutParams chatLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(56));
        chatLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bottom_line);
        chatLayout.setLayoutParams(chatLayoutParams);
        chatLayout.requestLayout();
    }

    private void setChatMarginLand() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatViewUp.getLayoutParams();
        params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.chat_up_margin_bottom_land));
        chatViewUp.requestLayout();
    }

    private void setDanmuLayoutLand() {
        RelativeLayout.LayoutParams danmuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.danmu_height_land));
        // A value of -1 equals RelativeLayout.TRUE, so this pins the danmu area to the parent
        // bottom. The bottom margin is the keyboard-hidden value, which showInputLayout and
        // hideInputLayout later swap.
        danmuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        danmuParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.danmu_margin_bottom_land_keyboard_hide));
        danmuLayout.setLayoutParams(danmuParams);
        danmuLayout.requestLayout();
        danmuManager.setChildCount(1);
    }

    private void setMessageListLayoutLand() {
        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
        // Landscape limits the message list to half the screen width; a 1920 px screen gives a 960
        // px list.
        messageLayoutParams.width = ScreenUtils.getScreenWidth() / 2;
        messageLayoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(4));
        messageLayout.requestLayout();
    }

    private void setBottomLayoutLand() {
        // Unlike the portrait version, this edits the existing params. Rules added earlier stay in
        // place, while width and alignment are set to half the screen at the bottom right.
        RelativeLayout.LayoutParams chatLayoutParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
        chatLayoutParams.width = ScreenUtils.getScreenWidth() / 2;
        chatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        chatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        chatLayout.requestLayout();
    }

    /**
     * For width greater than height, such as 1280x720, it shows the landscape button and switches
     * to ADJUST_RESOLUTION. For 720x1280, or equal sizes, both orientation buttons are hidden and
     * the render mode is left as it was.
     */
    private void updateLayoutByVideoSize() {
        if (videoWidth > videoHeight) {
            isTallVideo = true;
            setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            changeToLandLayout.setVisibility(View.VISIBLE);
            changeToPortBtn.setVisibility(View.GONE);
            adjustLandscapeLayout(changeToLandLayout, videoWidth, videoHeight);
        } else {
            isTallVideo = false;
            changeToLandLayout.setVisibility(View.GONE);
            changeToPortBtn.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls it by the onEvent name. A d() value of 5 triggers reenterChannel, and every
     * other value is ignored.
     */
    public void onEvent(b_2 event) {
        switch (event.d()) {
            case 5:
                reenterChannel();
                break;
            default:
                break;
        }
    }

    public void onEvent(ChannelEnterEvent event) {
        switch (event.type) {
            // Type 6 triggers reenterChannel. This fragment itself posts type 1 in onCreate, which
            // this switch ignores.
            case 6:
                reenterChannel();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses onResume to restart playback, but only when the video view exists and stopPlayView
     * has not paused it.
     */
    private void reenterChannel() {
        if (videoView != null && !isPlayPaused) {
            onResume();
        }
    }

    @Override
    protected void showSysMsg(View view) {
        super.showSysMsg(view);
        voteButton.setVoteListener(this);
    }

    @Override
    protected void initViews(View view) {
        prepareViews();
        showLoading();
        changeToLandLayout = (RelativeLayout) view.findViewById(R.id.change_to_land_layout);
        ImageButton changeToLandBtn = (ImageButton) view.findViewById(R.id.change_to_land_btn);
        changeToPortBtn = (ImageButton) view.findViewById(R.id.change_to_port_btn);
        // Both orientation buttons only request an orientation. The layout changes when
        // onConfigurationChanged follows.
        changeToLandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLandscapeOrientation(true);
                EventTracker.getInstance().track("zbj.hp");
            }
        });
        changeToPortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLandscapeOrientation(false);
                EventTracker.getInstance().track("zbj.sp");
            }
        });
        chatViewUp = view.findViewById(R.id.chat_view_up);
        toPortHint = view.findViewById(R.id.to_port_hint);
        gestureGuideStub = (ViewStub) view.findViewById(R.id.view_stub_gesture_guide);
        // 首次进入直播间时显示手势引导
        if (!PrefUtil.get("enter_channel", false)) {
            // The guide is inflated only while the enter_channel flag is still unset. onResume
            // sets the flag, so on later visits the stub is just hidden. A tap on the guide hides
            // both the stub and the inflated view.
            final View guideView = gestureGuideStub.inflate();
            gestureGuideImage = (ImageView) guideView.findViewById(R.id.gesture_guide);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gestureGuideStub.setVisibility(View.GONE);
                    guideView.setVisibility(View.GONE);
                }
            });
        } else {
            gestureGuideStub.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // A gag set before this page opened is applied here, since no change callback reports it.
        if (ImManager.isGaged()) {
            onGagStatusChanged(true, -1L);
        }
        closeButton.setOnClickListener(this);
        if (channel != null) {
            // ensureLoadingView has to run before loadingView is used, both here and in
            // onChannelUpdated.
            ensureLoadingView();
            loadingView.setBlurBackground(channel.getAnchor().getAvatarUrl());
        }
    }

    @Override
    protected void initFollowButton(LoadingButton button) {
        updateFollowButton();
        // The ticket listener reads channel when tapped, so channel must be set by then.
        topLayout.setTicketViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.openTicketPage(getContext(), channel.getAnchor().getId(), channel.getAnchor().getTicket());
            }
        });
    }
	//endregion


    //region Assist Methods

    @Override
    protected void bindGiftView(LiveGiftView giftView, FragmentManager fm, boolean isLandscapeLayout ) {
        giftView.setFragmentManager(fm, false);
        giftView.setGiftSendListener(this);
        giftView.setRedPacketSendListener(this);
        // When the gift panel closes, the message list and chat bar come back, and the landscape
        // button returns for wide video in portrait. This undoes the gift button branch of
        // onClick.
        giftView.setGiftVisibilityListener(new LiveGiftView.GiftVisibilityListener() {
            @Override
            public void onDismiss() {
                LogUtil.d(TAG, "giftView onDismiss");
                messageLayout.setVisibility(View.VISIBLE);
                chatLayout.animateToShow();
                if (!landMode && isTallVideo) {
                    changeToLandLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onShow() {
            }
        });
    }

    private void enterChannelById(int id) {
        channelId = id;
		// The IM room and the HTTP entry are both started here. The HTTP result comes back through
		// onImEnterChannelSucceed or onImEnterChannelFailed.
		channelPresenter.reloadChannel(channelId);

        ImRoomManager.enterRoom(id);
        LogUtil.wtf("em_im 调用IM socket进房间方法完成");
        channelPresenter.enterChannel(channelId);
        viewerPresenter.enterViewer(channelId);
    }

    @Override
    protected void onImConnected(boolean isReconnected) {
        super.onImConnected(isReconnected);
        // After an IM connect or reconnect, the HTTP entry is repeated only while no entry has
        // succeeded yet.
        if (!isImEntered) {
            LogUtil.d(TAG, "em_im http enterChannel");
            channelPresenter.enterChannel(channelId);
        }
    }

    /**
     * hideSoftInputFromWindow needs the window token of the focused view. With no activity or no
     * focus, nothing happens.
     */
    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Builds a box from the send view's screen location and the full gift view's width and height.
     * It then tests the event's x and y strictly inside that box, so points on the edge count as
     * outside.
     */
    private boolean isGiftSendFocus(MotionEvent event) {
        int[] location = {0, 0};
        giftView.getSendViewLocation(location);
        int left = location[0], top = location[1];
        int right = left + giftView.getWidth();
        int bottom = top + giftView.getHeight();

        boolean focus = (event.getX() > left && event.getX() < right) && (event.getY() > top && event.getY() < bottom);
        LogUtil.d(TAG, "giftView isGiftSendFocus:" + focus);
        return focus;
    }

    /**
     * The right edge is the list's left plus the full screen width. Any x to the right of the
     * list's left edge, within one screen width, counts as a hit, as long as y is inside the
     * list's height.
     */
    private boolean isTouchOnChatLayout(MotionEvent ev) {
        int[] location = {0, 0};
        messageLayout.getLocationOnScreen(location);
        int left = location[0], top = location[1];
        int right = left + ScreenUtils.getScreenWidth();
        int bottom = top + messageLayout.getHeight();
        return (ev.getX() > left && ev.getX() < right) && (ev.getY() > top && ev.getY() < bottom);
    }

    /**
     * A -1 on either side, or a different id, counts as a channel switch. Playback and caches are
     * reset, the system message is shown again and the new id is entered. The same id only logs.
     */
    public void updateLevel(int newChannelId) {
        if (newChannelId == -1 || channelId == -1 || newChannelId != channelId) {
            resetChannelState();
            resetState();
            showLoading();
            showSysMsg(sysMsg);
            enterChannelById(newChannelId);
        } else {
            LogUtil.d(TAG, "enter same channel: " + newChannelId);
        }
    }

    /**
     * Runs only while vote_show is unset, and sets it before queuing message 1. UiHandler then
     * shows the hint and hides it again.
     */
    private void showVoteHint() {
        if (!PrefUtil.get("vote_show", false)) {
            PrefUtil.put("vote_show", true);
            Message msg = new Message();
            msg.obj = 1;
            uiHandler.sendMessage(msg);
        }
    }

    private void setMyDiamond(long coin) {
        if (giftView != null) {
            giftView.setMyDiamond(coin);
        }
    }
	//endregion

	//region Player Relative Methods
    private void togglePlay() {
        // Flips isPlaying after the call, so two calls in a row stop and then restart the stream;
        // restartPlayIfNeeded relies on this.
        if (!isPlaying) {
            startPlayRtmp();
        } else {
            stopPlayRtmp(false);
        }
        isPlaying = !isPlaying;
    }


    private void startPlayRtmp() {
        LogUtil.d(TAG, "startPlayRtmp");
        // The listener is attached again on each start because stopPlayRtmp removes it. Without a
        // player this does nothing.
        if (livePlayer != null) {
            livePlayer.setPlayListener(this);
            livePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            LogUtil.d(TAG, "startPlayRtmp startPlay: " + playUrl);
        }
    }


    private void initPlayer() {
        if (livePlayer == null) {
            // The player is created only once and bound to videoView. It must be assigned before
            // setRenderMode, which does nothing while livePlayer is null.
            livePlayer = new TXLivePlayer(getActivity());
            livePlayer.setPlayerView(videoView);
            // 设置渲染模式为铺满屏幕
            setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            // 设置日志级别
            livePlayer.setLogLevel(1);

            initPlayConfig();
            livePlayer.setConfig(playConfig);
        }
    }

    private void initPlayConfig() {
        playConfig = new TXLivePlayConfig();
        // Auto-adjusting cache with minimum and maximum both 1 keeps the cache time at 1.
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMaxAutoAdjustCacheTime(1);
        playConfig.setMinAutoAdjustCacheTime(1);
    }


    private void stopPlayRtmp(boolean isTerminate) {
        LogUtil.d(TAG, "stopPlayRtmp");
        // isTerminate is passed straight to stopPlay. onStop passes false; onDestroy, stopPlayView
        // and the paused path of onResume pass true.
        if (livePlayer != null) {
            // 退出播放时不回调
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(isTerminate);
            LogUtil.d(TAG, "stopPlay");
        }
    }

    private void setRenderMode(int mode) {
        if (livePlayer != null) {
            livePlayer.setRenderMode(mode);
        }
    }

    private void setLandscapeOrientation(boolean isLandscape) {
		Activity activity = getActivity();
		if(activity != null && isAdded()){
            // Sensor landscape allows either landscape side, while portrait is fixed. Nothing is
            // requested when the fragment is not attached.
            int orientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.setRequestedOrientation(orientation);
        }
    }

    private void setPortMode(boolean landscape) {
        // Landscape hides the landscape button, shows the port button and fills the screen.
        // Portrait does the reverse and fits the whole frame with ADJUST_RESOLUTION.
        changeToLandLayout.setVisibility(landscape ? View.GONE : View.VISIBLE);
        changeToPortBtn.setVisibility(landscape ? View.VISIBLE : View.GONE);
        isPortMode = landscape;
        setRenderMode(landscape ? TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN : TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
    }

    private boolean isChannelEnded() {
        // Only state 4 counts. onPlayEvent changes it to 1 when the first frame arrives.
        return channel != null && channel.getState() == 4;
    }
    //endregion

    //region Slide Methods
    private void restoreLandscapeSlide() {
        // Brings a slid-out overlay back from one screen width to 0 in 200 ms.
        animateSlide(ScreenUtil.getScreenWidth(getContext()), 0, 200, new DecelerateInterpolator());
    }

    private void animateSlide(float startX, float defaultX, long duration, Interpolator interpolator) {
        // Every overlay view animates translationX from startX to defaultX together. The screen
        // capture button exists only on API 21 and up, as in getFunctionViews. At the end,
        // resetTouchState clears the offsets for the next gesture.
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(interpolator);
        List<Animator> slideTogether = buildSlideAnimators(startX, defaultX);
        if (Build.VERSION.SDK_INT >= 21) {
            ImageButton screenCapBtn = (ImageButton) chatLayout.findViewById(R.id.live_screen_cap_btn);
            slideTogether.add(ObjectAnimator.ofFloat(screenCapBtn, "translationX", startX, defaultX));
        }
        set.playTogether(slideTogether);
        set.setDuration(duration);
        set.start();
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                resetTouchState();
            }
        });
    }

    private void slideLayoutsByX(int dx) {
        // Moves each view by dx from its current position, so callers pass the change since the
        // last event, not the total. The top and chat layouts use their own translate methods.
        topLayout.setTranslation(dx);
        adView.setX(adView.getX() + dx);
        danmuLayout.setX(danmuLayout.getX() + dx);
        giftView.setX(giftView.getX() + dx);
        effectLayout.setX(effectLayout.getX() + dx);
        viewerCount.setX(viewerCount.getX() + dx);
        messageLayout.setX(messageLayout.getX() + dx);
        overlayLayout.setX(overlayLayout.getX() + dx);
        tipsLayout.setX(tipsLayout.getX() + dx);
        extraLayout.setX(extraLayout.getX() + dx);
        chatLayout.setTranslate(dx);
    }

    private List<Animator> buildSlideAnimators(float startX, float endX) {
        // The views here are the same ones slideLayoutsByX moves, so a drag and the animation that
        // finishes it act on the same set.
        List<Animator> animators = new ArrayList<>();
        animators.addAll(topLayout.getClearAnimators(startX, endX));
        animators.add(ObjectAnimator.ofFloat(adView, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(danmuLayout, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(giftView, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(effectLayout, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(viewerCount, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(messageLayout, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(overlayLayout, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(tipsLayout, "translationX", startX, endX));
        animators.add(ObjectAnimator.ofFloat(extraLayout, "translationX", startX, endX));
        animators.addAll(chatLayout.getClearAnimators(startX, endX));
        return animators;
    }
    //endregion

    //region Gesture Methods

    private void resetTouchState() {
        // Runs on each ACTION_DOWN and at the end of each slide animation, so no offset carries
        // over into the next gesture.
        touchDeltaX = 0;
        slideOffset = 0;
    }
	//endregion

    //region Callbacks

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Turns landscape back on only if showRedPacketDialog left it because of the dialog.
        if (pendingLandscape) {
            pendingLandscape = false;
            setLandscapeOrientation(true);
        }
    }

    @Override
	protected boolean isVideoMode() {
		return false;
	}

	@Override
    protected String getLeaveMessage() {
        return getString(R.string.dialog_title_exit_live);
    }

    @Override
	public void stopPlayView() {
		// The pause is marked before stopping, so onResume and reenterChannel know that a full
		// restart is needed.
		isPlayPaused = true;
		stopPlayRtmp(true);
    }

    @Override
    protected void onChannelClosed(NewProtoEntity.LvbIM_Channel closedChannel) {
        super.onChannelClosed(closedChannel);
        // Only the current channel counts. If the page is in front and no ad is open, the channel
        // page opens at once; otherwise needReenter delays that until onResume.
        if (channelId == closedChannel.getChannelID()) {
            if (!isAdClicked && !stopped) {
                IntentRouter.openChannelPage(getContext(), channel);
            } else {
                needReenter = true;
            }
            hideKeyboard();
            EventBus.getDefault().post(new ChannelStateEvent(1));
        }
    }

    @Override
    protected void onRedPacketShown(boolean isOpen, int redPacketId, ChatMessageItem messageItem) {
        super.onRedPacketShown(isOpen, redPacketId, messageItem);
        // A grab dialog opens only when the overlay is not slid out and neither the SendRedPacket
        // nor the personsheetdialog fragment is visible. A missing fragment manager passes those
        // checks.
        if (!isSlidOut) {
            if (getFragmentManager() == null || getFragmentManager().findFragmentByTag("SendRedPacket") == null
                    || !getFragmentManager().findFragmentByTag("SendRedPacket").isVisible()) {
                if (getFragmentManager() == null || getFragmentManager().findFragmentByTag("personsheetdialog") == null
                        || !getFragmentManager().findFragmentByTag("personsheetdialog").isVisible()) {
                    if (grabRedPacketDialog != null ) {
                        // A dialog that is already added is left as it is. One that exists but is
                        // not added is dismissed before a new one replaces it.
                        if (grabRedPacketDialog.isAdded()) {
                            return;
                        }
                        grabRedPacketDialog.dismiss();
                    }
                    grabRedPacketDialog = createGrabDialog(true, messageItem, false);
                    if (getFragmentManager() != null) {
                        grabRedPacketDialog.show(getFragmentManager(), "OpenGrabRedPacketDialogFromPlay");
                    }
                }
            }
        }
    }

    @Override
    protected GrabRedPacketDialog createGrabDialog(boolean isLeft, ChatMessageItem messageItem, boolean isLandscape) {
        // landMode picks the landscape factory with this channel's id; otherwise the base class
        // builds the dialog.
        return landMode ? GrabRedPacketDialog.newLandInstance(isLeft, this.channelId, messageItem, isLandscape) : super.createGrabDialog(isLeft, messageItem, isLandscape);
    }


    //region Server Push Callbacks
    @Override
    public void onImEnterChannelSucceed(IntegratedUser user) {
        // Marks the entry as done and sets retryCount back to 0, so a later failure gets a full 10
        // retries again.
        isImEntered = true;
        LogUtil.wtf("em_im IM http进房间:" + channelId + "成功");
        retryCount = 0;
        handleImUser(user);

        // 系统消息和被踢出去的Prompt缓存处理
        List<Prompt> promptList = user.getSystemPrompt();
        // The same prompt list is passed twice, each time with a different type and cache key.
        ImPromptCache.cachePrompts("SystemMsg", "cached_live_sys_msg", promptList, appCache);
        ImPromptCache.cachePrompts("RemoteLogin", "cached_user_remote_login_msg", promptList, appCache);

    }

    @Override
    public void onImEnterChannelFailed(String msg, int code) {
        LogUtil.wtf("IM进房间http调用失败:" + msg);
        // Allows up to 10 retries, each 10000 ms after the failure: a failure at 0 s retries at 10
        // s. The count rises only when the retry runs while the fragment is still added. Nothing
        // is scheduled while messagePresenter is null.
        if (retryCount < 10 && messagePresenter != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isAdded()){
                        LogUtil.wtf("IM http进房间失败,重试");
                        channelPresenter.enterChannel(channelId);
                        retryCount++;
                    }
                }
            }, 10000);
        }
    }

    @Override
    protected void onPublisherLeave(UserMessage userMessage) {
        super.onPublisherLeave(userMessage);
        // The publisher's leave and return messages are both added to the chat as channel
        // messages.
        addChatMessage(ChatMessageItem.createChannelMessage(userMessage.getContent()));
    }

    @Override
    protected void onPublisherBack(UserMessage userMessage) {
        super.onPublisherBack(userMessage);
        addChatMessage(ChatMessageItem.createChannelMessage(userMessage.getContent()));
    }

    @Override
    protected void onChannelStatusChanged(boolean unread) {
        super.onChannelStatusChanged(unread);
        // Swaps the direct message button's background between the badge and the plain drawable.
        if (unread) {
            directMsgBtn.setBackgroundResource(R.drawable.bg_btn_chat_directmsg_badge);
        } else {
            directMsgBtn.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        }
    }

	@Override
	protected void onGagStatusChanged(boolean isGagedOn, long gagEndTime) {
		LogUtil.d(TAG, "em_im onGagedOn");
		// Sets the chat bar to gaged whatever the arguments are, so each caller that passes false
		// still gags the input.
		chatLayout.setGaged(true);
	}

	@Override
	protected void onGagChanged() {
		LogUtil.d(TAG, "em_im onGagedOff");
		chatLayout.setGaged(false);
	}

	//endregion


    //region ChannelView Callbacks
    @Override
    public void bindPublisherView(Channel channel) {
        LogUtil.d(TAG, "current channel state is:" + channel.getState());
        // States 0 and 2 update the channel and add the away message, and 1 only updates. State 3
        // opens the channel page again; state 4 updates and shows the trailer. Any other state is
        // ignored.
        switch (channel.getState()) {
            case 0:
            case 2:
                onChannelUpdated(channel);
                sendAfkMessage();
                break;
            case 1:
                onChannelUpdated(channel);
                break;
            case 3:
                IntentRouter.openChannelPage(getContext(), channel);
                break;
            case 4:
                onChannelUpdated(channel);
                showTrailerView();
                break;
            default:
                break;
        }
    }

    private void showTrailerView() {
        // Uses the field channel, which onChannelUpdated has just set, for the trailer text.
        loadingView.showTrailer(channel.getTrailerMessage());
    }

    private void dismissTrailerView() {
        loadingView.dismissTrailer();
    }

    private void onChannelUpdated(Channel channel) {
        // Playback starts here only on the first load, while playUrl is still empty. Later updates
        // only refresh data and the follow button.
        setChannel(channel);
        onChannelLoaded(channel);
        ensureLoadingView();
        loadingView.setBlurBackground(channel.getAnchor().getAvatarUrl());
        requestChannelData(channel.getId());
        if (TextUtils.isEmpty(playUrl)) {
            updateVideoLayout();
            LogUtil.d(TAG, "onEnterChannelSucceed mPlayUrl: " + playUrl);
            togglePlay();
        }
        updateFollowButton();
    }
    @Override
    public void onEnterChannelFailed(int errorCode, String errorMsg) {
        // Error 40005 shows the server message and opens phone binding with request code 10, which
        // onActivityResult handles. Any other error closes the activity.
        if (errorCode == 40005) {
            ToastUtil.show(errorMsg);
            IntentRouter.openPhoneBind(getActivity(), AppConfig.getUserId(), 10);
        } else {
            ToastUtil.show(R.string.get_channel_info_failed);
            getActivity().finish();
        }
    }
    //endregion


    //region GiftView Callbacks
    @Override
    public void onSendGift(GiftItem giftItem, int giftCount, boolean isContinue, int clickCount, int bustSize) {
        LogUtil.d(TAG, "em_gift onSendGift:" + giftItem.getGiftName());

        channelPresenter.sendGift(giftItem, channelId, anchorId, giftCount, isContinue, clickCount, bustSize);
        // A gift that cannot be sent several times disables the send button. onSendGiftFailed
        // enables it again for such a gift.
        if (!giftItem.isSupportMulti()) {
            giftView.disableSendButtonBySpecialGift();
        }
    }

    @Override
    public void onSendGiftSucceed(GiftPresenter.GiftRecord cache, int Remain, int ticket) {
        LogUtil.d(TAG, "em_gift onSendGiftSucceed cache:" + JsonUtil.toJson(cache));
        User user = UserManager.getUser();
        GiftDisplayInfo giftInfo = buildGiftDisplayInfo(cache, user);
        // A click count of 0 is shown as 1 in the gift display.
        if (giftInfo.getClickCount() == 0) {
            giftInfo.setClickCount(1);
        }
        LogUtil.d(TAG, "em_gift onSendGiftSucceed giftInfo:" + JsonUtil.toJson(giftInfo));
        giftDisplayManager.display(giftInfo, true);
        addGiftMessage(cache.getGiftCount(), cache.getGiftName(), user.getLevel(), getString(R.string.me), user.getId(), user.getAvatarUrl());

        // Coins are updated only when Remain is below the cached user coins: with 100 held, a
        // Remain of 80 updates the count, but a Remain of 120 does not.
        if (Remain < user.getCoin()) {
            updateCoin((long) Remain);
        }
        setTicket(ticket);
    }

    @Override
    public void onSendGiftFailed(GiftPresenter.GiftRecord cache, int errorCode, String errorDesc) {
        GiftItem item = GiftItemRepository.findGiftItem(cache.getGiftId());
        if (item != null && !item.isSupportMulti()) {
            giftView.enableSendButtonBySpecialGift();
        }
        switch (errorCode) {
            // Code 2 opens the balance dialog unless one is already showing. Code 21 reports a
            // missing gift, and any other code reports a generic send failure.
            case 2:
                if (!insufficientBalanceShown) {
                    showInsufficientBalanceDialog();
                }
                break;
            case 21:
                ToastUtil.show(R.string.gift_not_exist);
                break;
            default:
                ToastUtil.show(R.string.send_gift_failed);
                break;
        }
    }
    //endregion


    //region Event Callbacks
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.live_direct_msg) {
            IntentRouter.openDirectMessage(getContext());
            EventTracker.getInstance().track("kzbj.lts");
        } else if (viewId == R.id.live_share_btn) {
            // Throttles the share button for 1000 ms to block repeated taps.
            ClickUtil.throttle(shareBtn, 1000);
            shareChannel(channel);
        } else if (viewId == R.id.live_gift_btn) {
            LogUtil.d(TAG, "giftView click live_gift_btn");
            // The list becomes INVISIBLE, so it keeps its space. The send view opens only after
            // the chat bar's hide animation ends.
            messageLayout.setVisibility(View.INVISIBLE);
            if (!landMode && isTallVideo) {
                changeToLandLayout.setVisibility(View.GONE);
            }
            chatLayout.animateToHide(new ChatLayout.OnDismissListener() {
                @Override
                public void onDismiss() {
                    giftView.showSendView();
                }
            });
            EventTracker.getInstance().track("kzbj.lw");
        } else if (viewId == R.id.close_btn) {
            getActivity().finish();
            EventTracker.getInstance().track("kzbj.gb");
        } else if (viewId == R.id.live_screen_cap_btn) {
            // The orientation or close button and the viewer list are hidden before capture so
            // they stay out of the image. onScreenshotFailed and initDanmu show them again through
            // showViewerAfterDelay.
            ClickUtil.throttle((ImageButton) chatLayout.findViewById(R.id.live_screen_cap_btn), 500);
            if (isPortMode) {
                changeToPortBtn.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            topLayout.hideViewerList();
            ShareHelper.getInstance().captureScreen(getActivity());
            EventTracker.getInstance().track("zbj.jt");
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
                // On the first frame the loading view is hidden. A state-4 channel instead loses
                // its trailer and is moved to state 1, so isChannelEnded becomes false.
                playReadyView.setPlayReady();
                showLivePlayingStatus();
                if (!isChannelEnded()) {
                    hideLoading();
                } else {
                    dismissTrailerView();
                    channel.setState(1);
                }
                break;
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                // A disconnect while playing restarts the stream. The busy loading view appears
                // only if the loading view is gone, and only once until the next
                // PLAY_EVT_PLAY_BEGIN.
                if (isPlaying) {
                    restartPlayIfNeeded();
                    if (!isChannelEnded() && loadingView != null && loadingView.getVisibility() == View.GONE) {
                        if (isFirstPlay) {
                            showBusyLoading(false);
                            isFirstPlay = false;
                        }
                    }
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                isFirstPlay = true;
                isPlayPaused = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // Runs only while both sizes are unset, so the first report with a size fixes the layout.
        // A channel giving 0x0, followed by a 1280x720 report, shows the landscape button; a
        // report of 0x0 leaves it for the next call.
        if (videoWidth <= 0 && videoHeight <= 0) {
            videoWidth = status.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH);
            videoHeight = status.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT);
            updateLayoutByVideoSize();
        }
    }

    @Override
    protected void onRootClicked() {
        // Hearts are sent only while the gift send view is closed. Each tap adds randomCount
        // hearts with the current time in milliseconds.
        if (!giftView.isGiftSendViewDisplayed()) {
            long heartTime = System.currentTimeMillis();
            viewerCount.addHeart(randomCount);
            viewerPresenter.sendHeart(channelId, randomCount, heartTime);
            onPlayerStateChanged();
        }
    }

    @Override
    public void onPublisherDialogOpened() {
        EventTracker.getInstance().track("kzbj.zb");
    }

    @Override
    public void onFollowButtonClicked() {
        EventTracker.getInstance().track("kzbj.zbgx");
    }

    @Override
    public void onCoinRechargeClicked() {
        EventTracker.getInstance().track("kzbj.yhtc");
    }

    @Override
    public void onPlayerStateChanged() {
        EventTracker.getInstance().track("kzbj.dz");
    }

    @Override
    public void onInsufficientBalanceShown() {
        EventTracker.getInstance().track("kzbj.cztc");
    }

    @Override
    public void onRechargeRequested() {
        EventTracker.getInstance().track("kzbj.czym");
    }

    @Override
    public void onShareRewardGot(GetShareRewardResponse entity) {
        // Acts only when a reward was granted. The server message is shown if present, otherwise a
        // default reward text.
        if (entity != null && entity.getData() != null && entity.getData().isReward()) {
            updateCoin(entity.getData().getCoin());
            new MaterialDialog.Builder(getContext())
                    .content(StringUtil.isNotEmpty(entity.getMessage()) ? entity.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }
    //endregion

    @Override
    public void onLeaveChannel() {
        // Leaving the channel closes the activity.
        getActivity().finish();
    }

    @Override
    public void onLikeChannelSucceed(boolean showLikeMessage) {
        // Adds the like message only while the fragment is attached, with the same randomCount
        // that onRootClicked sent.
        if (isAdded()) {
            LogUtil.d(TAG, "onLikeChannelSucceed");
            if (showLikeMessage) {
                User user = UserManager.getUser();
                addLikeMessage(user.getLevel(), getString(R.string.me), user.getId(), user.getAvatarUrl(), randomCount);
            }
        }
    }

    @Override
    public void onLikeFailed() {
        LogUtil.d(TAG, "onLikeChannelFailed");
    }


    // 左右滑动清屏手势处理
	private void handleSlideGesture(MotionEvent event) {
		// A right swipe moves the overlay off screen and a left swipe brings it back. ACTION_DOWN
		// records the start, ACTION_MOVE drags the views once past 40 px, and ACTION_UP finishes
		// the slide or snaps it back.
		int moveX = (int) event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch that starts on the gift send view, the message list, the viewer list or
				// the chat bar is left to those views for the whole gesture.
				if ((giftView.isGiftSendViewVisible() && isGiftSendFocus(event)) || isTouchOnChatLayout(event) || topLayout.isChannelViewerFocus(event) || chatLayout.isChatLayoutFocus(event)) {
					isTouchConsumed = true;
					return;
				}
				touchDownX = (int) event.getX();
				isTouchConsumed = false;
				isDragging = false;
				resetTouchState();
				break;
			case MotionEvent.ACTION_MOVE:
				if (isTouchConsumed) {
					return;
				}
				// moveRawX is the change since the previous move event. With a down at 100, a
				// previous move at 130 and this move at 170, touchDeltaX goes from 30 to 70, and
				// moveRawX is 170−100−30 = 40.
				int moveRawX = moveX - touchDownX - touchDeltaX;
				touchDeltaX = moveX - touchDownX;
				// Only rightward drags are taken while the overlay is in, and only leftward drags
				// while it is slid out.
				if ((isSlidOut && touchDeltaX > 0) || (!isSlidOut && touchDeltaX < 0)) {
					return;
				}
				if (isDragging || Math.abs(touchDeltaX) > 40) {
					isDragging = true;
				}
				if (isDragging) {
					// While an earlier slide animation is running, the offset is read again from
					// the message list's x, so the drag continues from where the animation has
					// reached.
					if (isAnimating) {
						slideOffset = (int) messageLayout.getX();
					}
					// Keeps the overlay from being dragged left of its resting place while it is
					// in.
					if (slideOffset + moveRawX < 0 && !isSlidOut) {
						return;
					}
					slideLayoutsByX(moveRawX);
					slideOffset += moveRawX;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isTouchConsumed) {
					return;
				}
				// Releasing past a quarter of the screen finishes the slide. The duration scales
				// with the distance left: on a 1080 px screen with an offset of 400,
				// (1080−400)/1080×200 ≈ 125 ms.
				if (Math.abs(slideOffset) >= (int) (ScreenUtil.getScreenWidth(getContext()) * 0.25)) {
					long duration = (int) ((ScreenUtil.getScreenWidth(getContext()) - Math.abs(slideOffset)) * 1.0f / DensityUtil.getScreenWidth(getContext()) * 200f);
					if (slideOffset > 0 && !isSlidOut) {
						isSlidOut = true;
						animateSlide(slideOffset, ScreenUtil.getScreenWidth(getContext()), duration, new AccelerateInterpolator());
					} else if (slideOffset < 0 && isSlidOut) {
						isSlidOut = false;
						animateSlide(ScreenUtil.getScreenWidth(getContext()) + slideOffset, 0, duration, new DecelerateInterpolator());
					}
				} else {
					// A shorter drag animates back to where it started in 200 ms: to 0 when in, or
					// to a full screen width when slid out.
					if (slideOffset > 0 && !isSlidOut) {
						animateSlide(slideOffset, 0, 200, new DecelerateInterpolator());
					} else if (slideOffset < 0 && isSlidOut) {
						animateSlide(ScreenUtil.getScreenWidth(getContext()) + slideOffset, ScreenUtil.getScreenWidth(getContext()), 200, new DecelerateInterpolator());
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The swipe logic sees every event first. A touch outside an open gift send view then closes
	 * it and consumes the event; otherwise the base class decides.
	 */
	@Override
	public boolean onTouchOutside(MotionEvent event) {
		handleSlideGesture(event);
		boolean isToConsume;
		if (giftView.isGiftSendViewVisible() && !isGiftSendFocus(event)) {
			LogUtil.d(TAG, "giftView LivePlayFragment onTouchEvent true");
			giftView.hideSendView();
			isToConsume = true;
		} else {
			isToConsume = onRootTouch(event);
		}
		return isToConsume;
	}

	@Override
	public void initVipManager() {
		// While the gift send view is open, this closes it instead of running the base behavior.
		if (giftView.isGiftSendViewVisible()) {
			giftView.hideSendView();
		} else {
			super.initVipManager();
		}
	}

    @Override
    public void onScreenshotClosed() {
        // Resumes the screenshot helper, if one has been created, when the screenshot view closes.
        if (screenshotHelper != null) {
            screenshotHelper.resume();
        }
    }

    @Override
    protected List<View> getFunctionViews() {
        // Button order is gift, direct message, share, then screen capture only on API 21 and up.
        // directMsgBtn and shareBtn are stored because other methods change them later.
        List<View> views = new ArrayList<>();
        directMsgBtn = new ImageButton(getContext());
        directMsgBtn.setId(R.id.live_direct_msg);
        directMsgBtn.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        directMsgBtn.setOnClickListener(this);
        shareBtn = new ImageButton(getContext());
        shareBtn.setId(R.id.live_share_btn);
        shareBtn.setBackgroundResource(R.drawable.bg_btn_chat_share);
        shareBtn.setOnClickListener(this);
        ImageButton giftBtn = new ImageButton(getContext());
        giftBtn.setId(R.id.live_gift_btn);
        giftBtn.setBackgroundResource(R.drawable.bg_btn_chat_gift);
        giftBtn.setOnClickListener(this);
        views.add(giftBtn);
        views.add(directMsgBtn);
        views.add(shareBtn);
        if (Build.VERSION.SDK_INT >= 21) {
            ImageButton screenCapBtn = new ImageButton(getContext());
            screenCapBtn.setId(R.id.live_screen_cap_btn);
            screenCapBtn.setBackgroundResource(R.drawable.bg_btn_grab);
            screenCapBtn.setOnClickListener(this);
            views.add(screenCapBtn);
        }

        return views;
    }

    @Override
    protected void showOpImage(final String imageUrl, final String linkUrl) {
        // An empty image URL leaves the ad hidden. The hand animation runs unless this URL matches
        // the last clicked one saved in click_ad_view. A click handler is set only when there is a
        // link and an activity.
        if (!TextUtils.isEmpty(imageUrl)) {
            adView.setVisibility(View.VISIBLE);
            adView.setImageURI(imageUrl);
            String clickUrl = PrefUtil.get("click_ad_view", null);
            if (TextUtils.isEmpty(clickUrl) || !imageUrl.equals(clickUrl)){
                topLayout.startHandAnim();
            }
            final FragmentActivity activity = getActivity();
            if (!TextUtils.isEmpty(linkUrl) && null != activity && adView.getVisibility() == View.VISIBLE) {
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topLayout.stopAdHandAnim();
                        ClickUtil.throttle(v, 500);
                        onAdClicked(v, imageUrl);
                        IntentRouter.openAd(getActivity(), linkUrl, false, channel.getOpStyle(), false);
                        isAdClicked = true;
                    }
                });
            }
            // The result time is the vote duration × 60000 plus 5000: a duration of 3 gives
            // 185000.
            if (channel.getOpType() == AppConfig.OP_TYPE_VOTE){
                showVoteResult(1000 * 60 * channel.getOpVoteDuration() + 5000);
            }
        }
    }

    private void onAdClicked(View v, String imageUrl) {
        // Stores the clicked image URL, so showOpImage skips the hand animation for the same ad
        // next time.
        String clickUrl = PrefUtil.get("click_ad_view", null);
        if (TextUtils.isEmpty(clickUrl) || !imageUrl.equals(clickUrl)){
            PrefUtil.put("click_ad_view", imageUrl);
        }
        EventTracker.getInstance().track("zbj.yyw");
    }

    @Override
    protected void showVoteResult(int time){
        // Every vote result display also tries to show the one-time vote hint.
        super.showVoteResult(time);
        showVoteHint();
    }

    @Override
    protected void updateCoin(long coin) {
        // Keeps the gift panel's coin count in step with the base class update.
        super.updateCoin(coin);
        setMyDiamond(coin);
    }


    //region Screenshot Callbacks
    @Override
    public void onScreenshotRequested() {
        ToastUtil.cancel();
    }

    @Override
    public void onScreenshotCaptured(Bitmap bitmap) {
        // A new helper is created for each capture, with this fragment receiving the save result.
        screenshotHelper = new ScreenshotHelper(getActivity());
        screenshotHelper.saveBitmap(bitmap, this, true, true);
    }

    @Override
    public void onScreenshotFailed(@Nullable Exception e) {
        showViewerAfterDelay();
        topLayout.showViewerList();
        ToastUtil.show(getString(R.string.screenshot_failure));
    }
    //endregion

    @Override
    public void onVoteClick(){
        LogUtil.i(TAG, channel.getOpId() + " " + channel.getId() + " " + channelId + " ");
        // The bubble flies from near the bottom right of bubbleView toward the vertical middle of
        // the ad view. Message 3 then submits the vote 2 s later.
        bubbleView.setStartX(bubbleView.getRight() - DensityUtil.dp2px(42));
        bubbleView.setStartY(bubbleView.getBottom() - DensityUtil.dp2px(72));
        bubbleView.setEndX(bubbleView.getRight() - DensityUtil.dp2px(54));
        bubbleView.setEndY(adView.getBottom() - adView.getHeight() / 2);
        bubbleView.start();

        Message msg = new Message();
        msg.obj = 3;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void addChannelMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void addSystemMessageQuiet(String message) {
        ToastUtil.show(message);
    }

    @Override
    protected void showInputLayout() {
        super.showInputLayout();
        // For wide video in portrait, the landscape button is hidden while typing. In landscape,
        // the danmu area takes the keyboard-shown bottom margin.
        if (isLandscapeWide()) {
            changeToLandLayout.setVisibility(View.GONE);
        }
        if (landMode) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)danmuLayout.getLayoutParams();
            params.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.danmu_margin_bottom_land_keyboard_show));
            danmuLayout.requestLayout();
        }
    }

    @Override
    protected void hideInputLayout() {
        super.hideInputLayout();
        // The landscape button comes back 500 ms later only if the gift send view is closed, and
        // only if the fragment is still added when the delay ends.
        if (isLandscapeWide() && !giftView.isGiftSendViewVisible()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isAdded()){
                        changeToLandLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 500L);
        }
        // Restores the keyboard-hidden danmu margin that showInputLayout replaced.
        if ( landMode) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)danmuLayout.getLayoutParams();
            params.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.danmu_margin_bottom_land_keyboard_hide));
            danmuLayout.requestLayout();
        }
    }

    /**
     * Handles vote-related timing: 1 shows the hint, 2 hides it, and 3 submits the vote. If the
     * fragment has been collected, the whole queue is cleared.
     */
    private static class UiHandler extends Handler {
        WeakReference<LivePlayFragment> fragmentRef;

        UiHandler(LivePlayFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            final LivePlayFragment fragment = fragmentRef.get();
            if (fragment == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            // msg.obj is unboxed to int, so every sender must put an Integer in obj, as
            // showVoteHint, onVoteClick and case 1 do.
            switch ((int) msg.obj) {
                case 1:
                    // The hint shows 1000 ms after message 1. Message 2 is sent at once and hides
                    // it 4000 ms later, so the hint stays visible for about 3 s.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_dialog_show);
                            fragment.voteHint.setVisibility(View.VISIBLE);
                            fragment.voteHint.startAnimation(anim);
                        }
                    }, 1000);
                    Message msg2 = new Message();
                    msg2.obj = 2;
                    sendMessage(msg2);
                    break;
                case 2:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_dialog_hide);
                            fragment.voteHint.startAnimation(anim);
                            fragment.voteHint.setVisibility(View.INVISIBLE);
                        }
                    }, 4000);
                    break;
                case 3:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.liveVotePresenter.submitVote(fragment.channel.getOpId(), fragment.channel.getId());
                        }
                    }, 2000);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initDanmu() {
        // Shows the screen-capture-hidden button and the viewer list again.
        showViewerAfterDelay();
        topLayout.showViewerList();
    }

    /**
     * The Handler uses the calling thread's looper. After 50 ms it shows the port button in
     * landscape or the close button in portrait, matching what the screen capture click hid.
     */
    private void showViewerAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPortMode) {
                    changeToPortBtn.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        }, 50);
    }

    @Override
    public void onScreenshotSaved(final String path) {
        // Notifies the helper and shows the toast on the UI thread, then releases the helper.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (screenshotHelper != null) {
                    screenshotHelper.notifySaved(path);
                }
                ToastUtil.show(getString(R.string.saved_screenshot));
                screenshotHelper.release();
            }
        });
    }

    @Override
    public void onScreenshotSaveFailed() {
        // Switches to the UI thread for the toast and cancels the helper if one exists.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getString(R.string.not_saved_screenshot));
                if (screenshotHelper != null) {
                    screenshotHelper.cancel();
                }
            }
        });
    }

    @Override
    public void onSlideStateChanged(boolean isSlidOut) {

    }
    private boolean isLandscapeWide() {
        // True only for wider-than-tall video while the activity requests portrait.
        return getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && videoWidth > videoHeight;
    }

    private void restartPlayIfNeeded() {
        // Two toggles while playing stop the stream and start it again, leaving isPlaying true.
        if (isPlaying) {
            togglePlay();
            togglePlay();
        }
    }

    private void handleImUser(IntegratedUser user) {
        // A user gagged everywhere is gagged here as well. Otherwise the per-channel gag list
        // decides.
        if (user.isGaged()) {
            onGagStatusChanged(true, -1L);
        } else {
            toUserInfoList(user.getGagChannel());
        }
    }

	private void sendAfkMessage() {
		// The flag is set before the message is added, so repeated state 0 or 2 updates add it
		// only once.
		if (!isAfkSent) {
			isAfkSent = true;
            ChatMessageItem afkMsg = new ChatMessageItem();
            afkMsg.setType("channel");
            afkMsg.setContent(getString(R.string.publisher_afk));
			addChatMessage(afkMsg);
		}
	}

	private void toUserInfoList(List<GagChannel> chanleList) {
		// If this channel is in the user's gag list, the chat bar is gagged; otherwise the gag is
		// lifted. An empty list lifts it.
		for (GagChannel channel : chanleList) {
			if (channel.getChannelID() == channelId) {
				onGagStatusChanged(false, -1L);
				return;
			}
		}
		onGagChanged();
    }
    //endregion

    private GiftDisplayInfo buildGiftDisplayInfo(GiftPresenter.GiftRecord cache, User user) {
        // Sender fields come from the current user and gift fields from the sent record.
        // onSendGiftSucceed then raises a click count of 0 to 1.
        GiftDisplayInfo giftInfo = new GiftDisplayInfo();
        giftInfo.setAvatarURL(user.getAvatarUrl());
        giftInfo.setBustsId(cache.getBustsId());
        giftInfo.setClickCount(cache.getClickCount());
        giftInfo.setContinue(cache.isContinue());
        giftInfo.setGiftCount(cache.getGiftCount());
        giftInfo.setGiftId(cache.getGiftId());
        giftInfo.setGiftIconUrl(cache.getGiftIconUrl());
        giftInfo.setGiftName(cache.getGiftName());
        giftInfo.setSenderId(user.getId());
        giftInfo.setSenderName(user.getNickname());
        giftInfo.setIdentify(user.getIdentify());
        giftInfo.setLevel(user.getLevel());
        return giftInfo;
    }

    private void resetChannelState() {
        // Stops the stream if playing and clears what the old channel set: cache, viewers, play
        // address, size, render mode, orientation buttons and landscape flags. playUrl must be
        // null so that onChannelUpdated starts the next channel.
        if (isPlaying) {
            togglePlay();
        }
        messagePresenter.clearCache(channelId);
        viewerPresenter.reset();
        playUrl = null;
        videoWidth = 0;
        videoHeight = 0;
        setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);

        changeToLandLayout.setVisibility(View.GONE);
        changeToPortBtn.setVisibility(View.GONE);
        landMode = false;
        isTallVideo = false;
        pendingLandscape = false;

        // The sizes were just set to 0, so isLandscapeWide returns false here and portrait is
        // requested.
        if (!isLandscapeWide()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
