/*
 * Shared base for a live-room video screen. It inflates a layout chosen by the subclass, finds the
 * video, top bar, chat list, danmu, heart and banner views, and sets up their managers in a fixed
 * order from onCreateView. Incoming IM protocol objects enter through onImMessage and are moved
 * onto the main thread. From there they go to handlers that add chat lines, float danmu, animate
 * hearts, queue entrance banners and display gifts. A horizontal swipe drags and animates a panel
 * through subclass hooks. Connectivity and phone-call receivers follow the lifecycle and are
 * released in onDestroy along with the managers.
 */
package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.LvbIM_ChannelInfo;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.bean.proto.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_SuperGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_SystemMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.android.im.cache.ImCache;
import com.elveza.android.util.ContextUtil;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ScreenshotUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.app.AppIdentity;
import com.elveza.emlive.DialogTagCounter;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.broadcast.PhoneCallListener;
import com.elveza.emlive.common.screenshot.ScreenshotSaver;
import com.elveza.emlive.common.broadcast.PhoneCallBroadcastReceiver;
import com.elveza.emlive.common.widget.LiveLoadingView;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.live.event.LiveStateEvent;
import com.elveza.emlive.live.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.live.widget.LiveTopLayout;
import com.elveza.emlive.live.widget.PeriscopeLayout;
import com.elveza.emlive.live.widget.danmu.DanmaView;
import com.elveza.emlive.live.widget.danmu.Danmaku;
import com.elveza.emlive.live.widget.danmu.DanmuManager;
import com.elveza.emlive.live.widget.gift.GiftDisplayInfo;
import com.elveza.emlive.live.widget.gift.GiftDisplayManager;
import com.elveza.emlive.live.widget.sysgift.OnSystemGiftClickListener;
import com.elveza.emlive.live.widget.sysgift.SystemGiftManager;
import com.elveza.emlive.live.widget.sysgift.SystemGiftNotify;
import com.elveza.emlive.live.widget.userentrance.UserEnter;
import com.elveza.emlive.live.widget.userentrance.UserEnterManager;
import com.elveza.emlive.live.widget.vipentrance.SpecialUserClickListener;
import com.elveza.emlive.live.widget.vipentrance.VipUserManager;
import com.elveza.emlive.sdk.channel.model.LinkMicConfig;
import com.elveza.emlive.sdk.gift.GiftRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.ReportUserPresenter;
import com.elveza.emlive.user.presenter.impl.ReportUserPresenterImpl;
import com.elveza.emlive.user.view.PersonSheetListener;
import com.elveza.live.ui.LiveMessageLayout;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.SimpleAnimatorListener;
import com.elveza.live.ui.ToastUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.squareup.wire.Wire;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the layout, the chat adapter and the user-enter binding, and may override the
 * many empty or logging hooks below. The listener interfaces route clicks from danmu, system
 * gifts, VIP banners and the person sheet back into this fragment.
 */
public abstract class AbstractRtmpFragment extends BaseFragment
        implements View.OnClickListener,ScreenshotUtil.ScreenshotCallback,
        ScreenshotSaver.OnSaveListener,DanmaView.DanmuClickListener,
        OnSystemGiftClickListener,SpecialUserClickListener,PersonSheetListener{

    private static final String TAG = AbstractRtmpFragment.class.getSimpleName();

    /**
     * Inflated in onCreateView; it must contain the view ids looked up in initViews, because every
     * later setup step dereferences those views.
     */
    @LayoutRes
    protected abstract int getLayoutId();
    protected abstract boolean supportsLandscape();
    /**
     * Called once from initMessageList; the returned adapter becomes both the RecyclerView adapter
     * and the target of every chat line added later.
     */
    protected abstract ChatMsgAdapter createChatAdapter();
    /**
     * Receives the manager right after initUserEnter builds it, before any entrance is shown.
     */
    protected abstract void bindUserEnterManager(final UserEnterManager userEnterManager);
    /********************* Common Views******************************/
    protected ViewStub loadingStub;
    /**
     * Stays null until inflateLoadingView inflates loadingStub the first time.
     */
    protected LiveLoadingView loadingView;
    protected TXCloudVideoView videoView;
    protected LiveTopLayout topLayout;
    protected LiveMessageLayout messageLayout;

    /**
     * Bound explicitly to the main Looper, so runnables posted here run on the UI thread no matter
     * which thread posts them; IM dispatch, batched gift lines and heart bursts all rely on this.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at -1 until a subclass assigns the real room id; isOtherChannelGift and
     * isCurrentChannelGift compare incoming super gifts against it.
     */
    protected int channelId = -1;

    protected String rtmpUrl;

    /********************* Common Views******************************/

    // For network changed
    private NetworkChangeReceiver networkReceiver;
    // 监听电话状态广播
    private PhoneCallBroadcastReceiver phoneCallReceiver;
    /**
     * Kept as a field so the same filter can re-register phoneCallReceiver in onResume and inside
     * onCallStart.
     */
    private IntentFilter phoneStateFilter;

    /**
     * True while an animatePanel animation runs; handleTouch then resyncs offsetX from the message
     * layout's actual x.
     */
    private boolean isAnimating = false;
    /**
     * Set on ACTION_DOWN when interceptTouch claims the gesture; all later MOVE and UP handling
     * for that gesture is skipped.
     */
    private boolean isTouchIntercepted = false;
    /**
     * Enables the angle check in handleTouch; it is cleared at the end of every panel animation,
     * so a subclass must set it again before the next swipe is angle-checked.
     */
    protected boolean isSwipeEnabled = false;
    /**
     * Tracks the panel's logical state; it flips as the UP animation starts, not when that
     * animation ends.
     */
    protected boolean isPanelOpen = false;
    /**
     * Latched once a swipe is judged mostly vertical, which blocks dragging for the rest of the
     * gesture; cleared on ACTION_UP.
     */
    private boolean isVerticalScroll = false;

    /********************* Message layout *****************************/
    protected ChatMsgAdapter chatAdapter;
    /**
     * Holds the welcome text last chosen by loadSysMessage, either the cached value or the default
     * string.
     */
    protected String sysMessage;

    /********************* 弹幕 *****************************/
    protected LinearLayout danmuLayout;
    protected DanmuManager danmuManager;

    /********************* hearts *****************************/
    protected PeriscopeLayout periscopeLayout;

    /********************* gift *****************************/
    protected GiftDisplayManager giftDisplayManager;

    /**
     * Decides whether showUserEnter must start the manager or only reset it with new content.
     */
    private boolean isUserEnterStarted = false;
    protected PersonSheetDialog personSheetDialog = null;

    // special user
    protected RelativeLayout vipUserLayout;
    protected VipUserManager vipUserManager;

    // user enter
    protected RelativeLayout userEnterLayout;
    protected UserEnterManager userEnterManager;

    // system gift
    protected SystemGiftManager systemGiftManager;

    // to port
    protected View portHintView;

    // report user
    protected ReportUserPresenter reportPresenter;

    /**
     * The handler holds only a weak reference, so a queued hide message does not keep a finished
     * fragment in memory.
     */
    private WeakFragmentHandler weakHandler = new WeakFragmentHandler(this);

    /**
     * Not read anywhere in this class; subclasses may use it.
     */
    protected boolean isFrozen = false;

    protected boolean isReady = false;

    /**
     * An empty public constructor is required so the framework can recreate the fragment.
     */
    public AbstractRtmpFragment() {
    }

    /**
     * Registers connectivity changes on the Activity here and unregisters them in onDestroy, so
     * the pairing covers the whole fragment lifetime.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists so that VIP and user clicks can attach it to the person
        // sheet later.
        reportPresenter = new ReportUserPresenterImpl(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        // A connectivity broadcast may arrive right after registration; NetworkChangeReceiver only
        // calls checkNetwork.
        getActivity().registerReceiver(networkReceiver, filter);

        phoneStateFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The listener's callbacks pause and resume playback; the receiver itself is registered
        // only in onResume and inside onCallStart.
        phoneCallReceiver = new PhoneCallBroadcastReceiver(ContextUtil.getContext(), new PhoneCallListener() {
            @Override
            public void onCallStart() {
                LogUtil.d("onCallStart");
                // pauseForCall runs onStop, which unregisters this very receiver, so the next line
                // registers it again to keep hearing the end of the call.
                pauseForCall();
                try {
                    // Registration errors are swallowed so that a failure here cannot crash the
                    // call handling.
                    ContextUtil.getContext().registerReceiver(phoneCallReceiver, phoneStateFilter);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCallStop() {
                LogUtil.d("onCallStop");
                // resumeAfterCall runs onResume, which registers the receiver again; any error
                // from that registration is swallowed there.
                resumeAfterCall();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment framework attaches the returned view
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Order matters: arguments come before views, and views must all be found before
        // initComponents builds managers on them.
        initArguments(savedInstanceState);
        initViews(view);
        initComponents();
        return view;
    }

    /**
     * Empty hook; subclasses read their arguments or saved state here before any view is looked
     * up.
     */
    protected void initArguments(Bundle savedInstanceState) {
    }

    /**
     * Subclasses that override this must call it first, because the managers built here and the
     * views found here are used by initComponents and by the message handlers.
     */
    protected void initViews(View rootView) {
        loadingStub = (ViewStub) rootView.findViewById(R.id.loading_viewstub);
        videoView = (TXCloudVideoView) rootView.findViewById(R.id.video_view);
        topLayout = (LiveTopLayout) rootView.findViewById(R.id.live_top_layout);
        messageLayout = (LiveMessageLayout) rootView.findViewById(R.id.message_list_layout);
        danmuLayout = (LinearLayout) rootView.findViewById(R.id.danmu_layout);
        // Built here and not in initComponents because registerDanmu expects the manager to exist
        // already.
        danmuManager = new DanmuManager(getActivity(), danmuLayout);
        periscopeLayout = (PeriscopeLayout) rootView.findViewById(R.id.live_periscope_view);
        vipUserLayout = (RelativeLayout) rootView.findViewById(R.id.live_vip_user);
        vipUserManager = new VipUserManager(vipUserLayout);
        portHintView = rootView.findViewById(R.id.to_port_hint);
        userEnterLayout = (RelativeLayout) rootView.findViewById(R.id.user_enter_layout);
    }

    /**
     * Runs after initViews. The chat list comes first so loadSysMessage has an adapter, and
     * initSystemGift needs topLayout to be found already.
     */
    protected void initComponents() {
        initMessageList();
        registerDanmu();
        registerVip();
        initUserEnter();
        initSystemGift();
    }

    /**
     * Inflates the ViewStub at most once; a second inflate of the same stub would throw, so the
     * null check guards it.
     */
    protected void inflateLoadingView() {
        if (loadingView == null) {
            loadingView = (LiveLoadingView) loadingStub.inflate();
        }
    }

    /**
     * Registering a second time would add a duplicate receiver; the try block only keeps
     * exceptions from escaping.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ContextUtil.getContext().registerReceiver(phoneCallReceiver, phoneStateFilter);
        } catch (Exception e) {
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example after a call already paused the screen; that exception is swallowed here.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            ContextUtil.getContext().unregisterReceiver(phoneCallReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Returning true on ACTION_DOWN hands the whole gesture to the subclass and disables the panel
     * swipe for it.
     */
    protected boolean interceptTouch(MotionEvent event) {
        return false;
    }

    /**
     * Gesture origin in view coordinates, captured on a non-intercepted ACTION_DOWN.
     */
    private int downX = 0;
    private int downY = 0;

    /**
     * deltaX and deltaY are the total displacement from the down point, updated on every MOVE.
     */
    private int deltaX = 0;
    private int deltaY = 0;

    private boolean isDragging = false;

    /**
     * Accumulated horizontal panel offset applied through onDragOffset; ACTION_UP reads it to
     * decide whether the panel finishes or snaps back.
     */
    private int offsetX = 0;

    /**
     * Ends the drag and restores vertical scrolling in the chat list, which handleTouch and
     * animatePanel disable while the panel moves.
     */
    private void resetDragState() {
        deltaX = 0;
        offsetX = 0;
        isDragging = false;
        // The cast assumes the RecyclerView uses ScrollSpeedLinearLayoutManger; any other layout
        // manager throws ClassCastException here.
        ScrollSpeedLinearLayoutManger layoutManager = (ScrollSpeedLinearLayoutManger)
                messageLayout.getRecyclerView().getLayoutManager();
        layoutManager.setScrollEnabled(true);
    }

    /**
     * Expects raw touch events forwarded by the subclass. DOWN records the origin, MOVE turns
     * finger motion into per-event offsets passed to onDragOffset, and UP decides between
     * finishing the slide and snapping back through animatePanel.
     */
    protected void handleTouch(MotionEvent event) {
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (interceptTouch(event)) {
                    isTouchIntercepted = true;
                } else {
                    // Reads the same coordinates as currentX and currentY above; they become the
                    // reference for every MOVE until the next DOWN.
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    isTouchIntercepted = false;
                    resetDragState();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isTouchIntercepted) {
                    // moveX is the step since the previous MOVE, using the deltaX stored last
                    // time. Example: down at x 100, a move to 130 gives moveX 30 and deltaX 30,
                    // and a move to 160 gives moveX 160 - 100 - 30 = 30 and deltaX 60.
                    int moveX = currentX - downX - deltaX;
                    deltaX = currentX - downX;
                    deltaY = currentY - downY;
                    // When the panel is closed only rightward motion counts, and when it is open
                    // only leftward motion counts. deltaX is already updated, so the next step is
                    // still measured from this point.
                    if ((isPanelOpen && deltaX > 0) || (!isPanelOpen && deltaX < 0)) {
                        return;
                    }
                    // A drag starts once total horizontal travel passes 40 px, or continues if it
                    // has already started.
                    if (isDragging || Math.abs(deltaX) > 40) {
                        if (isSwipeEnabled && !isVerticalScroll) {
                            // With swipe enabled the motion must be more than twice as horizontal
                            // as vertical. Example: dx 50 and dy 20 starts a drag, while dx 50 and
                            // dy 30 latches isVerticalScroll for the rest of the gesture.
                            if (Math.abs(deltaX) > Math.abs(deltaY)*2) {
                                isDragging = true;
                                ScrollSpeedLinearLayoutManger layoutManager = (ScrollSpeedLinearLayoutManger)
                                        messageLayout.getRecyclerView().getLayoutManager();
                                // Stops the chat list from scrolling while the finger drags the
                                // panel; resetDragState turns it back on.
                                layoutManager.setScrollEnabled(false);
                            } else {
                                isDragging = false;
                                isVerticalScroll = true;
                                return;
                            }
                        } else {
                            // Without the angle check any travel over 40 px counts as a drag,
                            // unless isVerticalScroll was latched earlier, which the next check
                            // still blocks.
                            isDragging = true;
                        }
                    }
                    if (isDragging == true && !isVerticalScroll) {
                        if (isAnimating) {
                            // While an animation is moving the panel, the stored offset follows
                            // the layout's real x so a new drag continues from where the animation
                            // left it.
                            offsetX = (int) messageLayout.getX();
                        }
                        // A closed panel is never pushed left of its origin; an open panel accepts
                        // any step.
                        if ((offsetX + moveX) >= 0 || isPanelOpen) {
                            onDragOffset(moveX);
                            offsetX += moveX;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isVerticalScroll = false;
                if (!isTouchIntercepted) {
                    // finish the slide once it passed a quarter of the screen width
                    if (Math.abs(offsetX) >= (int) (DisplayUtil.getScreenWidth(getContext()) * 0.25)) {
                        // The remaining distance scales a 200 ms full-width duration. With both
                        // width helpers at 1080 and an offset of 540, time is (1080 - 540) / 1080
                        // * 200 = 100 ms.
                        long time = (int) ((DisplayUtil.getScreenWidth(getContext()) - Math.abs(offsetX)) * 1.0f
                                / ScreenUtils.getScreenWidth(getContext()) * 200);
                        if (offsetX > 0 && !isPanelOpen) {
                            isPanelOpen = true;
                            // Opening plays from the current offset to the full screen width,
                            // speeding up toward the end.
                            animatePanel(offsetX, (float) DisplayUtil.getScreenWidth(getContext()), time, new
                                    AccelerateInterpolator());
                        } else if (offsetX < 0 && isPanelOpen) {
                            isPanelOpen = false;
                            // Closing starts from the open position minus the leftward offset and
                            // ends at 0.
                            animatePanel((float) DisplayUtil.getScreenWidth(getContext()) + offsetX, 0, time,
                                    new DecelerateInterpolator());
                        }
                    } else {
                        if (offsetX > 0 && !isPanelOpen) {
                            // Below the threshold the panel returns to where it started in a fixed
                            // 200 ms.
                            animatePanel(offsetX, 0, 200, new DecelerateInterpolator());
                        } else if (offsetX < 0 && isPanelOpen) {
                            animatePanel(DisplayUtil.getScreenWidth(getContext()) + offsetX,
                                    DisplayUtil.getScreenWidth(getContext()), 200, new DecelerateInterpolator());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Plays the panel from the full screen width back to 0 over 200 ms, the same path as a
     * completed close.
     */
    protected void slideIn() {
        animatePanel(DisplayUtil.getScreenWidth(getContext()), 0, 200, new DecelerateInterpolator());
    }

    /**
     * Builds an AnimatorSet from createPanelAnimators and plays its parts together. The set locks
     * chat scrolling at the start and, when it ends, clears isAnimating, disables swipe and resets
     * the drag state. A negative duration only logs and returns, so no state changes.
     */
    protected void animatePanel(float startX, float endX, long time, Interpolator interpolator) {
        if (time < 0) {
            LogUtil.e(TAG, "getClearLiveAnim time == 0");
            return;
        }
        ScrollSpeedLinearLayoutManger layoutManager = (ScrollSpeedLinearLayoutManger)
                messageLayout.getRecyclerView().getLayoutManager();
        // Locked before the animation begins; only the end listener calls resetDragState to unlock
        // it.
        layoutManager.setScrollEnabled(false);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);
        // The default hook returns an empty list, so unless a subclass supplies animators the set
        // animates nothing, but the end listener still runs its reset.
        List<Animator> animators = createPanelAnimators(startX, endX);
        animatorSet.playTogether(animators);
        animatorSet.setDuration(time);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                // Swipe is switched off after every animation, including snap-backs, so a subclass
                // has to enable it again.
                isSwipeEnabled = false;
                resetDragState();
            }
        });
        animatorSet.start();
    }

    /**
     * Receives the step computed in handleTouch, not the total offset; subclasses move their views
     * by this amount.
     */
    protected void onDragOffset(int moveX) {
    }

    /**
     * Subclasses return animators that move their views from startX to endX; animatePanel supplies
     * interpolator and duration.
     */
    protected List<Animator> createPanelAnimators(float startX, float endX) {
        return new ArrayList<>();
    }

    private void initUserEnter() {
        // Uses getFragmentManager, so the manager can show fragments from the host's fragment
        // manager.
        userEnterManager = new UserEnterManager(userEnterLayout, getFragmentManager());
        bindUserEnterManager(userEnterManager);
    }

    /**
     * The first call starts the manager with the given entry and later calls only reset it,
     * because isUserEnterStarted never goes back to false in this class.
     */
    protected void showUserEnter(int enterType, String message) {
        if (!isUserEnterStarted) {
            isUserEnterStarted = true;
            userEnterManager.start(enterType, message);
        } else {
            userEnterManager.reset(enterType, message);
        }
    }

    private void initSystemGift() {
        // Built on the root view reached through topLayout, with this fragment as click listener;
        // it is started lazily in onSuperGift.
        systemGiftManager = new SystemGiftManager(topLayout.getRootView(), this);
    }

    /********************* Message List ******************************/

    private void initMessageList() {
        // The subclass adapter must exist before loadSysMessage, because showSysMessage drops the
        // message when chatAdapter is null.
        chatAdapter = createChatAdapter();
        messageLayout.getRecyclerView().setAdapter(chatAdapter);
        loadSysMessage();
    }

    /**
     * The welcome text is looked up in the IM cache under the current app id; an empty or null
     * value falls back to the default channel string. Either way it is added as the first system
     * line.
     */
    protected final void loadSysMessage() {
        String welcomeMsg = ImCache.getString("cached_live_sys_msg",
                AppIdentity.getId(ContextUtil.getContext()));
        if (!TextUtils.isEmpty(welcomeMsg)) {
            sysMessage = welcomeMsg;
        } else {
            sysMessage = getString(R.string.default_channel_init_msg);
        }
        showSysMessage(sysMessage);
    }

    /**
     * Every manager is null-checked because a subclass may leave some unset. The system gift
     * manager is stopped only if onSuperGift started it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
        if (reportPresenter != null) {
            reportPresenter.destroy();
        }
        // Paired with the Activity registration in onCreate; getActivity must still be non-null at
        // this point.
        getActivity().unregisterReceiver(networkReceiver);
        // The phone receiver may already be unregistered by onStop, so the resulting exception is
        // swallowed.
        try {
            ContextUtil.getContext().unregisterReceiver(phoneCallReceiver);
        } catch (Exception e) {
        }
        // Broadcasts the state change over the default EventBus so other components learn that
        // this screen is gone.
        EventBus.getDefault().post(new LiveStateEvent(1));
    }

    /**
     * Any sheet still open is dismissed first, so at most one person sheet from this fragment is
     * open at a time.
     */
    @Override
    public void onSpecialUserClicked(LvbIM_UserInfo ownerIdentityInfo) {
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        // Only id, authentication flag, level and nickname come from the IM user info; the
        // portrait argument is null and the second argument is a single space.
        personSheetDialog = PersonSheetDialog.newInstance(
                ownerIdentityInfo.IntegratedSysUserID, " ",
                new UserHeadInfo(null, ownerIdentityInfo.Authenticated,
                        ownerIdentityInfo.Level, ownerIdentityInfo.Nickname), channelId);
        personSheetDialog.setReportUserPresenter(reportPresenter);
        personSheetDialog.isAtPersonForbid(true);
        if (!personSheetDialog.isAdded()) {
            // DialogTagCounter.sequence is post-incremented, so every sheet shown gets a distinct
            // fragment tag.
            personSheetDialog.show(getFragmentManager(),
                    String.valueOf(DialogTagCounter.sequence++));
        }
    }

    /**
     * Empty by default; subclasses decide what a tap on a cross-room gift banner does.
     */
    @Override
    public void onSystemGiftClick(int giftId) {
    }

    @Override
    public void onSheetShown() {

    }

    @Override
    public void onReportFailed(String msg) {
        // Report results from reportPresenter are shown as a toast with the presenter's text as
        // given.
        ToastUtil.show(msg);
    }

    @Override
    public void onReportSucceeded(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onSheetDismissed() {

    }

    /**
     * Static nested handler, so it holds no implicit reference to the fragment. Its no-argument
     * constructor binds it to the Looper of the thread that creates the fragment.
     */
    private static class WeakFragmentHandler extends Handler {

        WeakReference<AbstractRtmpFragment> fragmentRef;

        WeakFragmentHandler(AbstractRtmpFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the fragment is collected, every pending message and runnable is dropped
            // instead of run.
            final AbstractRtmpFragment fragment = fragmentRef.get();
            if (fragment == null) {
                this.removeCallbacksAndMessages(null);
                return;
            }

            // msg.obj is unboxed as an Integer, so only senders that put an Integer in obj, as
            // showPortHint does, are handled.
            switch ((int) msg.obj) {
                case 4:
                    // Code 4 schedules the port hint to hide after 3000 ms. The runnable is posted
                    // on this same handler, so hidePortHint's removeCallbacksAndMessages cancels
                    // it.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped when the fragment has been detached during the delay, since
                            // getContext would then be null.
                            if (fragment.isAdded()) {
                                fragment.portHintView.startAnimation(
                                        AnimationUtils.loadAnimation(
                                                fragment.getContext(), R.anim.anim_dialog_hide));
                                fragment.portHintView.setVisibility(View.GONE);
                            }
                        }
                    }, 3000);
                    break;
            }
        }
    }

    /********************* danmu, vip ******************************/

    private void registerDanmu() {
        // Registration happens before the listener is set here, while registerVip does the
        // reverse.
        danmuManager.registerBarrageManager();
        danmuManager.setChildDanmuListener(this);
    }

    private void registerVip() {
        vipUserManager.setChildVipListener(this);
        vipUserManager.registerVipManager();
    }

    /**
     * Adds directly to the adapter on the calling thread with no scroll, unlike addChatMessage, so
     * it suits setup code already on the UI thread.
     */
    protected final void showSysMessage(String message) {
        if (chatAdapter != null) {
            LogUtil.d(TAG, "em_im show sys msg");
            chatAdapter.addMessage(ChatMessageItem.createSystemMessage(message));
        }
    }

    /**
     * Safe to call from any thread: the add and the scroll to the newest item are sent to the UI
     * thread. With no Activity attached the item is dropped.
     */
    protected final void addChatMessage(final ChatMessageItem item) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.addMessage(item);
                // Scrolls to the last index after the add, so the newest line stays in view.
                messageLayout.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * The text of the light line is the fixed i_light string; the level, nickname, id, portrait
     * and light type identify the sender.
     */
    protected final void addLightMessage(int level, String nickName, String userId,
                                         String portraitUrl, int lightType) {
        String lightText = getString(R.string.i_light);
        ChatMessageItem lightMsg = ChatMessageItem.createLightMessage(nickName,
                level, userId, portraitUrl, lightText, lightType);
        addChatMessage(lightMsg);
    }

    /**
     * A count of 1 adds one line at once. Any other count becomes that many lines, each saying one
     * gift, added one by one.
     */
    protected final void addGiftMessage(int giftCount, String giftName, int level,
                                        String nickName, String userId, String portraitUrl) {
        int simpleGiftCount = 1;
        if (giftCount == simpleGiftCount) {
            addSingleGiftMessage(simpleGiftCount, giftName, level, nickName, userId, portraitUrl);
        } else {
            createGiftBatch(giftCount, giftName, level, nickName, userId, portraitUrl,
                    new BatchMessageCallback() {
                        @Override
                        public void onMessagesReady(final List<ChatMessageItem> msgList) {
                            // The callback runs on the worker thread; lines are posted only if the
                            // fragment is still attached at that moment.
                            if (isAdded()) {
                                postBatchMessage(msgList, 0);
                            }
                        }
                    });
        }
    }

    /**
     * Posts one line at a time, and each runnable schedules the next. Example for three lines:
     * index 0 runs at once, index 1 300 ms later and index 2 300 ms after that. Detaching stops
     * the chain at the next step.
     */
    private void postBatchMessage(final List<ChatMessageItem> msgList, final int index) {
        if (index >= msgList.size()) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                addChatMessage(msgList.get(index));
                postBatchMessage(msgList, index + 1);
            }
        }, index == 0 ? 0 : 300);
    }

    private void addSingleGiftMessage(int giftCount, String giftName, int level,
                                         String nickName, String userId, String portraitUrl) {
        // Formats the count and gift name into the i_send_gift template with the app context, so
        // it also works without an attached fragment.
        String giftText = String.format(ContextUtil.getContext().getString(R.string.i_send_gift), giftCount, giftName);
        ChatMessageItem item = ChatMessageItem.createGiftMessage(nickName, level, userId, portraitUrl, giftText);
        addChatMessage(item);
    }

    private void createGiftBatch(final int giftCount, final String giftName, final int level,
                                 final String nickName, final String userId, final String portraitUrl,
                                 @NonNull final BatchMessageCallback callback) {
        // The list is built on a new worker thread at normal priority, and the callback is invoked
        // on that thread.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                // Every batched line uses a count of 1, so a batch of N shows N lines reading one
                // gift each.
                final String giftText = String.format(ContextUtil.getContext().getString(R.string.i_send_gift), 1, giftName);
                // A lazy list: each get builds a new item, so the batch takes no memory in
                // proportion to its size.
                List<ChatMessageItem> list = new AbstractList<ChatMessageItem>() {
                    @Override
                    public ChatMessageItem get(int index) {
                        if (index < 0 || index >= size()) {
                            throw new IndexOutOfBoundsException("index: " + index);
                        }
                        return ChatMessageItem.createGiftMessage(nickName, level, userId, portraitUrl, giftText);
                    }

                    @Override
                    public int size() {
                        // Negative counts become size 0, and so do zero counts, so
                        // postBatchMessage returns at once and nothing is shown.
                        return Math.max(giftCount, 0);
                    }
                };
                callback.onMessagesReady(list);
            }
        });
    }

    /**
     * Logs and adds as a system line, for protocol 106.
     */
    private void logSystemMessage(String msg) {
        LogUtil.d(TAG, "em_im:" + msg);
        addChatMessage(ChatMessageItem.createSystemMessage(msg));
    }

    /**
     * Channel notices get their own item kind, unlike system lines.
     */
    private void showChannelMessage(String msg) {
        LogUtil.d(TAG, "em_im:" + msg);
        addChatMessage(ChatMessageItem.createChannelMessage(msg));
    }

    /**
     * Same item kind as logSystemMessage but without the log line; used for protocol 109 notices.
     */
    private void addSystemMessage(String msg) {
        addChatMessage(ChatMessageItem.createSystemMessage(msg));
    }

    /**
     * 根据消息类型调用对应的方法处理消息
     *
     * @param info 用户信息
     * @param msg  消息体
     */
    protected final void onTextMessage(LvbIM_UserInfo info, String msg) {
        // The text must be a JSON object describing a UserMessage; anything else, or a failed
        // parse, is ignored.
        LogUtil.d(TAG, "em_im onReceiveTextMessage:" + msg);
        if (!JsonUtil.isJson(msg)) {
            return;
        }
        UserMessage userMessage = JsonUtil.fromJson(msg, UserMessage.class);
        if (userMessage == null) {
            return;
        }
        // Type codes pick the handler. Codes 3 and 6 share the user-enter path, codes 4, 5, 8, 9
        // and 10 share the special-user path with the code passed along, and codes not listed are
        // ignored.
        int type = userMessage.getType();
        switch (type) {
            case 0:
                addUserMessage(info, userMessage.getContent());
                break;
            case 1:
                onPublisherLeave(userMessage);
                break;
            case 2:
                onPublisherBack(userMessage);
                break;
            case 3:
            case 6:
                onUserEnter(info, userMessage.getContent());
                break;
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
                onSpecialUserEnter(info, userMessage.getContent(), type);
                break;
            case 7:
                onAdMessage(userMessage.getContent());
                break;
            // The content is itself JSON; config.isAllowLink and config.getUid are handed to
            // onLinkMicChanged only when it parses.
            case 11:
                String content = userMessage.getContent();
                if (JsonUtil.isJson(content)) {
                    final LinkMicConfig config = JsonUtil.fromJson(
                            userMessage.getContent(), LinkMicConfig.class);
                    if (config != null) {
                        onLinkMicChanged(config.isAllowLink(), config.getUid());
                    }
                }
                break;
            case 14:
                // Parsed only when the content is JSON; a failed parse still calls onMissionStatus
                // with null, which it checks for.
                String missionContent = userMessage.getContent();
                if (JsonUtil.isJson(missionContent)) {
                    IncomingMission mission = JsonUtil.fromJson(missionContent, IncomingMission.class);
                    onMissionStatus(mission);
                }
                break;
        }
    }

    /**
     * Only a task state equal to "finish" updates the top bar's ticket count with the anchor's
     * current money; other states only log.
     */
    protected void onMissionStatus(IncomingMission mission) {
        LogUtil.d(TAG, "em_mission onMissionStatus change");
        if (mission != null) {
            String missionStatus = mission.getTaskState();
            LogUtil.d("em_mission status:" + mission.getTaskState());
            if (TextUtils.equals(missionStatus, "finish")) {
                // 更新主播获得的票数
                long publisherMoney = mission.getAnchorCurrentMoney();
                LogUtil.d(TAG, "em_mission update publisher money to:" + publisherMoney);
                updateTicket(publisherMoney);
            }
        }
    }

    /**
     * Logs only; subclasses handle the change.
     */
    protected void onLinkMicChanged(boolean isAllowLink, String userId) {
        LogUtil.d(TAG, "em_link_mic onPublisherMicConfigChanged:" + isAllowLink + ", " + userId);
    }

    protected void onAdMessage(String msg) {
        LogUtil.d(TAG, "em_im onAdMessage:" + msg);
    }

    protected void onPublisherLeave(UserMessage userMessage) {
        LogUtil.d(TAG, "em_im onPublisherLeave");
    }

    protected void onPublisherBack(UserMessage userMessage) {
        LogUtil.d(TAG, "em_im onPublisherBack");
    }

    /**
     * Queues a VIP banner with the type code, so vipUserManager can tell the five special types
     * apart.
     */
    protected void onSpecialUserEnter(LvbIM_UserInfo info, String msg, int type) {
        LogUtil.d(TAG, "em_im onSpecialUserEnter:" + info.Nickname + ", content: " + msg + ", type:" + type);
        vipUserManager.add(info, msg, type);
    }

    protected void onUserEnter(LvbIM_UserInfo info, String msg) {
        LogUtil.d(TAG, "em_im onUserEnter:" + info.Nickname);
        // Each entrance is wrapped with a leading 0 and passed to the manager's queue.
        userEnterManager.add(new UserEnter(0, info, msg));
    }

    /**
     * Each channel message both floats as a danmu and lands in the chat list, via addUserMessage
     * at the end.
     */
    private void onDanmu(LvbIM_UserInfo userInfo, String message) {
        final Danmaku danmaku = new Danmaku();
        danmaku.setUserId(userInfo.IntegratedSysUserID);
        danmaku.setNickname(userInfo.Nickname);
        danmaku.setContent(message);
        // The avatar URL is derived from the user id with the "180" size argument, as at every
        // other avatar lookup here.
        String portraitUrl = ImageUrlUtil.getAvatarUrl(
                userInfo.IntegratedSysUserID, "180");
        danmaku.setAvatar(portraitUrl);
        danmaku.setIdentity(userInfo.Authenticated);
        danmaku.setLevel(userInfo.Level);
        LogUtil.d(TAG, "em_im onReceiveDanmu:" + message);
        // The barrage view is added on danmuLayout's UI queue, after the Danmaku is fully built on
        // this thread.
        danmuLayout.post(new Runnable() {
            @Override
            public void run() {
                danmuManager.addBarrageView(danmaku);
            }
        });
        addUserMessage(userInfo, message);
    }

    /**
     * A null user info drops the message silently; otherwise nickname, level, id and text become a
     * user line.
     */
    protected void addUserMessage(LvbIM_UserInfo userInfo, String message) {
        if (userInfo != null) {
            addChatMessage(ChatMessageItem.createUserMessage(userInfo.Nickname,
                    userInfo.Level,userInfo.IntegratedSysUserID,message));
        }
    }

    private void onGiftMessage(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo userInfo) {
        GiftItem gift = findGift(giftMessage.GiftID);
        showGift(giftMessage, userInfo, gift);
    }

    /**
     * Never returns null: an id missing from GiftRepository is logged and replaced by the
     * unknown-gift placeholder, so display code can use the result directly.
     */
    @NonNull
    private GiftItem findGift(int giftId) {
        GiftItem gift = GiftRepository.getGift(giftId);
        if (gift == null) {
            logUnknownGift(giftId);
            gift = GiftItem.getUnknownGift();
            LogUtil.d(TAG, "em_im onReceiveGiftMessage can not find gift with id:" +
                    giftId + ", show a default gift");
        }
        return gift;
    }

    /**
     * Hook for subclasses that report gift ids missing from GiftRepository; the base only logs.
     */
    protected void logUnknownGift(int giftId) {
        LogUtil.d(TAG, "em_gift can not find gift:" + giftId);
    }

    /**
     * Overridable; the default builds display info from the message and shows it through the
     * common display path.
     */
    protected void showGift(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo userInfo, GiftItem gift) {
        GiftDisplayInfo giftDisplayInfo = buildGiftInfo(giftMessage, userInfo, gift);
        displayGift(giftDisplayInfo, userInfo, gift);
    }

    /**
     * Used for normal and super gifts. It starts the gift animation, then adds the chat line
     * through addGiftMessage, where a count over 1 becomes a timed batch.
     */
    private void displayGift(GiftDisplayInfo giftDisplayInfo, LvbIM_UserInfo userInfo, GiftItem gift) {
        LogUtil.d(TAG, "em_im onReceiveGiftMessage:" + JsonUtil.toJson(giftDisplayInfo));
        giftDisplayManager.display(giftDisplayInfo, false);
        String senderId = userInfo.IntegratedSysUserID;
        String portraitUrl = ImageUrlUtil.getAvatarUrl(senderId, "180");
        // The count comes from the display info, where a GiftNum of 0 has already become 1.
        addGiftMessage(giftDisplayInfo.getGiftCount(), gift.getGiftName(), userInfo.Level, userInfo.Nickname, senderId, portraitUrl);
    }

    /**
     * Must be called on the UI thread because it sets the top bar directly.
     */
    protected final void updateTicket(long ticket){
        this.topLayout.setTicket(ticket);
    }

    protected final void showTicketArrow() {
        topLayout.setTicketArrow();
    }

    /**
     * The channelId parameter hides the field and carries the money-gift's own channel; the line
     * is built with false as its last flag, and subclasses are told it came from remote.
     */
    private void onRedPacket(LvbIM_UserInfo userInfo, String remark, long amount,int channelId) {
        ChatMessageItem chatMessageItem = ChatMessageItem.createRedPacketMessage(userInfo.Nickname,
                userInfo.IntegratedSysUserID, userInfo.Authenticated, remark, amount, false);
        addChatMessage(chatMessageItem);
        onRedPacketAdded(true,channelId,chatMessageItem);
    }

    /**
     * Empty hook; subclasses react to red packets added from IM.
     */
    protected void onRedPacketAdded(boolean fromRemote, int channelId, ChatMessageItem item){

    }

    /**
     * Posts lightNum hearts 300 ms apart. For example, 4 hearts start at 0, 300, 600 and 900 ms,
     * while 0 or a negative number posts none. Each heart is skipped if the fragment has detached.
     */
    private void showHearts(final LvbIM_UserInfo userInfo, int lightNum, final int lightType,
                            boolean isShowText) {
        for (int i = 0; i < lightNum; i++) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        periscopeLayout.addHeart(lightType);
                    }
                }
            }, 300 * i);
        }
        // The chat line is optional and sent once per burst, not once per heart.
        if (isShowText) {
            String portraitUrl = ImageUrlUtil.getAvatarUrl(
                    userInfo.IntegratedSysUserID, "180");
            addLightMessage(userInfo.Level, userInfo.Nickname,
                    userInfo.IntegratedSysUserID, portraitUrl, lightType);
        }
    }

    /**
     * Protocol 101: the message's sender and content become a danmu plus a chat line.
     */
    protected void onChannelMessage(LvbIM_ChannelMessage channelMessage) {
        onDanmu(channelMessage.Sender, channelMessage.Content);
    }

    protected void onChannelNotice(LvbIM_ChannelMessage channelMessage) {
        showChannelMessage(channelMessage.Content);
    }

    protected void onGiftProto(LvbIM_GiftMessage giftMessage) {
        LogUtil.d(TAG, "em_gift onReceiveGiftMessage:" + JsonUtil.toJson(giftMessage));
        onGiftMessage(giftMessage, giftMessage.Sender);
    }

    protected void onSystemProto(LvbIM_SystemMessage sysMessage) {
        logSystemMessage(sysMessage.Content);
    }

    protected void onLightProto(LvbIM_LightMessage lightMessage) {
        showHearts(lightMessage.Sender,
                lightMessage.LightNum, lightMessage.LightType, lightMessage.IsShowText);
    }

    protected void onChannelSystemNotice(LvbIM_ChannelMessage channelNoticeMessage) {
        addSystemMessage(channelNoticeMessage.Content);
    }

    /**
     * Forwards the sender, the remark, the GiftID field as the amount argument and the message's
     * channel id.
     */
    protected void onMoneyGift(LvbIM_MoneyGiftMessage moneyGiftMessage) {
        onRedPacket(moneyGiftMessage.Sender, moneyGiftMessage.Remark,
                        moneyGiftMessage.GiftID,moneyGiftMessage.ChannelID);
    }

    /**
     * Inner class, so checkNetwork runs on this fragment for every connectivity broadcast while
     * registered.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetwork();
        }
    }

    /**
     * Receives the whole list of gift lines at once on the worker thread that built it.
     */
    protected interface BatchMessageCallback {
        void onMessagesReady(List<ChatMessageItem> msgList);
    }

    /**
     * A super gift from another room starts a cross-room banner, and one from this room plays the
     * full gift display. A message whose FromChannel is null matches neither case.
     */
    protected void onSuperGift(LvbIM_SuperGiftMessage superGiftMessage) {
        LogUtil.d(TAG, "sys gift receive:" + JsonUtil.toJson(superGiftMessage));
        // Wire.get replaces a missing GiftID with the proto default, so the id check below works
        // on absent fields too.
        int giftId = Wire.get(superGiftMessage.GiftID, LvbIM_SuperGiftMessage.DEFAULT_GIFTID).intValue();
        // 跨房型超级礼物
        if (isOtherChannelGift(superGiftMessage) && giftId > 0) {
            // The manager is started on the first cross-room gift and stopped only in onDestroy.
            if (!systemGiftManager.isStarted()) {
                systemGiftManager.start();
            }
            systemGiftManager.add(new SystemGiftNotify(0, giftId, superGiftMessage.Sender, superGiftMessage.FromChannel));
        }
        if (isCurrentChannelGift(superGiftMessage)) {
            GiftItem gift = findGift(superGiftMessage.GiftID);
            showSuperGift(superGiftMessage, superGiftMessage.Sender, gift);
        }
    }

    /**
     * True only for a known channel whose id differs from channelId; while channelId is still -1
     * every channel with another id counts as other.
     */
    protected boolean isOtherChannelGift(LvbIM_SuperGiftMessage superGiftMessage) {
        LvbIM_ChannelInfo eventChannel = superGiftMessage.FromChannel;
        return eventChannel != null && eventChannel.ChannelID !=channelId;
    }

    protected boolean isCurrentChannelGift(LvbIM_SuperGiftMessage superGiftMessage) {
        LvbIM_ChannelInfo eventChannel = superGiftMessage.FromChannel;
        return eventChannel != null && eventChannel.ChannelID == channelId;
    }

    protected void showSuperGift(LvbIM_SuperGiftMessage superGiftMessage, LvbIM_UserInfo userInfo, GiftItem gift) {
        GiftDisplayInfo superGiftDisplayInfo = buildSuperGiftInfo(superGiftMessage, userInfo, gift);
        displayGift(superGiftDisplayInfo, userInfo, gift);
    }

    /**
     * Each known protocol number casts the object to its proto type and runs its handler on the
     * main thread. isAdded is checked when the runnable runs, since the fragment can detach
     * between post and run. Unknown numbers are only logged with the object serialized to JSON.
     */
    protected void onImMessage(int protocol, final Object message) {
        switch (protocol) {
            case 101:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelMessage((LvbIM_ChannelMessage) message);
                        }
                    }
                });
                break;
            case 102:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelNotice((LvbIM_ChannelMessage) message);
                        }
                    }
                });
                break;
            case 105:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onGiftProto((LvbIM_GiftMessage) message);
                        }
                    }
                });
                break;
            case 106:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onSystemProto((LvbIM_SystemMessage) message);
                        }
                    }
                });
                break;
            case 107:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onLightProto((LvbIM_LightMessage) message);
                        }
                    }
                });
                break;
            case 104:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onSuperGift((LvbIM_SuperGiftMessage) message);
                        }
                    }
                });
                break;
            case 109:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelSystemNotice((LvbIM_ChannelMessage) message);
                        }
                    }
                });
                break;
            case 119:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onMoneyGift((LvbIM_MoneyGiftMessage) message);
                        }
                    }
                });
                break;
            default:
                LogUtil.d(TAG, "em_im receive unknown message protocol:" + protocol + ", " + JsonUtil.toJson(message));
                break;
        }
    }

    /**
     * Sets topLayout's bottom margin to half the blank band left by a full-width image, minus 10
     * dp. Example: width 1080, height 1920, a 16:9 image gives 1080 * 9 / 16 = 607 and (1920 -
     * 607) / 2 = 656, minus 10 dp. imgWidth must be non-zero, since integer division by zero
     * throws.
     */
    protected final void adjustLandscapeLayout(RelativeLayout topLayout, int imgWidth, int imgHeight) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
        int deviceScreenWidth = DeviceUtil.getScreenWidth();
        int deviceScreenHeight = ScreenUtils.getScreenHeight(ContextUtil.getContext());
        int realImgHeight = deviceScreenWidth * imgHeight / imgWidth;
        int blankHeight = (deviceScreenHeight - realImgHeight) / 2 - ScreenUtils.dp2px(10.0F);
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, blankHeight);
        topLayout.setLayoutParams(params);
        // The flag is written before the hint is shown, so the landscape hint appears at most once
        // per stored preference set.
        boolean hasShownLandHint = PreferenceUtil.getBoolean("hasShowLandHint", false);
        if (!hasShownLandHint) {
            PreferenceUtil.putBoolean("hasShowLandHint", true);
            showLandHint(topLayout);
        }
    }

    /**
     * Shows the port hint once per stored preference set. It then sends code 4 to weakHandler,
     * which hides the hint 3000 ms later.
     */
    protected void showPortHint() {
        boolean hasShownPortHint = PreferenceUtil.getBoolean("hasShowPortHint", false);
        if (!hasShownPortHint) {
            PreferenceUtil.putBoolean("hasShowPortHint", true);
            portHintView.startAnimation(
                    AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show));
            portHintView.setVisibility(View.VISIBLE);

            // obj must be the Integer 4, because WeakFragmentHandler switches on the unboxed obj.
            Message msg = new Message();
            msg.obj = 4;
            weakHandler.sendMessage(msg);
        }
    }

    /**
     * Clearing the handler cancels both a queued code-4 message and the delayed hide runnable, so
     * the hint cannot be animated after it is already gone.
     */
    protected void hidePortHint() {
        if (portHintView.getVisibility() == View.VISIBLE) {
            portHintView.setVisibility(View.GONE);
            weakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The rectangle starts at the message layout's on-screen position, spans the full device width
     * and the layout's height, and uses strict comparisons, so points on its edges count as
     * outside.
     */
    protected boolean isTouchInMessageArea(MotionEvent ev) {
        int[] location = {0, 0};
        messageLayout.getLocationOnScreen(location);
        final int messageLeft = location[0];
        final int messageRight = messageLeft + DeviceUtil.getScreenWidth();
        final int messageTop = location[1];
        final int messageBottom = messageTop + messageLayout.getHeight();
        if (ev.getX() > messageLeft && ev.getX() < messageRight &&
                ev.getY() > messageTop && ev.getY() < messageBottom) {
            return true;
        }
        return false;
    }

    /**
     * Adds a temporary hint image at the top-right of the given layout with a 10 dp right margin,
     * then removes it after 3000 ms if the fragment is still attached.
     */
    private void showLandHint(final RelativeLayout topView) {
        final ImageView iv = new ImageView(getContext());
        iv.setBackgroundResource(R.drawable.img_alert_live_landscape_on);
        RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ivLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ivLp.setMargins(0, 0, ScreenUtils.dp2px(10.0F), 0);
        topView.addView(iv, ivLp);
        iv.startAnimation(AnimationUtils.loadAnimation(
                getContext(), R.anim.anim_dialog_show));

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    iv.startAnimation(AnimationUtils.loadAnimation(
                            getContext(), R.anim.anim_dialog_hide));
                    // The view is removed in the same step that starts its hide animation.
                    topView.removeView(iv);
                }
            }
        }, 3000);
    }

    /**
     * Shared by normal and super gifts. It copies the sender's avatar, authentication, id, name
     * and level, then the local gift's preview URL and name, into the given object and returns it.
     */
    private GiftDisplayInfo fillGiftInfo(GiftDisplayInfo giftDisplayInfo, LvbIM_UserInfo userInfo, GiftItem gift){
        String portraitUrl = ImageUrlUtil.getAvatarUrl(userInfo.IntegratedSysUserID, "180");
        giftDisplayInfo.setAvatarURL(portraitUrl);
        giftDisplayInfo.setIdentify(userInfo.Authenticated);
        giftDisplayInfo.setSenderId(userInfo.IntegratedSysUserID);
        giftDisplayInfo.setSenderName(userInfo.Nickname);
        giftDisplayInfo.setLevel(userInfo.Level);
        giftDisplayInfo.setGiftIconUrl(gift.getWebpPreviewUrl());
        giftDisplayInfo.setGiftName(gift.getGiftName());
        return giftDisplayInfo;
    }

    /**
     * 用户送出的礼物
     *
     * @param giftMessage 礼物消息
     * @param userInfo    用户信息
     * @return 显示的礼物信息
     */
    private GiftDisplayInfo buildGiftInfo(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo userInfo, GiftItem gift) {
        GiftDisplayInfo giftDisplayInfo = new GiftDisplayInfo();
        giftDisplayInfo.setBustsId(giftMessage.BustsID);
        giftDisplayInfo.setClickCount(giftMessage.ClickCount);
        giftDisplayInfo.setContinue(giftMessage.IsContinuity);
        // A GiftNum of 0 is shown as a single gift, so the display and chat paths never see a
        // count of 0.
        if (giftMessage.GiftNum == 0) {
            giftDisplayInfo.setGiftCount(1);
        } else {
            giftDisplayInfo.setGiftCount(giftMessage.GiftNum);
        }
        giftDisplayInfo.setGiftId(giftMessage.GiftID);
        return fillGiftInfo(giftDisplayInfo, userInfo, gift);
    }

    /**
     * 用户送出了超级礼物
     *
     * @param giftMessage 礼物消息
     * @param userInfo    用户信息
     * @param gift        本地礼物资源信息
     * @return 显示的礼物信息
     */
    private GiftDisplayInfo buildSuperGiftInfo(LvbIM_SuperGiftMessage giftMessage, LvbIM_UserInfo userInfo, GiftItem gift) {
        GiftDisplayInfo giftDisplayInfo = new GiftDisplayInfo();
        giftDisplayInfo.setBustsId(giftMessage.BustsID);
        giftDisplayInfo.setClickCount(giftMessage.ClickCount);
        giftDisplayInfo.setContinue(giftMessage.IsContinuity);
        // Same zero-to-one rule as for normal gifts.
        if (giftMessage.GiftNum == 0) {
            giftDisplayInfo.setGiftCount(1);
        } else {
            giftDisplayInfo.setGiftCount(giftMessage.GiftNum);
        }
        giftDisplayInfo.setGiftId(giftMessage.GiftID);
        return fillGiftInfo(giftDisplayInfo, userInfo, gift);
    }

    /**
     * Runs the fragment's own onStop, including super and subclass overrides, so anything a
     * subclass stops there also stops during a call.
     */
    protected void pauseForCall() {
        onStop();
    }

    /**
     * Runs onResume with super and overrides. This is the call that registers phoneCallReceiver
     * again after a call.
     */
    protected void resumeAfterCall() {
        onResume();
    }
}
