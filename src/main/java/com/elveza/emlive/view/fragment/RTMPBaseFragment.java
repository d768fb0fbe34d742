/*
 * Base fragment for a live or replay room. It inflates the room layout and wires the video view,
 * danmaku lane, chat list, chat input and gift view, then routes IM traffic into them. Socket
 * protocol messages arrive through onProtocolMessage and are parsed by protocol number in
 * dispatchProtocolMessage. They are then posted to mainHandler, where the handle methods filter by
 * channelId and turn them into chat items, danmaku, hearts, gift animations and viewer counts.
 * Presenter callbacks for follow, report, red packets and top users update the same views, and
 * setChannel must run before any IM handler can match, since channelId stays -1 until then.
 */
package com.elveza.emlive.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.elveza.android.im.ImSocketManager;
import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.android.im.bean.SystemMessage;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_Channel;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_ChannelMessageList;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_GagChannel;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_GiftMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_LightMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_OnlineNumMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_SystemMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_TopUserMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_UserInfo;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_UserInfoMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_UserMessage;
import com.elveza.android.im.event.SocketExternalEvent;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.ZhiboApplication;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.presenter.ChannelPresenter;
import com.elveza.emlive.presenter.GiftSendPresenter;
import com.elveza.emlive.presenter.MessagePresenter;
import com.elveza.emlive.presenter.PollingPresenter;
import com.elveza.emlive.presenter.RedPacketPresenter;
import com.elveza.emlive.presenter.ReportPresenter;
import com.elveza.emlive.presenter.impl.ChannelPresenterImpl;
import com.elveza.emlive.presenter.impl.PollingPresenterImpl;
import com.elveza.emlive.presenter.impl.RedPacketPresenterImpl;
import com.elveza.emlive.presenter.impl.ReportPresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.directmessage.model.MessagesNum;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.ChannelViewer;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.im.model.SystemPrompt;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.util.AvatarUtil;
import com.elveza.emlive.util.ContextUtil;
import com.elveza.emlive.util.DensityUtil;
import com.elveza.emlive.util.JsonUtil;
import com.elveza.emlive.util.KeyboardStateHelper;
import com.elveza.emlive.view.adapter.AvatarListAdapter;
import com.elveza.emlive.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.view.adapter.ChatMsgListener;
import com.elveza.emlive.view.contract.LiveView;
import com.elveza.emlive.view.contract.MessageNumView;
import com.elveza.emlive.view.contract.RedPacketView;
import com.elveza.emlive.view.contract.ReportView;
import com.elveza.emlive.view.contract.SendMessageView;
import com.elveza.emlive.view.component.ChatLayout;
import com.elveza.emlive.view.component.GrabRedPacketDialog;
import com.elveza.emlive.view.component.KProgressHUD;
import com.elveza.emlive.view.component.KeyBoardLayout;
import com.elveza.emlive.view.component.LiveLoadingView;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.PeriscopeLayout;
import com.elveza.emlive.view.component.PersonSheetDialog;
import com.elveza.emlive.view.component.RedPacketDialog;
import com.elveza.emlive.view.component.danmu.DanmaView;
import com.elveza.emlive.view.component.danmu.Danmaku;
import com.elveza.emlive.view.component.danmu.DanmuManager;
import com.elveza.emlive.view.component.gift.GiftView;
import com.elveza.emlive.view.component.gift.RedPacketSendListener;
import com.elveza.calrarex.R;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jiongbull.jlog.JLog;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements the presenter view contracts and the chat, danmaku, gift and red packet listener
 * interfaces, so presenters and child views all call back into this one object. Subclasses supply
 * isReplay, getChatFunctionViews and the empty lifecycle hooks.
 */
public abstract class RTMPBaseFragment extends BaseFragment implements ChatMsgListener, LiveView, ReportView,
        RedPacketView, SendMessageView, MessageNumView, DanmaView.DanmuClickListener, GiftView.RedPacketListener,
        RedPacketSendListener {
    static final String TAG = RTMPBaseFragment.class.getSimpleName();

    /**
     * The value -1 means no channel is set yet. While it holds, onEvent(SocketExternalEvent)
     * returns early, typed messages are not sent, and no IM handler matches an incoming channel
     * ID. setChannel assigns the real value.
     */
    protected int channelId = -1;
    protected String anchorId;
    protected TXCloudVideoView videoView;
    public ViewStub loadingViewStub;
    public LiveLoadingView liveLoadingView;
    protected View userInfoView;
    protected TextView extraInfoView;
    protected PeriscopeLayout periscopeLayout;
    LoadingButton followButton;
    /**
     * When true, hideHeaderAnimated and showHeaderAnimated still build their animator sets but do
     * not start them.
     */
    boolean animationPaused;
    /**
     * hideHeaderAnimated uses this set to slide the header out, and showHeaderAnimated uses
     * hideAnimatorSet to slide it back. Both sets are kept as fields and reused across keyboard
     * changes.
     */
    private AnimatorSet showAnimatorSet = new AnimatorSet();
    private AnimatorSet hideAnimatorSet = new AnimatorSet();
    protected DanmuManager danmuManager;
    private AvatarLevelViewFresco publisherAvatarView;
    private TextView viewerCountView;
    private TextView nickNameView;
    private AvatarListAdapter avatarListAdapter;
    protected GiftView giftView;
    protected RecyclerView chatMsgList;
    ChatMsgAdapter chatAdapter;
    protected ChatLayout chatLayout;
    protected LinearLayout danmuLayout;
    protected MessagePresenter messagePresenter;
    protected GiftSendPresenter giftSendPresenter;
    ChannelPresenter channelPresenter;
    /**
     * Set to true in onStop and not reset anywhere here.
     */
    protected boolean stopped = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. Protocol handlers and staggered heart and chat posts are queued on
     * it, and onDestroy clears all of its pending work.
     */
    protected Handler mainHandler = new Handler();
    private KeyboardStateHelper layoutListener;
    /**
     * True from the moment showInsufficientBalanceDialog shows its dialog until that dialog is
     * dismissed.
     */
    protected boolean balanceDialogShown = false;
    protected Channel channel;
    private KeyBoardLayout rootLayout;
    private PersonSheetDialog personSheetDialog = null;
    private ReportPresenter reportPresenter;
    private RedPacketPresenter redPacketPresenter;
    private RedPacketDialog sendRedPacketDialog = null;
    /**
     * Kept current by the KeyboardStateHelper callback in initChatLayout and read by
     * onKeyboardTouch.
     */
    boolean isKeyboardShown = false;
    boolean isPending = false;
    boolean isPendingInit;
    /**
     * Guards addSystemPrompt so that at most one system prompt enters the chat until
     * resetLiveState clears the flag.
     */
    private boolean systemPromptShown = false;
    private KProgressHUD loadingHud;
    protected GrabRedPacketDialog grabRedPacketDialog = null;
    /**
     * Set by onGrabRedPacketClicked together with isRedPacketGrabbable, and read later by
     * showGrabRedPacketDialog when it builds the dialog.
     */
    private ChatMessageItem grabRedPacketItem;
    private boolean isRedPacketGrabbable = false;
    /**
     * Latest online count from handleOnlineNum or handleTopUsers. onSendRedPacket falls back to
     * the channel's own count while this is zero or less.
     */
    private int viewerCount;
    /**
     * The scheduler, its future and the polling presenter are all created in onCreate and torn
     * down in onDestroy.
     */
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> keepAliveFuture;
    private PollingPresenter keepAlivePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenters are created here, before onCreateView. initViews and initChatList hand
        // reportPresenter to the adapters, and the follow button calls channelPresenter.
        channelPresenter = new ChannelPresenterImpl(this);
        reportPresenter = new ReportPresenterImpl(this);
        redPacketPresenter = new RedPacketPresenterImpl(this);

        // Registering with the default EventBus routes the three onEvent overloads below to this
        // fragment until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        try {
            // A pending network toast flagged on the application object is shown once and then
            // cleared, so only the first room fragment created after the flag was set shows it.
            // Any exception here, such as a failed cast or a missing activity, is only written to
            // the crash-report log.
            if (((ZhiboApplication) getActivity().getApplicationContext()).isNetToastPending()) {
                showNetworkToast();
                ((ZhiboApplication) getActivity().getApplicationContext()).setNetToastPending(false);
            }
        } catch (Exception e) {
            BuglyLog.d("net toast exception", e + "");
        }

        // runs the polling task every five minutes
        scheduler = Executors.newSingleThreadScheduledExecutor();
        keepAlivePresenter = new PollingPresenterImpl(this);
        // The initial delay equals the period, so the task first fires 300000 ms (five minutes)
        // after onCreate and then every five minutes after that. The future is kept so onDestroy
        // can cancel it.
        keepAliveFuture = scheduler.scheduleAtFixedRate(new PollingTask(this, keepAlivePresenter),
                300000, 300000, TimeUnit.MILLISECONDS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The init calls depend on their order. initViews sets rootLayout, which initChatLayout
        // needs for the keyboard helper. initChatList creates chatAdapter and chatMsgList, which
        // that helper's callback scrolls. onLayoutInflated runs last so subclasses see every field
        // already set.
        View view = inflater.inflate(R.layout.fragment_live, container, false);

        initVideoView(view);
        initViews(view);
        initDanmu(view);
        initChatList(view);
        initChatLayout(view);
        initGiftView(view);

        onLayoutInflated(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // layoutListener is created in initChatLayout, so this relies on onCreateView having run
        // first. The matching detach is in onPause.
        layoutListener.attach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching is limited to API level 16 and above, while onResume attaches on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layoutListener.detach();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending runnable, including the staggered heart and chat-list
        // posts, so none of them run after the fragment is destroyed.
        mainHandler.removeCallbacksAndMessages(null);

        danmuManager.unregisterBarrageManager();

        EventBus.getDefault().unregister(this);

        // Each presenter is destroyed only if it exists. messagePresenter and giftSendPresenter
        // are never assigned in this class, so subclasses may leave them null.
        if (messagePresenter != null) {
            messagePresenter.destroy();
        }

        if (giftSendPresenter != null) {
            giftSendPresenter.destroy();
        }

        if (channelPresenter != null) {
            channelPresenter.destroy();
        }

        if (reportPresenter != null) {
            reportPresenter.destroy();
        }

        if (redPacketPresenter != null) {
            redPacketPresenter.destroy();
        }

        if (videoView != null) {
            videoView.onDestroy();
        }

        // cancel(true) interrupts a polling run that is in progress, and shutdownNow then stops
        // the executor thread. Both fields are nulled, so a second pass through this block does
        // nothing.
        if (keepAliveFuture != null) {
            keepAliveFuture.cancel(true);
            keepAliveFuture = null;
        }

        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }

        if (keepAlivePresenter != null) {
            keepAlivePresenter.destroy();
        }
    }

    /**
     * Socket events are ignored until setChannel has assigned a channel ID, because onImConnected
     * enters the channel by that ID. Type 0 enters with isReconnectSuccess false, type 1 with
     * true, and any other type does nothing.
     */
    public void onEvent(SocketExternalEvent event) {
        if (channelId == -1) {
            JLog.d(TAG, "em_im receive SocketExternalEvent, but channelId is -1");
            JLog.wtf("接收到socket连上事件,但是channelId未初始化");
            return;
        }
        switch (event.getType()) {
            case 0:
                onImConnected(false);
                break;
            case 1:
                onImConnected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the sender's new diamond balance after a red packet is sent. It then adds the packet
     * to the chat as the user's own item, marked as sent by the user. handleRedPacketMessage skips
     * packets from the logged-in account, so this local item is the only chat entry for the user's
     * own packet.
     */
    public void onEvent(RedPacketDialog.SendRedPacketSucceedEvent event) {
        updateCoin(event.getMyDiamond());
        ChatMessageItem redPacketItem = new ChatMessageItem();
        redPacketItem.setType("redPacket");
        redPacketItem.setNickName(getString(R.string.me));
        redPacketItem.setRemark(event.getRemark());
        redPacketItem.setRedPacketId(event.getRedPacketId());
        redPacketItem.setUserId(AccountManager.getAccount().getUid());
        redPacketItem.setIdentify(UserManager.getUser().getIdentify() == 1);
        redPacketItem.setRedPacketSendFromMe(true);
        addChatMessage(redPacketItem);
    }

    /**
     * Stores the balance reported after a successful grab.
     */
    public void onEvent(GrabRedPacketDialog.GrabRedPacketSucceedEvent event) {
        updateCoin(event.getMyCurrentDiamond());
    }

    /**
     * Replay rooms get a different title string. The positive button finishes the hosting
     * activity, the negative one only closes the dialog, and a tracking event is sent each time
     * the dialog opens.
     */
    public void showExitDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        String dlgTitle = getString(R.string.dialog_title_exit_live);
        if (isReplay()) {
            dlgTitle = getString(R.string.dialog_title_end_live);
        }
        builder.a(dlgTitle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .e(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no);

        MaterialDialog dialog = builder.build();
        dialog.show();
        EventTracker.getInstance().track("zbzbj.gb");
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept in liveLoadingView and
     * later calls only make it visible again.
     */
    public void showLoading() {
        if (liveLoadingView == null) {
            liveLoadingView = (LiveLoadingView) loadingViewStub.inflate();
        }

        if (liveLoadingView != null) {
            liveLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (liveLoadingView != null) {
            liveLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLeaveChannelSucceed() {
        Log.d(TAG, "onLeaveChannelSucceed");
    }

    @Override
    public void onLeaveChannelFailed(String msg) {

    }

    /**
     * Converts the presenter's viewer list into the same proto type the socket delivers, so the
     * avatar list can be filled from either source. It then shows the total count from the
     * response.
     */
    @Override
    public void onGetTopUsersSucceed(GetTopUserResponse topUserResponse) {
        avatarListAdapter.setChannelId(channelId);
        avatarListAdapter.setReportPresenter(reportPresenter);
        avatarListAdapter.setData(toUserInfoList(topUserResponse.getData()));
        avatarListAdapter.notifyDataSetChanged();
        viewerCountView.setText(String.format(getString(R.string.live_viewer_count), topUserResponse.getCount()));
    }

    @Override
    public void onGetTopUsersFailed(String errorMsg) {
    }

    protected abstract boolean isReplay();

    /**
     * Marks the anchor as followed on the cached channel so that updateFollowButton hides the
     * button.
     */
    @Override
    public void onFollowSucceed(String msg) {
        ToastUtil.show(msg);
        channel.getAnchor().setIsFollow(true);
        updateFollowButton();
    }

    /**
     * Shows the failure message as a toast and sets the button text to the followed string
     * resource.
     */
    @Override
    public void onFollowFailed(String msg) {
        followButton.setButtonText(R.string.followed);
        ToastUtil.show(msg);
    }

    /**
     * Clears the follow flag on the cached anchor, so updateFollowButton makes the button visible
     * again.
     */
    @Override
    public void onUnfollowSucceed() {
        followButton.setButtonText(R.string.followed);
        channel.getAnchor().setIsFollow(false);
        updateFollowButton();
    }

    @Override
    public void onUnfollowFailed(String msg) {
        followButton.setButtonText(R.string.followed_already);
        ToastUtil.show(getString(R.string.cancel_follow_failed));
    }

    /**
     * The item and the grabbable flag are kept in fields because showGrabRedPacketDialog, which
     * runs later, builds its dialog from them.
     */
    @Override
    public void onGrabRedPacketClicked(ChatMessageItem item, boolean isRedPacketGrabbable) {
        this.isRedPacketGrabbable = isRedPacketGrabbable;
        grabRedPacketItem = item;
        redPacketPresenter.openRedPacket(item.getRedPacketId());
    }

    @Override
    public void showGrabRedPacketLoading() {
        if (getActivity() != null) {
            loadingHud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                    .setCancellable(true)
                    .setLabel(getString(R.string.pls_wait));
            loadingHud.show();
        }
    }

    /**
     * Any loading HUD and any previous grab dialog are closed first, so only one dialog is on
     * screen. The first constructor argument is true only when isGrabbed is true and
     * canGrabRedPacket returns false. With the base canGrabRedPacket, isGrabbed alone decides. The
     * dialog is shown only when it is not already added and a fragment manager exists.
     */
    @Override
    public void showGrabRedPacketDialog(boolean isGrabbed, String code) {
        if (loadingHud != null && loadingHud.isShowing()) {
            loadingHud.dismiss();
        }

        if (grabRedPacketDialog != null) {
            grabRedPacketDialog.dismiss();
        }

        if (isGrabbed && !canGrabRedPacket()) {
            grabRedPacketDialog = new GrabRedPacketDialog(true, getContext(),
                    channelId, grabRedPacketItem, isRedPacketGrabbable);
        } else {
            grabRedPacketDialog = new GrabRedPacketDialog(false, getContext(),
                    channelId, grabRedPacketItem, isRedPacketGrabbable);
        }

        if (grabRedPacketDialog.isAdded()) {
            JLog.i("isAdded");
        } else if (getFragmentManager() != null) {
            grabRedPacketDialog.show(getFragmentManager(), "OpenGrabRedPacketDialog");
        }
    }

    /**
     * Hook for subclasses; the base version returns false, so the isGrabbed check in
     * showGrabRedPacketDialog is not blocked here.
     */
    protected boolean canGrabRedPacket() {
        return false;
    }

    /**
     * Closes the same HUD and dialog as showGrabRedPacketDialog, then shows a fixed network toast.
     */
    @Override
    public void onGrabRedPacketFailed(String msg) {
        if (loadingHud != null && loadingHud.isShowing()) {
            loadingHud.dismiss();
        }

        if (grabRedPacketDialog != null) {
            grabRedPacketDialog.dismiss();
        }

        ToastUtil.show("网络不佳,无法打开红包");
    }

    protected abstract List<View> getChatFunctionViews();

    /**
     * Replaces any open person sheet with one for the danmaku's sender. The sheet gets only the
     * avatar and nickname carried by the danmaku, with zero for the two numeric fields, and the
     * sender's user ID doubles as the fragment tag.
     */
    @Override
    public void danmuClicked(Danmaku danmu) {
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }

        personSheetDialog = new PersonSheetDialog(danmu.userId, isReplay(),
                new UserHeadInfo(danmu.avatar, 0, 0, danmu.nickname));
        personSheetDialog.setChannelId(channelId);

        if (!personSheetDialog.isAdded()) {
            personSheetDialog.show(getFragmentManager(), danmu.userId);
        }
    }

    /**
     * Shows the user's own danmaku locally, in both the danmaku lane and the chat list, then
     * stores the coin balance passed in. handleDanmu drops messages from the logged-in account, so
     * this local copy is the one that appears. Nothing happens when no user is cached.
     */
    @Override
    public void sendDanmu(String content, int coin) {
        User user = UserManager.getUser();
        if (user == null) {
            return;
        }

        final Danmaku danmaku = new Danmaku();
        danmaku.content = content;
        danmaku.userId = user.getId();
        danmaku.nickname = user.getNickname();
        danmaku.avatar = UserManager.getUser().getAvatarUrl();
        danmaku.identity = UserManager.getUser().getIdentify();
        // Posting through danmuLayout queues the add on that view's UI thread.
        danmuLayout.post(new Runnable() {

            @Override
            public void run() {
                danmuManager.addDanmaku(danmaku);

            }
        });

        ChatMessageItem item = new ChatMessageItem();
        item.setContent(content);
        item.setLevel(user.getLevel());
        item.setNickName(user.getNickname());
        item.setUserId(user.getId());
        item.setType("user");
        item.setAvatarURL(user.getAvatarUrl());
        addChatMessage(item);

        updateCoin(coin);
    }

    @Override
    public void onSendDanmuFailed(int errorCode, String errorMsg) {
        // Error code 2 opens the insufficient balance dialog; any other code shows the network
        // failure toast.
        if (errorCode == 2) {
            showInsufficientBalanceDialog();
        } else {
            ToastUtil.show(R.string.send_danmu_network_failed);
        }
    }

    /**
     * Parses the JSON payload and echoes only type 0 into the chat, under the local label for the
     * user. Other types return early. Any exception here, a parse failure or a null result
     * included, is caught and printed.
     */
    @Override
    public void onReceiveUserMessage(String msg) {
        try {
            final UserMessage userMessage = JsonUtil.fromJson(msg, UserMessage.class);
            if (userMessage.getType() != 0) {
                return;
            }
            ChatMessageItem item = new ChatMessageItem();
            User user = UserManager.getUser();
            if (user != null) {
                item.setLevel(user.getLevel());
            }
            item.setUserId(UserManager.getUser().getId());
            item.setNickName(getString(R.string.me));
            item.setContent(userMessage.getContent());
            item.setType("user");
            addChatMessage(item);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called from a worker thread: the toast runs on the UI thread. Nothing happens when
     * the fragment has no activity or is not added.
     */
    @Override
    public void postToUi(final String content) {
        final Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtil.show(content);

                }
            });
        }
    }

    /**
     * Replaces any open send dialog. When no positive viewer count has arrived over IM yet, the
     * channel's own count is used: with viewerCount 0 and a channel count of 120, the dialog
     * receives 120. Without a channel or a cached user, only a toast is shown.
     */
    @Override
    public void onSendRedPacket(int amount, boolean isRandom) {
        if (sendRedPacketDialog != null) {
            sendRedPacketDialog.dismiss();
        }

        if (channel != null && UserManager.getUser() != null) {
            if (viewerCount <= 0) {
                viewerCount = channel.getViewerCount();
            }

            sendRedPacketDialog = new RedPacketDialog(channel.getAnchor().getId(),
                    channelId, amount, viewerCount, UserManager.getUser().getCoin(), isRandom);

            if (!sendRedPacketDialog.isAdded()) {
                sendRedPacketDialog.show(getFragmentManager(), "SendRedPacket");
            }
        } else {
            ToastUtil.show("网络不佳,无法打开红包");
        }
    }

    @Override
    public void onRedPacketSendFromGiftView() {
        onGiftRedPacketSent();
    }

    private void onGiftRedPacketSent() {

    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onReportSucceed() {
        ToastUtil.show(R.string.report_succeed);
    }

    @Override
    public void onReportFailed(String errorMsg) {
        ToastUtil.show(R.string.report_failed);
    }

    /**
     * Messages that arrive while the fragment is not added are dropped. dispatchProtocolMessage
     * parses on the calling thread, so a malformed body throws there and is logged before anything
     * is posted.
     */
    @Override
    public void onProtocolMessage(ProtocolMessage protocolMessage) {
        if (isAdded()) {
            try {
                dispatchProtocolMessage(protocolMessage);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                BuglyLog.i(TAG, e.getMessage());
            }
        }
    }

    // hides the soft keyboard when the keyboard is shown and the touch lands outside the chat input
    public boolean onKeyboardTouch(final View v, MotionEvent event) {
        // Returns true in every case, whether or not the keyboard was hidden.
        if (isKeyboardShown && isTouchOutsideInput(event)) {
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Hook that runs at the end of onCreateView with the inflated root view.
     */
    protected void onLayoutInflated(View inflatedLayout) {
    }

    @Override
    public void onMessagesNumLoaded(MessagesNum messagesNum, String errorMsg) {
    }

    /**
     * Adds the friend, stranger and system counts and reports only whether the total is positive.
     * For example, 2, 0 and 1 give 3, so onUnreadChanged receives true.
     */
    @Override
    public void onUnreadMessagesNum(MessagesNum messagesNum, String msg) {
        int countsChat = messagesNum.getFriendmessagenum();
        int countsStrangerChat = messagesNum.getStrangermessagenum();
        int countsSystem = messagesNum.getSystemmessagenum();
        int unreadMsgs = countsChat + countsStrangerChat + countsSystem;
        if (unreadMsgs > 0) {
            onUnreadChanged(true);
        } else {
            onUnreadChanged(false);
        }
    }

    protected void onUnreadChanged(boolean isWideDot) {

    }

    @Override
    public void onLiveStopped() {

    }

    public void onPublishStarted() {

    }

    public void onPublishStopped() {

    }

    public void onPlayerReady() {

    }

    public void onPlayerError() {

    }

    public void onPlayerStopped() {

    }

    @Override
    public void onLiveEnded() {

    }

    // parses the protobuf payload of each IM protocol and hands it to its handler on the main thread
    protected void dispatchProtocolMessage(ProtocolMessage protocolMessage) throws InvalidProtocolBufferException {
        byte[] body = protocolMessage.getContentBytes();
        // Every case parses the body before posting anything, so parse errors reach
        // onProtocolMessage. Protocol numbers without a case are ignored.
        switch (protocolMessage.getProtocol()) {
            case 33: {
                final LvbIM_Channel closedChannel = LvbIM_Channel.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChannelClosed(closedChannel);
                    }
                });
                break;
            }
            // Protocol 100 is handled at once because handleChannelMessageList posts its own
            // delayed runnable for each message.
            case 100:
                handleChannelMessageList(LvbIM_ChannelMessageList.parseFrom(body));
                break;
            // Protocols 101, 102 and 109 all parse as LvbIM_ChannelMessage but go to different
            // handlers: handleDanmu, handleSystemChannelMessage and handleChannelMessage.
            case 101: {
                final LvbIM_ChannelMessage channelMessage = LvbIM_ChannelMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDanmu(channelMessage);
                    }
                });
                break;
            }
            case 102: {
                final LvbIM_ChannelMessage channelMessage = LvbIM_ChannelMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleSystemChannelMessage(channelMessage);
                    }
                });
                break;
            }
            case 103: {
                final LvbIM_UserMessage userMessage = LvbIM_UserMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleUserMessage(userMessage);
                    }
                });
                break;
            }
            case 105: {
                final LvbIM_GiftMessage giftMessage = LvbIM_GiftMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleGiftMessage(giftMessage);
                    }
                });
                break;
            }
            case 106: {
                final LvbIM_SystemMessage systemMessage = LvbIM_SystemMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleSystemMessage(systemMessage);
                    }
                });
                break;
            }
            case 107: {
                final LvbIM_LightMessage lightMessage = LvbIM_LightMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleLightMessage(lightMessage);
                    }
                });
                break;
            }
            case 109: {
                final LvbIM_ChannelMessage channelMessage = LvbIM_ChannelMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleChannelMessage(channelMessage);
                    }
                });
                break;
            }
            case 111: {
                final LvbIM_TopUserMessage topUserMessage = LvbIM_TopUserMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleTopUsers(topUserMessage);
                    }
                });
                break;
            }
            // Protocol 112 is parsed as user info and routed to handleGagMessage.
            case 112: {
                final LvbIM_UserInfoMessage infoMessage = LvbIM_UserInfoMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleGagMessage(infoMessage);
                    }
                });
                break;
            }
            case 113: {
                final LvbIM_OnlineNumMessage onlineNumMessage = LvbIM_OnlineNumMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleOnlineNum(onlineNumMessage);
                    }
                });
                break;
            }
            case 119: {
                final LvbIM_MoneyGiftMessage moneyGiftMessage = LvbIM_MoneyGiftMessage.parseFrom(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleRedPacketMessage(moneyGiftMessage);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns the header, ticket text, gift view and chat list to an empty state. It also re-arms
     * systemPromptShown so the next addSystemPrompt call adds a prompt again. The viewerCount
     * field keeps its last value.
     */
    protected void resetLiveState() {
        avatarListAdapter.clear();
        viewerCountView.setText(String.format(getString(R.string.live_viewer_count), 0));
        nickNameView.setText("");

        publisherAvatarView.setAvatarRes(R.drawable.avatar_default);
        updateTicketInfo(0);

        giftView.reset();

        chatAdapter.clear();

        systemPromptShown = false;
    }

    /**
     * Overridable so that subclasses can bind the gift view differently; initGiftView passes the
     * parent fragment manager and false.
     */
    protected void bindGiftView(GiftView giftView, FragmentManager fm, boolean dark) {
        giftView.setFragmentManager(fm, dark);
    }

    /**
     * Shows the follow button only while the anchor is not followed. Does nothing until a channel
     * with an anchor has been set.
     */
    protected void updateFollowButton() {
        if (channel != null && channel.getAnchor() != null) {
            followButton.setVisibility(channel.getAnchor().isIsFollow() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The avatar URL comes from the channel field rather than the parameter, so setChannel must
     * have stored a channel first. In playback the follow button is hidden and the ticket text
     * gets no click handler. In live mode the button follows the anchor's follow state, and
     * tapping the ticket text opens the anchor sheet.
     */
    protected void bindChannel(Channel channel, boolean isPlayback) {
        publisherAvatarView.setIdentify(channel.getAnchor().getIdentify());

        String avatarURL = this.channel.getAnchor().getAvatarUrl();
        publisherAvatarView.setAvatarUrl(avatarURL);
        nickNameView.setText(channel.getAnchor().getNickname());

        viewerCountView.setText(String.format(getString(R.string.live_viewer_count), channel.getViewerCount()));

        extraInfoView.setVisibility(View.VISIBLE);
        // The formatted ticket string is parsed as HTML, so the resource can carry markup.
        String ticketInfo = String.format(getString(R.string.live_ticket_info), channel.getAnchor().getTicket());
        extraInfoView.setText(Html.fromHtml(ticketInfo));

        if (isPlayback) {
            followButton.setVisibility(View.GONE);
        } else {
            updateFollowButton();
            extraInfoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onShowPublisher();
                }
            });
        }
    }

    /**
     * Stores the channel, its ID and the anchor ID, which the IM handlers and follow code depend
     * on. It then asks the presenter for anchor info and top users; the top-user result comes back
     * through onGetTopUsersSucceed. The chat adapter receives the ID only if onCreateView has
     * already created it.
     */
    protected final void setChannel(Channel channel) {
        this.channel = channel;
        this.channelId = channel.getId();
        this.anchorId = channel.getAnchor().getId();
        channelPresenter.loadAnchorInfo(this.anchorId);

        if (chatAdapter != null) {
            chatAdapter.setChannelId(channelId);
        }

        channelPresenter.loadTopUsers(channelId);
    }

    /**
     * Does nothing before initViews has found extraInfoView.
     */
    protected final void updateTicketInfo(int ticket) {
        if (extraInfoView != null) {
            String ticketInfo = String.format(getString(R.string.live_ticket_info), ticket);
            extraInfoView.setText(Html.fromHtml(ticketInfo));
        }
    }

    /**
     * Can be called from any thread, because the add and the scroll run through runOnUiThread.
     * Scrolling to the last index keeps the newest item in view. When the fragment has no
     * activity, the item is dropped.
     */
    protected final void addChatMessage(final ChatMessageItem chatMessageItem) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    chatAdapter.addItem(chatMessageItem);
                    chatMsgList.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            });
        }
    }

    /**
     * Builds a chat item of type light whose content is the fixed light string, carrying the
     * sender's details and light type.
     */
    protected final void addLightMessage(int level, String nickName, String userId, String avatar, int type) {
        ChatMessageItem messageItem = new ChatMessageItem();
        messageItem.setType("light");
        messageItem.setLevel(level);
        messageItem.setNickName(nickName);
        messageItem.setContent(getString(R.string.i_light));
        messageItem.setUserId(userId);
        messageItem.setAvatarURL(avatar);
        messageItem.setLightType(type);

        addChatMessage(messageItem);
    }

    /**
     * A count of 1 adds one item directly. Any other count, including zero or a negative one, goes
     * to showGiftInBackground. There a count of 3 adds three separate gift items, each reading
     * count 1, while zero or less adds none. The listener passed in does nothing.
     */
    protected final void showGiftMessage(int giftCount, String giftName,
                                         int level, String nickName, String userId, String avatar) {
        if (giftCount == 1) {
            addChatMessage(buildGiftChatItem(giftName, level, nickName, userId, avatar));
        } else {
            showGiftInBackground(giftCount, giftName, level, nickName, userId, avatar,
                    new MessagesLoadListener() {
                        @Override
                        public void onSucceed() {
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                        }
                    });
        }
    }

    /**
     * Enters the IM channel for the current channelId on both first connect and reconnect.
     * isReconnectSuccess is only passed through for overrides.
     */
    protected void onImConnected(boolean isReconnectSuccess) {
        JLog.wtf(TAG, "em_im onIMConnected");
        ImSocketManager.enterChannel(channelId);
        JLog.wtf("调用IM socket进房间方法完成");
        JLog.d("em_im调用IM socket进房间方法完成");
    }

    /**
     * A null channel shows a share failure toast. Otherwise the scene uses the app name, the
     * channel's share title, intro and URL, and the anchor's avatar, with title and description
     * merged.
     */
    protected final void shareChannel(Channel channelInfo) {
        if (channelInfo == null) {
            ToastUtil.show("分享失败");
            return;
        }

        SocialShareScene shareScene = new SocialShareScene(0, getString(R.string.app_name),
                channelInfo.getShareTitle(), channelInfo.getShareIntro(),
                channelInfo.getAnchor().getAvatarUrl(), channelInfo.getShareUrl());
        shareScene.setMergeTitleDesc(true);
        com.vellebex.android.socialsdk.a_2.a(getActivity(), shareScene, null);
    }

    /**
     * Shown only while the fragment is added. Both buttons only dismiss, and the dismiss listener
     * clears balanceDialogShown. onPlayerError is called right after the dialog appears, so
     * subclasses can react.
     */
    protected final void showInsufficientBalanceDialog() {
        if (isAdded()) {
            balanceDialogShown = true;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.insufficient_balance)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).e(R.string.dialog_choice_yes)
                    .negativeText(R.string.dialog_choice_no);
            MaterialDialog dialog = builder.build();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    balanceDialogShown = false;
                }
            });
            dialog.show();
            onPlayerError();
        }
    }

    /**
     * Adds directly to the adapter without runOnUiThread or a scroll, so callers must already be
     * on the UI thread. initChatList calls it during onCreateView.
     */
    protected void addSystemPrompt(String message) {
        if (!systemPromptShown) {
            ChatMessageItem msgItem = new ChatMessageItem();
            msgItem.setType("system");
            msgItem.setContent(message);
            chatAdapter.addItem(msgItem);

            systemPromptShown = true;
        }
    }

    /**
     * Overwrites the cached user's balance and persists it. The long is narrowed to int before
     * storing.
     */
    protected void updateCoin(long count) {
        User user = UserManager.getUser();
        if (user != null) {
            user.setCoin((int) count);
            UserManager.saveUser();
        }
    }

    protected void onGagStateChanged(boolean isGagged, long gagEndTime) {

    }

    protected void onUnGagged() {

    }

    protected void onChannelClosed(LvbIM_Channel channel) {
        Log.d(TAG, "em_im onReceiveChannelClosed:" + channel.getChannelID());
    }

    protected void onPublisherLeave(UserMessage userMessage) {
        Log.d(TAG, "em_im onPublisherLeave");
    }

    protected void onPublisherJoin(UserMessage userMessage) {

    }

    protected void onLiveResumed() {

    }

    protected void onLiveInterrupted() {

    }

    protected void onLiveRecovered() {

    }

    protected void onRedPacketStateChanged(boolean isAvailable, int channelId, ChatMessageItem chatMessageItem) {

    }

    /**
     * Adds the grabbed diamonds to the cached balance and saves the user; for example, 50 cached
     * plus 20 grabbed stores 70. Nothing is stored when no user is cached.
     */
    protected void onRedPacketReceived(RedPacketMessage redPacketMessage) {
        Log.d(TAG, "em_redPacket onGetRedPacket from:" + redPacketMessage.getSenderNickName() + " get:" + redPacketMessage.getGrabDiamondNum());
        User user = UserManager.getUser();
        if (user != null) {
            user.setCoin(user.getCoin() + redPacketMessage.getGrabDiamondNum());
            UserManager.saveUser();
        }
    }

    /**
     * Copies the authentication flag, user ID, level and nickname from each viewer. A null or
     * empty input yields an empty list, never null.
     */
    private List<LvbIM_UserInfo> toUserInfoList(List<ChannelViewer> viewers) {
        List<LvbIM_UserInfo> infoList = new ArrayList<>();
        if (viewers != null && viewers.size() > 0) {
            for (ChannelViewer viewer : viewers) {
                LvbIM_UserInfo userInfo = LvbIM_UserInfo.newBuilder()
                        .setAuthenticated(viewer.getAuthenticated()).setIntegratedSysUserID(viewer.getIntegratedSysUserID())
                        .setLevel(viewer.getLevel()).setNickname(viewer.getNickName()).build();
                infoList.add(userInfo);
            }
        }
        return infoList;
    }

    /**
     * Type 3 content is parsed as a SystemMessage and shown as a dialog only when that message's
     * own type is 0. Type 21 content is parsed as a red packet result and credited by
     * onRedPacketReceived. Other types are ignored, parse errors are only logged, and unlike most
     * handlers there is no channel check.
     */
    private void handleUserMessage(final LvbIM_UserMessage userMessage) {
        try {
            switch (userMessage.getType()) {
                case 3:
                    SystemMessage systemMessage = JsonUtil.fromJson(userMessage.getContent(), SystemMessage.class);
                    if (systemMessage.getType() == 0)
                        showSystemDialog(systemMessage);
                    break;
                case 21:
                    RedPacketMessage redPacketMessage = JsonUtil.fromJson(userMessage.getContent(), RedPacketMessage.class);
                    onRedPacketReceived(redPacketMessage);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            BuglyLog.i(TAG, e.toString());
        }
    }

    private void showSystemDialog(SystemMessage systemMessage) {
        d dialog = new d(getActivity());
        dialog.a(systemMessage.getTitle()).b(systemMessage.getContent()).a(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).e(R.string.sure).a(false);
        dialog.b().show();
    }

    /**
     * A user flagged as gagged leads to onGagStateChanged(true, -1). Otherwise the per-channel
     * list decides.
     */
    private void handleGagMessage(LvbIM_UserInfoMessage infoMessage) {
        try {
            if (infoMessage.getIsGaged()) {
                onGagStateChanged(true, -1);
            } else {
                List<LvbIM_GagChannel> gagChannelList = infoMessage.getGagChannelList();
                handleGagChannels(gagChannelList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the current channel appears in the list, onGagStateChanged(false, -1) is called and the
     * loop stops at that first match. With no match, an empty list included, onUnGagged is called.
     */
    private void handleGagChannels(List<LvbIM_GagChannel> gagChannelList) {
        for (LvbIM_GagChannel gagChannel : gagChannelList) {
            if (gagChannel.getChannelID() == channelId) {
                onGagStateChanged(false, -1);
                return;
            }
        }

        onUnGagged();
    }

    private void handleSystemMessage(LvbIM_SystemMessage systemMessage) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType("system");
        item.setContent(systemMessage.getContent());
        addChatMessage(item);
    }

    /**
     * Only messages for the current channel are shown, as a channel-type chat item.
     */
    private void handleChannelMessage(LvbIM_ChannelMessage channelMessage) {
        if (channelMessage.getChannelID() == channelId) {
            ChatMessageItem item = new ChatMessageItem();
            item.setType("channel");
            item.setContent(channelMessage.getContent());
            addChatMessage(item);
        }
    }

    /**
     * Same channel filter as handleChannelMessage, but the item is added with the system type.
     */
    private void handleSystemChannelMessage(LvbIM_ChannelMessage channelMessage) {
        if (channelMessage.getChannelID() == channelId) {
            ChatMessageItem item = new ChatMessageItem();
            item.setType("system");
            item.setContent(channelMessage.getContent());
            addChatMessage(item);
        }
    }

    /**
     * Only messages for the current channel from another account are shown. The sender's avatar
     * URL is built from the user ID at size 180. The text goes both to the danmaku lane and,
     * through addUserChatMessage, to the chat list.
     */
    private void handleDanmu(LvbIM_ChannelMessage channelMessage) {
        if (channelMessage.getChannelID() == channelId) {
            LvbIM_UserInfo sender = channelMessage.getSender();
            if (sender != null && !sender.getIntegratedSysUserID().equals(AccountManager.getAccount().getUid())) {
                final Danmaku danmaku = new Danmaku();
                danmaku.userId = sender.getIntegratedSysUserID();
                danmaku.nickname = sender.getNickname();
                danmaku.content = channelMessage.getContent();
                danmaku.avatar = AvatarUtil.getAvatarUrl(sender.getIntegratedSysUserID(), "180");
                danmaku.identity = sender.getAuthenticated();

                Log.d(TAG, "em_im onReceiveDanmu:" + channelMessage.getContent());

                danmuLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        danmuManager.addDanmaku(danmaku);
                    }
                });

                addUserChatMessage(sender, channelMessage.getContent());
            }
        }
    }

    /**
     * Gifts for the current channel from other accounts are animated in the gift view, logged as
     * one chat line, and update the ticket text from the message's ticket count. An unknown gift
     * ID is logged and dropped, and any other exception is only logged.
     */
    private void handleGiftMessage(final LvbIM_GiftMessage giftMessage) {
        if (giftMessage.getChannelID() == channelId) {
            try {
                LvbIM_UserInfo sender = giftMessage.getSender();
                if (sender != null && !sender.getIntegratedSysUserID().equals(AccountManager.getAccount().getUid())) {
                    final int giftId = giftMessage.getGiftID();
                    final GiftItem giftItem = GiftManager.getGift(giftId);
                    if (giftItem == null) {
                        Log.d(TAG, "em_im onReceiveGiftMessage can not find gift with id:" + giftId);
                        return;
                    }

                    GiftView.GiftDisplayInfo giftDisplayInfo = buildGiftDisplayInfo(giftMessage, sender, giftItem);
                    Log.d(TAG, "em_im onReceiveGiftMessage:" + JsonUtil.toJson(giftDisplayInfo));
                    giftView.showGift(giftDisplayInfo, false);

                    final String senderNickName = sender.getNickname();
                    final int senderLevel = sender.getLevel();
                    final String senderId = sender.getIntegratedSysUserID();
                    final String senderAvatar = AvatarUtil.getAvatarUrl(senderId, "180");
                    // Passing 1 keeps this on the direct path of showGiftMessage: one item,
                    // whatever the gift number.
                    showGiftMessage(1, giftItem.getGiftName(), senderLevel, senderNickName, senderId, senderAvatar);

                    int tickets = giftMessage.getTickets();
                    updateTicketInfo(tickets);
                }
            } catch (Exception e) {
                BuglyLog.i(TAG, e.toString());
            }
        }
    }

    private GiftView.GiftDisplayInfo buildGiftDisplayInfo(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo userInfo, GiftItem giftItem) {
        GiftView.GiftDisplayInfo giftDisplayInfo = new GiftView.GiftDisplayInfo();
        giftDisplayInfo.setAvatarURL(AvatarUtil.getAvatarUrl(userInfo.getIntegratedSysUserID(), "180"));
        giftDisplayInfo.setBustsId(giftMessage.getBustsID());
        giftDisplayInfo.setClickCount(giftMessage.getClickCount());
        giftDisplayInfo.setContinue(giftMessage.getIsContinuity());
        giftDisplayInfo.setIdentify(userInfo.getAuthenticated());
        // A gift number of 0 is shown as 1; any other value is passed through unchanged.
        if (giftMessage.getGiftNum() == 0) {
            giftDisplayInfo.setGiftCount(1);
        } else {
            giftDisplayInfo.setGiftCount(giftMessage.getGiftNum());
        }
        giftDisplayInfo.setGiftId(giftMessage.getGiftID());
        giftDisplayInfo.setGiftName(giftItem.getGiftName());
        giftDisplayInfo.setSenderId(userInfo.getIntegratedSysUserID());
        giftDisplayInfo.setSenderName(userInfo.getNickname());
        return giftDisplayInfo;
    }

    /**
     * Runs on a new worker thread. Each addChatMessage call posts to the UI thread, so the items
     * arrive in loop order. onSucceed is the only listener method called.
     */
    private void showGiftInBackground(final int giftCount, final String giftName, final int level,
                                      final String nickName, final String userId, final String avatar,
                                      @NonNull final MessagesLoadListener loadListener) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL)
                .start(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < giftCount; i++) {
                            addChatMessage(buildGiftChatItem(giftName, level, nickName, userId, avatar));
                        }
                        loadListener.onSucceed();
                    }
                });
    }

    @NonNull
    private ChatMessageItem buildGiftChatItem(String giftName, int level, String nickName, String userId, String avatar) {
        ChatMessageItem itemMessage = new ChatMessageItem();
        itemMessage.setType("gift");
        // The count in the text is always 1, so repeated gifts show as repeated items.
        itemMessage.setContent(String.format(ContextUtil.getAppContext().getString(R.string.i_send_gift), 1, giftName));
        itemMessage.setLevel(level);
        itemMessage.setNickName(nickName);
        itemMessage.setUserId(userId);
        itemMessage.setAvatarURL(avatar);
        return itemMessage;
    }

    /**
     * Adds a red packet from another account in the current channel to the chat, with its remark
     * and packet ID, marked as not sent by the user. It then tells onRedPacketStateChanged that a
     * packet is available.
     */
    private void handleRedPacketMessage(LvbIM_MoneyGiftMessage giftMessage) {
        if (giftMessage.getChannelID() == channelId) {
            LvbIM_UserInfo sender = giftMessage.getSender();
            if (sender != null && !sender.getIntegratedSysUserID().equals(AccountManager.getAccount().getUid())) {
                ChatMessageItem item = new ChatMessageItem();
                item.setType("redPacket");
                item.setUserId(sender.getIntegratedSysUserID());
                item.setIdentify(sender.getAuthenticated() == 1);
                JLog.i("@Alex sender.hasAuthenticated: " + (sender.getAuthenticated() == 1));
                item.setNickName(sender.getNickname());
                item.setRemark(giftMessage.getRemark());
                item.setRedPacketId(giftMessage.getGiftID());
                item.setRedPacketSendFromMe(false);
                addChatMessage(item);

                onRedPacketStateChanged(true, channelId, item);
            }
        }
    }

    /**
     * Updates the displayed count and keeps it in viewerCount for onSendRedPacket.
     */
    private void handleOnlineNum(LvbIM_OnlineNumMessage onlineNumMessage) {
        if (onlineNumMessage.getChannelID() == channelId) {
            try {
                int userCount = onlineNumMessage.getNum();
                Log.d(TAG, "em_im received channel viewer count changed , current viewer count is:" + userCount);
                viewerCountView.setText(String.format(getString(R.string.live_viewer_count), userCount));
                viewerCount = userCount;
            } catch (Exception e) {
                BuglyLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Replaces the avatar list with the pushed users. Both the shown count and the stored
     * viewerCount are set from the message's online number.
     */
    private void handleTopUsers(LvbIM_TopUserMessage topUserMessage) {
        if (topUserMessage.getChannelID() == channelId) {
            try {
                List<LvbIM_UserInfo> topUsers = topUserMessage.getListList();
                int size = topUsers.size();
                Log.d(TAG, "em_im received top 50 viewer changed msg, new list size is:" + size);
                avatarListAdapter.setChannelId(channelId);
                avatarListAdapter.setData(topUsers);
                avatarListAdapter.notifyDataSetChanged();
                viewerCountView.setText(String.format(getString(R.string.live_viewer_count),
                        topUserMessage.getOnlineNum()));
                viewerCount = topUserMessage.getOnlineNum();
            } catch (Exception e) {
                BuglyLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Hearts are staggered 300 ms apart: a light number of 4 adds hearts at 0, 300, 600 and 900
     * ms. A chat line is added only when the message asks for text, and messages from the
     * logged-in account are ignored.
     */
    private void handleLightMessage(LvbIM_LightMessage lightMessage) {
        if (lightMessage.getChannelID() == channelId) {
            try {
                LvbIM_UserInfo sender = lightMessage.getSender();
                if (sender != null && !sender.getIntegratedSysUserID().equals(AccountManager.getAccount().getUid())) {
                    int lightNum = lightMessage.getLightNum();
                    for (int lightTime = 0; lightTime < lightNum; lightTime++) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                periscopeLayout.addHeart();
                            }
                        }, 300L * lightTime);
                    }
                    if (lightMessage.getIsShowText()) {
                        addLightMessage(sender.getLevel(), sender.getNickname(),
                                sender.getIntegratedSysUserID(),
                                AvatarUtil.getAvatarUrl(sender.getIntegratedSysUserID(), "180"),
                                lightMessage.getLightType());
                    }
                }
            } catch (Exception e) {
                BuglyLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Each message for the current channel is delayed by 300 ms times its index in the whole list,
     * so skipped messages still take a slot. With three messages where only the first and third
     * match, they appear at 0 and 600 ms.
     */
    private void handleChannelMessageList(LvbIM_ChannelMessageList messageList) {
        try {
            List<LvbIM_ChannelMessage> messages = messageList.getMessageListList();
            if (messages != null && messages.size() > 0) {
                int size = messages.size();
                for (int lightTime = 0; lightTime < size; lightTime++) {
                    final LvbIM_ChannelMessage message = messages.get(lightTime);
                    if (message.getChannelID() == channelId) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleTextMessage(message);
                            }
                        }, 300L * lightTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content that is not JSON is ignored. JSON content is read as a UserMessage: type 0 becomes a
     * chat line from the sender, type 1 calls onPublisherLeave, type 2 calls onPublisherJoin, and
     * other types do nothing.
     */
    private void handleTextMessage(LvbIM_ChannelMessage channelMessage) {
        String content = channelMessage.getContent();
        Log.d(TAG, "em_im onReceiveTextMessage:" + content);
        if (JsonUtil.isJson(content)) {
            UserMessage userMessage = JsonUtil.fromJson(content, UserMessage.class);
            if (userMessage != null) {
                switch (userMessage.getType()) {
                    case 0:
                        addUserChatMessage(channelMessage.getSender(), userMessage.getContent());
                        break;
                    case 1:
                        onPublisherLeave(userMessage);
                        break;
                    case 2:
                        onPublisherJoin(userMessage);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adds nothing when the sender is null, when no account or UID is cached, or when the sender
     * is the logged-in account.
     */
    private void addUserChatMessage(LvbIM_UserInfo sender, String content) {
        if (sender != null) {
            Account account = AccountManager.getAccount();
            if (account != null && account.getUid() != null && !account.getUid().equals(sender.getIntegratedSysUserID())) {
                ChatMessageItem item = new ChatMessageItem();
                item.setContent(content);
                item.setLevel(sender.getLevel());
                item.setNickName(sender.getNickname());
                item.setUserId(sender.getIntegratedSysUserID());
                item.setType("user");
                item.setAvatarURL(AvatarUtil.getAvatarUrl(sender.getIntegratedSysUserID(), "180"));
                addChatMessage(item);
            }
        }
    }

    /**
     * Binds with the parent fragment manager and false for the dark flag, through the overridable
     * bindGiftView.
     */
    private void initGiftView(View view) {
        giftView = (GiftView) view.findViewById(R.id.live_gift_view);
        FragmentManager fm = getFragmentManager();
        bindGiftView(giftView, fm, false);
    }

    /**
     * The manager reports taps on a danmaku back to danmuClicked. Registering here is paired with
     * unregisterBarrageManager in onDestroy.
     */
    private void initDanmu(View view) {
        danmuLayout = (LinearLayout) view.findViewById(R.id.danmu_layout);
        danmuManager = new DanmuManager(getActivity(), danmuLayout);
        danmuManager.setChildDanmuListener(this);
        danmuManager.registerBarrageManager();
    }

    private void initChatLayout(View view) {
        // When the keyboard opens, the list jumps to the newest item only if it is not being
        // scrolled, and the header slides away. When the keyboard closes, the header slides back.
        layoutListener = new KeyboardStateHelper(rootLayout.getRootView(),
                new KeyboardStateHelper.OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChanged(boolean isVisible, int height) {
                if (isVisible) {
                    isKeyboardShown = true;
                    if (chatMsgList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {

                        chatMsgList.scrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                    hideHeaderAnimated();
                } else {
                    isKeyboardShown = false;
                    showHeaderAnimated();
                }
            }
        });

        chatLayout = (ChatLayout) view.findViewById(R.id.chat_layout);

        chatLayout.setMsgListener(new ChatLayout.MsgListener() {

            @Override
            public void onSendMsg(String content) {
                // Messages typed before setChannel are dropped. messagePresenter must be set by a
                // subclass before a send.
                if (channelId != -1) {
                    messagePresenter.sendMessage(channelId, content);
                }
            }
        });

        // Subclass buttons are added to the chat bar in list order; a null or empty list adds
        // none.
        List<View> functionViews = getChatFunctionViews();
        if (functionViews != null && functionViews.size() > 0) {
            for (View functionView : functionViews) {
                chatLayout.addFunctionBtn(functionView);
            }
        }
    }

    private void initChatList(View view) {
        chatMsgList = (RecyclerView) view.findViewById(R.id.live_chat_msg_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short list anchored to the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        chatMsgList.setLayoutManager(layoutManager);
        chatAdapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        chatAdapter.setFragmentManager(getFragmentManager());
        chatAdapter.setReportPresenter(reportPresenter);
        chatAdapter.setReplay(isReplay());
        chatAdapter.setChatMsgListener(this);
        chatMsgList.setAdapter(chatAdapter);

        // Prompts cached under this key are offered to addSystemPrompt one by one, but
        // systemPromptShown lets only the first one through.
        IntegratedUser userWithSysPrompt = CacheManager
                .getInstance(ContextUtil.getAppContext())
                .getObject("cached_sys_msg", IntegratedUser.class);
        if (userWithSysPrompt != null) {
            List<SystemPrompt> systemPromptList = userWithSysPrompt.getSystemPrompt();
            if (systemPromptList != null) {
                for (int i = 0; i < systemPromptList.size(); i++) {
                    addSystemPrompt(systemPromptList.get(i).getContent());
                }
            }
        }
    }

    private void initVideoView(View view) {
        videoView = (TXCloudVideoView) view.findViewById(R.id.video_view);
    }

    private void initViews(View view) {
        rootLayout = (KeyBoardLayout) view.findViewById(R.id.live_root_view);
        // An empty click listener makes the root view clickable, so taps on it are consumed.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        periscopeLayout = (PeriscopeLayout) view.findViewById(R.id.live_periscope_view);

        userInfoView = view.findViewById(R.id.live_user_info_view);
        extraInfoView = (TextView) view.findViewById(R.id.live_extra_info_view);
        // Live rooms get a disclosure arrow on the ticket text, sized 6 by 12 dp converted to
        // pixels, matching the click handler bindChannel adds in live mode. Replay rooms get no
        // arrow.
        if (!isReplay()) {
            Drawable drawable = getResources().getDrawable(R.drawable.img_disclosure_arrow);
            if (drawable != null) {
                drawable.setBounds(0, 0, DensityUtil.dp2px(6.0F), DensityUtil.dp2px(12.0F));
                extraInfoView.setCompoundDrawables(null, null, drawable, null);
            }
        }

        loadingViewStub = (ViewStub) view.findViewById(R.id.loading_viewstub);
        publisherAvatarView = (AvatarLevelViewFresco) view.findViewById(R.id.avatar_publisher);
        viewerCountView = (TextView) view.findViewById(R.id.publisher_watchers_num);
        nickNameView = (TextView) view.findViewById(R.id.publisher_nick_name);

        view.findViewById(R.id.shape_host_top_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowPublisher();
            }
        });

        publisherAvatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShowPublisher();

            }
        });
        followButton = (LoadingButton) view.findViewById(R.id.user_follow_btn);

        // A follow is requested only when the anchor is not yet followed and the room is not a
        // replay. Unfollowing is not started here.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!channel.getAnchor().isIsFollow() && !isReplay()) {
                    channelPresenter.follow(channel.getAnchor().getId());
                }
            }
        });

        RecyclerView avatarRecycleView = (RecyclerView) view.findViewById(R.id.avatar_list_player);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        avatarRecycleView.setLayoutManager(layoutManager);
        avatarListAdapter = new AvatarListAdapter(getContext(), new ArrayList<LvbIM_UserInfo>());
        avatarListAdapter.setReplay(isReplay());
        avatarRecycleView.setAdapter(avatarListAdapter);
        avatarListAdapter.setFragmentManager(getFragmentManager());
        avatarListAdapter.setReportPresenter(reportPresenter);
    }

    /**
     * Does nothing until setChannel has set anchorId. The sheet's second argument is true when the
     * logged-in user is the anchor. onPublishStarted is called before the sheet is shown, and a
     * missing cached user is only logged.
     */
    private void onShowPublisher() {
        if (anchorId != null) {
            if (personSheetDialog != null) {
                personSheetDialog.dismiss();
            }

            if (UserManager.getUser() == null) {
                JLog.e("onShowPublisher() UserMananger.getUser() is null!");
            } else {
                if (channel.getAnchor().getId().equals(UserManager.getUser().getId())) {
                    personSheetDialog = new PersonSheetDialog(anchorId, true, channel.getAnchor().getUser());
                } else {
                    personSheetDialog = new PersonSheetDialog(anchorId, false, channel.getAnchor().getUser());
                }
                onPublishStarted();
                personSheetDialog.setReportUserPresenter(reportPresenter);
                personSheetDialog.setChannelId(channelId);

                if (!personSheetDialog.isAdded()) {
                    personSheetDialog.show(getFragmentManager(), "tag");
                }
            }
        }
    }

    // true when the touch is outside the bounds of the chat layout
    private boolean isTouchOutsideInput(MotionEvent event) {
        // The chat layout's screen position and size give its rectangle. The comparisons are
        // strict, so a touch exactly on an edge counts as outside.
        int[] l = new int[]{0, 0};
        chatLayout.getLocationOnScreen(l);
        int textX = l[0];
        int textY = l[1];
        int buttonY = l[1] + chatLayout.getHeight();
        int buttonX = l[0] + chatLayout.getWidth();

        return (!(event.getX() > textX) || !(event.getX() < buttonX) ||
                !(event.getY() > textY) || !(event.getY() < buttonY));
    }

    private void hideHeaderAnimated() {

        // Slides the ticket text left by its full width and the user info up by its full height
        // over 250 ms, then hides the ticket text when the animation ends.
        ObjectAnimator extraInfoAni = ObjectAnimator.ofFloat(extraInfoView, "translationX", 0,
                -extraInfoView.getWidth());

        ObjectAnimator userInfoAni = ObjectAnimator.ofFloat(userInfoView, "translationY", 0,
                -userInfoView.getHeight());

        showAnimatorSet.playTogether(extraInfoAni, userInfoAni);
        showAnimatorSet.setDuration(250);
        showAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                extraInfoView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (!animationPaused) {
            showAnimatorSet.start();
        }
    }

    private void showHeaderAnimated() {
        // Runs only when the ticket text has been moved, so a keyboard close without a prior hide
        // does nothing. The ticket text is made visible as soon as the slide back starts.
        if (extraInfoView != null && extraInfoView.getTranslationX() != 0) {
            ObjectAnimator extraInfoAni = ObjectAnimator.ofFloat(extraInfoView, "translationX",
                    -extraInfoView.getWidth(), 0);

            ObjectAnimator userInfoAni = ObjectAnimator.ofFloat(userInfoView, "translationY",
                    -userInfoView.getHeight(), 0);

            hideAnimatorSet.playTogether(extraInfoAni, userInfoAni);
            hideAnimatorSet.setDuration(250);
            hideAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    extraInfoView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            if (!animationPaused) {
                hideAnimatorSet.start();
            }
        }
    }
}
