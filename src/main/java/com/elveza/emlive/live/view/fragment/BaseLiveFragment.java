/*
 * A base fragment for the live-room screen. It builds the chat bar, gift view, viewer list, ad
 * strip and upgrade banner onto one layout, then turns presenter callbacks, EventBus events and IM
 * messages into updates of those views. onCreate creates three presenters, registers on EventBus
 * and syncs system gifts; initViews wires the sections in a fixed order, and onDestroy tears all
 * of it down. IM messages of known types are posted to mainHandler, and channel-scoped messages
 * are filtered by channelId; most are also filtered so the current account's own gifts, lights and
 * chat lines are skipped. Subclasses supply the channel through bindChannel and fill the abstract
 * hooks, including the outcome of the camera and microphone permission flow that starts in
 * checkPermissions.
 */
package com.elveza.emlive.live.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.bean.AdMessage;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.android.im.bean.SystemMessage;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.LvbIM_GagChannel;
import com.elveza.android.im.bean.proto.LvbIM_GiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_LightMessage;
import com.elveza.android.im.bean.proto.LvbIM_MoneyGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_OnlineNumMessage;
import com.elveza.android.im.bean.proto.LvbIM_SuperGiftMessage;
import com.elveza.android.im.bean.proto.LvbIM_TopUserMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.android.im.bean.proto.LvbIM_UserInfoMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.im.util.ImUserHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.PermissionChecker;
import com.elveza.android.util.haitunutil.keyboard.KeyboardListener;
import com.elveza.android.util.haitunutil.keyboard.KeyboardWatcher;
import com.elveza.emlive.AppConstants;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.common.stat.EventTracker;
import com.elveza.emlive.common.util.LinkPermission;
import com.elveza.emlive.common.util.NavigationUrlResolver;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.live.presenter.ChannelPresenter;
import com.elveza.emlive.live.presenter.LivePresenter;
import com.elveza.emlive.live.presenter.MessagePresenter;
import com.elveza.emlive.live.presenter.RedPacketPresenter;
import com.elveza.emlive.live.presenter.impl.ChannelPresenterImpl;
import com.elveza.emlive.live.presenter.impl.LivePresenterImpl;
import com.elveza.emlive.live.presenter.impl.RedPacketPresenterImpl;
import com.elveza.emlive.live.view.LiveChannelView;
import com.elveza.emlive.live.view.LiveView;
import com.elveza.emlive.live.view.MessageSendView;
import com.elveza.emlive.live.view.RedPacketView;
import com.elveza.emlive.live.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.live.view.adapter.ViewerAdapter;
import com.elveza.emlive.live.widget.ChatLayout;
import com.elveza.emlive.live.widget.GrabRedPacketDialog;
import com.elveza.emlive.live.widget.RedPacketDialog;
import com.elveza.emlive.live.widget.danmu.DanmaView;
import com.elveza.emlive.live.widget.danmu.Danmaku;
import com.elveza.emlive.live.widget.gift.GiftDisplayManager;
import com.elveza.emlive.live.widget.gift.LiveGiftView;
import com.elveza.emlive.live.widget.gift.RedPacketSendListener;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.live.widget.upgrade.UpGradeManager;
import com.elveza.emlive.live.widget.userentrance.UserEnterManager;
import com.elveza.emlive.live.widget.vipentrance.SpecialUserClickListener;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.LinkMicDealTimeout;
import com.elveza.emlive.sdk.channel.model.LinkMicDisconnect;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.ChannelViewer;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.ToastUtil;
import com.elveza.storage.ChannelCache;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.wire.Wire;
import com.tencent.bugly.crashreport.BuglyLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLiveFragment extends AbstractRtmpFragment implements PersonSheetDialog.OnManagerClickListener,
        ChatMsgAdapter.OnChatMessageClickListener, LiveChannelView, LiveView, MessageSendView, RedPacketView,
        DanmaView.DanmuClickListener, RedPacketSendListener, SpecialUserClickListener,
        GiftManager.GiftUpdateListener {

    /**
     * Both permissions are always requested together. onRequestPermissionsResult compares the
     * number of grant results with this array's length (2) to tell a full request from a partial
     * one.
     */
    private static final String[] requiredPermissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    protected Channel channel;
    protected String anchorId;

    protected View liveRootView;
    protected RelativeLayout userActionLayout;
    protected View bottomLineView;

    protected ViewerAdapter viewerAdapter;
    protected View adContentView;

    protected SimpleDraweeView adImageView;
    protected TextView adTitleView;
    protected TextView adDetailView;

    protected ChatLayout chatLayout;
    protected KeyboardWatcher keyboardHelper;
    protected LiveGiftView giftView;

    protected RelativeLayout giftLayout;

    protected RelativeLayout upGradeLayout;
    protected UpGradeManager upGradeManager;

    protected MessagePresenter messagePresenter;

    protected String channelTitle;
    /**
     * Set to true when the insufficient-balance dialog is shown. Either button and the dismiss
     * listener set it back to false, so subclasses can read whether the dialog is currently up.
     */
    protected boolean insufficientBalanceShowing = false;

    private static final String logTag = BaseLiveFragment.class.getSimpleName();
    protected RedPacketDialog redPacketDialog = null;
    /**
     * Set by the chat layout's onShowTextMsg. onKeyboardShown reads it once and clears it, so the
     * top layout slides away only on the first keyboard opening after that call.
     */
    private boolean textMsgShown;
    /**
     * Kept up to date by the KeyboardWatcher callbacks. A root click or a content touch uses it to
     * decide between hiding the soft keyboard and falling through to onRootClick.
     */
    private boolean keyboardVisible = false;
    protected GrabRedPacketDialog grabRedPacketDialog = null;
    /**
     * senderUserId, grabFromSelf and redPacketMessage are captured in onRedPacketClick and read
     * later in onGrabRedPacketResult. A second click before the query returns overwrites them, and
     * the dialog then opens for the last clicked packet.
     */
    private String senderUserId;
    private KProgressHUD progressHud;
    private boolean grabFromSelf = false;
    private ChatMessageItem redPacketMessage;
    private LivePresenter liveMessagePresenter;
    private RedPacketPresenter redPacketPresenter;
    /**
     * Updated from online-count and top-user IM messages. When it is still zero or less,
     * onSendRedPacket falls back to the channel's own viewer count before it builds the send
     * dialog.
     */
    private int viewerCount;
    private ChannelPresenter gagPresenter;
    private MaterialDialog permissionDialog;

    /**
     * Only ever set to true, in onResume, so keyboard watching starts on the first resume and is
     * not started again on later resumes.
     */
    private boolean keyboardListening = false;
    protected boolean pendingPermissionCheck = false;
    protected boolean allowMic = false;
    protected boolean permissionGuideShown = false;
    /**
     * Guards checkPermissions against starting a second request while one is pending. It is
     * cleared when a result arrives, when a rationale dialog takes over, and by
     * resetPermissionFlag.
     */
    private boolean permissionRequesting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The live presenter must exist before initSystemGift runs at the end of onCreate, because
        // that method calls it directly.
        liveMessagePresenter = new LivePresenterImpl(this, this);
        redPacketPresenter = new RedPacketPresenterImpl(this);
        gagPresenter = new ChannelPresenterImpl(this);
        // Registration is paired with unregister in onDestroy. Under greenrobot EventBus, the
        // onEvent handlers run on the posting thread and onEventMainThread runs on the main
        // thread.
        EventBus.getDefault().register(this);
        initSystemGift();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initViews(View view) {
        // Order matters. initTopLayout sets liveRootView and viewerAdapter, which initChatLayout
        // needs for the KeyboardWatcher and the at-person listener. initGiftView comes after
        // initChatLayout so it is given a non-null chatLayout. initExtraViews runs last as a
        // subclass hook.
        super.initViews(view);
        initTopLayout(view);
        initAdViews(view);
        initChatLayout(view);
        initGiftView(view);
        initUpGradeView(view);
        initExtraViews(view);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        LogUtil.d(logTag, "view init finished");
        // Warms the shared navigation URL resolver after the views are ready, so later link taps
        // can use what it loaded.
        NavigationUrlResolver.getInstance().preload();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(logTag, "onResume");

        // isReady only becomes true in onStop, so the video view is resumed only when the fragment
        // returns from a stop, not on its first resume.
        if (isReady && videoView != null) {
            videoView.onResume();
        }
        if (!keyboardListening) {
            keyboardListening = true;
            keyboardHelper.startWatch();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(logTag, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.onPause();
        }
        isReady = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every pending callback means the IM runnables queued by onMessageReceived
        // cannot run against views of a destroyed fragment.
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        // messagePresenter is assigned outside this class and may be null. The other presenters
        // come from onCreate, and the view-side managers come from initViews.
        if (messagePresenter != null) {
            messagePresenter.destroy();
        }

        if (liveMessagePresenter != null) {
            liveMessagePresenter.destroy();
        }

        if (redPacketPresenter != null) {
            redPacketPresenter.destroy();
        }

        if (videoView != null) {
            videoView.onDestroy();
        }

        if (upGradeManager != null) {
            upGradeManager.onDestory();
        }

        if (gagPresenter != null) {
            gagPresenter.destroy();
        }
    }

    @Override
    public void onMuteClick(final String userId, final int action, final int channelId) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getResources().getString(R.string.notify))
                .titleColor(getResources().getColor(R.color.black));
        // 1: 取消禁言, 0: 禁言
        if (action == 1) {
            builder.content(AppContextHolder.getContext().getString(R.string.dialog_cancel_tip));
        } else if (action == 0) {
            builder.content(AppContextHolder.getContext().getString(R.string.dialog_forbidden));
        }
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                applyGagAction(userId, action, channelId);
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.positiveText(AppContextHolder.getContext().getString(R.string.dialog_choice_yes));
        builder.negativeText(AppContextHolder.getContext().getString(R.string.dialog_choice_no));
        builder.build().show();
    }

    @Override
    public void onManagerListClick() {
        Navigator.openManagerList(getContext());
    }

    @Override
    protected boolean interceptTouch(MotionEvent motionEvent) {
        boolean isFocus = false;
        if (!giftView.isGiftSendViewVisible() && isTouchInMessageArea(motionEvent)) {
            isSwipeEnabled = true;
        } else if (giftView.isGiftSendViewVisible() && isGiftSendFocused(motionEvent)) {
            isFocus = true;
        } else if (topLayout.isChannelViewerFocus(motionEvent)) {
            isFocus = true;
        } else if (chatLayout.isChatLayoutFocus(motionEvent)) {
            isFocus = true;
        } else {
            isFocus = false;
        }
        return isFocus;
    }

    private void applyGagAction(String userId, int action, int channelId) {
        if (action == 1) {
            cancelGag(userId, channelId);
        } else if (action == 0) {
            gagUser(userId, channelId);
        }
    }

    /**
     * The presenter takes a list, so the single user id is wrapped in a one-element list.
     */
    private void cancelGag(String userId, int channelId) {
        List<String> userList = new ArrayList<>();
        userList.add(userId);
        gagPresenter.gagOff(channelId, userList);
    }

    private void gagUser(String userId, int channelId) {
        // A gag is sent as one item for this user, with the fixed expiration string set below,
        // through the same channel presenter that reports back through onGagOnSucceed or
        // onGagOnFailed.
        List<GagOnChannelUsersItem> gagOnChannelUsersItems = new ArrayList<>();
        GagOnChannelUsersItem gagOnChannelUsersItem = new GagOnChannelUsersItem();
        gagOnChannelUsersItem.setIntegratedSysUserID(userId);
        gagOnChannelUsersItem.setExpiration("60000");
        gagOnChannelUsersItems.add(gagOnChannelUsersItem);
        gagPresenter.gagOn(channelId, gagOnChannelUsersItems);
    }

    @Override
    public void onGagOffFailed(String errmsg) {
        ToastUtil.show(errmsg);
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
    public void onGagOnFailed(String errmsg) {
        ToastUtil.show(errmsg);
    }

    /**
     * After a red packet is sent, the new diamond balance goes to the presenter and a local
     * red-packet line labelled with the "me" string is added to the chat. It is flagged true and
     * carries the current account id and user identity.
     */
    public void onEvent(final RedPacketDialog.SendRedPacketSucceedEvent event) {
        onTicketChanged(event.getMyDiamond());
        addChatMessage(ChatMessageItem.createRedPacketMessage(getString(R.string.me), AccountManager.getAccount().getUid(),
            UserManager.getUser().getIdentify(),
                event.getRemark(), event.getRedPacketId(), true));
    }

    public void onEvent(final GrabRedPacketDialog.GrabRedPacketSucceedEvent event) {
        onTicketChanged(event.getMyCurrentDiamond());
    }

    /**
     * Type 12 carries a Boolean online flag in data. Type 100 forces the online state and resyncs
     * system gifts. Type 104 only resyncs. Other types are ignored. The function-button layout is
     * invalidated so it redraws for the new state.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 12:
                boolean isOnline = (boolean) event.data;
                setOfflineState(isOnline);
                chatLayout.getChatFunctionButtonsLayout().invalidate();
                break;
            case 100:
                setOfflineState(true);
                chatLayout.getChatFunctionButtonsLayout().invalidate();
                liveMessagePresenter.syncSystemGifts();
                break;
            case 104:
                liveMessagePresenter.syncSystemGifts();
                break;
            default:
                break;
        }
    }

    public void showExitDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getResources().getString(R.string.notify))
                .titleColor(getResources().getColor(R.color.black))
                .content(getExitTip())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        // Hooks bracket the finish call: onBeforeExit runs while the activity is
                        // still alive, and onAfterExit runs after finish was requested. The
                        // activity null-check covers a click that arrives after the fragment was
                        // detached.
                        onBeforeExit();
                        dialog.dismiss();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        onAfterExit();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        dialog.show();
        // The tracking event fires every time the dialog is shown, whether or not the user then
        // confirms.
        EventTracker.getInstance().track("zbzbj.gb");
    }

    protected abstract String getExitTip();

    protected void onAfterExit() {

    }

    protected void onBeforeExit() {

    }

    public void showWaitingStatus() {
        // The loading view is inflated lazily, so it may still be null afterwards. That is why it
        // is checked before the status is set.
        inflateLoadingView();
        if (loadingView != null) {
            loadingView.setWaitViewStatusLivePlaying();
        }
    }

    public void showNetBusyLoading(boolean animate) {
        // Shows the network-busy overlay, animated when asked, together with the "loading too
        // slow" hint text.
        inflateLoadingView();
        loadingView.showLoadingViewByNetBusy(animate);
        loadingView.setLoadingTooSlowView(AppContextHolder.getContext().getString(R.string.play_loading_too_slow));
    }

    public void hideNetBusyLoading() {
        if (loadingView != null) {
            loadingView.hiddenLoadingViewByNetBusy();
        }
    }

    public void showLoading() {
        // The activity and isAdded checks keep inflation and string lookups from running once the
        // fragment is detached.
        if (getActivity() != null && isAdded()) {
            inflateLoadingView();
            loadingView.showLoadingView();
            loadingView.setLoadingTooSlowView(AppContextHolder.getContext().getString(R.string.play_loading_too_slow));
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hiddenLoadingView();
        }
    }

    private void setPublisherView(Channel channel) {
        // Fills the header with the channel's publisher, then hands the header's follow button to
        // the subclass through bindLoadingButton.
        topLayout.setPublisherView(channel, true);
        bindLoadingButton(topLayout.getUserFollowButton());
    }

    @Override
    public void onTopUserLoaded(GetTopUserResponse topUserResponse) {
        // The channel id and anchor id are pushed to the adapter again on every load, because the
        // adapter was created in initTopLayout, possibly before bindChannel. When the channel is
        // not yet known, the anchor id is set to an empty string. The header count comes from the
        // response, not from the list size.
        viewerAdapter.setChannelId(channelId);
        if (channel != null && channel.getAnchor() != null && !TextUtils.isEmpty(channel.getAnchor().getId())) {
            viewerAdapter.setAnchorId(channel.getAnchor().getId());
        } else {
            viewerAdapter.setAnchorId("");
        }
        viewerAdapter.setData(buildViewerList(topUserResponse.getData()));
        viewerAdapter.notifyDataSetChanged();
        topLayout.setViewerCount(topUserResponse.getCount());
    }

    private List<LvbIM_UserInfo> buildViewerList(List<ChannelViewer> channelViewerList) {
        // Maps each ChannelViewer to the proto user type the adapter shows, with relation fixed to
        // 0. A null or empty input gives an empty list, so the adapter is cleared rather than left
        // stale.
        List<LvbIM_UserInfo> list = new ArrayList<>();
        if (channelViewerList != null && channelViewerList.size() > 0) {
            for (ChannelViewer viewer : channelViewerList) {
                list.add(new LvbIM_UserInfo.Builder()
                        .Authenticated(viewer.getAuthenticated())
                        .IntegratedSysUserID(viewer.getIntegratedSysUserID())
                        .Level(viewer.getLevel())
                        .Nickname(viewer.getNickName())
                        .Relation(0)
                        .SortNo(viewer.getSortNo())
                        .build());
            }
        }
        return list;
    }

    @Override
    public void onFollowPending(String message) {

    }

    @Override
    public void onFollowSucceed(String message) {
        // On success, the anchor's follow flag is flipped locally and updateFollowButton hides the
        // button, without reloading the channel.
        ToastUtil.show(R.string.publisher_followed_hint);
        channel.getAnchor().setIsFollow(true);
        updateFollowButton();
    }

    @Override
    public void onFollowFailed(String message) {
        // A failed follow restores the not-followed label, because follow is only attempted from
        // the not-followed state. A failed unfollow below restores the followed label for the same
        // reason.
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(message);
    }

    @Override
    public void onUnfollowSucceed(String message) {
        topLayout.setFollowButtonText(R.string.followed);
        channel.getAnchor().setIsFollow(false);
        updateFollowButton();
        ToastUtil.show(message);
    }

    @Override
    public void onUnfollowFailed(String message) {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.show(getString(R.string.cancel_follow_failed));
    }

    @Override
    public void onPublisherOnline(boolean isOnline) {
        setOfflineState(isOnline);
    }

    @Override
    public void onSendMessage(String message, int ticket) {
        // The input is cleared first. The danmaku is queued through danmuLayout.post, so it is
        // added on the UI thread after pending layout work. The local chat echo and the ticket
        // update happen only when a user is cached; with no user, nothing is shown.
        chatLayout.clearInputText();
        final User user = UserManager.getUser();
        if (user != null) {
            Danmaku danmuModel = new Danmaku();
            danmuModel.setContent(message);
            danmuModel.setUserId(user.getId());
            danmuModel.setNickname(user.getNickname());
            danmuModel.setAvatar(UserManager.getUser().getAvatarUrl());
            danmuModel.setIdentity(UserManager.getUser().getIdentify());
            danmuModel.setLevel(UserManager.getUser().getLevel());
            final Danmaku danmu = danmuModel;
            danmuLayout.post(new Runnable() {
                @Override
                public void run() {
                    danmuManager.addBarrageView(danmu);
                }
            });

            addChatMessage(ChatMessageItem.createUserMessage(getString(R.string.me), user.getLevel(),
                    user.getId(), user.getAvatarUrl(), message));
            onTicketChanged(ticket);
        }
    }

    @Override
    public void onSendResult(String error, int resultCode, String msg) {
        // 2: 余额不足
        if (resultCode == 2) {
            // Result code 2 closes the soft keyboard, if a focused window exists, before the
            // balance dialog opens. Every other code shows only the generic network-failure toast.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }

            showInsufficientBalanceDialog();
        } else {
            ToastUtil.show(R.string.send_danmu_network_failed);
        }
    }

    @Override
    public void onDanmuClicked(Danmaku danmu) {
        // Any open person sheet is dismissed before a new one is made. The sheet is skipped when
        // SpannableUtil's check on the clicked user id returns true. The tag comes from the
        // shared, incrementing AppConstants.dialogIndex, so each sheet gets a fresh tag.
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        if (!SpannableUtil.isSNH48(danmu.getUserId())) {
            personSheetDialog = PersonSheetDialog
                    .newInstance(danmu.getUserId(), channel.getAnchor().getId(),
                            new UserHeadInfo(danmu.getAvatar(), danmu.getIdentity(), danmu.getLevel(),
                                    danmu.getNickname()), channelId);
            personSheetDialog.setReportUserPresenter(reportPresenter);
            personSheetDialog.setOnAtPersonClickListener(chatLayout);
            personSheetDialog.setOnManagerClickListener(this);
            if (!personSheetDialog.isAdded()) {
                personSheetDialog.show(getFragmentManager(), String.valueOf(AppConstants.dialogIndex++));
            }
        }
    }

    @Override
    public void onSpecialUserClicked(LvbIM_UserInfo userInfo) {
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        // Built like the danmaku sheet, but with a null avatar, because the proto user info has no
        // avatar field here. The sheet is always shown, with no user-id filter.
        personSheetDialog = PersonSheetDialog
                .newInstance(userInfo.IntegratedSysUserID, channel.getAnchor().getId(),
                        new UserHeadInfo(null, userInfo.Authenticated, userInfo.Level, userInfo.Nickname), channelId);
        personSheetDialog.setReportUserPresenter(reportPresenter);
        personSheetDialog.setOnAtPersonClickListener(chatLayout);
        personSheetDialog.setOnManagerClickListener(this);
        if (!personSheetDialog.isAdded()) {
            personSheetDialog.show(getFragmentManager(), String.valueOf(AppConstants.dialogIndex++));
        }
    }

    @Override
    public void onRedPacketClick(ChatMessageItem item, boolean fromSelf) {
        grabFromSelf = fromSelf;
        redPacketMessage = item;
        senderUserId = item.getUserId();
        redPacketPresenter.queryRedPacket(item.getRedPacketId());
    }

    @Override
    public void onSendRedPacket(int redPacketPrice, boolean isLay) {
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        if (channel == null || UserManager.getUser() == null) {
            ToastUtil.show(R.string.can_not_open_red_packet);
            return;
        }
        // Example: if no online-count message has arrived yet, viewerCount is 0, so the channel's
        // own count, say 120, is what the send dialog receives.
        if (viewerCount <= 0) {
            viewerCount = channel.getViewerCount();
        }
        showRedPacketDialog(redPacketPrice, isLay);
    }

    protected void showRedPacketDialog(int redPacketPrice, boolean isLay) {
        // The dialog gets the anchor, the channel, the chosen price, the viewer count and the
        // user's cached coin balance. The hook runs before show so subclasses can adjust the
        // dialog first.
        redPacketDialog = RedPacketDialog
                .newInstance(channel.getAnchor().getId(), channelId, redPacketPrice, viewerCount,
                        UserManager.getUser().getCoin(), isLay);
        if (!redPacketDialog.isAdded()) {
            onRedPacketDialogShown(redPacketDialog);
            redPacketDialog.show(getFragmentManager(), "SendRedPacket");
        }
    }

    protected void onRedPacketDialogShown(RedPacketDialog redPacketDialog) {

    }

    @Override
    public void showLoadingHud() {
        if (getActivity() == null) {
            return;
        }
        // The HUD is created lazily once and then reused for every later request;
        // onGrabRedPacketResult and onGrabRedPacketFailed dismiss it. It can be cancelled by the
        // user.
        if (progressHud == null) {
            progressHud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                    .setCancellable(true)
                    .setLabel(getString(R.string.pls_wait));
        }
        progressHud.show();
    }

    @Override
    public void onGrabRedPacketResult(boolean isExist, String error) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        if (grabRedPacketDialog != null) {
            grabRedPacketDialog.dismiss();
        }
        // Validation is off when the packet no longer exists or isGrabAllowed is true, provided
        // the sender is not the fixed id compared here. For that fixed sender, validation is off
        // only when the packet does not exist. Example: for an ordinary sender with an existing
        // packet, the default isGrabAllowed of false turns validation on. For the fixed sender, an
        // existing packet turns it on even when a subclass allows grabbing.
        if ((!isExist || isGrabAllowed()) && !"1001034694502844".equals(senderUserId)) {
            grabRedPacketDialog = createGrabDialog(false, redPacketMessage, grabFromSelf);
        } else {
            if ("1001034694502844".equals(senderUserId) && !isExist) {
                grabRedPacketDialog = createGrabDialog(false, redPacketMessage, grabFromSelf);
            } else {
                grabRedPacketDialog = createGrabDialog(true, redPacketMessage, grabFromSelf);
            }
        }
        if (!grabRedPacketDialog.isAdded()) {
            // The fragment manager can be null once the fragment is detached. The dialog is then
            // silently not shown, though it was already created.
            if (getFragmentManager() != null) {
                grabRedPacketDialog.show(getFragmentManager(), "OpenGrabRedPacketDialog");
            }
        } else {
            LogUtil.i("isAdded");
        }
    }

    /**
     * A factory that subclasses can override to build a different grab dialog from the same
     * validation flag, channel, message and self flag.
     */
    protected GrabRedPacketDialog createGrabDialog(boolean needValidation, ChatMessageItem packetMessage,
                                                         boolean fromSelf) {
        return GrabRedPacketDialog.newInstance(needValidation,
                channelId,
                packetMessage,
                fromSelf);
    }

    /**
     * The default is false, so existing packets always go through validation unless a subclass
     * overrides this.
     */
    protected boolean isGrabAllowed() {
        return false;
    }

    @Override
    public void onGrabRedPacketFailed(String errorMsg) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        if (grabRedPacketDialog != null) {
            grabRedPacketDialog.dismiss();
        }
        ToastUtil.show(R.string.can_not_open_red_packet);
    }

    @WorkerThread
    @Override
    public void onSendSucceed(final String raw) {
        LogUtil.d(logTag, "em_im " + raw + " send succeed");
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
            UserMessage userMessage = JsonUtil.fromJson(raw, UserMessage.class);
            if (userMessage.getType() == 0) {
                final User currentUser = UserManager.getUser();
                if (currentUser != null) {
                    addChatMessage(ChatMessageItem
                            .createUserMessage(getString(R.string.me), currentUser.getLevel(), currentUser.getId(),
                                    currentUser.getAvatarUrl(), userMessage.getContent()));
                } else {
                    addChatMessage(
                            ChatMessageItem.createUserMessage(getString(R.string.me), -1, null, null, userMessage.getContent()));
                }
            }
        } catch (Exception e) {
            LogUtil.d(logTag, "parse user message exception:" + e.getMessage());
        }
    }

    @Override
    public void onSendFailed(final String raw) {
        final Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        try {
                            if (JsonUtil.fromJson(raw, UserMessage.class).getType() == 0) {
                                showSendFailedToast();
                            }
                        } catch (Exception e) {
                            BuglyLog.e(logTag, e.getMessage());
                        }
                    }
                }
            });
        }
    }

    @UiThread
    private void showSendFailedToast() {
        // A disconnect message cached under the fixed key in ChannelCache is preferred. When it is
        // missing or empty, or the cache is null, the generic send-failed text is shown.
        ChannelCache cache = ChannelCache.getInstance(AppContextHolder.getContext());
        if (cache != null) {
            String cachedDisconnectMsg = ImUserHelper.getString("cached_socket_disconnect_msg", cache);
            if (!TextUtils.isEmpty(cachedDisconnectMsg)) {
                ToastUtil.show(cachedDisconnectMsg);
            } else {
                ToastUtil.show(getString(R.string.send_message_failed));
            }
        } else {
            ToastUtil.show(getString(R.string.send_message_failed));
        }
    }

    @Override
    public void onMessageReceived(final int type, final Object data) {
        // Each known type is cast to its proto class and handled on the main thread, and every
        // runnable checks isAdded again before touching views. Type 100 is cast before posting,
        // while the others are cast inside the runnable. Unknown types go to onImMessage on the
        // calling thread, with no posting.
        switch (type) {
            case 33:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelClosed((LvbIM_Channel) data);
                        }
                    }
                });
                break;
            case 100: {
                final LvbIM_ChannelMessage message = (LvbIM_ChannelMessage) data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onUserChatMessage(message.Sender, message.Content);
                        }
                    }
                });
                break;
            }
            case 103:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleUserMessage((LvbIM_UserMessage) data);
                        }
                    }
                });
                break;
            case 111:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onTopUserChanged((LvbIM_TopUserMessage) data);
                        }
                    }
                });
                break;
            case 112:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleUserInfoUpdate((LvbIM_UserInfoMessage) data);
                        }
                    }
                });
                break;
            case 113:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onOnlineNumChanged((LvbIM_OnlineNumMessage) data);
                        }
                    }
                });
                break;
            case 120:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            handleLinkMicMessage((LvbIM_UserMessage) data);
                        }
                    }
                });
                break;

            default:
                onImMessage(type, data);
                break;
        }
    }

    @Override
    protected void addUserMessage(final LvbIM_UserInfo user, String content) {
        // Lines from the current account are skipped, since onSendSucceed already echoed them.
        // Nothing is added when no account or uid is cached, because the condition then fails.
        if (user != null) {
            Account account = AccountManager.getAccount();
            if (account != null && account.getUid() != null && !account.getUid()
                    .equals(user.IntegratedSysUserID)) {
                addChatMessage(ChatMessageItem.createUserMessage(user.Nickname,
                        user.Level, user.IntegratedSysUserID,
                        content));
            }
        }
    }

    @Override
    protected void showGift(LvbIM_GiftMessage giftMessage, LvbIM_UserInfo userInfo, GiftItem giftItem) {
        super.showGift(giftMessage, userInfo, giftItem);
        // After the base class shows the gift, the anchor's ticket count is updated from the
        // message. The boxed Tickets value is unboxed with longValue.
        updateTicket(giftMessage.Tickets.longValue());
    }

    @Override
    protected void showSuperGift(LvbIM_SuperGiftMessage e, LvbIM_UserInfo sender, GiftItem giftItem) {
        super.showSuperGift(e, sender, giftItem);
        // Wire.get substitutes the proto default when Tickets is absent. Only a positive result
        // updates the ticket count, so a missing or zero value leaves the shown count unchanged.
        final int tickets = Wire.get(e.Tickets, LvbIM_SuperGiftMessage.DEFAULT_TICKETS);
        LogUtil.d(logTag, "sys gift update publisher ticket to:" + tickets);
        if (tickets > 0) {
            updateTicket(tickets);
        }
    }

    @Override
    public void onLeaveChannelSucceed() {
        LogUtil.d(logTag, "onLeaveChannelSucceed");
    }

    @Override
    public void onLeaveChannelFailed(String errMsg) {

    }

    public boolean onContentTouch(MotionEvent motionEvent) {
        // The touch is always consumed. The keyboard is hidden only while it is visible and the
        // touch falls outside the chat layout's screen box.
        if (keyboardVisible && isTouchOutsideChat(motionEvent)) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(liveRootView.getWindowToken(), 0);
        }
        return true;
    }

    public boolean onGiftTouch(MotionEvent motionEvent) {
        return false;
    }

    public void onPublisherSheetShown() {
    }

    public void onFollowClicked() {
    }

    @Override
    public void onNetworkChanged(boolean connected, boolean fromDisconnect) {
        // Nothing happens once the fragment is detached. After a reconnect, a system line is
        // added. The top users are fetched again only when the viewer list is empty, so a filled
        // list is not reloaded.
        if (!isAdded()) {
            return;
        }

        if (fromDisconnect) {
            addChatMessage(ChatMessageItem.createSystemMessage(getString(R.string.resume_network)));
        }
        if (viewerAdapter != null && liveMessagePresenter != null) {
            if (viewerAdapter.getItemCount() == 0) {
                fetchChannelData(channelId);
            }
        }
    }

    @Override
    public void onNetworkUnstable(int errorCode) {
        addChatMessage(ChatMessageItem.createSystemMessage(getString(R.string.unstable_network)));
    }

    public void onPageHidden() {
    }

    public void onDialogShown() {
    }

    public void onInsufficientBalanceAction() {
    }

    protected void onGagStateChanged(boolean isGlobal, long expiration) {

    }

    protected void onGagCleared() {

    }

    /**
     * getFunctionViews and getMoreButton are called from initChatLayout during initViews, so they
     * must work before any channel is bound.
     */
    protected abstract List<View> getFunctionViews();

    protected abstract View getMoreButton();

    /**
     * Called from setPublisherView with the header's follow button, so the subclass can drive its
     * loading state.
     */
    protected abstract void bindLoadingButton(LoadingButton followButton);

    /**
     * Called from initChannelInfo with the channel's ad image, redirect link, title and detail.
     */
    protected abstract void setOpInfo(String imageUrl, String redirectUrl, String title, String detail);

    protected void onChannelClosed(LvbIM_Channel data) {
        LogUtil.d(logTag, "em_im onReceiveChannelClosed:" + data.ChannelID);
    }

    protected void onMissionReceived(IncomingMission data) {
        LogUtil.d(logTag, "em_mission onReceiveMission:" + data.getTaskName());
    }

    protected void onMissionEnded(IncomingMission data) {
        LogUtil.d(logTag, "em_mission onReceiveMissionEnd");
    }

    protected void onSystemMessage(SystemMessage message) {

    }

    protected void initExtraViews(View rootView) {
    }

    protected void updateFollowButton() {
        // A followed anchor hides the follow button. Otherwise the button is shown with the
        // not-followed label. Nothing changes before a channel with an anchor is bound.
        if (channel != null && channel.getAnchor() != null) {
            if (channel.getAnchor().isIsFollow()) {
                topLayout.setFollowButtonVisibility(View.GONE);
                topLayout.setFollowButtonText(R.string.followed_already);
            } else {
                topLayout.setFollowButtonText(R.string.followed);
                topLayout.setFollowButtonVisibility(View.VISIBLE);
            }
        }
    }

    protected void onRedPacketGet(RedPacketMessage data) {
        LogUtil.d(logTag,
                "em_redPacket onGetRedPacket from:" + data.getSenderNickName() + " get:"
                        + data.getGrabDiamondNum());
        // The grabbed amount is added to the cached coin balance and saved; for example, a balance
        // of 100 plus a grab of 20 becomes 120. Nothing changes when no user is cached.
        final User user = UserManager.getUser();
        if (user != null) {
            user.setCoin(data.getGrabDiamondNum() + user.getCoin());
            UserManager.saveUser();
        }
    }

    protected void onRootClick() {
    }

    /**
     * Must run after initViews, because giftView is used directly. allowMic is true only when the
     * channel reports exactly 1. onChannelBound receives the ids after the gift view already has
     * them.
     */
    protected final void bindChannel(Channel channel) {
        this.channel = channel;
        channelId = channel.getId();
        anchorId = channel.getAnchor().getId();
        allowMic = channel.getAllowMic() == 1;
        giftView.setChannelId(channelId);
        giftView.setAnchorId(anchorId);
        onChannelBound(channelId, anchorId);
    }

    protected void initChannelInfo(Channel channel) {
        // Uses the anchorId field rather than the argument, so bindChannel must have run first.
        liveMessagePresenter.loadAnchorInfo(anchorId);
        if (channelInfoHolder != null) {
            channelInfoHolder.setChannelId(channelId);
            channelInfoHolder.setAnchorId(channel.getAnchor().getId());
        }
        setPublisherView(channel);
        setOpInfo(channel.getOpImgUrl(), channel.getRedirectUrl(), channel.getOpTitle(), channel.getOpDetail());
    }

    protected final void fetchChannelData(int channelId) {
        liveMessagePresenter.fetchTopUsers(channelId);
    }

    protected void onTicketChanged(long diamond) {
        liveMessagePresenter.updateDiamond(diamond);
    }

    protected final void shareChannel(final Channel channel) {
        // A null channel only shows a toast. isReplay is true only for LivePlayFragment; it picks
        // the first scene argument (1 or 2) and whether the shared description is passed. The
        // share title and description are merged.
        if (channel == null) {
            ToastUtil.show("分享失败");
            return;
        }
        final boolean isReplay = this instanceof LivePlayFragment;
        SocialShareScene scene = new SocialShareScene(
                isReplay ? 1 : 2,
                AppContextHolder.getContext().getString(R.string.app_name),
                channel.getShareTitle(),
                channel.getShareIntro(), channel.getAnchor().getAvatarUrl(),
                channel.getShareUrl()
        );
        scene.setMergeTitleDesc(true);
        com.vellebex.android.socialsdk.a_2.a(getActivity(), scene, null, isReplay ? channel.getSharedDescribe() : null);
    }

    protected final void showInsufficientBalanceDialog() {
        if (isAdded()) {
            // The flag is raised before the dialog is built. On the positive button, the recharge
            // screen opens, this fragment's own onPause runs, and then the subclass hook runs.
            // Both buttons and the dismiss listener clear the flag.
            insufficientBalanceShowing = true;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(getResources().getString(R.string.notify))
                    .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                    .content(R.string.insufficient_balance)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                            insufficientBalanceShowing = false;
                            dialog.dismiss();
                            Navigator.openRecharge(getContext());
                            onPause();
                            onInsufficientBalanceAction();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                            insufficientBalanceShowing = false;
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.dialog_choice_yes)
                    .negativeText(R.string.dialog_choice_no);
            MaterialDialog dialog = builder.build();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    insufficientBalanceShowing = false;
                }
            });
            dialog.show();
            // onDialogShown is called after the dialog is on screen, so subclasses can react once
            // it is showing.
            onDialogShown();
        }
    }

    @Override
    protected void onChannelNotice(LvbIM_ChannelMessage msg) {
        // Notices for other channels are dropped before they reach the base class, so this
        // fragment shows only its own channel.
        if (msg.ChannelID == channelId) {
            super.onChannelNotice(msg);
        }
    }

    @Override
    protected void onChannelSystemNotice(LvbIM_ChannelMessage msg) {
        if (msg.ChannelID == channelId) {
            super.onChannelSystemNotice(msg);
        }
    }

    @Override
    protected void onChannelMessage(LvbIM_ChannelMessage msg) {
        // A chat message must be for this channel, have a sender, and come from someone other than
        // the current account. A missing sender drops the message.
        if (msg.ChannelID == channelId) {
            LvbIM_UserInfo sender = msg.Sender;
            if (sender != null && !sender.IntegratedSysUserID.equals(AccountManager.getAccount().getUid())) {
                super.onChannelMessage(msg);
            }
        }
    }

    @Override
    protected void logUnknownGift(int i) {
        // After the base class logs it, the unknown gift id is wrapped in a one-element list and
        // its info is requested from the presenter.
        super.logUnknownGift(i);
        List<Integer> ids = new ArrayList<>(1);
        ids.add(i);
        liveMessagePresenter.fetchGiftInfo(ids);
    }

    /**
     * Asks the presenter to fetch gift info for the given ids, the same request that
     * logUnknownGift makes for one id.
     */
    protected final void refreshSeats(List<Integer> ids) {
        liveMessagePresenter.fetchGiftInfo(ids);
    }

    @Override
    public void onGiftListUpdated(List<GiftItem> giftList) {
        LogUtil.d(logTag, "em_gift onGiftDynamicUpdateSucceed");
    }

    @Override
    public void onGiftListReady() {
    }

    @Override
    protected void onGiftProto(LvbIM_GiftMessage msg) {
        // Gift protos for other channels, without a sender, or sent by the current account are
        // dropped before the base display.
        if (msg.ChannelID == channelId) {
            LvbIM_UserInfo sender = msg.Sender;
            if (sender != null && !sender.IntegratedSysUserID.equals(AccountManager.getAccount().getUid())) {
                super.onGiftProto(msg);
            }
        }
    }

    @Override
    protected boolean isCurrentChannelGift(LvbIM_SuperGiftMessage e) {
        // Adds a same-sender check to the base channel check, so super gifts from the current
        // account are not replayed from IM.
        return super.isCurrentChannelGift(e)
                && !e.Sender.IntegratedSysUserID.equals(AccountManager.getAccount().getUid());
    }

    @Override
    protected void onMoneyGift(LvbIM_MoneyGiftMessage msg) {
        if (msg.ChannelID == channelId) {
            LvbIM_UserInfo sender = msg.Sender;
            if (sender != null && !sender.IntegratedSysUserID.equals(AccountManager.getAccount().getUid())) {
                super.onMoneyGift(msg);
            }
        }
    }

    private void onOnlineNumChanged(LvbIM_OnlineNumMessage msg) {
        // For this channel, both the header count and viewerCount take the pushed number. Any
        // exception is only logged to the crash reporter.
        if (msg.ChannelID == channelId) {
            try {
                int newViewerCount = msg.Num;
                LogUtil.d(logTag, "em_im received channel viewer count changed , current viewer count is:" +
                        newViewerCount);
                topLayout.setViewerCount(newViewerCount);
                viewerCount = newViewerCount;
            } catch (Exception e) {
                BuglyLog.e(logTag, e.toString());
            }
        }

    }

    private void onTopUserChanged(LvbIM_TopUserMessage msg) {
        if (msg.ChannelID == channelId) {
            try {
                List<LvbIM_UserInfo> newTopUsers = msg.List;
                // The header shows the list size while it is under 50 and the pushed online number
                // otherwise; viewerCount always takes the online number. Example: 12 users shows
                // 12; 50 users with an online number of 3400 shows 3400. The channel and anchor
                // ids are pushed to the adapter again before the data.
                int newViewerCount = newTopUsers.size();
                LogUtil.d(logTag, "em_im received top 50 viewer changed msg, new list size is:" +
                        newViewerCount);

                viewerAdapter.setChannelId(channelId);
                if (channel != null && channel.getAnchor() != null
                        && !TextUtils.isEmpty(channel.getAnchor().getId())) {
                    viewerAdapter.setAnchorId(channel.getAnchor().getId());
                } else {
                    viewerAdapter.setAnchorId("");
                }
                viewerAdapter.setData(newTopUsers);
                viewerAdapter.notifyDataSetChanged();

                topLayout.setViewerCount(newViewerCount >= 50 ? msg.OnlineNum
                        : newViewerCount);
                viewerCount = msg.OnlineNum;
            } catch (Exception e) {
                BuglyLog.e(logTag, e.toString());
            }
        }
    }

    @Override
    protected void onLightProto(LvbIM_LightMessage msg) {
        // Light protos follow the same filter: this channel, a known sender, and not the current
        // account.
        if (msg.ChannelID == channelId) {
            LvbIM_UserInfo sender = msg.Sender;
            if (sender != null && !sender.IntegratedSysUserID.equals(AccountManager.getAccount().getUid())) {
                super.onLightProto(msg);
            }
        }
    }

    @Override
    protected void onSpecialUserEnter(LvbIM_UserInfo userInfo, String content, int level) {
        // A null user info is dropped here, so the base entrance display always gets a user.
        if (userInfo != null) {
            super.onSpecialUserEnter(userInfo, content, level);
        }
    }

    @Override
    protected void onAdMessage(String content) {
        // The base class runs first, even for empty content. Only the title and detail views
        // change here: each is hidden when its field is empty and shown with its text otherwise.
        // Parse failures only print a stack trace.
        super.onAdMessage(content);
        if (TextUtils.isEmpty(content)) {
            LogUtil.d(logTag, "adMessage is null");
            return;
        }
        try {
            AdMessage adMessage = JsonUtil.fromJson(content, AdMessage.class);
            String opTitle = adMessage.getOpTitle();
            if (TextUtils.isEmpty(opTitle)) {
                adTitleView.setVisibility(View.GONE);
            } else {
                adTitleView.setVisibility(View.VISIBLE);
                adTitleView.setText(opTitle);
            }

            String opDetail = adMessage.getOpDetail();
            if (TextUtils.isEmpty(opDetail)) {
                adDetailView.setVisibility(View.GONE);
            } else {
                adDetailView.setVisibility(View.VISIBLE);
                adDetailView.setText(opDetail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUserMessage(LvbIM_UserMessage msg) {
        try {
            String content = msg.Content;
            // Type 3 goes to onSystemMessage, 21 to onRedPacketGet, 41 to onMissionReceived and 44
            // to onMissionEnded. Other types are ignored, and any parse or handler exception is
            // only logged.
            switch (msg.Type) {
                case 3:
                    onSystemMessage(JsonUtil.fromJson(content, SystemMessage.class));
                    break;
                case 21:
                    onRedPacketGet(JsonUtil.fromJson(content, RedPacketMessage.class));
                    break;
                case 41:
                    LogUtil.d("em_mission receive new mission:" + content);
                    onMissionReceived(JsonUtil.fromJson(content, IncomingMission.class));
                    break;
                case 44:
                    onMissionEnded(JsonUtil.fromJson(content, IncomingMission.class));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            BuglyLog.i(logTag, e.toString());
        }
    }

    private void handleUserInfoUpdate(LvbIM_UserInfoMessage msg) {
        try {
            LogUtil.d(logTag, "em_im receive user profile update message");
            // A global gag takes precedence: the per-channel list is not looked at, and the
            // expiration passed on is -1. An exception anywhere here, such as a null GagChannel
            // list, is only printed and also skips the level check in updateUserLevel.
            if (msg.IsGaged) {
                LogUtil.d(logTag, "em_im user is gaged global");
                onGagStateChanged(true, -1);
            } else {
                handleGagChannels(msg.GagChannel);
            }
            // The level check runs after the gag handling, for the global and the per-channel
            // cases alike.
            updateUserLevel(msg.Level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUserLevel(int level) {
        // The level only ever goes up. Example: with a cached level of 5, a pushed 7 shows the
        // upgrade banner and saves 7, while a pushed 5 or lower changes nothing. A null cached
        // user throws, and the caller's catch handles it.
        if (level > UserManager.getUser().getLevel()) {
            upGradeManager.show(level);
            UserManager.getUser().setLevel(level);
            UserManager.saveUser();
        }
    }

    private void handleGagChannels(List<LvbIM_GagChannel> channels) {
        // The first entry matching this channel reports a channel gag and stops. If nothing
        // matches, including an empty list, onGagCleared runs.
        for (LvbIM_GagChannel ch : channels) {
            if (ch.ChannelID == channelId) {
                LogUtil.d(logTag, "em_im user is gaged in channel:" + channelId);
                onGagStateChanged(false, -1);
                return;
            }
        }
        onGagCleared();
    }

    /**
     * onPermissionsGranted and onPermissionsDenied are the two outcomes of the flow that starts in
     * checkPermissions.
     */
    abstract void onPermissionsGranted();

    abstract void onPermissionsDenied();

    protected void handleLinkMicType(int type, String json) {
        // Type 34 is parsed as a disconnect and 36 as a deal timeout. Other types are ignored.
        // Callers are expected to pass already validated JSON.
        switch (type) {
            case 34:
                onLinkMicDisconnect(JsonUtil.fromJson(json, LinkMicDisconnect.class));
                break;
            case 36:
                onLinkMicDealTimeout(JsonUtil.fromJson(json, LinkMicDealTimeout.class));
                break;
            default:
                break;
        }
    }

    protected void onLinkMicDisconnect(LinkMicDisconnect data) {
        LogUtil.d(logTag, "em_link_mic Disconnect:" + JsonUtil.toJson(data));
    }

    protected void onLinkMicDealTimeout(LinkMicDealTimeout data) {
        LogUtil.d(logTag, "em_link_mic Timeout:" + JsonUtil.toJson(data));
    }

    private void handleLinkMicMessage(LvbIM_UserMessage msg) {
        String content = msg.Content;
        LogUtil.d(logTag, "em_link_mic onReceiveLinkMicMessage:" + msg.Type + "  " + content);
        // Content that is not valid JSON is dropped here, so handleLinkMicType never sees it.
        if (!JsonUtil.isValidJson(content)) {
            LogUtil.d("em_link_mic invalid json:" + content);
            return;
        }
        handleLinkMicType(msg.Type, content);
    }

    /**
     * 用户主动点击发布者
     */
    private void onShowPublisher() {
        // Nothing happens before an anchor is bound or without a cached user. When the viewer is
        // the anchor, the sheet gets no at-person listener and at-person is forbidden; otherwise
        // it is wired to the chat layout. The hook runs before the report presenter is attached.
        if (anchorId != null) {
            if (personSheetDialog != null) {
                personSheetDialog.dismiss();
            }
            if (UserManager.getUser() == null) {
                LogUtil.e("onShowPublisher() UserManager.getUser() is null!");
                return;
            }
            if (channel.getAnchor().getId().equals(UserManager.getUser().getId())) {
                personSheetDialog = PersonSheetDialog.newInstance(anchorId, channel.getAnchor().getId(),
                        channel.getAnchor().getUser(), channelId);
                personSheetDialog.setOnManagerClickListener(BaseLiveFragment.this);
                personSheetDialog.isAtPersonForbid(true);
            } else {
                personSheetDialog = PersonSheetDialog.newInstance(anchorId, channel.getAnchor().getId(),
                        channel.getAnchor().getUser(), channelId);
                personSheetDialog.setOnAtPersonClickListener(chatLayout);
                personSheetDialog.setOnManagerClickListener(BaseLiveFragment.this);
                personSheetDialog.isAtPersonForbid(false);
            }
            onPublisherSheetShown();
            personSheetDialog.setReportUserPresenter(reportPresenter);
            if (!personSheetDialog.isAdded()) {
                personSheetDialog.show(getFragmentManager(), String.valueOf(AppConstants.dialogIndex++));
            }
        }
    }

    private boolean isTouchOutsideChat(MotionEvent motionEvent) {
        // The event's X and Y are compared with the chat layout's screen box using strict
        // inequalities, so a touch exactly on an edge counts as outside. Example: a layout at (0,
        // 1500) of 1080 by 300 is inside only for 0 < x < 1080 and 1500 < y < 1800.
        int[] viewLocate = {0, 0};
        int x, y, bottom, right;
        chatLayout.getLocationOnScreen(viewLocate);
        x = viewLocate[0];
        y = viewLocate[1];
        bottom = y + chatLayout.getHeight();
        right = x + chatLayout.getWidth();

        return !(motionEvent.getX() > x && motionEvent.getX() < right
                && motionEvent.getY() > y && motionEvent.getY() < bottom);
    }

    private void initTopLayout(View rootView) {
        liveRootView = rootView.findViewById(R.id.live_root_view);
        userActionLayout = (RelativeLayout) (liveRootView.findViewById(R.id.live_user_action));
        // A root click first closes a visible keyboard. Only when the keyboard is hidden does it
        // reach onRootClick.
        liveRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardVisible) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    onRootClick();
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
            // The loading state is shown first. The anchor's current follow flag then picks
            // unfollow or follow, and the reply arrives in the follow callbacks above.
            @Override
            public void onClick(View v) {
                if (channel != null && channel.getAnchor() != null) {
                    topLayout.showFollowLoading();
                    if (channel.getAnchor().isIsFollow()) {
                        liveMessagePresenter.unfollow();
                    } else {
                        liveMessagePresenter.follow(channelId);
                    }
                    onFollowClicked();
                }
            }
        });
        // The adapter starts empty, and its anchor id may be empty if no channel is bound yet. The
        // top-user handlers set both ids again once data arrives.
        viewerAdapter = new ViewerAdapter(getContext(), new ArrayList<LvbIM_UserInfo>());
        topLayout.setViewerAdapter(viewerAdapter);
        viewerAdapter.setFragmentManager(getFragmentManager());
        viewerAdapter.setChannelId(channelId);
        if (channel != null && channel.getAnchor() != null && !TextUtils.isEmpty(channel.getAnchor().getId())) {
            viewerAdapter.setAnchorId(channel.getAnchor().getId());
        } else {
            viewerAdapter.setAnchorId("");
        }
        viewerAdapter.setReportUserPresenter(reportPresenter);
        viewerAdapter.setOnManagerClickListener(this);

        bottomLineView = rootView.findViewById(R.id.bottom_line);
    }

    private void initAdViews(View rootView) {
        adContentView = rootView.findViewById(R.id.ad_content);
        adImageView = (SimpleDraweeView) rootView.findViewById(R.id.ad_view);
        adTitleView = (TextView) rootView.findViewById(R.id.ad_title);
        adDetailView = (TextView) rootView.findViewById(R.id.ad_detail);
    }

    /**
     * 初始化礼物View
     */
    private void initGiftView(View rootView) {
        // The gift view shares the report presenter, the chat layout and this listener with the
        // other user sheets. Its channel and anchor ids may still be empty here, and bindChannel
        // sets them again. giftDisplayManager is built on this view.
        giftView = (LiveGiftView) rootView.findViewById(R.id.live_gift_view);
        giftLayout = (RelativeLayout) rootView.findViewById(R.id.gift_layout);
        giftView.setCommonShowView(giftLayout);
        giftView.setReportUserPresenter(reportPresenter);
        giftView.setAtPersonClickListener(chatLayout);
        giftView.setOnManagerClickListener(this);
        giftView.setChannelId(channelId);
        if (channel != null && channel.getAnchor() != null && !TextUtils.isEmpty(channel.getAnchor().getId())) {
            giftView.setAnchorId(channel.getAnchor().getId());
        } else {
            giftView.setAnchorId("");
        }
        giftView.setIsManager(isManager());
        giftView.setFragmentManager(getChildFragmentManager());
        giftDisplayManager = new GiftDisplayManager(giftView);
    }

    /**
     * 初始化升级提示View
     */
    private void initUpGradeView(View rootView) {
        upGradeLayout = (RelativeLayout) rootView.findViewById(R.id.up_grade_view);
        // The upgrade manager owns the banner layout; updateUserLevel drives it and onDestroy
        // releases it.
        upGradeManager = new UpGradeManager(getActivity(), upGradeLayout);
    }

    /**
     * 初始化聊天布局View
     */
    private void initChatLayout(View rootView) {
        // Watches the window root of liveRootView, so initTopLayout must have run. Watching only
        // starts in onResume.
        keyboardHelper = new KeyboardWatcher(liveRootView.getRootView(), new KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                onKeyboardShown();
            }

            @Override
            public void onKeyboardClose() {
                onKeyboardHidden();
            }
        });

        chatLayout = (ChatLayout) rootView.findViewById(R.id.chat_layout);
        chatLayout.setMsgListener(new ChatLayout.MsgListener() {

            @Override
            public void onClickSwitch() {
                // Only the two known session orders produce a tracking event; any other page
                // records nothing for this click.
                if (sessionData != null && "page.zbzbj".equals(sessionData.getSessionOrder())) {
                    EventTracker.getInstance().track("zbzbj.dm");
                } else if (sessionData != null && "page.kzbj".equals(sessionData.getSessionOrder())) {
                    EventTracker.getInstance().track("kzbj.dm");
                }
            }

            @Override
            public void onShowTextMsg() {
                textMsgShown = true;
                if (sessionData != null && "page.zbzbj".equals(sessionData.getSessionOrder())) {
                    EventTracker.getInstance().track("zbzbj.fy");
                }
            }

            @Override
            public void onSendTextMsg(String textMsg) {
                if (messagePresenter != null) {
                    UserMessage message = new UserMessage();
                    message.setType(0);
                    message.setContent(textMsg);
                    messagePresenter.sendMessage(channelId, JsonUtil.toJson(message));
                } else {
                    LogUtil.wtf("messagePresenter is null send msg fail");
                    onSendFailed(textMsg);
                }
            }

            @Override
            public void onSendDanmuMsg(final String textMsg) {
                // Danmaku goes through the live presenter, not messagePresenter, so it works even
                // when messagePresenter is null.
                liveMessagePresenter.sendDanmu(textMsg, channelId);
            }
        });

        // Subclass function buttons are added in list order, and the more button is always added
        // after them.
        List<View> funcViews = getFunctionViews();
        if (funcViews != null && funcViews.size() > 0) {
            for (View view : funcViews) {
                chatLayout.addFunctionBtn(view);
            }
        }

        chatLayout.addMoreBtn(getMoreButton());
        // The viewer adapter gets its at-person listener here, because chatLayout did not exist
        // yet when the adapter was made.
        viewerAdapter.setOnAtPersonClickListener(chatLayout);
    }

    @Override
    protected ChatMsgAdapter createChatAdapter() {
        // The adapter is built with the current channel and anchor, which may still be unset, and
        // with manager status from isManager. Clicks are routed back to this fragment through the
        // two listener interfaces, and the admin flag is always false.
        ChatMsgAdapter adapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        adapter.setFragmentManager(getFragmentManager());
        adapter.setChannelId(channelId);
        if (channel != null && channel.getAnchor() != null && !TextUtils.isEmpty(channel.getAnchor().getId())) {
            adapter.setChannelTitle(channel.getAnchor().getId());
        } else {
            adapter.setChannelTitle("");
        }
        adapter.setUserInfoPresenter(reportPresenter);
        adapter.setLive(isManager());
        adapter.setOnChatMessageClickListener((ChatMsgAdapter.OnChatMessageClickListener) this);
        adapter.setAtPersonClickListener(chatLayout);
        adapter.setManagerClickListener((PersonSheetDialog.OnManagerClickListener) this);
        adapter.setAdmin(false);
        return adapter;
    }

    @Override
    protected void bindUserEnterManager(UserEnterManager manager) {
        manager.setReportUserPresenter(reportPresenter);
        manager.setOnAtPersonClickListener(chatLayout);
        manager.setOnManagerClickListener(this);
        manager.isAtPersonForbid(false);
    }

    protected void onKeyboardShown() {
        // Acts only when the input layout is not already showing, so repeated open callbacks do
        // not replay the transitions. The gift display moves and rescales together with the input
        // layout.
        keyboardVisible = true;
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

    protected void onKeyboardHidden() {
        // The mirror of onKeyboardShown: the function layout and top layout come back only when
        // the input layout was showing.
        keyboardVisible = false;
        if (chatLayout.isInputLayoutShown()) {
            chatLayout.showFunctionLayout();
            topLayout.animateToShow();
            giftView.translateGiftShowView(false);
            giftView.setImageScaleType(false);
        }
    }

    private void initSystemGift() {
        // Called at the end of onCreate. DirectMessageEvent types 100 and 104 trigger the same
        // sync again later.
        liveMessagePresenter.syncSystemGifts();
    }

    /**
     * 礼物发送View是否获取焦点
     */
    protected boolean isGiftSendFocused(MotionEvent motionEvent) {
        // The box is taken from the send view's screen location, with the gift view's full width
        // and height. As in isTouchOutsideChat, a touch exactly on an edge counts as outside.
        int[] viewLocate = {0, 0};
        int x, y, bottom, right;
        giftView.getSendViewLocation(viewLocate);
        x = viewLocate[0];
        y = viewLocate[1];
        bottom = y + giftView.getHeight();
        right = x + giftView.getWidth();

        boolean isGiftFocus = (motionEvent.getX() > x && motionEvent.getX() < right
                && motionEvent.getY() > y && motionEvent.getY() < bottom);
        LogUtil.d(logTag, "giftView isGiftSendFocus:" + isGiftFocus);
        return isGiftFocus;
    }

    protected void checkPermissions() {
        // Already granted leads straight to onPermissionsGranted, even during a pending request.
        // Otherwise a pending request blocks a second one. When a rationale applies, only the
        // missing permissions are requested; when the checker reports them denied, the custom
        // dialog opens; otherwise both permissions are requested with code 1.
        if (LinkPermission.hasPermissions((Context) getActivity(), requiredPermissions)) {
            LogUtil.i("Lin start 0");
            onPermissionsGranted();
            return;
        }
        if (permissionRequesting) {
            return;
        }
        permissionRequesting = true;
        if (LinkPermission.shouldShowRationale(getActivity(), requiredPermissions)) {
            initMessageList();
            LogUtil.i("Lin start 1");
        } else if (PermissionChecker.isDenied(getActivity(), requiredPermissions)) {
            LogUtil.i("Lin start 2");
            showPermissionDialog();
        } else {
            LogUtil.i("Lin start 3");
            ActivityCompat.requestPermissions(getActivity(), requiredPermissions, 1);
        }
    }

    @Override
    protected void onDragOffset(int offset) {
        topLayout.setTranslation(offset);
        adImageView.setX(adImageView.getX() + offset);
        adTitleView.setX(adTitleView.getX() + offset);
        adDetailView.setX(adDetailView.getX() + offset);

        danmuLayout.setX(danmuLayout.getX() + offset);
        giftView.setX(giftView.getX() + offset);
        giftLayout.setX(giftLayout.getX() + offset);

        periscopeLayout.setX(periscopeLayout.getX() + offset);
        messageLayout.setX(messageLayout.getX() + offset);

        upGradeLayout.setX(upGradeLayout.getX() + offset);
        vipUserLayout.setX(vipUserLayout.getX() + offset);
        userEnterLayout.setX(userEnterLayout.getX() + offset);

        systemGiftManager.setTranslate(offset);

        chatLayout.setTranslate(offset);
        ((ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager())
                .setScrollEnabled(false);
    }

    @Override
    protected List<Animator> createPanelAnimators(float from, float to) {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.addAll(topLayout.getClearAnimators(from, to));

        animatorList.add(ObjectAnimator.ofFloat(adImageView, "translationX", from, to));
        animatorList.add(ObjectAnimator.ofFloat(adTitleView, "translationX", from, to));
        animatorList.add(ObjectAnimator.ofFloat(adDetailView, "translationX", from, to));

        animatorList.add(ObjectAnimator.ofFloat(danmuLayout, "translationX", from, to));
        animatorList.add(ObjectAnimator.ofFloat(giftView, "translationX", from, to));
        animatorList.add(ObjectAnimator.ofFloat(giftLayout, "translationX", from, to));

        animatorList.add(ObjectAnimator.ofFloat(periscopeLayout, "translationX", from, to));
        animatorList.add(ObjectAnimator.ofFloat(messageLayout, "translationX", from, to));

        animatorList.add(ObjectAnimator.ofFloat(upGradeLayout, "translationX", from, to));
        animatorList.add(ObjectAnimator.ofFloat(vipUserLayout, "translationX", from, to));
        animatorList.add(ObjectAnimator.ofFloat(userEnterLayout, "translationX", from, to));
        animatorList.add(systemGiftManager.getClearAnimators(from, to));

        animatorList.addAll(chatLayout.getClearAnimators(from, to));

        return animatorList;
    }

    private void initMessageList() {
        // Requests only the missing permissions with code 1. Example: with camera granted and
        // audio missing, only audio is requested. The result then has one entry, not two, and is
        // handled by the first branch of onRequestPermissionsResult.
        List<String> permisions = new ArrayList<>();
        if (!LinkPermission.hasPermissions(getContext(), new String[]{"android.permission.CAMERA"})) {
            permisions.add("android.permission.CAMERA");
            LogUtil.i("@Lin camera request");
        }
        if (!LinkPermission.hasPermissions(getContext(), new String[]{"android.permission.RECORD_AUDIO"})) {
            permisions.add("android.permission.RECORD_AUDIO");
            LogUtil.i("@Lin record audio request");
        }
        String[] res = new String[permisions.size()];
        res = permisions.toArray(res);
        ActivityCompat.requestPermissions(getActivity(), res, 1);
    }

    private void registerDanmu() {
        // Nothing happens without a view. Each permission row is enabled only while that
        // permission is missing, cancelling the dialog reports a denial, and a new dialog is shown
        // only when none is already showing.
        if (getView() == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.permission_open_tip)
                .titleGravity(GravityEnum.CENTER)
                .autoDismiss(true)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onPermissionsDenied();
                    }
                });
        View view = getLayoutInflater(null)
                .inflate(R.layout.partial_permission_camera_audio, (ViewGroup) getView().findViewById(R.id.permission_dialog));
        Button btnCamera = (Button) view.findViewById(R.id.camera);
        TextView tvAudio = (TextView) view.findViewById(R.id.audio);

        if (!LinkPermission.hasPermissions(getContext(), new String[]{"android.permission.CAMERA"})) {
            btnCamera.setText(R.string.permission_camera_click);
            btnCamera.setEnabled(true);
        } else {
            btnCamera.setEnabled(false);
            btnCamera.setText(R.string.permission_camera);
        }

        if (!LinkPermission.hasPermissions(getContext(), new String[]{"android.permission.RECORD_AUDIO"})) {
            tvAudio.setText(R.string.permission_audio_click);
            tvAudio.setEnabled(true);
        } else {
            tvAudio.setEnabled(false);
            tvAudio.setText(R.string.permission_audio);
        }

        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionRequesting = true;
            permissionDialog = builder.customView(view, true).show();
            EventTracker.getInstance().track("kqzb.qxtc");
        }
        btnCamera.setOnClickListener(new View.OnClickListener() {
            // Camera click: the dialog closes, then the system request is made again when a
            // rationale applies. Otherwise the flag is cleared and the settings rationale opens.
            // The tracking event fires either way.
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                if (LinkPermission.shouldShowRationale(getActivity(), new String[]{"android.permission.CAMERA"})) {
                    ActivityCompat
                            .requestPermissions(getActivity(), new String[]{"android.permission.CAMERA"}, 1);
                } else {
                    permissionRequesting = false;
                    showPermissionRationale(R.string.permission_camera_content,
                            new String[]{"android.permission.CAMERA"});
                }
                EventTracker.getInstance().track("kqzb.qxtcdj");
            }
        });
        tvAudio.setOnClickListener(new View.OnClickListener() {
            // The audio row follows the same steps as the camera row, for the record-audio
            // permission.
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                if (LinkPermission.shouldShowRationale(getActivity(), new String[]{"android.permission.RECORD_AUDIO"})) {
                    ActivityCompat
                            .requestPermissions(getActivity(), new String[]{"android.permission.RECORD_AUDIO"}, 1);
                } else {
                    permissionRequesting = false;
                    showPermissionRationale(R.string.permission_audio_content,
                            new String[]{"android.permission.RECORD_AUDIO"});
                }
                EventTracker.getInstance().track("kqzb.qxtcdj");
            }
        });

    }

    private void showPermissionRationale(@StringRes int messageResId, @NonNull String... permissions) {
        // The dialog cannot be cancelled, so the user must choose. The positive button opens the
        // app settings through registerVip, and the negative one reports a denial.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.permission_request)
                .content(messageResId)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        registerVip();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        onPermissionsDenied();
                    }
                })
                .cancelable(false)
                .positiveText(R.string.go_set_permission)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel)
                .show();
    }

    private void registerVip() {
        PermissionNavigator.openAppSettings(getContext());
    }

    void showPermissionDialog() {
        registerDanmu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequesting = false;
        if (grantResults.length != requiredPermissions.length) {
            if (!LinkPermission.hasPermissions(getContext(), requiredPermissions)) {
                showPermissionDialog();
            } else {
                onPermissionsGranted();
            }
        } else if (requestCode == 1) {
            if (LinkPermission.getTargetSdkVersion(getActivity()) < 23
                    && !LinkPermission.hasPermissions((Context) getActivity(), requiredPermissions)) {
                showPermissionDialog();
            } else if (LinkPermission.isAllGranted(grantResults)) {
                onPermissionsGranted();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Called with the publisher's online flag, from onPublisherOnline and from DirectMessageEvent
     * types 12 and 100.
     */
    abstract void setOfflineState(boolean isOnline);

    /**
     * Lets subclasses re-arm checkPermissions after handling an outcome themselves.
     */
    protected void resetPermissionFlag() {
        permissionRequesting = false;
    }
}
