/*
 * Builds the shared screen for a streaming room, used as a base by concrete player fragments. It
 * inflates the subclass's layout, wires the chat list, VIP banner and user-entrance managers, and
 * turns incoming IM protocol objects into chat rows, danmaku, hearts, gift animations and
 * cross-channel gift banners. IM objects enter through dispatchMessage, which posts each one to
 * the main looper and drops it if the fragment is no longer added; JSON-wrapped channel text goes
 * through onChannelMessageReceived, which switches on an inner type. Touch events forwarded to
 * onTouchScroll slide the message panel sideways, and animatePanel settles each gesture. A
 * connectivity receiver lives from onCreate to onDestroy, while the phone-state receiver follows
 * onStart and onStop; both stop or resume playback through the subclass.
 */
package com.elveza.modulelive.live.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.im.impl.bean.ChannelOptionMessage;
import com.elveza.android.im.impl.bean.UserMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelInfo;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_SuperGiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_SystemMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;
import com.elveza.android.im.impl.util.PromptCache;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.SafeHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.gift.GiftDownloadIntentService;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.GiftResourceLoader;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.guessgame.model.GameInfoMessage;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.live.ui.LiveMessageLayout;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.FeatureFlags;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.likeimage.LikeImageManager;
import com.elveza.modulebase.callback.RoomPresenter;
import com.elveza.modulebase.presenter.ReportPresenter;
import com.elveza.modulebase.view.ListLoadView;
import com.elveza.modulebase.view.adapter.ChatMsgAdapter;
import com.elveza.modulebase.widget.PersonSheetDialog;
import com.elveza.modulebase.widget.gift.GiftDisplayInfo;
import com.elveza.modulebase.widget.live.ChargePayListener;
import com.elveza.modulebase.widget.live.LiveTopLayout;
import com.elveza.modulelive.R;
import com.elveza.modulelive.broadcast.PhoneCallBroadcastReceiver;
import com.elveza.modulelive.broadcast.PhoneCallListener;
import com.elveza.modulelive.charge.view.fragment.ChargePayDialogFragment;
import com.elveza.modulelive.live.widget.LiveLoadingView;
import com.elveza.modulelive.live.widget.PeriscopeLayout;
import com.elveza.modulelive.live.widget.danmu.Danmaku;
import com.elveza.modulelive.live.widget.danmu.DanmuManager;
import com.elveza.modulelive.live.widget.danmu.DanmuView;
import com.elveza.modulelive.live.widget.gift.GiftDisplayManager;
import com.elveza.modulelive.live.widget.room.SetPasswordDialog;
import com.elveza.modulelive.live.widget.sysgift.OnSystemGiftClickListener;
import com.elveza.modulelive.live.widget.sysgift.SystemGiftManager;
import com.elveza.modulelive.live.widget.sysgift.SystemGiftNotify;
import com.elveza.modulelive.live.widget.userentrance.UserEnter;
import com.elveza.modulelive.live.widget.userentrance.UserEnterManager;
import com.elveza.modulelive.live.widget.vipentrance.SpecialUserClickListener;
import com.elveza.modulelive.live.widget.vipentrance.VipUserManager;
import com.elveza.moduleh5.model.IntHolder;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.squareup.wire.Wire;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the top bar, danmu, password-dialog, system-gift and special-user callbacks itself,
 * plus ListLoadView so the report presenter's results arrive here as toasts.
 */
public abstract class AbstractRtmpFragment extends BaseFragment implements View.OnClickListener, ListLoadView, LiveTopLayout.OnCloseClickListener, LiveTopLayout.onQuitGameClickListener, DanmuView.DanmuClickListener,
        SetPasswordDialog.OnDialogMenuClickListener, OnSystemGiftClickListener, SpecialUserClickListener {

    private static final String TAG = AbstractRtmpFragment.class.getSimpleName();

    protected View portHintView;
    protected SetPasswordDialog passwordDialog;
    protected String streamName;
    protected RoomPresenter reportUserPresenter;
    protected View rootView2;

    protected ViewStub loadingViewStub;
    protected LiveLoadingView loadingView;
    protected LiveTopLayout topLayout;

    protected LiveMessageLayout messageLayout;
    protected ChatMsgAdapter chatAdapter;
    protected String sysMessage;

    protected ViewStub danmuViewStub;
    protected DanmuManager danmuManager;

    protected PeriscopeLayout periscopeLayout;
    protected GiftDisplayManager giftDisplayManager;

    protected ViewStub dayTopViewStub;
    protected ViewStub weekTopViewStub;
    protected VipUserManager vipUserManager;
    protected RelativeLayout userEnterLayout;
    protected UserEnterManager userEnterManager;

    protected SystemGiftManager systemGiftManager;

    /**
     * Main-looper handler used by dispatchMessage, heart bursts, the landscape hint and delayed
     * keyboard hiding; these posts are not removed by clearHandler.
     */
    protected SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Set by subclasses; onChannelMessageReceived and the super-gift routing compare incoming
     * ChannelID values against it, while addChatMessage compares against getChannelId() instead.
     */
    protected int currentChannelId = -1; // 当前消息接收group的id(频道id, 房间id...)
    /**
     * The first startUserEnter call starts the entrance manager; every later call resets it with
     * the new identity and background.
     */
    private boolean userEnterStarted = false;
    protected PersonSheetDialog personSheetDialog = null;

    private NetworkChangeReceiver connectivityReceiver;
    private PhoneCallBroadcastReceiver phoneCallReceiver;
    private IntentFilter phoneStateFilter;
    private LikeImageManager likeImageManager;

    /**
     * Carries the delayed batch-gift rows (what 5) and the portrait-hint hide (what 4);
     * clearHandler and hidePortHint both purge all of its messages together.
     */
    private WeakFragmentHandler uiHandler = new WeakFragmentHandler(this);

    protected boolean isFullscreen = false;
    protected boolean isPaused = false;
    /**
     * Finger position at ACTION_DOWN, the origin for deltaX and deltaY during the gesture.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * Total horizontal travel since ACTION_DOWN; onTouchScroll subtracts its previous value to get
     * the per-event step.
     */
    private int deltaX = 0;
    private int deltaY = 0;
    private boolean isScrolling = false; // 是否左右滚动
    /**
     * Sum of the steps actually passed to onScrollBy in this gesture; positive means the panel was
     * dragged right while closed, negative left while open.
     */
    private int scrollOffset = 0; // 消息面板距离
    private boolean isAnimating = false;
    /**
     * Decided once at ACTION_DOWN by shouldIgnoreTouch and held until the next ACTION_DOWN, so it
     * blocks both MOVE and UP handling for that gesture.
     */
    private boolean isTouchIgnored = false; // 触摸忽略

    /**
     * Cleared at the end of every panel animation; while false, a drag past the slop counts as
     * horizontal without the two-to-one ratio check.
     */
    protected boolean canScrollHorizontally = false; // 是否可以左右滑动
    protected boolean isPanelOpen = false; // 消息面板是否已滑开
    /**
     * Once a gesture is judged vertical it stays vertical until ACTION_UP, so the panel ignores
     * the rest of that drag.
     */
    private boolean isVerticalScroll = false; // 纵向滚动

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reports back through this fragment's ListLoadView methods; it is released
        // in onDestroy.
        reportUserPresenter = new ReportPresenter(this);
        // 网络变化
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityReceiver = new NetworkChangeReceiver();
        // Registered on the host activity, so the matching unregister in onDestroy also goes
        // through getActivity().
        getActivity().registerReceiver(connectivityReceiver, filter);

        phoneStateFilter = new IntentFilter("android.intent.action.PHONE_STATE");
        // Built here but only registered in onStart on the application context; its callbacks
        // route to pauseForCall and resumeAfterCall, which subclasses may override.
        phoneCallReceiver = new PhoneCallBroadcastReceiver(AppContext.getAppContext(), new PhoneCallListener() {
            @Override
            public void pauseOnCall() {
                LogUtil.d("onCallStart");
                pauseForCall();
            }

            @Override
            public void resumeAfterCall() {
                LogUtil.d("onCallStop");
                AbstractRtmpFragment.this.resumeAfterCall();
            }
        });

        likeImageManager = new LikeImageManager();
        // Created in onCreate because initViews hands it to periscopeLayout and initChatView hands
        // it to the chat adapter, and both run later from onActivityCreated.
        likeImageManager.initRandomHeartSet();
    }

    protected void onNetworkRestored() {

    }

    protected void onNetworkLost() {

    }

    /**
     * Starts the gift download service only when no download is running, so repeated calls do not
     * queue duplicate work.
     */
    protected void ensureGiftDownloaded() {
        // 提前下载礼物列表到本地
        if (!GiftResourceLoader.isDownloadingNow()) {
            getContext().startService(new Intent(getContext(), GiftDownloadIntentService.class));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so onActivityCreated can pass the same inflated tree to initViews.
        rootView2 = inflater.inflate(getLayoutResId(), container, false);
        return rootView2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews must find messageLayout, the stubs and userEnterLayout before
        // initComponents builds managers on them, and the onViewInitFinished hook runs last.
        initViews(rootView2);
        initComponents();
        onViewInitFinished();
    }

    protected void onViewInitFinished() {
    }

    /**
     * The loading and danmu stubs are only looked up here; ensureLoadingView and addDanmu inflate
     * them on first use.
     */
    protected void initViews(View rootView) {
        loadingViewStub = (ViewStub) rootView.findViewById(R.id.loading_viewstub);
        topLayout = (LiveTopLayout) rootView.findViewById(R.id.live_top_layout);
        topLayout.setOnCloseClickListener(this);
        topLayout.setQuitGameClickListener(this);
        messageLayout = (LiveMessageLayout) rootView.findViewById(R.id.message_list_layout);

        danmuViewStub = (ViewStub) rootView.findViewById(R.id.danmu_layout);

        periscopeLayout = (PeriscopeLayout) rootView.findViewById(R.id.live_periscope_view);
        periscopeLayout.setLikeImageManager(likeImageManager);

        dayTopViewStub = (ViewStub) rootView.findViewById(R.id.day_top_view);
        weekTopViewStub = (ViewStub) rootView.findViewById(R.id.week_top_view);
        // The VIP banner manager owns both ranking stubs and is registered right away by
        // bindVipManager.
        vipUserManager = new VipUserManager(weekTopViewStub, dayTopViewStub);

        portHintView = rootView.findViewById(R.id.to_port_hint);
        userEnterLayout = (RelativeLayout) rootView.findViewById(R.id.user_enter_layout);
    }

    protected void initComponents() {
        // initChatView runs first so the adapter exists when loadSysMessage appends the opening
        // system line.
        initChatView();
        bindVipManager();
        initUserEnterManager();
    }

    /**
     * Puts the channel's secret view into the top bar and hides the chat list; a null channel
     * changes nothing.
     */
    protected void showSecretView(Channel channel) {
        if (channel != null) {
            topLayout.setSecretView(channel);
            messageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any exception from registering is swallowed, so a failed registration only means calls
        // will not pause playback.
        try {
            AppContext.getAppContext().registerReceiver(phoneCallReceiver, phoneStateFilter);
        } catch (Exception e) {
            //nothing to do
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering here pairs with onStart; onDestroy tries again and swallows the exception
        // a second unregister raises.
        try {
            AppContext.getAppContext().unregisterReceiver(phoneCallReceiver);
        } catch (Exception e) {
            //nothing to do
        }
    }

    /**
     * Drops every pending uiHandler message, which cancels both queued batch-gift rows and a
     * scheduled portrait-hint hide.
     */
    public void clearHandler() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 是否忽略触摸的消息
     */
    protected boolean shouldIgnoreTouch(MotionEvent motionEvent) {
        // Default lets every gesture through; a subclass returns true to keep a gesture that
        // starts on some control from moving the panel.
        return false;
    }

    /**
     * Called at each ACTION_DOWN and at each animation end, so every gesture measures from zero
     * and the chat list can scroll again.
     */
    private void resetScrollState() {
        deltaX = 0;
        scrollOffset = 0;
        ((ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(true);
    }

    /**
     * 触摸区域代理消息面板滚动
     */
    protected void onTouchScroll(MotionEvent motionEvent) {
        // With the default isLandscapeMode and isPortraitMode both false, this never returns
        // early; it only does so when a subclass reports landscape and not portrait.
        if (isLandscapeMode() && !isPortraitMode()) {
            Log.d(TAG, "scrollWithFinger: isLandscapeMode");
            return;
        }
        int curX = (int) motionEvent.getX();
        int curY = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (shouldIgnoreTouch(motionEvent)) {
                    isTouchIgnored = true;
                } else {
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                    isTouchIgnored = false;
                    // A fresh gesture zeroes deltaX and scrollOffset and turns the chat list's own
                    // scrolling back on.
                    resetScrollState();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The vertical and scrolling flags are cleared even for ignored gestures, so the
                // next gesture starts undecided.
                isVerticalScroll = false;
                isScrolling = false;

                if (!isTouchIgnored) {
                    // A drag of a quarter screen width or more completes the move. Example with a
                    // width of 1080: the threshold is 270; an offset of 400 gives delta (1080 -
                    // 400) / 1080 ≈ 0.63 if both width helpers agree, and time 125 ms, so shorter
                    // remaining distances animate faster.
                    if (Math.abs(scrollOffset) >= (int) (DeviceUtil.getScreenWidth(getContext()) * 0.25)) {
                        float delta = 1.0f * (DeviceUtil.getScreenWidth(getContext()) - Math.abs(scrollOffset)) / DensityUtil.getScreenWidth(getContext());
                        long time = (int) (delta * 200.0f);
                        // A rightward drag on a closed panel opens it, animating from the dragged
                        // position to full width; isPanelOpen flips before the animation starts.
                        if (scrollOffset > 0 && !isPanelOpen) {
                            isPanelOpen = true;
                            animatePanel(scrollOffset, DeviceUtil.getScreenWidth(getContext()), time, new AccelerateInterpolator());
                        } else if (scrollOffset < 0 && isPanelOpen) {
                            isPanelOpen = false;
                            // When open, offsets are measured from full width, so a -300 drag on a
                            // 1080 screen animates from 780 down to 0.
                            animatePanel(DeviceUtil.getScreenWidth(getContext()) + scrollOffset, 0, time, new DecelerateInterpolator());
                        }
                    } else {
                        // Below the threshold the panel snaps back in 200 ms: a closed panel
                        // returns to 0, an open one returns to full width, and isPanelOpen is
                        // unchanged.
                        if (scrollOffset > 0 && !isPanelOpen) {
                            animatePanel(scrollOffset, 0, 200, new DecelerateInterpolator());
                        } else if (scrollOffset < 0 && isPanelOpen) {
                            animatePanel(DeviceUtil.getScreenWidth(getContext()) + scrollOffset, DeviceUtil.getScreenWidth(getContext()), 200, new DecelerateInterpolator());
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isTouchIgnored) {
                    break;
                }

                // dx is the step since the previous MOVE event, not since ACTION_DOWN. Example:
                // down at x=100, move to 150 gives dx 50 and deltaX 50, then move to 170 gives dx
                // 20 and deltaX 70.
                int dx = curX - downX - deltaX;
                deltaX = curX - downX;
                deltaY = curY - downY;
                // Drags toward the side the panel already rests on are dropped: rightward when
                // open, leftward when closed; deltaX has already been updated by then.
                if (isPanelOpen && deltaX > 0 || !isPanelOpen && deltaX < 0) {
                    break;
                }

                // A 40-pixel slop must be passed before horizontal scrolling starts; once
                // isScrolling is set, later moves skip the slop test.
                if (isScrolling || Math.abs(deltaX) > 40) {
                    // When canScrollHorizontally is false, or the gesture is already vertical,
                    // this branch is skipped and isScrolling is set without the ratio test; the
                    // vertical flag still stops panel movement below.
                    if (canScrollHorizontally && !isVerticalScroll) {
                        // Example: deltaX 50 and deltaY 30 gives 50 <= 60, so the gesture is
                        // vertical; deltaX 70 and deltaY 30 gives 70 > 60, so it is horizontal and
                        // the list's own scrolling is switched off.
                        if (Math.abs(deltaX) <= Math.abs(deltaY) * 2) { // 如果左右滑动未超过y轴两倍则认为是上下滑动
                            isVerticalScroll = true;
                            isScrolling = false;
                            break;
                        }
                        isScrolling = true;
                        ((ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
                    } else {
                        isScrolling = true;
                    }
                }

                if (isScrolling && !isVerticalScroll) {
                    // During a running animation the offset is re-read from the panel's current x,
                    // so the finger continues from where the animation has it rather than from the
                    // stale sum.
                    if (isAnimating) {
                        scrollOffset = (int) messageLayout.getX();
                    }
                    // A closed panel may not be dragged past its resting position (the offset
                    // stays at or above zero); an open panel applies every step. onScrollBy moves
                    // the subclass's views, and scrollOffset only records the total.
                    if (scrollOffset + dx >= 0 || isPanelOpen) {
                        onScrollBy(dx);
                        scrollOffset += dx;
                    }
                }
                break;
            }
        }
    }

    protected void closePanel() {
        // Animates from full width to 0 in 200 ms without touching isPanelOpen, so callers keep
        // that flag in step themselves.
        animatePanel(DeviceUtil.getScreenWidth(getContext()), 0, 200, new DecelerateInterpolator());
    }

    /**
     * 滚动上滑面板
     */
    protected void animatePanel(float fromX, float toX, long time, Interpolator interpolator) {
        // Only negative durations are refused. One can arise from onTouchScroll when
        // |scrollOffset| exceeds the screen width: with a width of 1080 and an offset of 1200,
        // delta ≈ -0.11 and time -22, so nothing animates.
        if (time < 0) {
            LogUtil.e(TAG, "getClearLiveAnim time == 0");
            return;
        }
        ((ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);
        // Every animator from createPanelAnimators runs together with the shared interpolator and
        // duration.
        animatorSet.playTogether(createPanelAnimators(fromX, toX));
        animatorSet.setDuration(time);
        animatorSet.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Read by onTouchScroll to resync scrollOffset with the panel's live position.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                // Each completed slide turns off the ratio-checked horizontal mode, so a subclass
                // must set canScrollHorizontally again to get it back.
                canScrollHorizontally = false;

                resetScrollState();
            }
        });
        animatorSet.start();
    }

    /**
     * No-op by default; subclasses shift their views by delta pixels while the finger drags.
     */
    protected void onScrollBy(int delta) {

    }

    protected List<Animator> createPanelAnimators(float fromX, float toX) {
        // Default returns no animators; subclasses return animators that move their views from
        // fromX to toX.
        return new ArrayList<>();
    }

    /**
     * 确保 loadingView 已经添加到内存里
     */
    protected void ensureLoadingView() {
        // A ViewStub can only be inflated once, so the null check keeps later calls reusing the
        // view that replaced it.
        if (loadingView == null) {
            loadingView = (LiveLoadingView) loadingViewStub.inflate();
        }
    }

    /**
     * 用户进入特效
     */
    private void initUserEnterManager() {
        // Needs userEnterLayout from initViews; the subclass bind hook runs right after
        // construction so it can configure the manager.
        userEnterManager = new UserEnterManager(userEnterLayout, getFragmentManager());
        bindUserEnterManager(userEnterManager);
    }

    protected void startUserEnter(int identity, String bgUrl) {
        if (!userEnterStarted) {
            userEnterStarted = true;
            userEnterManager.start(identity, bgUrl);
        } else {
            userEnterManager.reset(identity, bgUrl);
        }
    }

    /**
     * 超级礼物
     */
    private void initSystemGiftManager() {
        // Created lazily on the first cross-channel super gift and anchored to the top layout's
        // root view, with this fragment as the click listener.
        systemGiftManager = new SystemGiftManager(topLayout.getRootView(), this);
    }

    private void initChatView() {
        chatAdapter = createChatAdapter();
        chatAdapter.setUserActionHandler(likeImageManager);
        // Width is computed on each call from messageLayout's measured width minus its horizontal
        // padding, so before measurement it is zero minus the padding.
        chatAdapter.setWidthProvider(new ChatMsgAdapter.WidthProvider() {
            @Override
            public int getWidth() {
                return messageLayout.getMeasuredWidth() - messageLayout.getPaddingRight() - messageLayout.getPaddingLeft();
            }
        });
        messageLayout.getRecyclerView().setAdapter(chatAdapter);
        loadSysMessage();
    }

    protected final void loadSysMessage() {
        // Uses the cached prompt when it is non-empty, otherwise the default string resource, and
        // keeps the result in sysMessage before showing it.
        String msg = PromptCache.getCachedPrompt("cached_live_sys_msg", CacheManager.getInstance(AppContext.getAppContext()));
        if (!TextUtils.isEmpty(msg)) {
            sysMessage = msg;
        } else {
            sysMessage = getString(R.string.default_channel_init_msg);
        }
        showSysMessage(sysMessage);
    }

    @Override
    public void onDestroy() {
        // Managers are null-checked because several are created lazily (danmu, system gift) and
        // may never exist; the system gift manager is stopped only if it was started.
        super.onDestroy();
        if (topLayout != null) {
            topLayout.closeUserInfoTipsView();
        }
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        if (danmuManager != null) {
            danmuManager.unregisterBarrageManager();
        }
        if (vipUserManager != null) {
            vipUserManager.unRegisterVipManager();
        }
        if (userEnterManager != null) {
            userEnterManager.stop();
        }
        if (systemGiftManager != null && systemGiftManager.isStarted()) {
            systemGiftManager.stop();
        }

        if (giftDisplayManager != null) {
            giftDisplayManager.onDestroy();
        }

        if (reportUserPresenter != null) {
            reportUserPresenter.release();
        }

        // Pairs with the registration on the activity in onCreate.
        getActivity().unregisterReceiver(connectivityReceiver);

        try {
            AppContext.getAppContext().unregisterReceiver(phoneCallReceiver);
        } catch (Exception e) {
            //nothing to do
        }

        // Posts an IntHolder carrying 1 to the default EventBus as the last step of teardown.
        EventBus.getDefault().post(new IntHolder(1));
    }

    @Override
    public void onSpecialUserClicked(LvbIM_UserInfo userInfo) {
        // Any sheet already showing is dismissed first, so a new click replaces it.
        if (personSheetDialog != null)
            personSheetDialog.dismiss();
        UserHeadInfo userHeadInfo = new UserHeadInfo(null, userInfo.Authenticated, userInfo.Level, userInfo.Nickname);
        // The shared static dialog counter is incremented for every shown dialog, giving each show
        // a distinct fragment tag.
        personSheetDialog = PersonSheetDialog.newInstance(userInfo.IntegratedSysUserID, " ", userHeadInfo, currentChannelId);
        personSheetDialog.setReportUserPresenter(reportUserPresenter);
        personSheetDialog.isAtPersonForbid(true);
        if (!personSheetDialog.isAdded())
            personSheetDialog.show(getFragmentManager(), String.valueOf(ConstantsHolder.dialogTagIndex++));
    }

    @Override
    public void onSystemGiftClick(int channelId) {

    }


    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onLoadSuccess(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onLoadFailure(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onQuitGameClick() {

    }

    protected int getChannelId() {
        // Default -1 means addChatMessage drops any message that carries a channel id other than
        // -1; subclasses override to accept their own channel.
        return -1;
    }

    public void registerDanmuManager() {
        // danmuManager must already exist; addDanmu creates it and calls this on the UI thread.
        danmuManager.registerBarrageManager();
        danmuManager.setChildDanmuListener(this);
    }

    private void bindVipManager() {
        vipUserManager.setChildVipListener(this);
        vipUserManager.registerVipManager();
    }

    /**
     * Adds the row directly on the caller's thread, without the channel filter or auto-scroll that
     * addChatMessage applies.
     */
    protected final void showSysMessage(String msg) {
        if (chatAdapter != null) {
            LogUtil.d(TAG, "em_im show sys msg");
            chatAdapter.addMessage(ChatMessageItem.createSystemMessage(msg));
        }
    }

    /**
     * Hops to the UI thread; a null message or a detached activity drops the row without error.
     */
    protected final void addChatMessage(final ChatMessageItem chatMessage) {
        Activity activity = getActivity();
        if (activity != null && chatMessage != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean acceptedMsg = true;
                    int channelId = chatMessage.getChannelId();
                    // Rows without a channel (-1) are always shown. Example: with getChannelId()
                    // returning 55, a row for 55 or for -1 is added and a row for 56 is dropped.
                    if (channelId != -1) { // 判断消息是否在有效频道接收到的
                        if (channelId != getChannelId()) {
                            acceptedMsg = false;
                        }
                    }
                    if (acceptedMsg) {
                        chatAdapter.addMessage(chatMessage);
                        // Scrolls to the newest row after every accepted add.
                        messageLayout.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                }
            });
        }
    }

    protected final void showLightMessage(int level, String nickName, String userId, String avatarUrl, int lightType, int role) {
        ChatMessageItem chatMessage = ChatMessageItem.createLightMessage(nickName, level, userId, avatarUrl,
                getString(R.string.i_light), lightType, role);
        addChatMessage(chatMessage);
    }

    protected final void showGiftMessage(int giftCount, String giftName, int level,
                                         String nickName, String userId, String userAvatar,
                                         int role, final String imageUrl, final int clickCount) {
        // Exactly one gift gives a single row with the real count; any other count, including 0 or
        // negative, goes to the batch path.
        if (giftCount == 1) {  // 单个发送
            showSentGift(1, giftName, level, nickName, userId, userAvatar, role, imageUrl, clickCount);
        } else { // 批量发送
            // Example: giftCount 3 yields three rows each reading a count of 1, shown at 0, 300
            // and 600 ms; a count of 0 or less yields an empty list and no rows.
            buildGiftMessages(giftCount, giftName, level, nickName, userId, userAvatar, role, imageUrl, clickCount, new MessageBatchCallback() {
                @Override
                public void onMessagesReady(List<ChatMessageItem> chatMessageItems) {
                    // This callback runs on the worker thread, so it only checks isAdded and hands
                    // each row to uiHandler, whose what 5 case calls addChatMessage.
                    if (!isAdded()) {
                        return;
                    }
                    for (int index = 0; index < chatMessageItems.size(); index++) {
                        ChatMessageItem message = chatMessageItems.get(index);
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = message;
                        uiHandler.sendMessageDelayed(msg, index * 300L);
                    }
                }
            });
        }
    }

    private void showSentGift(int giftCount, String giftName, int level, String nickName,
                              String userId, String userAvatar, int role,
                              final String imageUrl, final int clickCount) {
        // Text is built from the gift-sent template with the count and gift name, tagged with
        // currentChannelId.
        String content = String.format(AppContext.getAppContext().getString(R.string.i_send_gift),
                giftCount, giftName);
        addChatMessage(ChatMessageItem.createGiftMessage(nickName, level, userId, userAvatar,
                content, currentChannelId, role, imageUrl, giftCount, clickCount));
    }

    /**
     * Receives the rows built off the main thread; buildGiftMessages invokes it on its worker
     * thread.
     */
    protected interface MessageBatchCallback {
        void onMessagesReady(List<ChatMessageItem> chatMessageItems);
    }

    private void buildGiftMessages(final int giftCount, final String giftName, final int level,
                                   final String nickName, final String userId, final String userAvatar,
                                   final int role, final String imageUrl,
                                   final int clickCount, @NonNull final MessageBatchCallback callback) {
        // Rows are built on a new thread from the project's thread factory and the callback runs
        // there too, not on the main thread.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageItem> chatMessageItems = new ArrayList<>();
                for (int index = 0; index < giftCount; index++) {
                    // Each row's text shows a count of 1, while createGiftMessage still receives
                    // the full giftCount and clickCount.
                    String content = String.format(AppContext.getAppContext().getString(R.string.i_send_gift),
                            1, giftName);
                    ChatMessageItem chatMessage = ChatMessageItem.createGiftMessage(nickName, level, userId, userAvatar,
                            content, currentChannelId, role, imageUrl, giftCount, clickCount);
                    chatMessageItems.add(chatMessage);
                }
                callback.onMessagesReady(chatMessageItems);
            }
        });
    }

    private void showReceivedSysMessage(String msg) {
        LogUtil.d(TAG, "em_im onReceiveSysMessage:" + msg);
        addChatMessage(ChatMessageItem.createSystemMessage(msg));
    }

    private void showReceivedChannelMessage(String msg) {
        LogUtil.d(TAG, "em_im onReceiveChannelMessage:" + msg);
        addChatMessage(ChatMessageItem.createChannelMessage(msg));
    }

    /**
     * Wraps plain text from onPlainSystemMessage as a system row and sends it through the
     * channel-filtered addChatMessage path.
     */
    private void addSystemMessage(String content) {
        ChatMessageItem chatMessageItem = ChatMessageItem.createSystemMessage(content);
        addChatMessage(chatMessageItem);
    }

    protected final void onChannelMessageReceived(LvbIM_ChannelMessage channelMessage) {
        // Messages for another channel than currentChannelId are ignored before any parsing.
        if (channelMessage == null) {
            return;
        }
        if (channelMessage.ChannelID != currentChannelId) {
            return;
        }
        String content = channelMessage.Content;

        LogUtil.d(TAG, "em_im onReceiveTextMessage:" + content);  //{"Content":"消息内容","Type":0}

        // Content must be valid JSON that decodes into a UserMessage; anything else, or a null
        // decode, is dropped silently.
        if (JsonUtil.isValidJson(content)) { // 判断是否是合法json格式
            UserMessage message = JsonUtil.fromJson(content, UserMessage.class);
            if (message == null) {
                return;
            }
            LvbIM_UserInfo userInfo = channelMessage.Sender;
            int type = message.getType();
            // Types not listed fall through with no action. Type 0 adds a chat row and records the
            // message id; 3 and 6 share the plain-entrance path; 4, 5, 8, 9 and 10 go to the
            // special-entrance path with the type passed along.
            switch (type) {
                case 0:
                    addUserMessage(userInfo, message.getContent());
                    saveMessageId(channelMessage.MsgID);
                    break;
                case 1:
                    onPublisherLeave(message);
                    break;
                case 2:
                    onPublisherBack(message);
                    break;
                case 3:
                case 6:
                    onUserEnter(userInfo, message.getContent());
                    break;
                case 4:
                case 5:
                case 8:
                case 9:
                case 10:
                    onSpecialUserEnter(userInfo, message.getContent(), type);
                    break;
                case 7:
                    onAdMessage(message.getContent());
                    break;
                // The inner content must itself be JSON, and only an inner type of 15 is
                // forwarded, as the raw inner string.
                case 16:
                    String nbContent = message.getContent();
                    if (JsonUtil.isValidJson(nbContent)) {
                        GameInfoMessage gameInfoMessage = JsonUtil.fromJson(nbContent, GameInfoMessage.class);
                        if (gameInfoMessage.getType() == 15) {
                            onOpLabelMessage(nbContent);
                        }
                    }
                    break;
                // Type 17 passes the whole outer JSON, not the inner content, to
                // handleChannelOption.
                case 17:
					// update channel mute
                    handleChannelOption(content);
                    break;
            }
        }
    }

    /**
     * A parse exception leaves the mute state untouched; otherwise a cmd of 1 means muted and any
     * other cmd unmuted.
     */
    private void handleChannelOption(String content) {
        ChannelOptionMessage optionMessage = null;

        try {
            optionMessage = JsonUtil.fromJson(content, ChannelOptionMessage.class);
        } catch (Exception e) {
            return;
        }

        onMuteChanged(optionMessage.getTip(), optionMessage.getCmd() == 1);
    }


    /**
     * Hook for subclasses; the base version only logs the new mute flag and tip.
     */
    protected void onMuteChanged(String tipMsg, boolean mute) {
        LogUtil.d("em_channel mute:" + mute + ", tip:" + tipMsg);
    }

    /**
     * Default hooks for ad, label and publisher leave/return messages only log; subclasses
     * override to act on them.
     */
    protected void onAdMessage(String content) {
        LogUtil.d(TAG, "em_im onAdMessage:" + content);
    }

    protected void onOpLabelMessage(String content) {
        LogUtil.d(TAG, "em_im onOpLabelMessage:" + content);
    }

    protected void onPublisherLeave(UserMessage message) {
        LogUtil.d(TAG, "em_im onPublisherLeave");
    }

    protected void onPublisherBack(UserMessage message) {
        LogUtil.d(TAG, "em_im onPublisherBack");
    }

    /**
     * Default passes the user, content and entrance type to the VIP banner manager.
     */
    protected void onSpecialUserEnter(LvbIM_UserInfo userInfo, String content, int type) {
        LogUtil.d(TAG, "em_im onSpecialUserEnter:" + userInfo.Nickname + ", content: " + content + ", type:" + type);
        vipUserManager.add(userInfo, content, type);
    }

    /**
     * Wraps the entrance in a UserEnter with a first argument of 0 and queues it on the entrance
     * manager.
     */
    protected void onUserEnter(LvbIM_UserInfo userInfo, String content) {
        LogUtil.d(TAG, "em_im onUserEnter:" + userInfo.Nickname);
        UserEnter userEnter = new UserEnter(0, userInfo, content);
        userEnterManager.add(userEnter);
    }

    /**
     * A viewer chat shows both as a floating danmaku and as a chat row.
     */
    protected void onDanmu(LvbIM_UserInfo userInfo, String content) {
        addDanmu(userInfo, content);
        addUserMessage(userInfo, content);
    }

    /**
     * The danmaku is filled on the caller's thread; the manager is created from danmuViewStub and
     * registered on the UI thread the first time one arrives.
     */
    protected void addDanmu(LvbIM_UserInfo userInfo, String content) {
        final Danmaku danmaku = new Danmaku();
        danmaku.setUserId(userInfo.IntegratedSysUserID);
        danmaku.setNickname(userInfo.Nickname);
        danmaku.setContent(content);
        danmaku.setAvatar(ImageUrlUtil.getAvatarUrl(userInfo.IntegratedSysUserID, "180"));
        danmaku.setIdentity(userInfo.Authenticated);
        danmaku.setLevel(userInfo.Level);
        LogUtil.d(TAG, "em_im onReceiveDanmu:" + content);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (danmuManager == null) {
                    danmuManager = new DanmuManager(danmuViewStub);
                    registerDanmuManager();
                }
                danmuManager.addBarrageView(danmaku);
            }
        });
    }

    /**
     * Null senders are skipped; a missing Role falls back to the protocol default through
     * Wire.get.
     */
    protected void addUserMessage(final LvbIM_UserInfo userInfo, String content) {
        if (userInfo != null) {
            ChatMessageItem chatMessageItem = ChatMessageItem.createUserMessage(userInfo.Nickname, userInfo.Level,
                    userInfo.IntegratedSysUserID, content, Wire.get(userInfo.Role, LvbIM_UserInfo.DEFAULT_ROLE));
            addChatMessage(chatMessageItem);
        }
    }

    private void onGiftMessage(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo userInfo) {
        int giftId = giftMessage.GiftID;
        GiftItem giftItem = findGiftItem(giftId);
        showGift(giftMessage, userInfo, giftItem);
    }

    @NonNull
    private GiftItem findGiftItem(int giftId) {
        GiftItem giftItem = GiftDataCache.findGiftById(giftId);
        if (giftItem == null) {
            onGiftNotFound(giftId);
            giftItem = GiftItem.getUnknownGift();
            LogUtil.d(TAG, "em_im onReceiveGiftMessage can not find gift with id:" + giftId + ", show a default gift");
        }
        return giftItem;
    }

    protected void onGiftNotFound(int giftId) {
        LogUtil.d(TAG, "em_gift can not find gift:" + giftId);
    }

    /**
     * Overridable so subclasses can change or suppress gift display; the base version builds the
     * display info and shows it.
     */
    protected void showGift(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo userInfo, GiftItem giftItem) {
        GiftDisplayInfo giftDisplayInfo = buildGiftDisplayInfo(giftMessage, userInfo, giftItem);
        displayGift(giftDisplayInfo, userInfo, giftItem);
    }

    /**
     * The focused view is captured now and the keyboard hidden 200 ms later on mainHandler;
     * nothing happens without an activity or a focused view.
     */
    protected void hideSoftInput() {
        final Activity activity = getActivity();
        if (activity != null) {
            final View view = activity.getCurrentFocus();
            if (view != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }, 200);
            }
        }
    }

    /**
     * Plays the gift animation and then adds the chat row or rows; this class never assigns
     * giftDisplayManager, so a subclass has to set it before any gift is displayed.
     */
    private void displayGift(GiftDisplayInfo giftDisplayInfo, LvbIM_UserInfo userInfo, GiftItem giftItem) {
        LogUtil.d(TAG, "em_im onReceiveGiftMessage:" + JsonUtil.toJson(giftDisplayInfo));
        giftDisplayManager.display(giftDisplayInfo, false);
        String senderId = userInfo.IntegratedSysUserID;
        showGiftMessage(giftDisplayInfo.getGiftCount(),
                giftItem.getGiftName(), userInfo.Level,
                userInfo.Nickname, senderId,
                ImageUrlUtil.getAvatarUrl(senderId, "180"),
                Wire.get(userInfo.Role, LvbIM_UserInfo.DEFAULT_ROLE),
                giftDisplayInfo.getGiftIconUrl(),
                giftDisplayInfo.getClickCount());
    }


    protected final void updateTicket(long ticket) {
        topLayout.setTicket(ticket);
    }

    /**
     * Builds an un-opened red-packet row and then tells onRedPacketShown to play its effect.
     */
    private void onRedPacket(LvbIM_UserInfo userInfo,String message, long envelopeId, int type) {
        ChatMessageItem chatMessageItem = ChatMessageItem.createRedPacketMessage(userInfo.Nickname,
                userInfo.IntegratedSysUserID, userInfo.Authenticated, message, envelopeId, false,
                Wire.get(userInfo.Role, LvbIM_UserInfo.DEFAULT_ROLE));
        addChatMessage(chatMessageItem);
        onRedPacketShown(true, type, chatMessageItem);
    }

    /**
     * Empty hook; subclasses play the red-packet effect here.
     */
    protected void onRedPacketShown(boolean needsEffect, int type, ChatMessageItem chatMessageItem) {

    }

    /**
     * Hearts are staggered 300 ms apart, for example 4 hearts at 0, 300, 600 and 900 ms, each
     * skipped if the fragment was detached; a count of 0 adds none, and the text row is added only
     * when isShowText is set.
     */
    private void showHearts(LvbIM_UserInfo userInfo, int lightNum, final int type, boolean isShowText) {
        for (int i = 0; i < lightNum; i++) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    periscopeLayout.addHeart(type);
                }
            }, i * 300L);
        }
        if (isShowText) {
            String senderId = userInfo.IntegratedSysUserID;
            String nickname = userInfo.Nickname;
            int level = userInfo.Level;
            showLightMessage(level, nickname, senderId, ImageUrlUtil.getAvatarUrl(senderId, "180"), type, Wire.get(userInfo.Role, LvbIM_UserInfo.DEFAULT_ROLE));
        }
    }

    /**
     * 观众发送的直播间消息,包括弹幕
     */
    protected void onChatMessage(LvbIM_ChannelMessage channelMessage) {
        // Chat and danmaku share one path, and the message id is recorded for every chat message.
        onDanmu(channelMessage.Sender, channelMessage.Content);
        saveMessageId(channelMessage.MsgID);
    }

    /**
     * 频道消息
     */
    protected void onSysChannelMessage(LvbIM_ChannelMessage channelMessage) {
        showReceivedChannelMessage(channelMessage.Content);
    }

    /**
     * 礼物消息
     */
    protected void onGiftMessageReceived(LvbIM_GiftMessage giftMessage) {
        // Displays the gift and then records its message id.
        onGiftMessage(giftMessage, giftMessage.Sender);
        saveMessageId(giftMessage.MsgID);
    }

    /**
     * 系统消息
     */
    protected void onSystemMessage(LvbIM_SystemMessage sysMessage) {
        showReceivedSysMessage(sysMessage.Content);
    }


    /**
     * 点赞
     */
    protected void onLightMessage(LvbIM_LightMessage lightMessage) {
        showHearts(lightMessage.Sender, lightMessage.LightNum, lightMessage.LightType, lightMessage.IsShowText);
    }

    /**
     * 以系统消息的形式显示频道消息
     */
    protected void onPlainSystemMessage(LvbIM_ChannelMessage systemMessage) {
        addSystemMessage(systemMessage.Content);
    }

    /**
     * 红包消息
     */
    protected void onMoneyGiftMessage(LvbIM_MoneyGiftMessage moneyGiftMessage) {
        // Remark becomes the row text, GiftID the envelope id, and ChannelID fills the type
        // argument of onRedPacket.
        onRedPacket(moneyGiftMessage.Sender, moneyGiftMessage.Remark,
                moneyGiftMessage.GiftID, moneyGiftMessage.ChannelID);
    }

    /**
     * 自定义特效礼物消息
     */
    protected void onSuperGiftMessage(LvbIM_SuperGiftMessage superGiftMessage) {
        LogUtil.d(TAG, "sys gift receive:" + JsonUtil.toJson(superGiftMessage));
        // A missing GiftID falls back to the protocol default before the positive-id check.
        int giftId = Wire.get(superGiftMessage.GiftID, LvbIM_SuperGiftMessage.DEFAULT_GIFTID);
        // A gift from another channel with a positive id becomes a banner; the banner manager is
        // created and started on the first such gift.
        if (isFromOtherChannel(superGiftMessage) && giftId > 0) {
            if (systemGiftManager == null) {
                initSystemGiftManager();
            }
            if (!systemGiftManager.isStarted()) {
                systemGiftManager.start();
            }
            systemGiftManager.add(new SystemGiftNotify(0,
                    giftId, superGiftMessage.Sender, superGiftMessage.FromChannel));
        }
        // A gift from this channel gets the full animation and chat row; when FromChannel is
        // absent neither branch runs, so the gift is not shown.
        if (isFromCurrentChannel(superGiftMessage)) {
            GiftItem giftItem = findGiftItem(superGiftMessage.GiftID);
            showSuperGift(superGiftMessage, superGiftMessage.Sender, giftItem);
        }
    }

    protected boolean isFromOtherChannel(LvbIM_SuperGiftMessage giftMessage) {
        LvbIM_ChannelInfo fromChannel = giftMessage.FromChannel;
        // Both checks need a non-null FromChannel, so at most one of them is true for a message.
        return fromChannel != null && fromChannel.ChannelID != currentChannelId;
    }

    protected boolean isFromCurrentChannel(LvbIM_SuperGiftMessage giftMessage) {
        LvbIM_ChannelInfo fromChannel = giftMessage.FromChannel;
        return fromChannel != null && fromChannel.ChannelID == currentChannelId;
    }

    /**
     * Same display path as ordinary gifts, with counts taken from the super-gift message.
     */
    protected void showSuperGift(LvbIM_SuperGiftMessage superGiftMessage, LvbIM_UserInfo userInfo, GiftItem giftItem) {
        GiftDisplayInfo giftDisplayInfo = buildSuperGiftDisplayInfo(superGiftMessage, userInfo, giftItem);
        displayGift(giftDisplayInfo, userInfo, giftItem);
    }

    /**
     * 统一处理channel消息，需要子类覆盖以上方法获得消息
     */
    protected void dispatchMessage(int channelId, final Object object) {
        // Each known protocol id posts a typed handler call to the main looper; the object must
        // match the class cast for its id. Example: 107 ends in onLightMessage, and unknown ids
        // are only logged.
        if (object == null) {
            LogUtil.e("ignore null channel message");
            return;
        }
        switch (channelId) {
            case 101:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs, since the fragment may be detached
                        // between posting and running.
                        if (!isAdded()) {
                            return;
                        }
                        onChatMessage((LvbIM_ChannelMessage) object);
                    }
                });
                break;
            case 102:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        onSysChannelMessage((LvbIM_ChannelMessage) object);
                    }
                });
                break;
            case 105:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        onGiftMessageReceived((LvbIM_GiftMessage) object);
                    }
                });
                break;
            case 106:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        onSystemMessage((LvbIM_SystemMessage) object);
                    }
                });
                break;
            case 107:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        onLightMessage((LvbIM_LightMessage) object);
                    }
                });
                break;
            case 109:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        onPlainSystemMessage((LvbIM_ChannelMessage) object);
                    }
                });
                break;
            case 104:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        onSuperGiftMessage((LvbIM_SuperGiftMessage) object);
                    }
                });
                break;
            case 119:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        onMoneyGiftMessage((LvbIM_MoneyGiftMessage) object);
                    }
                });
                break;
            default:
                LogUtil.d(TAG, "em_im receive unknown message protocol:" + channelId + ", " + JsonUtil.toJson(object));
                break;
        }
    }

    /**
     * 调整按钮布局的底部边距
     */
    protected void adjustLayoutMargin(RelativeLayout buttonLayout, int videoWidth, int videoHeight, int viewHeight) {
        // The layout params are cast to FrameLayout.LayoutParams, so buttonLayout must sit in a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buttonLayout.getLayoutParams();
        int bottomMargin;
        // With a negative viewHeight the video is assumed to fill the screen width and sit
        // centred. Example: a 1280x720 video on a 1080x1920 screen scales to 607 high, giving 960
        // - 303 = 657; videoWidth must not be zero. Otherwise the margin is the screen height
        // minus viewHeight.
        if (viewHeight < 0) {
            int height = videoHeight * ScreenUtils.getScreenWidth() / videoWidth;
            bottomMargin = ScreenUtils.getScreenHeight() / 2 - height / 2;
        } else {
            bottomMargin = ScreenUtils.getScreenHeight() - viewHeight;
        }
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.rightMargin, bottomMargin + AppContext.getAppContext().getResources()
                        .getDimensionPixelOffset(R.dimen.live_btn_margin));
        buttonLayout.setLayoutParams(layoutParams);
        // The landscape hint is shown once per install: the flag is stored before the hint is
        // shown.
        boolean hasShowLandHint = PrefUtil.getBoolean("hasShowLandHint", false);
        if (!hasShowLandHint) {
            PrefUtil.putBoolean("hasShowLandHint", true);
            showLandscapeHint(buttonLayout);
        }
    }

    protected void showPortHint() {
        // Skipped in landscape; otherwise shown once per install, with a what 4 message scheduling
        // the hide 3 s later.
        if (isLandscapeMode()) {
            return;
        }
        boolean hasShowPortHint = PrefUtil.getBoolean("hasShowPortHint", false);
        if (!hasShowPortHint) {
            PrefUtil.putBoolean("hasShowPortHint", true);
            portHintView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show));
            portHintView.setVisibility(View.VISIBLE);
            Message msg = new Message();
            msg.what = 4;
            uiHandler.sendMessage(msg);
        }
    }

    protected void hidePortHint() {
        // Acts only while the hint is visible, and clearing all uiHandler messages also drops any
        // queued batch-gift rows.
        if (portHintView.getVisibility() == View.VISIBLE) {
            portHintView.setVisibility(View.GONE);
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    protected boolean isTouchInChat(MotionEvent event) {
        // The box starts at messageLayout's on-screen corner, is as tall as the layout and a full
        // screen width wide; points on the edges count as outside.
        int[] location = new int[]{0, 0};
        messageLayout.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + messageLayout.getHeight();
        int right = left + ScreenUtils.getScreenWidth();
        return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
    }

    /**
     * 显示横屏提示，3秒后隐藏
     */
    private void showLandscapeHint(RelativeLayout rl_buttons) {
        final ImageView imgHint = (ImageView) rl_buttons.findViewById(R.id.to_land_hint);
        imgHint.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show));
        imgHint.setVisibility(View.VISIBLE);
        // Fades the hint out after 3 s unless the fragment has been detached.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                imgHint.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_hide));
                imgHint.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Fills sender fields from the user info and gift fields from the catalogue item; both display
     * builders end here.
     */
    private GiftDisplayInfo fillGiftDisplayInfo(GiftDisplayInfo giftDisplayInfo,
                                                LvbIM_UserInfo userInfo, GiftItem giftItem) {
        giftDisplayInfo.setAvatarURL(ImageUrlUtil.getAvatarUrl(userInfo.IntegratedSysUserID, "180"));
        giftDisplayInfo.setIdentify(userInfo.Authenticated);
        giftDisplayInfo.setSenderId(userInfo.IntegratedSysUserID);
        giftDisplayInfo.setSenderName(userInfo.Nickname);
        giftDisplayInfo.setLevel(userInfo.Level);
        giftDisplayInfo.setGiftIconUrl(giftItem.getWebpPreviewUrl());
        giftDisplayInfo.setGiftName(giftItem.getGiftName());
        giftDisplayInfo.setUnknown(giftItem.isUnknown());
        return giftDisplayInfo;
    }

    private GiftDisplayInfo buildGiftDisplayInfo(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo userInfo, GiftItem giftItem) {
        GiftDisplayInfo giftDisplayInfo = new GiftDisplayInfo();
        giftDisplayInfo.setBustsId(giftMessage.BustsID);
        giftDisplayInfo.setClickCount(giftMessage.ClickCount);
        giftDisplayInfo.setContinue(giftMessage.IsContinuity);
        // A GiftNum of 0 is shown as a single gift.
        if (giftMessage.GiftNum == 0) {
            giftDisplayInfo.setGiftCount(1);
        } else {
            giftDisplayInfo.setGiftCount(giftMessage.GiftNum);
        }

        giftDisplayInfo.setGiftId(giftMessage.GiftID);

        return fillGiftDisplayInfo(giftDisplayInfo, userInfo, giftItem);
    }

    private GiftDisplayInfo buildSuperGiftDisplayInfo(LvbIM_SuperGiftMessage giftMessage, LvbIM_UserInfo userInfo, GiftItem giftItem) {
        GiftDisplayInfo giftDisplayInfo = new GiftDisplayInfo();
        giftDisplayInfo.setBustsId(giftMessage.BustsID);
        giftDisplayInfo.setClickCount(giftMessage.ClickCount);
        giftDisplayInfo.setContinue(giftMessage.IsContinuity);
        if (giftMessage.GiftNum == 0) {
            giftDisplayInfo.setGiftCount(1);
        } else {
            giftDisplayInfo.setGiftCount(giftMessage.GiftNum);
        }

        giftDisplayInfo.setGiftId(giftMessage.GiftID);

        return fillGiftDisplayInfo(giftDisplayInfo, userInfo, giftItem);
    }

    /**
     * Holds the fragment weakly, so delayed messages do not keep it alive; being created with no
     * looper argument, it uses the looper of the thread that constructs the fragment.
     */
    private static class WeakFragmentHandler extends Handler {
        WeakReference<AbstractRtmpFragment> fragmentWeakReference;

        WeakFragmentHandler(AbstractRtmpFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final AbstractRtmpFragment fragment = fragmentWeakReference.get();
            // Once the fragment is collected, all remaining messages are purged instead of being
            // handled.
            if (fragment == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case 5:
                    fragment.addChatMessage((ChatMessageItem) msg.obj);
                    break;
                case 4:
                    // The hide runs on this handler 3 s later, so clearHandler or hidePortHint
                    // before then cancels it.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!fragment.isAdded()) {
                                return;
                            }
                            fragment.portHintView.startAnimation(AnimationUtils.loadAnimation(fragment.getContext(), R.anim.anim_dialog_hide));
                            fragment.portHintView.setVisibility(View.GONE);
                        }
                    }, 3000);
                    break;
            }
        }
    }

    protected final void showTicketArrow() {
        topLayout.setTicketArrow();
    }

    /**
     * 来电时暂停播放
     */
    protected void pauseForCall() {
        // Call hooks forward to the subclass's playback methods.
        stopPlayback();
    }

    /**
     * 挂断电话后恢复播放
     */
    protected void resumeAfterCall() {
        resumePlayback();
    }

    /**
     * 展示设置输入密码的对话框
     */
    protected void showPasswordDialog() {
        // A new dialog is made only when none exists or the last one is not visible, so repeated
        // calls while it shows do nothing.
        if (passwordDialog == null || !passwordDialog.isVisible()) {
            passwordDialog = SetPasswordDialog.newInstance(true, null);
            passwordDialog.setDialogMenuClickListener(this);
            passwordDialog.show(getFragmentManager(), String.valueOf(ConstantsHolder.dialogTagIndex++));
        }
    }

    /**
     * Dismissing the charge dialog finishes the host activity.
     */
    protected void showChargePayDialog(RecordEntity recordEntity, int dialogChargeType, @NonNull ChargePayListener chargePayListener) {
        ChargePayDialogFragment dialogFragment = ChargePayDialogFragment.newInstance(recordEntity, false, true, dialogChargeType, chargePayListener);
        dialogFragment.setDismissCallback(new ChargePayDialogFragment.DismissCallback() {
            @Override
            public void onDismiss() {
                getActivity().finish();
            }
        });
        dialogFragment.show(getFragmentManager(), "pay_live_end_charge");
    }

    protected abstract boolean isLiveMode();

    /**
     * Both orientation checks default to false; onTouchScroll and showPortHint read them.
     */
    protected boolean isLandscapeMode() {
        return false;
    }

    protected boolean isPortraitMode() {
        return false;
    }

    /**
     * Hook called after user chat and gift messages; the base version only logs the id.
     */
    protected void saveMessageId(long msgId) {
        LogUtil.d(TAG, "saveMessageId, id:" + msgId);
    }

    protected abstract void resumePlayback();

    protected abstract void stopPlayback();

    protected abstract void bindUserEnterManager(UserEnterManager userEnterManager);

    protected abstract ChatMsgAdapter createChatAdapter();

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Acts only when an active network exists. For LivePlayFragment or VodPlayFragment, a mobile
     * link with FeatureFlags.enableFeatureA stops playback and calls onNetworkRestored; otherwise
     * onNetworkLost runs and playback resumes unless paused. Other subclasses on a mobile link
     * call checkMobileNetwork.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.hasActiveNetwork()) {
                if (AbstractRtmpFragment.this instanceof LivePlayFragment
                        || AbstractRtmpFragment.this instanceof VodPlayFragment) {
                    if (NetworkUtil.isMobileConnected(AppContext.getAppContext())
                            && FeatureFlags.enableFeatureA) {
                        stopPlayback();
                        onNetworkRestored();
                    } else {
                        onNetworkLost();
                        if (!isPaused) {
                            resumePlayback();
                        }
                    }
                } else {
                    if (NetworkUtil.isMobileConnected(AppContext.getAppContext())) {
                        checkMobileNetwork();
                    }
                }
            }
        }
    }
}
