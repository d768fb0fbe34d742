/*
 * Drives the shared part of a live room screen: it builds the chat, barrage, gift, vote,
 * viewer-list and follow views, keeps the cached user's coin and level in step with server events,
 * and turns IM socket messages and EventBus events into UI updates. onCreate connects the IM room
 * if needed, creates the barrage and red-packet presenters and registers on EventBus, and
 * onDestroy undoes all of it. Socket messages reach onSocketMessage, are posted to handler, and
 * are kept only when their channel id equals roomType, which setChannel fills. Red packets go
 * through stored pending fields: onRedPacketMessage saves the item and asks the presenter to open
 * it, and the presenter's grab callbacks read those fields to build the dialog. Subclasses supply
 * the abstract views, leave text and ad image, and may override the empty hooks.
 */
package com.elveza.emlive.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.IMConnectionService;
import com.elveza.android.im.ImRoomManager;
import com.elveza.android.im.event.SocketStatusEvent;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.android.im.bean.SystemMessage;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_Channel;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_GagChannel;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_GiftMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_LightMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_OnlineNumMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_TopUserMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_UserInfo;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_UserInfoMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_UserMessage;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.track.EventTracker;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.presenter.BarragePresenter;
import com.elveza.emlive.presenter.MessagePresenter;
import com.elveza.emlive.presenter.RedPacketPresenter;
import com.elveza.emlive.presenter.impl.BarragePresenterImpl;
import com.elveza.emlive.presenter.impl.RedPacketPresenterImpl;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.ChannelViewer;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.view.adapter.ViewerAdapter;
import com.elveza.emlive.view.contract.FollowListener;
import com.elveza.emlive.view.contract.ImListener;
import com.elveza.emlive.view.contract.ImStatusListener;
import com.elveza.emlive.view.component.ChatLayout;
import com.elveza.emlive.view.component.GrabRedPacketDialog;
import com.elveza.emlive.view.component.LiveLoadingView;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.RedPacketDialog;
import com.elveza.emlive.view.component.danmu.DanmaView;
import com.elveza.emlive.view.component.danmu.Danmaku;
import com.elveza.emlive.view.component.gift.GiftDisplayManager;
import com.elveza.emlive.view.component.gift.LiveGiftView;
import com.elveza.emlive.view.component.gift.RedPacketSendListener;
import com.elveza.emlive.view.component.vipentrance.LiveVipUserView;
import com.elveza.emlive.view.component.vote.BubbleView;
import com.elveza.emlive.view.component.vote.VoteManager;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.BuglyLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the listener to BarragePresenterImpl and RedPacketPresenterImpl in onCreate and to the
 * chat adapter in createChatAdapter, so their results come back through the callback methods
 * below.
 */
abstract public class BaseLiveFragment extends AbstractRtmpFragment implements ChatMsgAdapter.ReportListener, FollowListener, ImListener, ImStatusListener, DanmaView.DanmuClickListener, RedPacketSendListener, LiveVipUserView.VipClickListener {

    private static final String TAG = BaseLiveFragment.class.getSimpleName();

    /**
     * Set only by setChannel; follow, share, red-packet and publisher-dialog code read its anchor,
     * and several of them null-check it because it stays null until a channel is set.
     */
    protected Channel channel;
    /**
     * Anchor id copied from the channel in setChannel; onShowPublisher returns early while it is
     * null, and onChannelLoaded passes it to loadAnchorInfo.
     */
    protected String anchorId;

    protected ImageButton closeButton;
    protected LiveGiftView giftView;
    protected RelativeLayout voteLayout;
    protected RelativeLayout giftLayout;
    protected BubbleView bubbleView;
    protected TextView voteHint;


    protected VoteManager voteManager;

    /**
     * The live_root_view found in initPublisherViews; initChatLayout watches the keyboard on its
     * root view and onRootTouch hides the keyboard through its window token, so it must be set
     * before either runs.
     */
    protected View rootView2;

    protected MessagePresenter messagePresenter;
    private BarragePresenter barragePresenter;

    protected SimpleDraweeView adView;

    private ViewerAdapter viewerAdapter;
    protected ChatLayout chatLayout;

    protected KeyboardUtil.KeyboardWatcher keyboardWatcher;

    /**
     * Set true in onStop and never reset here; onResume uses it so videoView.onResume is called
     * only once the fragment has been stopped at least once, not on the first resume.
     */
    protected boolean stopped = false;

    /**
     * True from showInsufficientBalanceDialog until that dialog's yes, no or dismiss callback
     * clears it.
     */
    protected boolean insufficientBalanceShown = false;

    protected RedPacketDialog redPacketDialog = null;
    /**
     * Set by the chat layout's onShowTextMsg callback and consumed once by showInputLayout, which
     * then hides the top layout; a keyboard opened any other way leaves the top layout visible.
     */
    private boolean textMsgShown = false;
    /**
     * True only between a tap on the follow button and onFollowSucceed, so the success toast shows
     * for taps and not for other follow results.
     */
    private boolean followPending = false;
    protected GrabRedPacketDialog grabRedPacketDialog = null;

    private RedPacketPresenter redPacketPresenter;
    /**
     * Together with pendingGrabAllowed and lastSenderId, written by onRedPacketMessage and read
     * later by onRedPacketGrabbed, so only the most recently opened red packet is tracked; opening
     * a second one before the first answers replaces all three.
     */
    private ChatMessageItem pendingRedPacketItem;
    private boolean pendingGrabAllowed = false;
    private String lastSenderId;

    private KProgressHUD progressHud;
    /**
     * Latest online count from IM messages (handleOnlineNumMessage, handleTopUserMessage);
     * onSendRedPacket falls back to channel.getViewerCount() while it is zero or less, and the
     * value is passed into RedPacketDialog.
     */
    private int viewerCount;
    /**
     * Only used to run keyboardWatcher.start() once, on the first onResume.
     */
    private boolean initialDataLoaded = false;
    /**
     * Mirrors the keyboard state reported by keyboardWatcher; the root click listener and
     * onRootTouch use it to decide whether a tap should close the keyboard.
     */
    private boolean inputLayoutShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connects only when ImRoomManager reports no connection, so opening the screen again
        // reuses a live connection.
        if (ImRoomManager.isConnected()) {
            LogUtil.d(TAG, "em_im im is connected");
        } else {
            LogUtil.d(TAG, "em_im im is disconnect");
            ImRoomManager.connect();
        }

        barragePresenter = new BarragePresenterImpl(this);
        redPacketPresenter = new RedPacketPresenterImpl(this);

        // Pairs with the unregister in onDestroy; the onEvent and onEventMainThread methods below
        // receive events only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initViews(View rootView) {
        // Order matters: initPublisherViews sets rootView2 and the viewer adapter before
        // initChatLayout builds the keyboard watcher on rootView2, and the subclass hook
        // onInitViews runs after all base views exist, followed by onViewInitFinished which starts
        // statistics.
        super.initViews(rootView);
        initPublisherViews(rootView);
        initAdView(rootView);
        initChatLayout(rootView);
        initGiftView(rootView);
        initVoteViews(rootView);
        onInitViews(rootView);
        onViewInitFinished();
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d(TAG, "onResume");
        // The player is resumed only after an onStop has set stopped; on the first resume nothing
        // is called on it here.
        if (stopped && null != videoView) {
            videoView.onResume();
        }
        // The flag limits keyboardWatcher.start() to the first resume instead of every one.
        if (!initialDataLoaded) {
            initialDataLoaded = true;
            keyboardWatcher.start();
        }

        // Refreshes the unread direct-message state on every resume; DirectMessageEvent type 100
        // triggers the same refresh.
        initDanmu();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Playback is paused on stop rather than on pause, and stopped is recorded so onResume
        // knows to resume it.
        if (null != videoView) {
            videoView.onPause();
        }
        stopped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending runnables are dropped first, so socket-message handlers posted in
        // onSocketMessage do not run against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        danmuManager.unregisterBarrageManager();
        vipUserManager.unRegisterVipManager();
        // EventBus delivery ends here; messagePresenter is null-checked because this class never
        // assigns it.
        EventBus.getDefault().unregister(this);
        if (null != messagePresenter) {
            messagePresenter.destroy();
        }

        if (null != barragePresenter) {
            barragePresenter.destroy();
        }

        if (null != redPacketPresenter) {
            redPacketPresenter.destroy();
        }

        if (null != videoView) {
            videoView.onDestroy();
        }

        if (null != upGradeManager) {
            upGradeManager.onDestory();
        }

        if(null != voteManager) {
            voteManager.onDestory();
        }
    }


    public void onEvent(final SocketStatusEvent event) {
        if(roomType == -1){
            // channelId 未初始化, 报错
            LogUtil.wtf("接收到socket连上事件,但是channelId未初始化");
            return;
        }
        // Events are ignored while the fragment is detached, since onImConnected touches views and
        // presenters.
        if(!isAdded()){
            return;
        }
        // The status is handed to handler before acting on it; status 1 enters the room as
        // connected, 0 as not connected, and any other value does nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (event.getStatus()) {
                    case 1:
                        onImConnected(true);
                        break;
                    case 0:
                        onImConnected(false);
                        break;
                }
            }
        });
    }

    // 发红包接口请求成功后回调
    public void onEvent(RedPacketDialog.SendRedPacketSucceedEvent event) {
        // The event carries the diamond balance after sending, which updateCoin stores on the
        // cached user; the packet is then shown in chat as sent by "me" with its red packet id.
        updateCoin(event.getMyDiamond());

        addChatMessage(ChatMessageItem.createRedPacketMessage(
                getString(R.string.me),
                AccountManager.getAccount().getUid(),
                UserManager.getUser().getIdentify(),
                event.getRemark(),
                event.getRedPacketId(),
                true));
    }

    // 抢红包接口请求成功后回调
    public void onEvent(GrabRedPacketDialog.GrabRedPacketSucceedEvent event) {
        // Stores the balance after a successful grab; no chat line is added for grabs.
        updateCoin(event.getMyCurrentDiamond());
    }

    /**
     * onEventMainThread runs on the main thread by EventBus convention, so the system line can be
     * added to chat directly.
     */
    public void onEventMainThread(IMConnectionService.TooManyRetriesEvent event) {
        addChatMessage(ChatMessageItem.createSystemMessage(getString(R.string.unstable_network)));
    }

    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            // Type 100 refreshes the unread state through initDanmu; other types are ignored.
            case 100:
                initDanmu();
                break;
        }
    }

    /**
     * Shows a yes/no dialog titled by getLeaveMessage(); yes calls onBeforeLeave, dismisses,
     * finishes the activity and then calls onBeforeFinish, so the two hooks bracket finish(); no
     * only dismisses. The tracker event is recorded when the dialog opens, whatever the choice.
     */
    public void initVipManager(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getLeaveMessage()).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                onBeforeLeave();
                dialog.dismiss();
                getActivity().finish();
                onBeforeFinish();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
        builder.build().show();
        EventTracker.getInstance().track("zbzbj.gb");
    }

    public void showLivePlayingStatus() {
        ensureLoadingView();
        if (null != loadingView) {
            loadingView.setWaitViewStatusLivePlaying();
        }
    }

    /**
     * loadingView is used without a null check because ensureLoadingView has just inflated it if
     * needed.
     */
    public void showBusyLoading(final boolean isMobile) {
        ensureLoadingView();
        loadingView.showLoadingViewByNetBusy(isMobile);
        loadingView.setLoadingTooSlowView(getString(R.string.play_loading_too_slow));
    }

    public void hideBusyLoading() {
        if (null != loadingView) {
            loadingView.hiddenLoadingViewByNetBusy();
        }
    }

    public void showLoading() {
        ensureLoadingView();

        loadingView.showLoadingView();
        loadingView.setLoadingTooSlowView(getString(R.string.play_loading_too_slow));
    }

    public void hideLoading() {
        if (null != loadingView) {
            loadingView.hiddenLoadingView();
        }
    }

    /**
     * A ViewStub can be inflated only once, so the stub is inflated on first need and the view
     * kept in loadingView; the hide methods never inflate and do nothing while it is null.
     */
    protected void ensureLoadingView(){
        if(null == loadingView){
            loadingView = (LiveLoadingView)loadingViewStub.inflate();
        }
    }

    @Override
    public void onTopUsersLoaded(GetTopUserResponse response) {
        // The channel id and presenter are set again here because the adapter was built in
        // initPublisherViews with whatever roomType held then; the count shown comes from the
        // response, not from the list size.
        viewerAdapter.setChannelId(roomType);
        viewerAdapter.setReportUserPresenter(presenter);
        viewerAdapter.setData(toUserInfoList(response.getData()));
        viewerAdapter.notifyDataSetChanged();
        topLayout.setViewerCount(response.getCount());
    }

    @Override
    public void onFollowPending(String msg) {

    }

    @Override
    public void onFollowSucceed(String msg) {
        // followPending separates a follow started by tapping the button from other successes;
        // either way the anchor is marked followed and updateFollowButton hides the button.
        if (followPending) {
            ToastUtil.show(msg);
            followPending = false;
        }
        channel.getAnchor().setIsFollow(true);
        updateFollowButton();
    }

    @Override
    public void onFollowFailed(String msg) {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(msg);
    }

    /**
     * Marks the anchor not followed, and updateFollowButton then makes the follow button visible
     * again.
     */
    @Override
    public void onUnfollowSucceed() {
        topLayout.setFollowButtonText(R.string.followed);
        channel.getAnchor().setIsFollow(false);
        updateFollowButton();
    }

    @Override
    public void onUnfollowFailed(String msg) {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.show(getString(R.string.cancel_follow_failed));
    }

    @Override
    public void onMessageSent(final String msg, int diamond) {
        // With no cached user nothing is shown and the coin is not updated.
        final User user = UserManager.getUser();
        if (user == null) {
            return;
        }
        final Danmaku danmaku = new Danmaku();
        danmaku.setContent(msg);
        danmaku.setUserId(user.getId());
        danmaku.setNickname(user.getNickname());
        danmaku.setAvatar(UserManager.getUser().getAvatarUrl());
        danmaku.setIdentity(UserManager.getUser().getIdentify());
        danmaku.setLevel(UserManager.getUser().getLevel());

        // Posting to danmuLayout defers addBarrageView to the view's UI message queue.
        danmuLayout.post(new Runnable() {
            @Override
            public void run() {
                danmuManager.addBarrageView(danmaku);
            }
        });

        addChatMessage(ChatMessageItem.createUserMessage(
                user.getNickname(),
                user.getLevel(),
                user.getId(),
                user.getAvatarUrl(),
                msg));

        // The diamond value returned for the send replaces the stored coin value.
        updateCoin(diamond);
    }

    @Override
    public void onSendResult(int result, String msg) {
        // Result 2 closes the soft keyboard and opens the insufficient-balance dialog; every other
        // result gives a network failure toast. The keyboard is hidden only when a focused view
        // with a window token exists.
        if (result == 2) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }

            showInsufficientBalanceDialog();
        } else {
            ToastUtil.show(R.string.send_danmu_network_failed);
        }
    }

    @Override
    public void onRedPacketMessage(ChatMessageItem item, boolean isMoney) {
        // The packet, its money flag and its sender are saved before opening because
        // onRedPacketGrabbed runs later and needs all three to choose the dialog.
        pendingGrabAllowed = isMoney;
        pendingRedPacketItem = item;
        lastSenderId = item.getUserId();
        redPacketPresenter.openRedPacket(item.getRedPacketId());
    }

    @Override
    public void onSendRedPacket(int remark, boolean isMoney) {
        // Any previous send dialog is dismissed before the checks, so a failed check leaves no
        // send dialog open.
        if (null != redPacketDialog) {
            redPacketDialog.dismiss();
        }

        if (null == channel || null == UserManager.getUser()) {
            ToastUtil.show("网络不佳,无法打开红包");
            return;
        }

        // Example: before any IM count message viewerCount is 0, so a channel reporting 120
        // viewers passes 120 to the dialog; once IM reports 95, that value is used instead.
        if (viewerCount <= 0) {
            viewerCount = channel.getViewerCount();
        }

        showRedPacketDialog(remark, isMoney);
    }

    protected void showRedPacketDialog(int remark, boolean isMoney) {
        // A new dialog instance is created on each call, so isAdded is normally false;
        // onRedPacketDialogShown lets subclasses adjust it before it is shown.
        redPacketDialog = RedPacketDialog.newInstance(channel.getAnchor().getId(), roomType, remark, viewerCount, UserManager.getUser().getCoin(), isMoney);
        if (!redPacketDialog.isAdded()) {
            onRedPacketDialogShown(redPacketDialog);
            redPacketDialog.show(getFragmentManager(), "SendRedPacket");
        }
    }

    protected void onRedPacketDialogShown(RedPacketDialog dialog) {

    }

    @Override
    public void showGrabProgress() {
        if (null != getActivity()) {
            progressHud = KProgressHUD.a(getActivity())
                    .a(KProgressHUD.Style.PROGRESS_WHEEL)
                    .a(true).a(getString(R.string.pls_wait));
            progressHud.a();
        }
    }

    @Override
    public void onRedPacketGrabbed(boolean isSameAnchor, String redPacketId) {
        // The progress HUD from showGrabProgress is closed first, then any older grab dialog, so
        // at most one grab dialog is referenced.
        if (progressHud != null && progressHud.b()) {
            progressHud.c();
        }


        if (null != grabRedPacketDialog) {
            grabRedPacketDialog.dismiss();
        }

        // red packets from this fixed sender account are handled separately
        if (isSameAnchor && !canGrabRedPacket() || "1000000000000001".equals(lastSenderId)) {
            // Because && binds before ||, the outer branch runs when the sender matches that id,
            // or when isSameAnchor is true and canGrabRedPacket() is false. Inside it, a matching
            // sender with isSameAnchor false gives false and every other case gives true. Example
            // with the base canGrabRedPacket: isSameAnchor true and any sender gives true;
            // isSameAnchor false and another sender gives false.
            if ("1000000000000001".equals(lastSenderId) && !isSameAnchor) {
                grabRedPacketDialog = createGrabDialog(false, pendingRedPacketItem, pendingGrabAllowed);
            } else {
                grabRedPacketDialog = createGrabDialog(true, pendingRedPacketItem, pendingGrabAllowed);
            }
        } else {
            grabRedPacketDialog = createGrabDialog(false, pendingRedPacketItem, pendingGrabAllowed);
        }
        // A fresh instance is built above, so isAdded is normally false; the fragment manager
        // check skips showing while the fragment is detached.
        if (grabRedPacketDialog.isAdded()) {
            LogUtil.i("isAdded");
        } else if (getFragmentManager() != null) {
            grabRedPacketDialog.show(getFragmentManager(), "OpenGrabRedPacketDialog");
        }
    }

    /**
     * Overridable factory for the grab dialog; roomType is supplied from this fragment.
     */
    protected GrabRedPacketDialog createGrabDialog(boolean isSameAnchor, ChatMessageItem item, boolean isMoney) {
        return GrabRedPacketDialog.newInstance(isSameAnchor, roomType, item, isMoney);
    }

    @Override
    public void onGrabRedPacketFailed(String errorMsg) {
        if (progressHud != null && progressHud.b()) {
            progressHud.c();
        }

        if (null != grabRedPacketDialog) {
            grabRedPacketDialog.dismiss();
        }

        ToastUtil.show("网络不佳,无法打开红包");
    }

    /**
     * Base default false, which makes onRedPacketGrabbed pass true for same-anchor packets unless
     * a subclass overrides it.
     */
    protected boolean canGrabRedPacket() {
        return false;
    }

    @Override
    public void onUserMessageReceived(String message) {
        try {
            UserMessage userMessage = JsonUtil.fromJson(message, UserMessage.class);

            // Type 0 is the text type that onSendTextMsg writes; such a message is added as the
            // local user under the "me" label and other types are ignored. Parse errors are
            // printed and the message dropped.
            if (userMessage.getType() == 0) {
                User user = UserManager.getUser();
                if (user == null) {
                    return;
                }

                addChatMessage(ChatMessageItem.createUserMessage(
                        getString(R.string.me),
                        user.getLevel(),
                        user.getId(),
                        user.getAvatarUrl(),
                        userMessage.getContent()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSendMessageFailed(final String message) {
        final Activity activity = getActivity();
        // Checked here and again inside the runnable, because the fragment can be detached between
        // posting and running.
        if (null != activity && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!BaseLiveFragment.this.isAdded()) {
                        return;
                    }
                    try {
                        UserMessage userMessage = JsonUtil.fromJson(message, UserMessage.class);
                        // Only text messages (type 0) produce a toast, formatted with the content
                        // that failed.
                        if (userMessage.getType() == 0) {
                            ToastUtil.show(String.format(BaseLiveFragment.this.getString(R.string.send_message_failed), userMessage.getContent()));
                        }

                    } catch (Exception e) {
                        BuglyLog.e(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    // from IM socket
    public void onSocketMessage(int messageType, final Object object) {
        // Each handled type posts to handler and rechecks isAdded when run, so UI work happens on
        // handler's thread and is skipped once the fragment is detached; the default branch calls
        // dispatchMessage directly on the calling thread.
        switch (messageType) {
            case 33:/* 频道结束消息 */
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!BaseLiveFragment.this.isAdded()) {
                            return;
                        }
                        onChannelClosed((LvbIM_Channel) object);
                    }
                });
                break;
            case 100:/*普通聊天消息*/
                // This case casts before posting, so a wrong payload type fails on the calling
                // thread; the other cases cast inside the runnable.
                final LvbIM_ChannelMessage chatMsg = (LvbIM_ChannelMessage) object;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!BaseLiveFragment.this.isAdded()) {
                            return;
                        }
                        onReceiveChatMessage(chatMsg.getSender(), chatMsg.getContent());
                    }
                });
                break;
            case 103:/* 用户消息 */
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!BaseLiveFragment.this.isAdded()) {
                            return;
                        }
                        handleUserMessage((LvbIM_UserMessage) object);
                    }
                });
                break;
            case 111:/*获取前50个用户信息的消息*/
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!BaseLiveFragment.this.isAdded()) {
                            return;
                        }
                        handleTopUserMessage((LvbIM_TopUserMessage) object);
                    }
                });
                break;
            case 112:/*用户资料*/
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!BaseLiveFragment.this.isAdded()) {
                            return;
                        }
                        handleUserInfoMessage((LvbIM_UserInfoMessage) object);
                    }
                });
                break;
            case 113:/* 访问人数发生变化 */
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!BaseLiveFragment.this.isAdded()) {
                            return;
                        }
                        handleOnlineNumMessage((LvbIM_OnlineNumMessage) object);
                    }
                });
                break;
            default:
                // 其它消息交给父类去处理
                dispatchMessage(messageType, object);
                break;
        }
    }

    @Override
    protected void addUserMessage(LvbIM_UserInfo userInfo, String message) {
        // The local user's own messages are skipped here because onMessageSent and
        // onUserMessageReceived already add them; messages are also dropped when no account or uid
        // is available.
        if (userInfo == null) {
            return;
        }
        Account account = AccountManager.getAccount();
        if (account != null && account.getUid() != null && !account.getUid().equals(userInfo.getIntegratedSysUserID())) {
            addChatMessage(ChatMessageItem.createUserMessage(
                    userInfo.getNickname(),
                    userInfo.getLevel(),
                    userInfo.getIntegratedSysUserID(),
                    message));
        }
    }

    /**
     * 关闭房间之前
     */
    protected void onBeforeFinish() {

    }

    /**
     * 离开房间之前
     */
    protected void onBeforeLeave() {

    }

    @Override
    protected void showGift(LvbIM_GiftMessage message, LvbIM_UserInfo senderInfo, GiftItem gift) {
        super.showGift(message, senderInfo, gift);
        // After the base class shows the gift, the ticket total carried by the message replaces
        // the displayed one.
        setTicket(message.getTickets());
    }

    @Override
    public void onLeaveChannelSucceed() {
        LogUtil.d(TAG, "onLeaveChannelSucceed");
    }

    @Override
    public void onEventMessage(String event) {
    }

    public boolean onRootTouch(MotionEvent event) {
        // Every touch is consumed (returns true); the keyboard is hidden only when the input
        // layout is up and the touch falls outside chatLayout as tested by isTouchOutsideInput.
        if (inputLayoutShown && isTouchOutsideInput(event)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView2.getWindowToken(), 0);
        }
        return true;
    }

    public boolean onTouchOutside(MotionEvent ev) {
        return false;
    }

    public void onPublisherDialogOpened() {
    }

    public void onFollowButtonClicked() {
    }

    public void onPlayerStateChanged() {
    }

    public void onInsufficientBalanceShown() {
    }

    public void onRechargeRequested() {
    }

    protected void onInitViews(View rootView) {
    }

    protected void onViewInitFinished() {
        LogUtil.d(TAG, "view init finished");
        StatisticsManager.getInstance().start();
    }

    /**
     * Returns the room UI to empty: viewer list, top bar, barrage registration, ticket count 0,
     * gift display and chat list.
     */
    protected void resetState() {
        viewerAdapter.clear();
        topLayout.reset();
        danmuManager.unregisterBarrageManager();
        setTicket(0);
        giftDisplayManager.reset();
        chatAdapter.clear();
    }

    protected void updateFollowButton() {
        if (null == channel || null == channel.getAnchor()) {
            return;
        }

        // The follow button is gone when followed and visible otherwise; nothing changes while the
        // channel or anchor is missing.
        boolean isFollowed = channel.getAnchor().isIsFollow();
        topLayout.setFollowButtonVisibility(isFollowed ? View.GONE : View.VISIBLE);
    }

    protected void bindGiftView(LiveGiftView giftView, FragmentManager fragmentManager, boolean allowFlyAnimation) {
        giftView.setFragmentManager(fragmentManager, allowFlyAnimation);
    }

    protected void onChannelStatusChanged(boolean isOpen) {
    }


    protected void onRootClicked() {

    }

    /**
     * Must run before onChannelLoaded and before onImConnected can enter a room, since it fills
     * roomType and anchorId which they read. A channel without an anchor fails here with a
     * NullPointerException.
     */
    protected final void setChannel(Channel channel) {
        this.channel = channel;
        roomType = channel.getId();
        anchorId = channel.getAnchor().getId();

        giftView.setChannelId(roomType);
    }


    protected void onChannelLoaded(Channel channel) {
        barragePresenter.loadAnchorInfo(anchorId);

        // chatAdapter was created in createChatAdapter with whatever roomType held then, so its
        // channel id is refreshed; bindPublisherView then fills the top bar and hands its follow
        // button to the subclass.
        if (null != chatAdapter) {
            chatAdapter.setChannelId(roomType);
        }

        bindPublisherView(channel);

        showOpImage(channel.getOpImgUrl(), channel.getRedirectUrl());
    }

    protected final void requestChannelData(int channelId) {
        barragePresenter.loadTopUsers(channelId);
    }

    /**
     * The long is cast to int, keeping only the low 32 bits, so a value above Integer.MAX_VALUE is
     * stored wrapped; 150 is stored as 150. The user is saved after each change.
     */
    protected void updateCoin(long coin) {
        User user = UserManager.getUser();
        if (user == null) {
            return;
        }

        user.setCoin((int) coin);
        UserManager.save();
    }

    protected void onImConnected(boolean connected) {
        LogUtil.wtf(TAG, "em_im onIMConnected");
        // Enters the room with the connection flag on each status event; top users are requested
        // only while the viewer list is empty, so a reconnect with a filled list does not reload
        // it.
        if (roomType != -1) {
            ImRoomManager.enterChannel(roomType, connected);

            LogUtil.wtf("em_im 调用IM socket进房间方法完成");

            if (viewerAdapter != null && barragePresenter != null && viewerAdapter.getItemCount() == 0) {
                requestChannelData(roomType);
            }
        } else {
            LogUtil.wtf("em_im channelId == -1");
        }
    }

    protected void onGagStatusChanged(boolean isGag, long gagTime) {
    }

    protected void onGagChanged() {

    }

    protected void onChannelClosed(LvbIM_Channel channel) {
        LogUtil.d(TAG, "em_im onReceiveChannelClosed:" + channel.getChannelID());
    }

    protected void onSystemMessage(SystemMessage message) {

    }

    /**
     * Adds the grabbed diamonds to the cached coin and saves: coin 100 with a grab of 20 becomes
     * 120. Nothing changes without a cached user.
     */
    protected void onRedPacketReceived(RedPacketMessage redPacket) {
        LogUtil.d(TAG, "em_redPacket onGetRedPacket from:" + redPacket.getSenderNickName() + " get:" + redPacket.getGrabDiamondNum());
        User user = UserManager.getUser();
        if (user == null) {
            return;
        }

        user.setCoin(redPacket.getGrabDiamondNum() + user.getCoin());
        UserManager.save();
    }

    protected final void shareChannel(Channel channel) {
        if (channel == null) {
            ToastUtil.show("分享失败");
            return;
        }

        // Scene type 1 for the play fragment and 2 otherwise; only the play fragment passes the
        // channel's shared description, the rest pass null.
        boolean isPlayFragment = this instanceof LivePlayFragment;
        SocialShareScene socialShareScene = new SocialShareScene(
                isPlayFragment ? 1 : 2,
                getString(R.string.app_name),
                channel.getShareTitle(),
                channel.getShareIntro(),
                channel.getAnchor().getAvatarUrl(),
                channel.getShareUrl());
        socialShareScene.setMergeTitleDesc(true);
        String shareDescription = isPlayFragment ? channel.getSharedDescribe() : null;
        com.vellebex.android.socialsdk.a_2.a(getActivity(), socialShareScene, null, shareDescription);
    }

    protected final void showInsufficientBalanceDialog() {
        if (!isAdded()) {
            return;
        }

        // The flag is cleared by yes, no and the dismiss listener, so closing the dialog by back
        // press or outside tap also resets it.
        insufficientBalanceShown = true;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.insufficient_balance).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                insufficientBalanceShown = false;
                dialog.dismiss();
                IntentRouter.openRecharge(getContext());
                // Calls this fragment's own onPause method directly after starting recharge, then
                // the onRechargeRequested hook for subclasses.
                onPause();
                onRechargeRequested();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                insufficientBalanceShown = false;
                dialog.dismiss();
            }
        }).positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);

        MaterialDialog dialog = builder.build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                insufficientBalanceShown = false;
            }
        });
        dialog.show();
        onInsufficientBalanceShown();
    }

    private void bindPublisherView(Channel channel) {
        topLayout.setPublisherView(channel);
        bindLoadingButton(topLayout.getUserFollowButton());
    }

    /**
     * Converts viewer entries from the top-user response into the IM user-info type the viewer
     * adapter holds, with relation fixed at 0; null or empty input gives an empty list.
     */
    private List<LvbIM_UserInfo> toUserInfoList(List<ChannelViewer> list) {
        List<LvbIM_UserInfo> userInfoList = new ArrayList<>();
        if (null != list && list.size() > 0) {
            for (ChannelViewer viewer : list) {
                userInfoList.add(LvbIM_UserInfo.newBuilder()
                        .setAuthenticated(viewer.getAuthenticated())
                        .setIntegratedSysUserID(viewer.getIntegratedSysUserID())
                        .setLevel(viewer.getLevel())
                        .setNickname(viewer.getNickName())
                        .setRelation(0)
                        .build()
                );
            }
        }
        return userInfoList;
    }

    private void handleUserMessage(LvbIM_UserMessage data) {
        try {
            // Type 3 content is parsed as a SystemMessage and type 21 as a RedPacketMessage; other
            // types are ignored. A parse failure is logged and the message dropped.
            switch (data.getType()) {
                case 3:
                    SystemMessage message = JsonUtil.fromJson(data.getContent(), SystemMessage.class);
                    onSystemMessage(message);
                    break;

                case 21:
                    RedPacketMessage redPacket = JsonUtil.fromJson(data.getContent(), RedPacketMessage.class);
                    onRedPacketReceived(redPacket);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            BuglyLog.i(TAG, e.toString());
        }
    }

    private void handleUserInfoMessage(LvbIM_UserInfoMessage data) {
        try {

            // A global gag reports gagged with gagTime -1; otherwise the per-channel list decides.
            // The level update runs after either branch, inside the same try.
            if (data.getIsGaged()) {
                onGagStatusChanged(true, -1);
            } else {
                checkGagged(data.getGagChannelList());
            }

            updateLevel(data.getLevel());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The level only rises: stored 5 and incoming 7 shows the upgrade view and saves 7; incoming 5
     * or 3 does nothing. An exception thrown here is caught in handleUserInfoMessage.
     */
    private void updateLevel(int level) {
        if (level > UserManager.getUser().getLevel()) {
            upGradeManager.show(level);
            UserManager.getUser().setLevel(level);
            UserManager.save();
        }
    }

    /**
     * Forwards to the voteManager that initVoteViews creates.
     */
    protected void showVoteResult(int level) {
        voteManager.show(level);
    }

    /**
     * Looks for roomType in the list: a match calls onGagStatusChanged(false, -1) and stops; no
     * match, including an empty list, calls onGagChanged().
     */
    private void checkGagged(List<LvbIM_GagChannel> gagged) {
        for (LvbIM_GagChannel gag : gagged) {
            if (gag.getChannelID() == roomType) {
                onGagStatusChanged(false, -1);
                return;
            }
        }
        onGagChanged();
    }

    @Override
    protected void onChannelNotice(LvbIM_ChannelMessage message) {
        // Channel-scoped notices for another room are dropped before the base handling.
        if(message.getChannelID() == roomType){
            super.onChannelNotice(message);
        }
    }

    @Override
    protected void onSystemChannelMessage(LvbIM_ChannelMessage message) {
        if(message.getChannelID() == roomType){
            super.onSystemChannelMessage(message);
        }
    }

    @Override
    protected void onChannelMessage(LvbIM_ChannelMessage message) {
        if(message.getChannelID() == roomType){
            LvbIM_UserInfo userInfo = message.getSender();
            // Messages sent from the local account are skipped because onMessageSent adds them
            // when sent; a message with no sender is also dropped.
            if(null != userInfo
                    && !userInfo.getIntegratedSysUserID().equals(AccountManager.getAccount().getUid())) {
                super.onChannelMessage(message);
            }
        }
    }

    @Override
    protected void onGiftMessage(LvbIM_GiftMessage message) {
        // Same room and sender filter as onChannelMessage, so gifts from the local account are not
        // passed on.
        if(message.getChannelID() == roomType){
            LvbIM_UserInfo userInfo = message.getSender();
            if(null != userInfo
                    && !userInfo.getIntegratedSysUserID().equals(AccountManager.getAccount().getUid())) {
                super.onGiftMessage(message);
            }
        }
    }

    @Override
    protected void onMoneyGiftMessage(LvbIM_MoneyGiftMessage message){
        if(message.getChannelID() == roomType){
            LvbIM_UserInfo userInfo = message.getSender();
            if(null != userInfo
                    && !userInfo.getIntegratedSysUserID().equals(AccountManager.getAccount().getUid())) {
                super.onMoneyGiftMessage(message);
            }
        }
    }

    private void handleOnlineNumMessage(LvbIM_OnlineNumMessage data) {
        // Shows the count and keeps it for the red-packet dialog; messages for other rooms are
        // ignored.
        if (data.getChannelID() == roomType) {
            try {
                int viewerCount = data.getNum();
                LogUtil.d(TAG, "em_im received channel viewer count changed , current viewer count is:" + viewerCount);
                topLayout.setViewerCount(viewerCount);
                this.viewerCount = viewerCount;
            } catch (Exception e) {
                BuglyLog.e(TAG, e.toString());
            }
        }
    }

    private void handleTopUserMessage(LvbIM_TopUserMessage data) {
        if (data.getChannelID() == roomType) {
            try {
                List<LvbIM_UserInfo> viewerList = data.getListList();
                int count = viewerList.size();
                LogUtil.d(TAG, "em_im received top 50 viewer changed msg, new list size is:" + count);
                viewerAdapter.setChannelId(roomType);
                viewerAdapter.setData(viewerList);
                viewerAdapter.notifyDataSetChanged();
                // Below 50 entries the list size is shown as the count; at 50 or more the server's
                // online number is shown instead. Example: 12 entries show 12; 50 entries with
                // online number 320 show 320. viewerCount always takes the online number.
                if (count >= 50) {
                    count = data.getOnlineNum();
                }
                topLayout.setViewerCount(count);
                viewerCount = data.getOnlineNum();
            } catch (Exception e) {
                BuglyLog.e(TAG, e.toString());
            }
        }
    }

    @Override
    protected void onLightMessage(LvbIM_LightMessage message) {
        if(message.getChannelID() == roomType){
            LvbIM_UserInfo userInfo = message.getSender();
            if(null != userInfo
                    && !userInfo.getIntegratedSysUserID().equals(AccountManager.getAccount().getUid())) {
                super.onLightMessage(message);
            }
        }
    }

    @Override
    protected void onVipUserEnter(UserMessage message,LvbIM_UserInfo userInfo){
        // A VIP entrance is shown only when sender info is present.
        if(userInfo != null){
            super.onVipUserEnter(message,userInfo);
        }
    }

    /**
     * The views returned are added as function buttons to the chat layout in initChatLayout; null
     * or an empty list adds none.
     */
    abstract protected List<View> getFunctionViews();

    /**
     * Receives the top bar's follow button from bindPublisherView.
     */
    abstract protected void bindLoadingButton(LoadingButton followButton);

    /**
     * Title of the yes/no leave dialog built in initVipManager.
     */
    abstract protected String getLeaveMessage();

    /**
     * Called from onChannelLoaded with the channel's image url and redirect url.
     */
    abstract protected void showOpImage(String imageUrl, String action);

    private void initGiftView(View rootView){
        giftView = (LiveGiftView) rootView.findViewById(R.id.live_gift_view);
        giftLayout = (RelativeLayout)rootView.findViewById(R.id.gift_layout);
        giftView.setCommonShowView(giftLayout);
        // bindGiftView is overridable and receives isVideoMode() as the fly-animation flag.
        FragmentManager fragmentManager = getFragmentManager();

        bindGiftView(giftView, fragmentManager, isVideoMode());

        giftView.setReportUserPresenter(presenter);
        giftView.setChannelId(roomType);

        // GiftDisplayManager wraps giftView; resetState resets it.
        giftDisplayManager = new GiftDisplayManager(giftView);
    }

    protected void initVoteViews(View rootView) {
        voteLayout = (RelativeLayout)rootView.findViewById(R.id.vote_view);
        voteManager = new VoteManager(getActivity(),voteLayout);
        voteHint = (TextView)rootView.findViewById(R.id.vote_hint);
        bubbleView = (BubbleView)rootView.findViewById(R.id.bubble_view);
        // The vote hint starts hidden.
        voteHint.setVisibility(View.INVISIBLE);
    }

    private void initChatLayout(View rootView) {
        // Watches the root of rootView2, so initPublisherViews must have run; keyboard show and
        // hide drive showInputLayout and hideInputLayout, and watching begins only when onResume
        // calls start().
        keyboardWatcher = new KeyboardUtil.KeyboardWatcher(rootView2.getRootView(), new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                showInputLayout();
            }

            @Override
            public void onKeyboardHidden() {
                hideInputLayout();
            }
        });

        chatLayout = (ChatLayout) rootView.findViewById(R.id.chat_layout);
        chatLayout.setMsgListener(new ChatLayout.MsgListener() {
            @Override
            public void onClickSwitch() {
                if (null == sessionData) {
                    return;
                }

                // Tracking events depend on the session page; with no session data nothing is
                // tracked.
                if ("page.zbzbj".equals(sessionData.getSessionOrder())) {
                    EventTracker.getInstance().track("zbzbj.dm");
                } else if ("page.kzbj".equals(sessionData.getSessionOrder())) {
                    EventTracker.getInstance().track("kzbj.dm");
                }
            }

            @Override
            public void onShowTextMsg() {
                // Set before the null check, so the flag is kept even without session data.
                textMsgShown = true;

                if (null == sessionData) {
                    return;
                }

                if ("page.zbzbj".equals(sessionData.getSessionOrder())) {
                    EventTracker.getInstance().track("zbzbj.fy");
                }
            }

            @Override
            public void onSendTextMsg(String msg) {
                // Text goes out as a type 0 UserMessage serialized to JSON for roomType; without
                // messagePresenter the send is only logged.
                if (messagePresenter != null) {
                    UserMessage userMessage = new UserMessage();
                    userMessage.setType(0);
                    userMessage.setContent(msg);
                    messagePresenter.sendMessage(roomType, JsonUtil.toJson(userMessage));
                } else {
                    LogUtil.wtf("messagePresenter is null send msg fail");
                }
            }

            @Override
            public void onSendDanmuMsg(String msg) {
                // Danmu bypass messagePresenter and go through barragePresenter with the room id.
                barragePresenter.sendDanmu(msg, roomType);
            }
        });

        List<View> functionViews = getFunctionViews();
        if (null != functionViews && functionViews.size() > 0) {
            for (View view : functionViews) {
                chatLayout.addFunctionBtn(view);
            }
        }
    }

    @Override
    protected ChatMsgAdapter createChatAdapter() {
        // Built with the current roomType, which onChannelLoaded refreshes later; this fragment
        // receives the adapter's report callbacks.
        ChatMsgAdapter adapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        adapter.setFragmentManager(getFragmentManager());
        adapter.setChannelId(roomType);
        adapter.setReportUserPresenter(presenter);
        adapter.setVideoMode(isVideoMode());
        adapter.setReportListener(this);

        return adapter;
    }

    protected void showInputLayout() {
        inputLayoutShown = true;
        // Guarded by the layout's own state so repeated keyboard-shown calls do not rerun the
        // animations; inputLayoutShown is set regardless.
        if (!chatLayout.isInputLayoutShown()) {
            chatLayout.showInputLayout();
            if (textMsgShown) {
                textMsgShown = false;
                topLayout.animateToHide();
            }

            giftView.translateGiftShowView(true);
            giftView.setImageScaleType(true);
        }
    }

    protected void hideInputLayout() {
        inputLayoutShown = false;
        // Same guard for hiding; the top layout is animated back even when showInputLayout did not
        // hide it.
        if (chatLayout.isInputLayoutShown()) {
            chatLayout.showFunctionLayout();
            topLayout.animateToShow();

            giftView.translateGiftShowView(false);
            giftView.setImageScaleType(false);
        }
    }

    private void initPublisherViews(View rootView) {
        rootView2 = rootView.findViewById(R.id.live_root_view);
        rootView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A root tap while the keyboard is open only closes it; otherwise subclasses get
                // onRootClicked.
                if (inputLayoutShown) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    onRootClicked();
                }
            }
        });

        topLayout.setPublisherClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowPublisher();
            }
        });

        topLayout.setUserFollowButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == channel || null == channel.getAnchor()) {
                    return;
                }

                // Loading is shown on the button, then the anchor's current follow state picks
                // unfollow or follow; results arrive in the follow callbacks above.
                topLayout.showFollowLoading();
                if (channel.getAnchor().isIsFollow()) {
                    barragePresenter.unfollow();
                } else {
                    followPending = true;
                    barragePresenter.follow(roomType);
                }

                onFollowButtonClicked();
            }
        });

        // Built with an empty list; onTopUsersLoaded and handleTopUserMessage fill it later.
        viewerAdapter = new ViewerAdapter(getContext(), new ArrayList<LvbIM_UserInfo>());
        viewerAdapter.setVideoMode(isVideoMode());
        topLayout.setViewerAdapter(viewerAdapter);
        viewerAdapter.setFragmentManager(getFragmentManager());
        viewerAdapter.setChannelId(roomType);

        viewerAdapter.setReportUserPresenter(presenter);

        closeButton = (ImageButton) rootView.findViewById(R.id.close_btn);
    }

    private void initAdView(View rootView) {
        adView = (SimpleDraweeView) rootView.findViewById(R.id.ad_view);
    }

    private void onShowPublisher() {
        // Any previous person sheet is dismissed before a new one is built, so only one is shown.
        if (null == anchorId) {
            return;
        }

        if (null != personSheetDialog) {
            personSheetDialog.dismiss();
        }
        if (UserManager.getUser() == null) {
            LogUtil.e("onShowPublisher() UserManager.getUser() is null!");
            return;
        }

        // The sheet opens in self mode (true) when the anchor is the current user.
        if (channel.getAnchor().getId().equals(UserManager.getUser().getId())) {
            personSheetDialog = NewPersonSheetDialog.newInstance(anchorId, true, channel.getAnchor().getUser(), roomType);
        } else {
            personSheetDialog = NewPersonSheetDialog.newInstance(anchorId, false, channel.getAnchor().getUser(), roomType);
        }

        onPublisherDialogOpened();
        personSheetDialog.setReportUserPresenter(presenter);
        if (!personSheetDialog.isAdded()) {
            personSheetDialog.show(getFragmentManager(), "personsheetdialog");
        }
    }

    /**
     * Bounds are strict, so a touch exactly on an edge counts as outside. Example: layout at (0,
     * 1500) sized 1080 by 300, a touch at y 1600 is inside and returns false, while y 1450 returns
     * true.
     */
    private boolean isTouchOutsideInput(MotionEvent ev) {
        int[] l = {0, 0};
        chatLayout.getLocationOnScreen(l);
        int x = l[0], y = l[1], w = chatLayout.getWidth(), h = chatLayout.getHeight();
        return !((ev.getX() > x) && (ev.getX() < (x + w))
                && (ev.getY() > y) && (ev.getY() < (y + h)));
    }

    private void initDanmu() {
        // Called on each resume and on DirectMessageEvent type 100; the unread flag is handed to
        // the onChannelStatusChanged hook, which is empty in this class.
        onChannelStatusChanged(DirectMessageManager.getInstance().hasUnreadMessage());
    }

}
