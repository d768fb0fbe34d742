/*
 * Shared base for the live room screen, which hosts chat, gifts, danmaku, the top-viewer strip,
 * the ad carousel, red packets and gag actions on top of the views that AbstractRtmpFragment
 * provides. onCreate builds the presenters and registers on EventBus. initViews then finds the
 * sub-views in a fixed order, and bindChannel followed by setupChannelViews fills them with
 * channel data and sets channelReady, which startAd in onStart needs before the carousel runs. IM
 * callbacks arrive through onReceiveMessage, which posts the known types onto mainHandler; several
 * handlers drop messages from other channels or from the current user, whose own sends are echoed
 * locally. onDestroy clears all three handlers before releasing each collaborator.
 */
package com.elveza.modulelive.live.view.fragment;

import com.vellebex.android.socialsdk.SocialSdk;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.util.DiffUtil;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.impl.bean.AdMessage;
import com.elveza.android.im.impl.bean.RedPacketMessage;
import com.elveza.android.im.impl.bean.SystemMessage;
import com.elveza.android.im.impl.bean.UserMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_Channel;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_GagChannel;
import com.elveza.android.im.impl.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_OnlineNumMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_SuperGiftMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_TopUserMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;
import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfoMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.im.impl.listener.ImCallback;
import com.elveza.android.im.impl.manager.MessageManager;
import com.elveza.android.im.impl.util.PromptCache;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.OpAction;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.gift.GiftListLoader;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.gift.model.ShellMessage;
import com.elveza.emlive.sdk.gift.model.ShellMessageBody;
import com.elveza.emlive.sdk.groupmessage.GroupFlagState;
import com.elveza.emlive.sdk.im.model.ChannelViewer;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.ViewPagerScroller;
import com.elveza.live.ui.live.LiveAdViewPager;
import com.elveza.live.ui.live.RankingLayout;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.callback.GagPresenter;
import com.elveza.modulebase.presenter.GagPresenterImpl;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.live.ui.NetworkTip;
import com.elveza.modulebase.util.LiveViewTracker;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.util.PageSegueParser;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulebase.view.GagView;
import com.elveza.modulebase.view.adapter.ChatMsgAdapter;
import com.elveza.modulebase.widget.PersonSheetDialog;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.InteractionListener;
import com.elveza.modulelive.live.presenter.RedPacketPresenter;
import com.elveza.modulelive.live.presenter.TopUserPresenter;
import com.elveza.modulelive.live.view.ChatStatusView;
import com.elveza.modulelive.live.view.TopUserView;
import com.elveza.modulelive.live.view.adapter.AdPagerAdapter;
import com.elveza.modulelive.live.view.adapter.ViewerListAdapter;
import com.elveza.modulelive.live.widget.ChatLayout;
import com.elveza.modulelive.live.widget.GrabRedPacketDialog;
import com.elveza.modulelive.live.widget.RedPacketDialog;
import com.elveza.modulelive.live.widget.TopFiftyDiffCallback;
import com.elveza.modulelive.live.widget.danmu.Danmaku;
import com.elveza.modulelive.live.widget.danmu.DanmuManager;
import com.elveza.modulelive.live.widget.danmu.DanmuView;
import com.elveza.modulelive.live.widget.gift.GiftDisplayManager;
import com.elveza.modulelive.live.widget.gift.LiveGiftView;
import com.elveza.modulelive.live.widget.gift.RedPacketSendListener;
import com.elveza.modulelive.live.widget.upgrade.UpGradeView;
import com.elveza.modulelive.live.widget.userentrance.UserEnterManager;
import com.elveza.modulelive.live.widget.vipentrance.SpecialUserClickListener;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.squareup.wire.Wire;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must supply onFollowButtonReady, showUnreadDot, createMoreButton, onOpenAdLink and
 * onAdsLoaded. The many listener interfaces let presenters, dialogs, adapters and the danmaku view
 * call back into this one fragment, so most UI reactions for the room end up here.
 */
public abstract class BaseLiveFragment extends AbstractRtmpFragment implements ImCallback,
        GiftListLoader.Callback, ChatMsgAdapter.ItemClickListener,
        GagView, PersonSheetDialog.OnManagerClickListener,
        AdPagerAdapter.OnAdClickListener, TopUserView, ChatStatusView,
        DanmuView.DanmuClickListener, RedPacketSendListener, SpecialUserClickListener {

    private static final String TAG = BaseLiveFragment.class.getSimpleName();

    /**
     * Carries the self-reposting carousel runnable from startAd. It is cleared in stopAd,
     * setupOpActions and onDestroy, so a new channel or a stop never leaves an old switch loop
     * running.
     */
    protected WeakHandler adHandler = new WeakHandler();

    /**
     * Becomes true only at the end of setupChannelViews. startAd does nothing while it is false,
     * so an onStart that comes before the channel is loaded does not start the carousel.
     */
    protected boolean channelReady = false;

    /**
     * Latch for onAdClick: once true, further ad clicks are ignored. Nothing in this class sets it
     * back to false.
     */
    protected boolean adClicked = false;

    /**
     * Null until bindChannel runs; getChannelId returns -1 while it is null.
     */
    protected Channel currentChannel;

    /**
     * True from showInsufficientDialog until either button is pressed or the dialog is dismissed
     * in any other way.
     */
    protected boolean insufficientDialogShown = false;
    protected RedPacketDialog redPacketDialog = null;

    protected GrabRedPacketDialog grabRedPacketDialog = null;

    protected ChatLayout chatLayout;
    protected ViewerListAdapter viewerAdapter;

    protected View adContainer;
    protected LiveAdViewPager adViewPager;
    protected LinearLayout adDotGroup;
    protected List<OpAction> opActions;

    private RedPacketPresenter redPacketPresenter;

    /**
     * A TopUserPresenter built in onCreate. It serves top-user loading, follow and unfollow,
     * unread counts, diamond and shell updates, danmaku sending and gift refreshes, and it reports
     * back through the TopUserView and ChatStatusView callbacks.
     */
    private InteractionListener interactionListener;
    protected MessageManager messageManager;

    public View rootView;
    protected RelativeLayout userActionLayout;
    protected View bottomLine;
    protected EMLiveVideoView2 videoView;
    private KProgressHUD progressHud;

    /**
     * Created in initChatView on rootView. It is started in onResume and stopped in onStop, and
     * keyboardWatching guards both so that each start is paired with one stop.
     */
    protected KeyboardUtil.KeyboardWatcher keyboardWatcher;

    protected boolean unusedFlag;

    private boolean keyboardWatching = false;

    private boolean grabAllowed = false;

    protected String anchorId;
    private boolean textMsgShown;
    /**
     * Set to true in onStop; nothing in this class sets it back to false.
     */
    protected boolean isStopped = false;

    /**
     * Used both as the delay before the first carousel switch and as the gap between later
     * switches. It is static and non-final, so changing it affects every instance.
     */
    protected static int AD_INTERVAL_MS = 5000;
    private ChatMessageItem pendingChatItem;

    protected RelativeLayout giftLayout;
    protected LiveGiftView giftView;
    protected TextView shellTipView;
    /**
     * Used only to hide the shell tip. It is cleared in onDestroy so that a pending hide never
     * runs on a destroyed view.
     */
    private WeakHandler chatTipHandler = new WeakHandler();

    private GagPresenter gagPresenter;

    protected UpGradeView upGradeView;

    private String redPacketSenderId;

    protected RankingLayout rankingLayout;

    /**
     * Read by checkApplyFansTip together with fansIds: the tip is shown only when fansMode is 0
     * and fansIds holds at least one id.
     */
    protected int fansMode;
    protected List<Integer> fansIds;

    /**
     * Latest known online count, taken from IM online-number and top-user messages.
     * onSendRedPacket falls back to the channel's own count while this is still 0 or below. The
     * value is passed to RedPacketDialog.
     */
    private int viewerCount;

    protected boolean pendingFlag = false;
    /**
     * True between the keyboard-show and keyboard-hide callbacks. isInputShown returns it, and
     * hideInputIfTouchOutside checks it.
     */
    private boolean inputMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenters are built before initPresenters runs, because initPresenters calls
        // loadUnreadCount on interactionListener and would throw if it were still null.
        interactionListener = new TopUserPresenter(this, this);
        redPacketPresenter = new RedPacketPresenter(this);
        gagPresenter = new GagPresenterImpl(this);
        // Registration must be matched by the unregister call in onDestroy, or the bus keeps a
        // reference to this fragment.
        EventBus.getDefault().register(this);
        initPresenters();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The order of the init calls matters. initUserView sets rootView and viewerAdapter, which
        // initChatView needs for the keyboard watcher and the at-person listener. initChatView
        // sets chatLayout, which initGiftView then passes to the gift view as its at-person
        // listener.
        videoView = (EMLiveVideoView2) view.findViewById(R.id.video_view);
        initUserView(view);
        initChatView(view);
        initGiftView(view);
        initShellTipView(view);
        initExtraViews(view);
        // setupLeftOperation, onAdMessage, startAd and the panel animations all use this view, so
        // it must be found before any of them run.
        rankingLayout = (RankingLayout) view.findViewById(R.id.ranking_layout);
    }

    /**
     * Shows the given spanned tip and schedules a hide after 2000 ms on chatTipHandler. Earlier
     * pending hides are not removed when a new tip is shown.
     */
    protected void showShellTip(Spanned tip) {
        shellTipView.setText(tip);
        shellTipView.setVisibility(View.VISIBLE);
        chatTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shellTipView.setVisibility(View.GONE);
            }
        }, 2000L);
    }

    private void initShellTipView(View view) {
        shellTipView = (TextView) view.findViewById(R.id.tv_shell_tips);
    }

    @Override
    protected void onViewInitFinished() {
        super.onViewInitFinished();
        LogUtil.d(TAG, "view init finished");
        // Tells the shared tracker that the live views are ready, after the parent has finished
        // its own setup.
        LiveViewTracker.getInstance().onViewReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subclass hook runs first, then the carousel and ranking restart; both do nothing
        // until channelReady is true.
        onLiveStart();
        startAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // The flag keeps repeated resumes from starting the watcher twice.
        if (!keyboardWatching) {
            keyboardWatching = true;
            keyboardWatcher.startWatch();
        }
    }

    @Override
    public void onPause() {
        // The subclass pause hook runs before the framework's onPause.
        onLivePause();
        super.onPause();
        LogUtil.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // After the subclass hook, the fragment marks itself stopped, stops the ad loop and
        // ranking animation, and stops the keyboard watcher only if it was started.
        onLiveStop();
        isStopped = true;
        stopAd();
        if (keyboardWatching) {
            keyboardWatching = false;
            keyboardWatcher.stopWatch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handler callbacks are removed first so that no queued ad switch, tip hide or posted IM
        // message reaches the views after destroy. The collaborators are then released, each under
        // its own null check.
        mainHandler.removeCallbacksAndMessages(null);
        adHandler.removeCallbacksAndMessages(null);
        chatTipHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (messageManager != null) {
            messageManager.release();
        }
        if (interactionListener != null) {
            interactionListener.destroy();
        }
        if (redPacketPresenter != null) {
            redPacketPresenter.destroy();
        }
        if (upGradeView != null) {
            upGradeView.onDestroy();
        }
        if (gagPresenter != null) {
            gagPresenter.unregister();
        }
        if (rankingLayout != null) {
            rankingLayout.release();
        }
    }

    /**
     * Requires a channel whose anchor is not null. It stores the channel id in the inherited
     * currentChannelId and the anchor id, then replaces the placeholder ids that initGiftView gave
     * the gift view. It must run after initViews because giftView is used here, and onChannelBound
     * lets subclasses react to the new ids.
     */
    protected final void bindChannel(Channel channel) {
        currentChannel = channel;
        currentChannelId = currentChannel.getId();
        anchorId = currentChannel.getAnchor().getId();
        giftView.setChannelId(currentChannelId);
        giftView.setAnchorId(anchorId);
        onChannelBound(currentChannelId, anchorId);
    }

    /**
     * Empty lifecycle and channel hooks for subclasses to override; this class calls
     * onChannelBound, onLiveStart, onLivePause and onLiveStop at the points shown.
     */
    protected void onAfterChannelLoaded() {
    }

    protected void onChannelBound(int channelId, String anchorId) {
    }

    protected void onLiveStart() {
    }

    protected void onLivePause() {
    }

    protected void onLiveStop() {
    }

    /**
     * Default touch hook; returning false means this class claims no touch events.
     */
    public boolean onDispatchTouch(MotionEvent key) {
        return false;
    }

    @Override
    protected boolean shouldIgnoreTouch(MotionEvent event) {
        // The tests run in order and the first match wins. A touch in the chat area while the gift
        // send panel is hidden enables horizontal scrolling and is not ignored. A touch inside the
        // visible send panel is ignored. After that, a touch focused on the viewer strip or on the
        // chat layout is ignored. Any other touch is not ignored.
        if (!giftView.isGiftSendViewVisible() && isTouchInChat(event)) {
            canScrollHorizontally = true;
            return false;
        } else if (giftView.isGiftSendViewVisible() && isTouchInGiftSend(event)) {
            return true;
        } else if ((topLayout.isChannelViewerFocus(event))) {
            return true;
        } else if (chatLayout.isChatLayoutFocus(event)){
            return true;
        } else {
            return false;
        }
    }

    public void closeLive() {
        // Returns when there is no activity or it is already finishing, so the hooks and the
        // statistic fire once per close. onBeforeFinish runs before finish() and onLiveFinished
        // after it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        onBeforeFinish();
        getActivity().finish();
        onLiveFinished();
        StatisticsManager.getInstance().putButtonData("zbzbj.gb");
    }

    protected void onLiveFinished() {
    }

    protected void onBeforeFinish() {
    }

    protected void setupChannelViews(Channel channel) {
        // Relies on anchorId having been set by bindChannel. The chat adapter gets the channel id
        // as its room type and the anchor id as its room id. channelReady is set last, after the
        // ad actions and the ranking lines exist, so startAd never sees a half-set channel.
        interactionListener.setAnchorId(anchorId);
        if (chatAdapter != null) {
            chatAdapter.setRoomType(currentChannelId);
            chatAdapter.setRoomId(channel.getAnchor().getId());
        }
        messageLayout.setVisibility(View.VISIBLE);
        setupPublisherView(channel);
        setupOpActions(channel);
        onAdsLoaded(channel.getOpImgUrl(), channel.getRedirectUrl(), channel.getOpTitle(), channel.getOpDetail());
        setupLeftOperation(channel);
        channelReady = true;
    }

    protected void setupPublisherView(Channel channel) {
        // The top layout builds the publisher area first, and only then is its follow button
        // handed to the subclass.
        topLayout.setPublisherView(channel, true);
        onFollowButtonReady(topLayout.getUserFollowButton());
    }

    protected abstract void onFollowButtonReady(LoadingButton followButton);

    @Override
    protected void showSecretView(Channel channel) {
        super.showSecretView(channel);
        chatLayout.hideFunctionBtn();
    }

    public void showWaitingLive() {
        // ensureLoadingView may still leave loadingView null, so it is checked before use.
        ensureLoadingView();
        if (loadingView != null) {
            loadingView.setWaitViewStatusLivePlaying();
        }
    }

    public void showLoadingByNetBusy(boolean showTips) {
        ensureLoadingView();
        // This method does not check loadingView for null after ensureLoadingView, unlike
        // showWaitingLive.
        loadingView.showLoadingViewByNetBusy(showTips);
        loadingView.setLoadingTooSlowView(AppContext.getAppContext().getString(R.string.play_loading_too_slow));
    }

    public void hideBusyLoading() {
        if (loadingView != null) {
            loadingView.hiddenLoadingViewByNetBusy();
        }
    }

    public void showLoadingView() {
        // Skips all work when the fragment has no activity or is not attached, because the views
        // and resources are unavailable then.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        ensureLoadingView();
        loadingView.showLoadingView();
        loadingView.setLoadingTooSlowView(AppContext.getAppContext().getString(R.string.play_loading_too_slow));
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hiddenLoadingView();
        }
    }

    /**
     * Package-private abstract; subclasses in this package decide how the unread marker is drawn.
     */
    abstract void showUnreadDot(boolean show);

    protected final void loadTopUsers(int channelId) {
        interactionListener.loadTopUsers(channelId);
    }

    protected void updateDiamond(long diamond) {
        interactionListener.updateDiamond(diamond);
    }
    protected void updateShell(long shell) {
        interactionListener.updateShell(shell);
    }

    /**
     * Runs whatever the isConnected value is. Top users are reloaded only when the viewer list is
     * empty, so a reconnect does not refetch a list that is already filled.
     */
    @Override
    public void onIMConnected(boolean isConnected) {
        if (!isAdded()) {
            return;
        }
        if (viewerAdapter != null && interactionListener != null) {
            if (viewerAdapter.getItemCount() == 0) {
                loadTopUsers(currentChannelId);
            }
        }
    }

    @Override
    public void onSocketNotStable(int stateCode) {
        // A null context means the fragment is detached, and getString would fail, so the system
        // chat line is skipped.
        Context context = getContext();
        if (context != null) {
            ChatMessageItem chatMessageItem = ChatMessageItem.createSystemMessage(getString(R.string.unstable_network));
            addChatMessage(chatMessageItem);
        }
    }

    @Override
    public void onSocketResumedFromNotStable() {
        Context context = getContext();
        if (context != null) {
            ChatMessageItem chatMessageItem = ChatMessageItem.createSystemMessage(getString(R.string.resume_network));
            addChatMessage(chatMessageItem);
        }
    }

    @Override
    public void onNetworkLost() {
        NetworkTip.show();
    }

    @Override
    public void onIMNotStarted() {
        // An IM service that has not started is treated the same as a lost network and shows the
        // same tip.
        onNetworkLost();
    }

    protected void onGagState(boolean isGlobal, long gagTime) { }

    @Override
    public void showTopUsers(GetTopUserResponse response) {
        // The adapter gets the channel id as its source type and the anchor id as its room id, or
        // an empty room id when no anchor id is known.
        viewerAdapter.setSourceType(currentChannelId);
        if (currentChannel != null && currentChannel.getAnchor() != null && !TextUtils.isEmpty(currentChannel.getAnchor().getId())) {
            viewerAdapter.setRoomId(currentChannel.getAnchor().getId());
        } else {
            viewerAdapter.setRoomId("");
        }
        viewerAdapter.setViewers(convertViewers(response.getData()));
        viewerAdapter.notifyDataSetChanged();
        // The local viewerCount hides the field, so this response does not change the count used
        // for red packets.
        int viewerCount;
        // A list of 50 or more entries is taken as truncated, so the server's total is shown
        // instead. For example, 50 entries with a count of 1234 show 1234, while 12 entries show
        // 12.
        if (response.getData().size() >= 50) {
            viewerCount = response.getCount();
        } else {
            viewerCount = response.getData().size();
        }
        topLayout.setViewerCount(viewerCount);
    }

    @Override
    public void onTopUsersFailed(String errorMsg) {
    }

    @Override
    public void onFollowSucceed(String errorMsg) {
        // Marks the anchor as followed before refreshing, so refreshFollowState hides the follow
        // button and checks the fans tip.
        ToastUtil.show(R.string.publisher_followed_hint);
        currentChannel.getAnchor().setIsFollow(true);
        refreshFollowState();
    }

    @Override
    public void onFollowFailed(String errorMsg) {
        // Restores the label that refreshFollowState uses for the not-followed state and shows the
        // server's message.
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onUnfollowSucceed(String errorMsg) {
        topLayout.setFollowButtonText(R.string.followed);
        // Clears the follow flag so refreshFollowState shows the follow button again; the server
        // message is then shown as a toast.
        currentChannel.getAnchor().setIsFollow(false);
        refreshFollowState();
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onUnfollowFailed(String errorMsg) {
        // Puts back the label used for the followed state, since the unfollow did not happen.
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.show(getString(R.string.cancel_follow_failed));
    }

    @Override
    public void onUnreadStateChanged(boolean show) {
        showUnreadDot(show);
    }

    protected void refreshFollowState() {
        // Runs before the button update, using the follow flag as it is now.
        checkApplyFansTip();
        if (currentChannel != null && currentChannel.getAnchor() != null) {
            // A followed anchor hides the button; otherwise the button shows the label for the
            // not-followed state.
            if (currentChannel.getAnchor().isIsFollow()) {
                topLayout.setFollowButtonVisibility(View.GONE);
                topLayout.setFollowButtonText(R.string.followed_already);
            } else {
                topLayout.setFollowButtonText(R.string.followed);
                topLayout.setFollowButtonVisibility(View.VISIBLE);
            }
        }
    }

    protected void checkApplyFansTip() {
        // All parts must hold: fansMode is 0, fansIds is not empty, and the anchor is known and
        // followed. Only the first id in the list is passed on.
        if (fansMode == 0 && fansIds != null && fansIds.size() > 0 && currentChannel != null
                && currentChannel.getAnchor() != null && currentChannel.getAnchor().isIsFollow()) {
            topLayout.showApplyFansTip(fansIds.get(0).intValue());
        }
    }

    private void onShowPublisher() {
        // Nothing is shown when anchorId is null or when no current user is cached; the second
        // case is only logged.
        if (anchorId != null) {
            // The previous sheet is dismissed first, so only one person sheet is open at a time.
            if (personSheetDialog != null) {
                personSheetDialog.dismiss();
            }
            if (UserManager.getUser2() == null) {
                LogUtil.e("onShowPublisher() UserManager.getUser2() is null!");
            } else {
                // When the viewer is the anchor, the sheet gets no at-person listener and the at
                // action is forbidden. Otherwise the chat layout receives the at action. In both
                // cases the dim is set by landscape mode.
                if (currentChannel.getAnchor().getId().equals(UserManager.getUser2().getId())) {
                    personSheetDialog = PersonSheetDialog.newInstance(anchorId, currentChannel.getAnchor().getId(), currentChannel.getAnchor().getUser(), currentChannelId);
                    personSheetDialog.setOnManagerClickListener(this);
                    personSheetDialog.isAtPersonForbid(true);
                    personSheetDialog.setNeedBackgroundDim(isLandscapeMode());
                } else {
                    personSheetDialog = PersonSheetDialog.newInstance(anchorId, currentChannel.getAnchor().getId(), currentChannel.getAnchor().getUser(), currentChannelId);
                    personSheetDialog.setOnAtPersonClickListener(chatLayout);
                    personSheetDialog.setOnManagerClickListener(this);
                    personSheetDialog.isAtPersonForbid(false);
                    personSheetDialog.setNeedBackgroundDim(isLandscapeMode());
                }
                onPublisherSheetShow();
                personSheetDialog.setReportUserPresenter(reportUserPresenter);
                if (!personSheetDialog.isAdded()) {
                    // Each show takes a new tag from the shared counter, so successive sheets
                    // never clash on tag.
                    personSheetDialog.show(getFragmentManager(), String.valueOf(ConstantsHolder.dialogTagIndex++));
                }
            }
        }
    }

    public void onPublisherSheetShow() {
    }

    @Override
    public void onManagerListClick() {
        AppNavigator.openLiveManager(getContext());
    }

    @Override
    public void onMuteClick(String userId, int isGag, int channelId) {
        // isGag 1 asks to confirm lifting the gag and isGag 0 asks to confirm a gag. Any other
        // value builds the dialog without content, and its positive button then does nothing in
        // muteUser.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(AppContext.getAppContext().getResources().getString(R.string.notify))
                .titleColor(getResources().getColor(R.color.black));
        if (isGag == 1) {
            builder.content(AppContext.getAppContext().getString(R.string.dialog_cancel_tip));
        } else if (isGag == 0) {
            builder.content(AppContext.getAppContext().getString(R.string.dialog_forbidden));
        }
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Captured effectively-final parameters carry the target user and channel into the
                // callback.
                muteUser(userId, isGag, channelId);
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.positiveText(AppContext.getAppContext().getString(R.string.dialog_choice_yes));
        builder.negativeText(AppContext.getAppContext().getString(R.string.dialog_choice_no));
        builder.build().show();
    }

    private void muteUser(String userId, int isGag, int channelId) {
        // Dispatches on the same isGag codes as the dialog: 1 lifts the gag, 0 applies it, and any
        // other value does nothing.
        if (isGag == 1) {
            ungagUser(userId, channelId);
        } else if (isGag == 0) {
            gagUser(userId, channelId);
        }
    }

    private void ungagUser(String userId, int channelId) {
        // The presenter takes a list, so the single id is wrapped in one.
        List<String> list = new ArrayList<>();
        list.add(userId);
        gagPresenter.ungagUser(channelId, list);
    }

    /**
     * Sends a list with exactly one user, with an expiration of 60000.
     */
    private void gagUser(String userId, int channelId) {
        List<GagOnChannelUsersItem> list = new ArrayList<>();
        GagOnChannelUsersItem gagOnChannelUsersItem = new GagOnChannelUsersItem();
        gagOnChannelUsersItem.setIntegratedSysUserID(userId);
        //设置禁言时间
        gagOnChannelUsersItem.setExpiration(60000);
        list.add(gagOnChannelUsersItem);
        gagPresenter.gagUser(channelId, list);
    }

    @Override
    public void onGagOffFailed(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onGagOffSucceed() {
        ToastUtil.show(R.string.gag_off_succeed);
    }

    @Override
    public void onGagOnSucceed() {
        ToastUtil.show(R.string.gag_on_succeed);
    }

    @Override
    public void onGagOnFailed(String erroMsg) {
        ToastUtil.show(erroMsg);
    }

    /**
     * POSTING runs the handler on the thread that posted the event. The diamond balance is updated
     * first, then the user's own red packet is added to chat as a "me" message. The cached account
     * and user must not be null here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSendRedPacketSucceedEvent(RedPacketDialog.SendRedPacketSucceedEvent redPacketSucceedEvent) {
        updateDiamond(redPacketSucceedEvent.getMyDiamond());
        addChatMessage(ChatMessageItem.createRedPacketMessage(getString(R.string.me),
                AccountManager.getAccount2().getUid(),
                UserManager.getUser2().getIdentify(),
                redPacketSucceedEvent.getRemark(),
                redPacketSucceedEvent.getRedPacketId(), true, UserManager.getUser2().getAnchorEnroll()));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGrabRedPacketSucceedEvent(GrabRedPacketDialog.GrabRedPacketSucceedEvent grabRedPacketSucceedEvent) {
        // Only the balance changes; grab results add no chat line.
        updateDiamond(grabRedPacketSucceedEvent.getMyCurrentDiamond());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectMessageEvent(DirectMessageEvent directMessageEvent) {
        // Type 100 shows the unread dot, redraws the chat buttons and reloads the count. Type 104
        // only reloads the count. Other types are ignored.
        switch (directMessageEvent.type) {
            case 100:
                showUnreadDot(true);
                chatLayout.getChatFunctionButtonsLayout().invalidate();

                interactionListener.loadUnreadCount();
                break;

            case 104:
                interactionListener.loadUnreadCount();
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionEvent(GroupFlagState groupFlagState) {
        // Only a count of 0 is handled; the dot then follows isEnabled.
        switch (groupFlagState.getCount()) {
            case 0:
                showUnreadDot(groupFlagState.isEnabled());
                chatLayout.getChatFunctionButtonsLayout().invalidate();
                break;

            default:
                break;
        }
    }

    private void initPresenters() {
        interactionListener.loadUnreadCount();
    }

    /**
     * Builds a rectangle from the send view's location plus the whole gift view's width and
     * height. The bounds are strict, so a touch exactly on an edge is outside. For example, a
     * location of (0, 800) with a 1080x600 gift view accepts y only strictly between 800 and 1400.
     */
    protected boolean isTouchInGiftSend(MotionEvent event) {
        int[] giftSendLocation = {0, 0};
        giftView.getSendViewLocation(giftSendLocation);

        int giftSendX = giftSendLocation[0];
        int giftSendY = giftSendLocation[1];
        int giftSendHeight = giftSendY + giftView.getHeight();
        int giftSendWidth = giftSendX + giftView.getWidth();

        boolean inX = event.getX() > giftSendX && event.getX() < giftSendWidth;
        boolean inY = event.getY() > giftSendY && event.getY() < giftSendHeight;
        boolean isGiftSendFocus = false;
        if (inX && inY) {
            isGiftSendFocus = true;
        }
        LogUtil.d(TAG, "giftView isGiftSendFocus:" + isGiftSendFocus);
        return isGiftSendFocus;
    }


    protected final void shareChannel(Channel channel) {
        // A null channel gives a failure toast and nothing is shared.
        if (channel == null) {
            ToastUtil.show("分享失败");
            return;
        }

        // Scene type 1 is used when this is a LivePlayFragment and 2 otherwise. Only the play
        // screen passes the shared description as the last argument.
        boolean isPlay = this instanceof LivePlayFragment;
        SocialShareScene scene = new SocialShareScene(isPlay ? 1 : 2
                                                      , AppContext.getAppContext().getString(R.string.app_name)
                                                      , channel.getShareTitle()
                                                      , channel.getShareIntro()
                                                      , channel.getAnchor().getAvatarUrl()
                                                      , channel.getShareUrl());
        scene.setMergeTitleDesc(true);
        SocialSdk.shareContent(getActivity(), scene, null, isPlay ? channel.getSharedDescribe() : null);
    }

    @Override
    public void onSendDanmuSucceed(String message, long diamond) {
        // The input is cleared first. With no cached user, nothing is added to chat and the
        // balance is not updated.
        chatLayout.clearInputText();
        User user = UserManager.getUser2();
        if (user != null) {
            ChatMessageItem chatMessageItem;
            // In landscape the danmaku floats only while the input is open, and the chat line is a
            // danmu-type item. In portrait it always floats and the chat line is a plain user
            // message.
            if (isLandscapeMode()) {
                if (isInputShown()) {
                    showDanmaku(message, user);
                }
                chatMessageItem = ChatMessageItem.createDanmuMessage(getString(R.string.me),
                        user.getLevel(),
                        user.getId(),
                        user.getAvatarUrl(),
                        message,
                        false,
                        null,
                        user.getAnchorEnroll());
            } else {
                showDanmaku(message, user);
                chatMessageItem = ChatMessageItem.createUserMessage(getString(R.string.me),
                        user.getLevel(),
                        user.getId(),
                        user.getAvatarUrl(),
                        message,
                        false,
                        null,
                        user.getAnchorEnroll());
            }
            addChatMessage(chatMessageItem);
            // The server's remaining diamond count, passed in with the success callback, becomes
            // the new balance.
            updateDiamond(diamond);
        }
    }

    /**
     * The nickname goes through RelatedUserNames so that a local alias wins over the server name.
     * The avatar, identity and level are read from the cached current user rather than the user
     * parameter, and getActivity must not be null here.
     */
    protected void showDanmaku(String message, User user) {
        final Danmaku danmaku = new Danmaku();
        danmaku.setContent(message);
        danmaku.setUserId(user.getId());
        danmaku.setNickname(RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()));
        danmaku.setAvatar(UserManager.getUser2().getAvatarUrl());
        danmaku.setIdentity(UserManager.getUser2().getIdentify());
        danmaku.setLevel(UserManager.getUser2().getLevel());

        getActivity().runOnUiThread(() -> {
            // The danmaku manager is built lazily from the view stub on the first danmaku and
            // registered once; later calls reuse it.
            if (danmuManager == null) {
                danmuManager = new DanmuManager(danmuViewStub);
                registerDanmuManager();
            }
            danmuManager.addBarrageView(danmaku);
        });
    }

    @Override
    public void onSendDanmuResult(String message, int statusCode, String statusMsg) {
        // Status 2 hides the soft keyboard, if a focused window exists, and shows the diamond
        // shortfall dialog. Every other status shows the network failure toast.
        if (statusCode == 2) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            showInsufficientDialog(0);
        } else {
            ToastUtil.show(R.string.send_danmu_network_failed);
        }
    }

    /**
     * 弹幕点击
     */
    @Override
    public void onDanmuClicked(Danmaku danmaku) {
        // Any open sheet is closed first, so only one is shown.
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        // No sheet opens when BlockListUtil marks the sender as an auth user. Otherwise the header
        // is built from the danmaku's own fields, with the nickname taken through
        // RelatedUserNames.
        if (!BlockListUtil.isAuthUser(danmaku.getUserId())) {
            personSheetDialog = PersonSheetDialog.newInstance(danmaku.getUserId(), currentChannel.getAnchor().getId(), new UserHeadInfo(danmaku.getAvatar(), danmaku.getIdentity(), danmaku.getLevel(), RelatedUserNames.getInstance().getNameOrDefault(danmaku.getUserId(), danmaku.getNickname())), currentChannelId);
            personSheetDialog.setReportUserPresenter(reportUserPresenter);
            //点击“@”回调
            personSheetDialog.setOnAtPersonClickListener(chatLayout);
            personSheetDialog.setOnManagerClickListener(this);
            if (!personSheetDialog.isAdded()) {
                personSheetDialog.show(getFragmentManager(), String.valueOf(ConstantsHolder.dialogTagIndex++));
            }
        }
    }

    /**
     * 特殊用户点击
     */
    @Override
    public void onSpecialUserClicked(LvbIM_UserInfo userInfo) {
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        // The header has no avatar, because the IM user info carries only id, authentication,
        // level and nickname here.
        personSheetDialog = PersonSheetDialog.newInstance(userInfo.IntegratedSysUserID,
                currentChannel.getAnchor().getId(),
                new UserHeadInfo(null, userInfo.Authenticated,
                        userInfo.Level,
                        userInfo.Nickname), currentChannelId);
        personSheetDialog.setReportUserPresenter(reportUserPresenter);
        personSheetDialog.setOnAtPersonClickListener(chatLayout);
        personSheetDialog.setOnManagerClickListener(this);
        if (!personSheetDialog.isAdded()) {
            personSheetDialog.show(getFragmentManager(), String.valueOf(ConstantsHolder.dialogTagIndex++));
        }
    }

    /**
     * 打开抢红包dialog
     */
    @Override
    public void onItemClick(ChatMessageItem chatItem, boolean isPartyPage) {
        // These three fields carry context from the click to showRedPacketCheckResult, which runs
        // after the asynchronous check and reads them back. A second click before the result
        // arrives overwrites them.
        grabAllowed = isPartyPage;
        pendingChatItem = chatItem;
        redPacketSenderId = chatItem.getUserId();
        redPacketPresenter.openRedPacket(chatItem.getRedPacketId());
    }

    /**
     * Any previous send dialog is dismissed before a new one is built.
     */
    @Override
    public void onSendRedPacket(int type, boolean isPartyPage) {
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }

        if (currentChannel == null || UserManager.getUser2() == null) {
            ToastUtil.show(R.string.can_not_open_red_packet);
        } else {
            // The channel's own viewer count is a fallback used only until an IM message has
            // supplied a positive count.
            if (viewerCount <= 0) {
                viewerCount =  currentChannel.getViewerCount();
            }
            showRedPacketDialog(type, isPartyPage);
        }
    }

    protected void showRedPacketDialog(int type, boolean isPartyPage) {
        // Needs currentChannel and the cached user to be non-null, as onSendRedPacket checks. The
        // user's coin balance and the viewer count go into the dialog.
        redPacketDialog = RedPacketDialog.newInstance(currentChannel.getAnchor().getId(),
                currentChannelId,
                type, viewerCount, UserManager.getUser2().getCoin(), isPartyPage);
        if (!redPacketDialog.isAdded()) {
            // The hook runs before show, so subclasses can set up the dialog before it appears.
            onRedPacketDialogShown(redPacketDialog);
            redPacketDialog.show(getFragmentManager(), "SendRedPacket");
        }
    }


    protected void onRedPacketDialogShown(RedPacketDialog redPacketDialog) { }

    @Override
    public void showRedPacketChecking() {
        if (getActivity() != null) {
            // The HUD is built once on first use and reused for later checks.
            if (progressHud == null) {
                progressHud = KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                        .setCancelable(true)
                        .setLabel(getString(R.string.pls_wait));
            }
            progressHud.show();
        }
    }

    @Override
    public void showRedPacketCheckResult(boolean can, String msg) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        if (grabRedPacketDialog != null) {
            grabRedPacketDialog.dismiss();
        }

        // In effect cansend = can && (!isOwnRedPacket() || redPacketSenderId equals the fixed id).
        // With the fixed id and can false the result is false; with another sender, can true and
        // not own it is true; an own packet from another sender gives false. The chat item and
        // party flag stored by onItemClick go into the dialog.
        if ((can && !isOwnRedPacket()) || "1001034694502844".equals(redPacketSenderId)) {
            if ("1001034694502844".equals(redPacketSenderId) && !can) {
                grabRedPacketDialog = createGrabDialog(false, pendingChatItem, grabAllowed);
            } else {
                grabRedPacketDialog = createGrabDialog(true, pendingChatItem, grabAllowed);
            }
        } else {
            grabRedPacketDialog = createGrabDialog(false, pendingChatItem, grabAllowed);
        }

        // The dialog is shown only when it is not already added and a fragment manager still
        // exists.
        if (grabRedPacketDialog.isAdded()) {
            LogUtil.i("isAdded");
        } else if (getFragmentManager() != null) {
            grabRedPacketDialog.show(getFragmentManager(), "OpenGrabRedPacketDialog");
        }
    }

    /**
     * Default says no packet is the user's own; subclasses may override to block grabbing their
     * own packets.
     */
    protected boolean isOwnRedPacket() {
        return false;
    }

    protected GrabRedPacketDialog createGrabDialog(boolean cansend, ChatMessageItem chatMessageItem, boolean isPartyPage) {
        return GrabRedPacketDialog.newInstance(cansend, currentChannelId, chatMessageItem, isPartyPage);
    }

    @Override
    public void showMessage(String msg) {
        // Closes the HUD and any grab dialog, then shows a fixed toast; the msg argument is not
        // used.
        if (progressHud != null) {
            progressHud.dismiss();
        }
        if (grabRedPacketDialog != null) {
            grabRedPacketDialog.dismiss();
        }
        ToastUtil.show(R.string.can_not_open_red_packet);
    }

    @UiThread
    private void showSendFailedTip() {
        // A cached disconnect prompt is preferred when present and not empty; otherwise, or when
        // there is no cache manager, the default failure text is shown.
        CacheManager cacheManager = CacheManager.getInstance(AppContext.getAppContext());

        if (cacheManager != null) {
            String cachePrompt = PromptCache.getCachedPrompt("cached_socket_disconnect_msg", cacheManager);

            if (!TextUtils.isEmpty(cachePrompt)) {
                ToastUtil.show(cachePrompt);
            } else {
                ToastUtil.show(getString(R.string.send_message_failed));
            }
        } else {
            ToastUtil.show(getString(R.string.send_message_failed));
        }
    }


    @WorkerThread
    @Override
    public void onSendMessageSucceed(String msgId) {
        LogUtil.d(TAG, String.format("em_im %s send succeed", msgId));
        // The argument is parsed as the JSON UserMessage that onSendTextMsg sent. Clearing the
        // input is posted to the UI thread because this callback runs on a worker thread.
        final Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    chatLayout.clearInputText();
                }
            });
        }

        try {
            UserMessage userMessage = JsonUtil.fromJson(msgId, UserMessage.class);
            // Only type 0 text messages are echoed into the local chat as "me", because
            // onChatMessage drops channel messages whose sender is the current user. Parse
            // failures are only logged.
            if (userMessage.getType() == 0) {
                User user = UserManager.getUser2();
                if (user != null) {
                    addChatMessage(ChatMessageItem.createUserMessage(getString(R.string.me), user.getLevel(), user.getId(), user.getAvatarUrl(), userMessage.getContent(), false, null, user.getAnchorEnroll()));
                } else {
                    addChatMessage(ChatMessageItem.createUserMessage(getString(R.string.me), -1, null, null, userMessage.getContent(), false, null, user.getAnchorEnroll()));
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "parse user message exception:" + e.getMessage());
        }
    }

    @Override
    public void onSendMessageFailed(String msg) {
        final Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        // isAdded is checked again inside the runnable, because the fragment can detach before the
        // UI thread runs it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    try {
                        UserMessage userMessage = JsonUtil.fromJson(msg, UserMessage.class);
                        // Only type 0 text sends show the failure tip; other types and parse
                        // errors are only logged.
                        if (userMessage.getType() == 0) {
                            showSendFailedTip();
                        }
                    } catch (Exception e) {
                        BuglyLog.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onLeaveChannelFailed(String msg) {
    }


    @Override
    protected int getChannelId() {
        // -1 stands for no channel bound yet.
        return currentChannel != null ? currentChannel.getId() : -1;
    }

    @Override
    public void onReceiveMessage(int type, final Object object) {
        // Null payloads are dropped before any cast.
        if (null == object) {
            LogUtil.e("ignore null channel message");
            return;
        }

        // Types 103, 112, 113, 111, 100 and 33 are posted to mainHandler, and each runnable checks
        // isAdded again before casting and handling. Every other type goes straight to
        // dispatchMessage on the calling thread. Each cast assumes the type code matches the
        // payload's class.
        switch (type) {
            case 103: {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleUserMessage((LvbIM_UserMessage) object);
                        }
                    }
                });
            }
            break;

            case 112: {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleUserInfoMessage((LvbIM_UserInfoMessage) object);
                        }
                    }
                });
            }
            break;

            case 113: {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleOnlineNum((LvbIM_OnlineNumMessage) object);
                        }
                    }
                });
            }
            break;

            case 111: {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleTopUserMessage((LvbIM_TopUserMessage) object);
                        }
                    }
                });
            }
            break;

            case 100: {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelMessageReceived((LvbIM_ChannelMessage) object);
                        }
                    }
                });
            }
            break;

            case 33: {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelClosed((LvbIM_Channel) object);
                        }
                    }
                });
            }
            break;

            default:
                dispatchMessage(type, object);
                break;
        }
    }

    @Override
    protected void onUserEnter(LvbIM_UserInfo userInfo, String content) {
        if (userInfo != null) {
            Account account = AccountManager.getAccount2();
            // The current user's own entry is not shown. Role falls back to the protocol default
            // through Wire.get when it is absent.
            if (account != null && account.getUid() != null && !account.getUid().equals(userInfo.IntegratedSysUserID)) {
                addChatMessage(ChatMessageItem.createUserMessage(userInfo.Nickname, userInfo.Level.intValue(),
                        userInfo.IntegratedSysUserID, content,
                        Wire.get(userInfo.Role, LvbIM_UserInfo.DEFAULT_ROLE).intValue()));
            }
        }
    }

    @Override
    protected void showGift(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo sender, GiftItem giftItem) {
        super.showGift(giftMessage, sender, giftItem);
        // After the parent shows the gift, the anchor's ticket total is set to the value carried
        // by the message.
        updateTicket(giftMessage.Tickets.intValue());
    }

    @Override
    protected void showSuperGift(LvbIM_SuperGiftMessage superGiftMessage, LvbIM_UserInfo sender, GiftItem giftItem) {
        super.showSuperGift(superGiftMessage, sender, giftItem);
        // A missing Tickets field defaults through Wire.get, and only a positive result replaces
        // the shown total, so a super gift without tickets leaves it unchanged.
        int tickets = Wire.get(superGiftMessage.Tickets, LvbIM_SuperGiftMessage.DEFAULT_TICKETS).intValue();
        LogUtil.d(TAG, "sys gift update publisher ticket to:" + tickets);
        if (tickets > 0) {
            updateTicket(tickets);
        }
    }

    @Override
    protected void onMuteChanged(String msg, boolean flag) {
        super.onMuteChanged(msg, flag);
    }

    protected void onChannelClosed(LvbIM_Channel channelMessage) {
        // Only logs here; subclasses override this to react to the channel closing.
        LogUtil.d(TAG, "em_im onReceiveChannelClosed:" + channelMessage.ChannelID);
    }

    protected void onShellMessage(ShellMessage shellMessage) {
        // Shell message types map as follows: 15 box time, 16 send gift, 17 share live, 34
        // blacklist add, 35 blacklist remove. Other types are ignored.
        switch (shellMessage.getType()) {
            case 15:
                onShellBoxTime(shellMessage.getBody());
                break;

            case 16:
                onShellSendGift(shellMessage.getBody());
                break;

            case 17:
                onShellShareLive(shellMessage.getBody());
                break;

            case 34:
                onShellBlacklist(shellMessage.getUid(), true);
                break;

            case 35:
                onShellBlacklist(shellMessage.getUid(), false);
                break;
            default:
                break;
        }
    }

    /**
     * These handlers only log by default and exist for subclasses to override.
     */
    protected void onShellBoxTime(ShellMessageBody body) {
        LogUtil.d(TAG, "em_shell_box_time,title,min,unit" + body.getTitle() + body.getMin() + body.getUnit() + body.getTotalNum());
    }

    protected void onShellSendGift(ShellMessageBody body) {
        LogUtil.d(TAG, "em_shell_sendGift" + body.getTitle() + body.getTotalNum());
    }

    protected void onShellShareLive(ShellMessageBody body) {
        LogUtil.d(TAG, "em_shell_shareLive" + body.getTitle() + body.getTotalNum());
    }

    protected void onShellBlacklist(String uid, boolean isAdd) {
        LogUtil.d(TAG, "em_shell_blacklist" + uid + isAdd);
    }

    protected void onSystemMessage(SystemMessage systemMessage) {
    }

    protected void onRedPacketReceived(RedPacketMessage redPacketMessage) {
        // The grabbed diamonds are added to the cached user's coin and saved. For example, a
        // balance of 100 plus a grab of 20 becomes 120. With no cached user nothing changes.
        LogUtil.d(TAG, "em_redPacket onGetRedPacket from:" + redPacketMessage.getSenderNickName() + " get:" + redPacketMessage.getGrabDiamondNum());
        int dimond = redPacketMessage.getGrabDiamondNum();
        User user = UserManager.getUser2();
        if (user != null) {
            user.setCoin(dimond + user.getCoin());
            UserManager.updateUser();
        }
    }

    @Override
    public void onLeaveChannelSucceed() {
        LogUtil.d(TAG, "onLeaveChannelSucceed");
    }

    private void initGiftView(View view) {
        giftView = (LiveGiftView) view.findViewById(R.id.live_gift_view);
        giftLayout = (RelativeLayout) view.findViewById(R.id.gift_layout);
        // This runs inside initViews, before bindChannel, so currentChannel is normally null and
        // the anchor id is set to "" until bindChannel replaces it.
        giftView.setCommonShowView(giftLayout);
        giftView.setReportUserPresenter(reportUserPresenter);
        //点击“@”回调
        giftView.setAtPersonClickListener(chatLayout);
        giftView.setOnManagerClickListener(this);
        giftView.setChannelId(currentChannelId);
        if (currentChannel != null && currentChannel.getAnchor() != null &&
                !TextUtils.isEmpty(currentChannel.getAnchor().getId())) {
            giftView.setAnchorId(currentChannel.getAnchor().getId());
        } else {
            giftView.setAnchorId("");
        }
        // Manager rights follow isLiveMode. The child fragment manager is used so that the gift
        // view's dialogs belong to this fragment.
        giftView.setIsManager(isLiveMode());
        giftView.setFragmentManager(getChildFragmentManager());
        // The gift display manager is created around the finished gift view, and the parent's gift
        // handling uses it.
        giftDisplayManager = new GiftDisplayManager(giftView);
    }

    private void initChatView(View view) {
        // Needs rootView from initUserView; the keyboard callbacks switch the chat and gift
        // layouts through onInputShow and onInputHide.
        keyboardWatcher = new KeyboardUtil.KeyboardWatcher(rootView, new KeyboardUtil.KeyboardCallback() {
            @Override
            public void onKeyboardShow() {
                onInputShow();
            }

            @Override
            public void onKeyboardHide() {
                onInputHide();
            }
        });
        chatLayout = (ChatLayout) view.findViewById(R.id.chat_layout);

        chatLayout.setMsgListener(new ChatLayout.MsgListener() {
            @Override
            public void onClickSwitch() {
                // Records a switch-button statistic whose key depends on the page order of the
                // current session.
                if(BaseLiveFragment.this.sessionData != null && "page.zbzbj"
                        .equals(BaseLiveFragment.this.sessionData.getSessionOrder())) {
                    StatisticsManager.getInstance().putButtonData("zbzbj.dm");
                } else if(BaseLiveFragment.this.sessionData != null && "page.kzbj"
                        .equals(BaseLiveFragment.this.sessionData.getSessionOrder())) {
                    StatisticsManager.getInstance().putButtonData("kzbj.dm");
                }

            }

            @Override
            public void onShowTextMsg() {
                textMsgShown = true;
                if(BaseLiveFragment.this.sessionData != null && "page.zbzbj"
                        .equals(BaseLiveFragment.this.sessionData.getSessionOrder())) {
                    StatisticsManager.getInstance().putButtonData("zbzbj.fy");
                }

            }

            @Override
            public void onSendTextMsg(String msg) {
                // Text is sent as a type 0 UserMessage JSON, the same shape that
                // onSendMessageSucceed parses back. Without a message manager, the failure path
                // runs at once.
                if (messageManager != null) {
                    UserMessage userMessage = new UserMessage();
                    userMessage.setType(0);
                    userMessage.setContent(msg);

                    messageManager.sendMessage(currentChannelId, JsonUtil.toJson(userMessage));
                } else {
                    LogUtil.wtf("messageManager is null send msg fail");
                    BaseLiveFragment.this.onSendMessageFailed(msg);
                }
            }

            @Override
            public void onSendDanmuMsg(String msg) {
                interactionListener.sendDanmu(msg, currentChannelId);
            }
        });
        addChatMoreButton(chatLayout);
        // viewerAdapter is set in initUserView, which is why initUserView must run before this
        // method.
        viewerAdapter.setAtPersonListener(chatLayout);
    }

    protected void addChatMoreButton(ChatLayout chatLayout) {
        View moreButton = createMoreButton();
        // The subclass's button is added at a fixed width of 56 dp, converted to pixels.
        chatLayout.addMoreBtn(moreButton, DensityUtil.dip2px(56.0F));
    }

    protected abstract View createMoreButton();

    @Override
    protected ChatMsgAdapter createChatAdapter() {
        // The room type is the channel id and the room id is the anchor id, or "" when no channel
        // is bound yet. Anonymous mode follows isLiveMode, and badges are off.
        ChatMsgAdapter result = new ChatMsgAdapter(getActivity(), new ArrayList<>());
        result.setFragmentManager(getFragmentManager());
        result.setRoomType(currentChannelId);
        if (currentChannel != null && currentChannel.getAnchor() != null &&
                !TextUtils.isEmpty(currentChannel.getAnchor().getId())) {
            result.setRoomId(currentChannel.getAnchor().getId());
        } else {
            result.setRoomId("");
        }
        result.setMsgActionHandler(reportUserPresenter);
        result.setAnonymousMode(isLiveMode());
        result.setItemClickListener(this);
        result.setAtPersonClickListener(chatLayout);
        result.setManagerClickListener(this);
        result.setShowBadge(false);
        return result;
    }

    @Override
    protected void bindUserEnterManager(UserEnterManager userEnter) {
        // The entrance bar reports users, sends at actions to the chat layout, and allows at
        // actions.
        userEnter.setReportUserPresenter(reportUserPresenter);
        userEnter.setOnAtPersonClickListener(chatLayout);
        userEnter.setOnManagerClickListener(this);
        userEnter.isAtPersonForbid(false);
    }

    /**
     * 软键盘弹出时显示输入框
     */
    protected void onInputShow() {
        inputMode = true;

        // The switch happens only when the input is not already shown, so repeated keyboard
        // callbacks do not move the gift view twice. The gift view is shifted and its image
        // scaling changed while typing.
        if (!chatLayout.isInputLayoutShown()) {
            chatLayout.showInputLayout();
            if (textMsgShown) {
                textMsgShown = false;
            }
            giftView.translateGiftShowView(true);
            giftView.setImageScaleType(true);
        }
    }

    /**
     * 软键盘收起时恢复功能按钮
     */
    protected void onInputHide() {
        inputMode = false;
        // Changes back only when the input layout is shown, undoing what onInputShow did.
        if (chatLayout.isInputLayoutShown()) {
            chatLayout.showFunctionLayout();
            giftView.translateGiftShowView(false);
            giftView.setImageScaleType(false);
        }
    }

    protected boolean shouldShowFansEntrance() {
        return false;
    }

    private void initUserView(View view) {
        // rootView is found here first, and the other lookups and initChatView's keyboard watcher
        // depend on it.
        rootView = view.findViewById(R.id.live_root_view);

        userActionLayout = (RelativeLayout) rootView.findViewById(R.id.live_user_action);
        topLayout.setPublisherClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowPublisher();
            }
        });

        topLayout.setUserFollowButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click with no bound channel or anchor does nothing. Otherwise the loading
                // state is shown and follow or unfollow is chosen from the current flag; the
                // result comes back through the onFollow and onUnfollow callbacks.
                if (null != currentChannel && null != currentChannel.getAnchor()) {
                    topLayout.showFollowLoading();
                    if (currentChannel.getAnchor().isIsFollow()) {
                        interactionListener.unfollow();
                    } else {
                        interactionListener.follow(currentChannelId);
                    }
                    onFollowClicked();
                }
            }
        });

        // The list starts empty and uses the same placeholder room id rule as the gift view until
        // channel data arrives.
        viewerAdapter = new ViewerListAdapter(getContext(), new ArrayList<>());
        topLayout.setViewerAdapter(viewerAdapter);
        viewerAdapter.setFragmentManager(getFragmentManager());
        viewerAdapter.setSourceType(currentChannelId);
        if (currentChannel != null && currentChannel.getAnchor() != null &&
                !TextUtils.isEmpty(currentChannel.getAnchor().getId())) {
            viewerAdapter.setRoomId(currentChannel.getAnchor().getId());
        } else {
            viewerAdapter.setRoomId("");
        }
        viewerAdapter.setReportPresenter(reportUserPresenter);
        viewerAdapter.setManagerListener(this);

        bottomLine = view.findViewById(R.id.bottom_line);
    }

    public void onFollowClicked() {

    }

    protected void initAdViews() {
        // A ViewStub leaves the view tree once it is inflated, so a second call finds no stub and
        // does nothing. Page changes are slowed to 1000 ms.
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.ad_content_view_stub);
        if (viewStub != null) {
            adContainer = viewStub.inflate();
            if (adContainer != null) {
                adViewPager = (LiveAdViewPager) adContainer.findViewById(R.id.ad_view_pager);
                new ViewPagerScroller(getContext()).setDuration(1000).installToPager(adViewPager);
                adDotGroup = (LinearLayout) adContainer.findViewById(R.id.ll_dot_group);
            }
        }
    }

    public void onGiftShow() {

    }

    public void onInsufficientShown() {
    }

    public void onInsufficientRecharge() {
    }

    protected final void showInsufficientDialog(int type) {
        if (isAdded()) {
            insufficientDialogShown = true;
            int title, content, okBtn, cancelBtn;
            // Type 0 is the diamond shortfall, type 1 is the shell shortfall with a recharge
            // button, and any other type falls back to the type 0 texts.
            switch (type) {
                case 0:
                    title = R.string.notify;
                    content = R.string.insufficient_balance;
                    okBtn = R.string.dialog_choice_yes;
                    cancelBtn = R.string.dialog_choice_no;
                    break;

                case 1:
                    title = R.string.insufficient_shell;
                    content = R.string.get_shell_tip;
                    okBtn = R.string.recharge_rewards_shell;
                    cancelBtn = R.string.cancel;
                    break;

                default:
                    title = R.string.notify;
                    content = R.string.insufficient_balance;
                    okBtn = R.string.dialog_choice_yes;
                    cancelBtn = R.string.dialog_choice_no;
                    break;
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(title)
                    .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                    .content(content)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            insufficientDialogShown = false;
                            dialog.dismiss();
                            // The positive button clears the flag, opens the pay page, calls this
                            // fragment's onPause directly (which also runs onLivePause), and then
                            // the recharge hook.
                            AppNavigator.openPayFromContext(getContext());
                            onPause();
                            onInsufficientRecharge();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            insufficientDialogShown = false;
                            dialog.dismiss();
                        }
                    })
                    .positiveText(okBtn)
                    .negativeText(cancelBtn);

            MaterialDialog dialog = builder.build();
            // The dismiss listener also clears the flag when the dialog closes without a button
            // press.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    insufficientDialogShown = false;
                }
            });
            dialog.show();

            onInsufficientShown();
        }
    }

    private List<LvbIM_UserInfo> convertViewers(List<ChannelViewer> viewers) {
        List<LvbIM_UserInfo> userInfos = new ArrayList<>();
        // A null or empty input gives an empty list. Relation is always 0, and nicknames go
        // through RelatedUserNames.
        if (viewers != null && viewers.size() > 0) {
            for (ChannelViewer viewer : viewers) {
                userInfos.add(new LvbIM_UserInfo.Builder()
                        .Authenticated(Integer.valueOf(viewer.getAuthenticated()))
                        .IntegratedSysUserID(viewer.getIntegratedSysUserID())
                        .Level(Integer.valueOf(viewer.getLevel()))
                        .Nickname(RelatedUserNames.getInstance().getNameOrDefault(viewer.getUserID(), viewer.getNickName()))
                        .Relation(Integer.valueOf(0))
                        .SortNo(Integer.valueOf(viewer.getSortNo()))
                        .build());
            }
        }
        return userInfos;
    }

    private void handleUserMessage(LvbIM_UserMessage message) {
        try {
            // The content is JSON for type 45 shell, 3 system and 21 red packet messages; other
            // types are ignored. Any parse or handler exception is only logged.
            switch (message.Type) {
                case 45:
                    ShellMessage shellMessage = JsonUtil.fromJson(message.Content, ShellMessage.class);
                    onShellMessage(shellMessage);
                    break;

                case 3:
                    SystemMessage systemMessage = JsonUtil.fromJson(message.Content, SystemMessage.class);
                    onSystemMessage(systemMessage);
                    break;

                case 21:
                    RedPacketMessage redPacketMessage = JsonUtil.fromJson(message.Content, RedPacketMessage.class);
                    onRedPacketReceived(redPacketMessage);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            BuglyLog.i(TAG, e.toString());
        }
    }

    private void showUpGrade(int tobe) {
        // Acts only when the new level is above the cached one. For example, cached level 5 with
        // tobe 7 shows 7 and saves it, while tobe 5 does nothing. The view is inflated lazily from
        // its stub and attached to the activity's content view.
        if (tobe > UserManager.getUser2().getLevel()) {
            if (upGradeView == null) {
                ViewStub upGradeViewStub = (ViewStub) userActionLayout.findViewById(R.id.view_stub_up_grade_view);
                if (upGradeViewStub != null) {
                    upGradeView = (UpGradeView) upGradeViewStub.inflate();
                    upGradeView.setWindowView((ViewGroup) getActivity().findViewById(android.R.id.content));
                }
            }
            upGradeView.show(tobe);
            UserManager.getUser2().setLevel(tobe);
            UserManager.updateUser();
        }
    }

    private void handleUserInfoMessage(LvbIM_UserInfoMessage message) {
        try {
            LogUtil.d(TAG, "em_im receive user profile update message");
            // A global gag reports onGagState(true, -1). Otherwise the per-channel list decides.
            // The level check runs in both cases, and exceptions are only printed.
            if (message.IsGaged) {
                LogUtil.d(TAG, "em_im user is gaged global");
                onGagState(true, -1L);
            } else {
                checkGagChannels(message.GagChannel);
            }

            showUpGrade(message.Level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkGagChannels(List<LvbIM_GagChannel> gagChannels) {
        // The first entry matching the current channel reports a channel gag and stops. With no
        // match, including an empty list, onNoGagChannel runs.
        for (LvbIM_GagChannel channel : gagChannels) {
            if (channel.ChannelID == currentChannelId) {
                LogUtil.d(TAG, "em_im user is gaged in channel:" + currentChannelId);
                onGagState(false, -1L);
                return;
            }
        }

        onNoGagChannel();
    }

    protected void onNoGagChannel() {

    }

    @Override
    protected void onSysChannelMessage(LvbIM_ChannelMessage channelMessage) {
        // Messages for other channels are dropped before the parent handles them.
        if (channelMessage.ChannelID != currentChannelId) {
            LogUtil.d("em_im ignore other channel message, receive is:" + channelMessage.ChannelID + ", current is:" + currentChannelId);
            return;
        }
        super.onSysChannelMessage(channelMessage);
    }

    @Override
    protected void onPlainSystemMessage(LvbIM_ChannelMessage channelMessage) {
        if (channelMessage.ChannelID != currentChannelId) {
            return;
        }
        super.onPlainSystemMessage(channelMessage);
    }

    @Override
    protected void onChatMessage(LvbIM_ChannelMessage channelMessage) {
        if (channelMessage.ChannelID != currentChannelId) {
            return;
        }
        // A null sender or the current user's own message is dropped; own text is already echoed
        // by onSendMessageSucceed.
        if (channelMessage.Sender == null || channelMessage.Sender.IntegratedSysUserID.equals(AccountManager.getAccount2().getUid())) {
            return;
        }

        super.onChatMessage(channelMessage);
    }

    @Override
    protected void onGiftNotFound(int giftId) {
        // Asks the presenter to refresh the unknown gift so that later messages can find it.
        super.onGiftNotFound(giftId);
        List<Integer> giftIds = new ArrayList<>(1);
        giftIds.add(giftId);
        interactionListener.updateGifts(giftIds);
    }

    protected final void updateGiftIds(List<Integer> giftIds) {
        interactionListener.updateGifts(giftIds);
    }

    @Override
    public void onGiftsLoaded(List<GiftItem> data) {
        LogUtil.d(TAG, "em_gift onGiftDynamicUpdateSucceed");
    }

    @Override
    public void onError() {
        // do nothing
    }

    @Override
    protected void onGiftMessageReceived(LvbIM_GiftMessage giftMessage) {
        if (giftMessage.ChannelID != currentChannelId) {
            return;
        }
        // Same filter as chat: other channels, null senders and the user's own gifts are dropped.
        if (giftMessage.Sender == null || giftMessage.Sender.IntegratedSysUserID.equals(AccountManager.getAccount2().getUid())) {
            return;
        }
        super.onGiftMessageReceived(giftMessage);
    }

    @Override
    protected boolean isFromCurrentChannel(LvbIM_SuperGiftMessage superGiftMessage) {
        if (super.isFromCurrentChannel(superGiftMessage)) {
            // A super gift from the current channel is still rejected when the current user sent
            // it.
            if (superGiftMessage.Sender.IntegratedSysUserID.equals(AccountManager.getAccount2().getUid())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onMoneyGiftMessage(LvbIM_MoneyGiftMessage moneyMessage) {
        if (moneyMessage.ChannelID != currentChannelId) {
            return;
        }
        if (moneyMessage.Sender == null || moneyMessage.Sender.IntegratedSysUserID.equals(AccountManager.getAccount2().getUid())) {
            return;
        }

        super.onMoneyGiftMessage(moneyMessage);
    }

    private void handleOnlineNum(LvbIM_OnlineNumMessage onlineNumMessage) {
        if (onlineNumMessage.ChannelID != currentChannelId) {
            return;
        }
        try {
            // The pushed count is shown in the top bar and stored for red packet dialogs.
            int count = onlineNumMessage.Num ;
            LogUtil.d(TAG, "em_im received channel viewer count changed , current viewer count is:" + count);
            topLayout.setViewerCount(count);
            viewerCount = onlineNumMessage.Num;
        } catch (Exception e) {
            BuglyLog.e(TAG, e.toString());
        }
    }

    private void handleTopUserMessage(LvbIM_TopUserMessage topUserMessage) {
        if (topUserMessage.ChannelID != currentChannelId) {
            return;
        }
        try {
            List<LvbIM_UserInfo> userInfos = topUserMessage.List;
            final int size = userInfos.size();
            LogUtil.d(TAG, "em_im received top 50 viewer changed msg, new list size is:" + size);
            viewerAdapter.setSourceType(currentChannelId);
            if (currentChannel != null && currentChannel.getAnchor() != null &&
                    !TextUtils.isEmpty(currentChannel.getAnchor().getId())) {
                viewerAdapter.setRoomId(currentChannel.getAnchor().getId());
            } else {
                viewerAdapter.setRoomId("");
            }
            // When the list already has items, DiffUtil works out incremental updates without move
            // detection, and the new list is set before the updates are dispatched. An empty
            // adapter is simply filled and fully refreshed.
            if (viewerAdapter.getItemCount() > 0) {
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new TopFiftyDiffCallback(viewerAdapter.getViewers(), userInfos), false);
                viewerAdapter.setViewers(userInfos);
                diffResult.dispatchUpdatesTo(viewerAdapter);
            } else {
                viewerAdapter.setViewers(userInfos);
                viewerAdapter.notifyDataSetChanged();
            }

            // A list of 50 or more entries is taken as truncated, so the online total is shown;
            // otherwise the list size is. viewerCount always takes the online total.
            int count = (size >= 50 ? topUserMessage.OnlineNum : size);
            topLayout.setViewerCount(count);
            viewerCount = topUserMessage.OnlineNum;
            topLayout.scrollFirstPosition();
        } catch (Exception e) {
            BuglyLog.e(TAG, e.toString());
        }
    }

    @Override
    protected void onLightMessage(LvbIM_LightMessage lightMessage) {
        if (lightMessage.ChannelID != currentChannelId) {
            return;
        }
        // Likes from other channels, with no sender, or from the current user are dropped.
        if (lightMessage.Sender == null || lightMessage.Sender.IntegratedSysUserID.equals(AccountManager.getAccount2().getUid())) {
            return;
        }
        super.onLightMessage(lightMessage);
    }

    @Override
    protected void onSpecialUserEnter(LvbIM_UserInfo user, String message, int channelId) {
        // A null user is dropped before the parent shows a special entrance.
        if (user == null) {
            return;
        }
        super.onSpecialUserEnter(user, message, channelId);
    }

    @Override
    protected void onAdMessage(String adMessage) {
        // The parent handles the message first. Here its JSON only updates the two ranking lines,
        // and an empty message is just logged.
        super.onAdMessage(adMessage);
        if (TextUtils.isEmpty(adMessage)) {
            LogUtil.d(TAG, "adMessage is null");
        } else {
            try {
                AdMessage message = JsonUtil.fromJson(adMessage, AdMessage.class);
                rankingLayout.updateLines(message.getLeftOpTitle(), message.getLeftOpDetail());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void setupLeftOperation(Channel channel) {
        rankingLayout.setFirstLineList(channel.getLeftOpTitle());
        rankingLayout.setSecondLineList(channel.getLeftOpDetail());
        rankingLayout.setFirstTextColor(channel.getLeftOpTitleColor());
        rankingLayout.setSecondTextColor(channel.getLeftOpDetailColor());
        rankingLayout.setFirstBackgroundColor(channel.getLeftOpTitleBgColor());
        rankingLayout.setSecondBackgroundColor(channel.getLeftOpDetailBgColor());
        rankingLayout.setImgUri(channel.getLeftOpTopImg());
        // Clicks are throttled for 1000 ms, then the left operation's weex and link URLs go to the
        // subclass.
        rankingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.throttleClick(v, 1000);
                onOpenAdLink(channel.getLeftOpWeexUrl(), channel.getLeftOpLinkUrl());
            }
        });
        rankingLayout.start();
    }


    protected void setupOpActions(Channel channel) {
        // Pending carousel switches are cleared because the action list is about to change.
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
        List<OpAction> actions = channel.getOpActions();
        // At most the first three actions are kept, as a subList view; five actions become three.
        if (actions != null && actions.size() > 3) {
            opActions = actions.subList(0, 3);
        } else {
            opActions = actions;
        }
    }


    protected void updateAdDots() {
        if (adDotGroup != null) {
            adDotGroup.removeAllViews();
            // One dot of 3 dp is made per action, with half that size as margin on each side. Only
            // the first dot starts enabled, so opActions must not be empty when this runs.
            for (int i = 0; i < opActions.size(); i++) {
                View dotView = new View(getContext());
                dotView.setBackgroundResource(R.drawable.dot_bg_selector);
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(size, size);
                par.leftMargin = size / 2;//设定margin
                par.rightMargin = size / 2;
                dotView.setEnabled(false);
                dotView.setLayoutParams(par);
                adDotGroup.addView(dotView);
            }

            adDotGroup.getChildAt(0).setEnabled(true);

            adDotGroup.setVisibility(View.VISIBLE);
            adViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (opActions.size() > 0) {
                        for (int i = 0; i < adDotGroup.getChildCount(); i++) {
                            adDotGroup.getChildAt(i).setEnabled(false);
                        }
                        // The page index is folded onto the dots. With 3 dots, page 7 selects dot
                        // 1.
                        int selected = position % adDotGroup.getChildCount();
                        if (adDotGroup.getChildAt(selected) != null) {
                            adDotGroup.getChildAt(selected).setEnabled(true);
                        }
                    }
                }
            });
        }
    }


    protected abstract void onOpenAdLink(String weexUrl, String linkUrl);

    protected void switchAdPage() {
        // The page advances by one and wraps to 0 after page 99, so the pager cycles through
        // indexes 0 to 99.
        int page = adViewPager.getCurrentItem();
        if (page == 99) {
            page = 0;
        } else {
            page++;
        }
        adViewPager.setCurrentItem(page);
    }

    private void stopAd() {
        LogUtil.d(TAG, "stopAd");
        if (adHandler != null) {
            // Stops the carousel loop and pauses the ranking animation; startAd resumes both.
            adHandler.removeCallbacksAndMessages(null);
        }
        if (rankingLayout != null) {
            rankingLayout.stop();
        }
    }

    private void startAd() {
        // Does nothing before channel data is set up. The carousel runs only with two or more
        // actions: the first switch comes after one interval and each run posts the next.
        if (channelReady) {
            LogUtil.d(TAG, "restartAd");
            if (adHandler == null) {
                adHandler = new WeakHandler();
            }
            if (opActions != null && opActions.size() > 1) {
                adHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "LivePlayFragment switch ad");
                        switchAdPage();
                        adHandler.postDelayed(this, AD_INTERVAL_MS);
                    }
                }, AD_INTERVAL_MS);
            }
            if (rankingLayout != null) {
                rankingLayout.restart();
            }
        }
    }

    protected abstract void onAdsLoaded(String imgUrl, String redirectUrl, String title, String detail);

    @Override
    public void onAdClick(int pos) {
        // The latch makes the first click the only one that acts. A weex page is used when its URL
        // is non-empty, supported and the network is up; otherwise the redirect URL, with room and
        // anchor params appended, opens as H5.
        if (!adClicked) {
            adClicked = true;
            ClickUtil.throttleClick(adContainer, 1000);

            final OpAction opAction = opActions.get(pos);
            String weexUrl = opAction.getOpWeexUrl();
            if (!TextUtils.isEmpty(weexUrl) && PageSegueParser.isAndVersionSupported(weexUrl) && DeviceUtil.isNetworkConnected()) {
                PageNavigator2.openPageAsUserWithParams(getContext(), weexUrl, opAction.getRedirectUrl(), buildAdParams());
            } else {
                final String url = PageNavigator2.appendQueryParams(opAction.getRedirectUrl(), buildAdParams());
                boolean liveMode = this instanceof LivePublishFragment;
                // The publish screen always uses fullscreen and style 1; the play screen takes
                // fullscreen from the like-image mode and its style from the channel.
                boolean fullscreen = liveMode ? true : LikeImageConfig.getCurrentMode() == LikeImageConfig.MODE_ON || LikeImageConfig.getCurrentMode() == LikeImageConfig.MODE_AUTO;
                int style = liveMode ? 1 : currentChannel.getOpStyle();
                AppNavigator.openAdH5Full(getActivity(), url, fullscreen, style, false);
            }
        }
    }

    private Map<String, Object> buildAdParams() {
        Map<String, Object> params = PageNavigator2.buildCommonParams();
        // The anchor id is null when no channel is bound; the room id is the current channel id.
        params.put("anchorid", currentChannel != null ? currentChannel.getAnchor().getId() : null);
        params.put("roomid", currentChannelId);
        return params;
    }

    protected boolean isTouchOutsideChat(MotionEvent ev) {
        int[] layoutParams = {0, 0};
        // Bounds come from the chat layout's screen location and size. The test is strict, so a
        // touch on an edge counts as outside. For example, a layout at (0, 1200) that is 400 px
        // tall treats y = 1200 as outside.
        chatLayout.getLocationOnScreen(layoutParams);
        int chatX = layoutParams[0];
        int chatY = layoutParams[1];
        int chatHeight = chatY + chatLayout.getHeight();
        int chatWidth = chatX + chatLayout.getWidth();

        boolean inX = ev.getX() > chatX && ev.getX() < chatWidth;
        boolean inY = ev.getY() > chatY && ev.getY() < chatHeight;

        if (inX && inY) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 输入时点击聊天区域外隐藏键盘
     *
     * @return
     */
    public boolean hideInputIfTouchOutside(MotionEvent ev) {
        // Returns true whether or not the keyboard was hidden.
        if (inputMode && isTouchOutsideChat(ev)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * 判断输入框是否显示
     */
    public boolean isInputShown() {
        return inputMode;
    }

    protected void initExtraViews(View view) {
    }

    @Override
    protected List<Animator> createPanelAnimators(float from, float to) {
        // Builds one translationX animator per panel over the same range. Views that may be absent
        // are added only when they exist.
        List<Animator> result = new ArrayList<>();
        result.addAll(topLayout.getClearAnimators(from, to));

        if (adContainer != null) {
            result.add(ObjectAnimator.ofFloat(adContainer, "translationX", from, to));
        }
        result.add(ObjectAnimator.ofFloat(rankingLayout, "translationX", from, to));
        result.add(ObjectAnimator.ofFloat(danmuViewStub, "translationX", from, to));
        result.add(ObjectAnimator.ofFloat(giftView, "translationX", from, to));
        result.add(ObjectAnimator.ofFloat(giftLayout, "translationX", from, to));
        result.add(ObjectAnimator.ofFloat(periscopeLayout, "translationX", from, to));
        result.add(ObjectAnimator.ofFloat(messageLayout, "translationX", from, to));
        if (upGradeView != null) {
            result.add(ObjectAnimator.ofFloat(upGradeView, "translationX", from, to));
        }
        if (vipUserManager.getDayTopView() != null) {
            result.add(ObjectAnimator.ofFloat(vipUserManager.getDayTopView(), "translationX", from, to));
        }
        if (vipUserManager.getWeekTopView() != null) {
            result.add(ObjectAnimator.ofFloat(vipUserManager.getWeekTopView(), "translationX", from, to));
        }
        result.add(ObjectAnimator.ofFloat(userEnterLayout, "translationX", from, to));
        if (systemGiftManager != null) {
            result.add(systemGiftManager.getClearAnimators(from, to));
        }
        result.addAll(chatLayout.getClearAnimators(from, to));
        return result;
    }

    @Override
    protected void onScrollBy(int offset) {
        // Each panel moves by the same offset so that they slide together. The day and week top
        // stubs are placed from their inflated views' positions, and the message list's scrolling
        // is turned off while sliding.
        topLayout.setTranslation(offset);

        if (adContainer != null) {
            adContainer.setX(adContainer.getX() + offset);
        }
        rankingLayout.setX(rankingLayout.getX() + offset);
        danmuViewStub.setX(danmuViewStub.getX() + offset);
        giftView.setX(giftView.getX() + offset);
        giftLayout.setX(giftLayout.getX() + offset);
        periscopeLayout.setX(periscopeLayout.getX() + offset);
        messageLayout.setX(messageLayout.getX() + offset);
        if (upGradeView != null) {
            upGradeView.setX(upGradeView.getX() + offset);
        }
        if (vipUserManager.getDayTopView() != null) {
            dayTopViewStub.setX(vipUserManager.getDayTopView().getX() + offset);
        }
        if (vipUserManager.getWeekTopView() != null) {
            weekTopViewStub.setX(vipUserManager.getWeekTopView().getX() + offset);
        }
        userEnterLayout.setX(userEnterLayout.getX() + offset);
        if (systemGiftManager != null) {
            systemGiftManager.setTranslate(offset);
        }
        chatLayout.setTranslate(offset);

        ((ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
    }
}
