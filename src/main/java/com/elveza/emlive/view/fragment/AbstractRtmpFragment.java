/*
 * Base fragment for a live-room screen that plays an RTMP stream and overlays chat, barrages,
 * hearts, gift, VIP-entrance and upgrade effects. Subclasses supply the layout, the video-mode
 * flag and the chat adapter. onCreate registers a network-change receiver and the report
 * presenter. onCreateView inflates the layout, binds views, builds the effect managers and shows a
 * first system line. IM traffic enters through dispatchMessage or onReceiveTextMessage, is routed
 * on the shared handler to per-type handlers, and chat lines always reach the list through
 * addChatMessage on the UI thread. onDestroy releases the managers and the receiver.
 */
package com.elveza.emlive.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.cache.CacheManager;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity;
import com.elveza.android.im.cache.ImPromptCache;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.AvatarUrlUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.util.ScreenUtils;
import com.elveza.emlive.presenter.impl.ReportUserPresenterImpl;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.sdk.gift.GiftItemRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.view.contract.ReportUserView;
import com.elveza.emlive.view.component.LiveLoadingView;
import com.elveza.emlive.view.component.LiveTopLayout;
import com.elveza.emlive.view.component.PeriscopeLayout;
import com.elveza.emlive.view.component.PersonSheetDialog;
import com.elveza.emlive.view.component.danmu.DanmaView;
import com.elveza.emlive.view.component.danmu.Danmaku;
import com.elveza.emlive.view.component.danmu.DanmuManager;
import com.elveza.emlive.view.component.gift.GiftDisplayInfo;
import com.elveza.emlive.view.component.gift.GiftDisplayManager;
import com.elveza.emlive.view.component.upgrade.UpGradeManager;
import com.elveza.emlive.view.component.vipentrance.LiveVipUserView;
import com.elveza.emlive.view.component.vipentrance.VipUserManager;
import com.elveza.live.ui.LiveMessageLayout;
import com.elveza.live.ui.ToastUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rtmp Fragments抽象类
 */
public abstract class AbstractRtmpFragment extends BaseFragment implements ReportUserView,
        DanmaView.DanmuClickListener, LiveVipUserView.VipClickListener {
    /**
     * Tag for every em_im debug line logged here.
     */
    private static final String TAG = AbstractRtmpFragment.class.getSimpleName();

    protected ReportUserPresenter presenter;
    protected ViewStub loadingViewStub;
    protected LiveLoadingView loadingView;
    protected TXCloudVideoView videoView;
    protected LiveTopLayout topLayout;
    protected LiveMessageLayout messageLayout;
    protected ChatMsgAdapter chatAdapter;
    protected String sysMsg;
    /**
     * Built at field initialization, so it is bound to the looper of the thread that constructs
     * the fragment; dispatched IM messages, staggered gift lines, hearts and hint timeouts are all
     * posted through it.
     */
    protected Handler handler = new Handler();
    protected LinearLayout danmuLayout;//弹幕区域
    protected DanmuManager danmuManager;//弹幕管理类
    protected PeriscopeLayout periscopeLayout;//点赞区域
    protected GiftDisplayManager giftDisplayManager;//礼物显示区域
    protected RelativeLayout vipUserLayout;//vip用户进入动画区域
    protected VipUserManager vipUserManager;
    protected RelativeLayout upGradeLayout;//直播间升级动画区域
    protected UpGradeManager upGradeManager;
    /**
     * Stays -1 unless a subclass assigns it; handed unchanged to every profile sheet this class
     * opens.
     */
    protected int roomType = -1;//房间类型
    /**
     * At most one profile sheet is kept; both click handlers dismiss the current one before
     * replacing it.
     */
    protected PersonSheetDialog personSheetDialog = null;
    /**
     * Registered on the host activity in onCreate and unregistered in onDestroy, so those two
     * calls must stay paired.
     */
    private ConnectivityReceiver receiver;//监听网络状态，设置手机网络数据提示

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Passed to the profile sheet whenever a barrage or VIP entrance is clicked.
     */
    protected abstract boolean isVideoMode();

    /**
     * sendGiftMessages calls onBatchReady on the worker thread that built the list, not on the UI
     * thread, so implementations must not touch views directly.
     */
    protected interface MessageBatchCallback {
        void onBatchReady(List<ChatMessageItem> messageItemList);
    }

    /**
     * Called once, from onInit during onCreateView; the result becomes chatAdapter and is attached
     * to the message list.
     */
    protected abstract ChatMsgAdapter createChatAdapter();

    /**
     * Creates the report presenter with this fragment as its view and listens for
     * CONNECTIVITY_ACTION broadcasts, which ConnectivityReceiver turns into checkMobileNetwork
     * calls.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ReportUserPresenterImpl(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new AbstractRtmpFragment.ConnectivityReceiver();
        getActivity().registerReceiver(receiver, intentFilter);

    }

    /**
     * Order matters: initViews creates the managers and finds messageLayout, and initComponents
     * then uses them, so swapping the two calls would hit null fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initBundle(savedInstanceState);
        initViews(root);
        initComponents();
        return root;
    }

    /**
     * Empty hook; it receives the savedInstanceState passed to onCreateView, not the fragment
     * arguments.
     */
    protected void initBundle(Bundle bundle) {

    }

    /**
     * 初始化各种view
     */
    protected void initViews(View rootView) {
        // The three managers are only constructed here with their container views; they are wired
        // to listeners and registered later in initComponents.
        loadingViewStub = (ViewStub) rootView.findViewById(R.id.loading_viewstub);
        videoView = (TXCloudVideoView) rootView.findViewById(R.id.video_view);
        topLayout = (LiveTopLayout) rootView.findViewById(R.id.live_top_layout);
        messageLayout = (LiveMessageLayout) rootView.findViewById(R.id.message_list_layout);
        danmuLayout = (LinearLayout) rootView.findViewById(R.id.danmu_layout);
        danmuManager = new DanmuManager(getActivity(), danmuLayout);
        periscopeLayout = (PeriscopeLayout) rootView.findViewById(R.id.live_periscope_view);
        vipUserLayout = (RelativeLayout) rootView.findViewById(R.id.live_vip_user);
        vipUserManager = new VipUserManager(getActivity(), vipUserLayout);
        upGradeLayout = (RelativeLayout) rootView.findViewById(R.id.up_grade_view);
        upGradeManager = new UpGradeManager(getActivity(), upGradeLayout);
    }

    /**
     * 初始化数据
     */
    protected void initComponents() {
        // onInit must come first because it creates chatAdapter, and its cached system message is
        // shown through showSysMsg, which skips silently while the adapter is null.
        onInit();
        initDanmu();
        initVipManager();
    }

    private void onInit() {
        chatAdapter = createChatAdapter();
        messageLayout.getRecyclerView().setAdapter(chatAdapter);
        loadCachedSysMsg();
    }

    protected final void loadCachedSysMsg() {
        // The prompt cached under "cached_live_sys_msg" wins; when it is null or empty the
        // default_channel_init_msg string is used instead.
        String cachedSysMsg = ImPromptCache.getString(
                "cached_live_sys_msg",
                CacheManager.getInstance(AppContextHolder.getContext())
        );
        if (!TextUtils.isEmpty(cachedSysMsg)) {
            this.sysMsg = cachedSysMsg;
        } else {
            this.sysMsg = getString(R.string.default_channel_init_msg);
        }
        // Added synchronously on the calling thread, without the UI-thread hop or scroll that
        // addChatMessage performs.
        showSysMsg(sysMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each manager is checked for null before release so a teardown before or without view
        // creation does not fail.
        if (danmuManager != null) {
            danmuManager.unregisterBarrageManager();
        }
        if (vipUserManager != null) {
            vipUserManager.unRegisterVipManager();
        }
        if (giftDisplayManager != null) {
            giftDisplayManager.onDestroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        // Matches the registerReceiver in onCreate on the same activity.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDanmuClicked(Danmaku danmaku) {
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        personSheetDialog =
                NewPersonSheetDialog.createDialogWithHeadInfo(
                        danmaku.getUserId(), isVideoMode(),
                        new UserHeadInfo(danmaku.getAvatar(), danmaku.getIdentity(), danmaku.getLevel(), danmaku.getNickname()),
                        roomType);
        personSheetDialog.setReportUserPresenter(presenter);
        // The isAdded guard keeps show from being called on a dialog that is already attached.
        if (!personSheetDialog.isAdded()) {
            personSheetDialog.show(getFragmentManager(), "personsheetdialog");
        }
    }

    @Override
    public void onVipClicked(NewProtoEntity.LvbIM_UserInfo userInfo) {
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        personSheetDialog =
                NewPersonSheetDialog.createDialogWithHeadInfo(
                        userInfo.getIntegratedSysUserID(), isVideoMode(),
                        new UserHeadInfo(null, userInfo.getAuthenticated(), userInfo.getLevel(), userInfo.getNickname()),
                        roomType);
        personSheetDialog.setReportUserPresenter(presenter);
        if (!personSheetDialog.isAdded()) {
            personSheetDialog.show(getFragmentManager(), "personsheetdialog");
        }
    }

    @Override
    public void onReportUserSucceed() {

    }

    @Override
    public void showReportSucceedMessage(String prompt) {
        // Report prompts from the presenter are shown as toasts as they are.
        ToastUtil.showToast(prompt);
    }

    @Override
    public void showReportFailedMessage(String prompt) {
        ToastUtil.showToast(prompt);
    }

    @Override
    public void onReportUserFailed() {

    }

    /**
     * 设置弹幕
     */
    private void initDanmu() {
        // This fragment becomes the barrage click target, so taps end in onDanmuClicked.
        danmuManager.setChildDanmuListener(this);
        danmuManager.registerBarrageManager();
    }

    /**
     * 设置vip用户消息
     */
    private void initVipManager() {
        // This fragment becomes the VIP-entrance click target, so taps end in onVipClicked.
        vipUserManager.setChildVipListener(this);
        vipUserManager.registerVipManager();
    }

    protected final void showSysMsg(String msg) {
        // Null until onInit has run; messages sent earlier are dropped.
        if (chatAdapter != null) {
            LogUtil.d(TAG, "em_im show sys msg");
            chatAdapter.addItem(ChatMessageItem.createSystemMessage(msg));
        }
    }

    protected final void addChatMessage(final ChatMessageItem chatMessageItem) {
        // getActivity is null once the fragment is detached, and the message is then dropped
        // instead of posted.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.addItem(chatMessageItem);
                    // Scrolls to the last index, for example position 4 after the fifth item is
                    // added, so the newest line stays visible.
                    messageLayout.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            });
        }
    }

    /**
     * 更新点赞状态
     */
    protected final void addLightMessage(int level, String nickName, String userId, String imageUrl, int lightType) {
        // The line text is always the i_light string; the like type is carried on the item for the
        // adapter.
        ChatMessageItem chatMessageItem = ChatMessageItem.createLightMessage(nickName, level, userId, imageUrl, getString(R.string.i_light), lightType);
        addChatMessage(chatMessageItem);
    }

    /**
     * 发送礼物消息
     */
    protected final void addGiftMessage(final int giftNum,
                                        final String giftName,
                                        final int level,
                                        final String userName,
                                        final String userId,
                                        final String imageUrl) {
        // A single gift is built inline on the calling thread; other counts go through
        // sendGiftMessages.
        if (giftNum == 1) {
            ChatMessageItem chatMessageItem =
                    ChatMessageItem.createGiftMessage(userName, level, userId, imageUrl,
                            String.format(AppContextHolder.getContext().getString(
                                    R.string.i_send_gift), 1, giftName));
            addChatMessage(chatMessageItem);
        } else {
            // Example: giftNum 3 gives three identical lines posted at 0, 300 and 600 ms, so they
            // appear one at a time. A count of 0 or less builds an empty list and adds nothing.
            // isAdded is checked once when the batch arrives, and each later post still passes the
            // activity null check in addChatMessage.
            sendGiftMessages(giftNum, giftName, level, userName, userId, imageUrl,
                    new MessageBatchCallback() {
                        @Override
                        public void onBatchReady(List<ChatMessageItem> messageItemList) {
                            if (isAdded()) {
                                for (int i = 0; i < messageItemList.size(); i++) {
                                    final ChatMessageItem item = messageItemList.get(i);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            addChatMessage(item);
                                        }
                                    }, i * 300);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 开线程发送礼物消息
     */
    private void sendGiftMessages(final int giftNum,
                                  final String giftName,
                                  final int level,
                                  final String userName,
                                  final String userId,
                                  final String imageUrl,
                                  @NonNull final MessageBatchCallback callback) {
        // Builds the batch on a new NORMAL-priority thread; every line is formatted with a count
        // of 1, so N gifts become N one-gift lines.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageItem> messageItemList = new ArrayList<ChatMessageItem>();
                for (int i = 0; i < giftNum; i++) {
                    ChatMessageItem item =
                            ChatMessageItem.createGiftMessage(userName, level, userId, imageUrl,
                                    String.format(AppContextHolder.getContext().getString(
                                            R.string.i_send_gift), 1, giftName));
                    messageItemList.add(item);
                }
                // Runs on this worker thread; the callback has to move work to the UI thread
                // itself.
                callback.onBatchReady(messageItemList);
            }
        });
    }

    private void addSystemMessage(String msg) {
        // Logs before adding; addSystemMessageQuiet below adds the same item type without logging.
        LogUtil.d(TAG, "em_im:" + msg);
        ChatMessageItem item = ChatMessageItem.createSystemMessage(msg);
        addChatMessage(item);
    }

    private void addChannelMessage(String msg) {
        LogUtil.d(TAG, "em_im:" + msg);
        // Uses the channel item type rather than the system type; used for channel notices.
        ChatMessageItem item = ChatMessageItem.createChannelMessage(msg);
        addChatMessage(item);
    }

    private void addSystemMessageQuiet(String msg) {
        // Same item as addSystemMessage with no log line; used for special channel messages.
        ChatMessageItem item = ChatMessageItem.createSystemMessage(msg);
        addChatMessage(item);
    }

    protected final void onReceiveTextMessage(NewProtoEntity.LvbIM_UserInfo userInfo, String msg) {
        LogUtil.d(TAG, "em_im onReceiveTextMessage:" + msg);
        // Text that is not JSON, or JSON that parses to null, is ignored.
        if (JsonUtil.isJson(msg)) {
            UserMessage userMessage = JsonUtil.fromJson(msg, UserMessage.class);
            if (userMessage != null) {
                // Type 0 shows the parsed content field, not the raw JSON, as a user line; types 1
                // to 3 go to the overridable hooks; any other type is ignored.
                switch (userMessage.getType()) {
                    case 0:
                        addUserMessage(userInfo, userMessage.getContent());
                        break;
                    case 1:
                        onPublisherLeave(userMessage);
                        break;
                    case 2:
                        onPublisherBack(userMessage);
                        break;
                    case 3:
                        onVipUserEnter(userMessage, userInfo);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Hook that only logs here; subclasses add the real reaction.
     */
    protected void onPublisherLeave(UserMessage userMessage) {
        LogUtil.d(TAG, "em_im onPublisherLeave");
    }

    /**
     * 主播回来上线
     */
    protected void onPublisherBack(UserMessage userMessage) {
        // Hook that only logs here; subclasses add the real reaction.
        LogUtil.d(TAG, "em_im onPublisherBack");
    }

    protected void onVipUserEnter(UserMessage userMessage, NewProtoEntity.LvbIM_UserInfo userInfo) {
        LogUtil.d(TAG, "em_im onVIPUserEnter");
        // Queues the sender for the VIP-entrance animation.
        vipUserManager.add(userInfo);
    }

    private void onReceiveDanmu(NewProtoEntity.LvbIM_UserInfo userInfo, String content) {
        // The Danmaku is filled from the sender record, with the avatar URL derived from the user
        // id.
        final Danmaku danmaku = new Danmaku();
        danmaku.setUserId(userInfo.getIntegratedSysUserID());
        danmaku.setNickname(userInfo.getNickname());
        danmaku.setContent(content);
        danmaku.setAvatar(AvatarUrlUtil.getAvatarUrl(userInfo.getIntegratedSysUserID(), "180"));
        danmaku.setIdentity(userInfo.getAuthenticated());
        danmaku.setLevel(userInfo.getLevel());
        LogUtil.d(TAG, "em_im onReceiveDanmu:" + content);
        // Posted to the barrage container's view queue so the view is added on the UI thread.
        danmuLayout.post(new Runnable() {
            @Override
            public void run() {
                danmuManager.addBarrageView(danmaku);
            }
        });
        // Each barrage is also echoed as a normal chat line.
        addUserMessage(userInfo, content);
    }

    protected void addUserMessage(NewProtoEntity.LvbIM_UserInfo userInfo, String content) {
        // A null sender drops the line.
        if (userInfo != null) {
            ChatMessageItem item = ChatMessageItem.createUserMessage
                    (userInfo.getNickname(),
                            userInfo.getLevel(),
                            userInfo.getIntegratedSysUserID(),
                            content
                    );
            addChatMessage(item);
        }
    }

    private void onReceiveGiftMessage(NewProtoEntity.LvbIM_GiftMessage giftMessage, NewProtoEntity.LvbIM_UserInfo userInfo) {
        int giftId = giftMessage.getGiftID();
        GiftItem item = GiftItemRepository.getGiftItem(giftId);
        // An unknown gift id falls back to GiftItem.getUnknownGift, so the animation and chat
        // lines still appear.
        if (item == null) {
            item = GiftItem.getUnknownGift();
            LogUtil.d(TAG, "em_im onReceiveGiftMessage can not find gift with id:" + giftId + ", show a default gift");
        }
        showGift(giftMessage, userInfo, item);
    }

    protected void showGift(NewProtoEntity.LvbIM_GiftMessage giftMessage, NewProtoEntity.LvbIM_UserInfo userInfo, GiftItem item) {

        // buildGiftInfo has already raised a zero gift count to 1, so the chat lines below always
        // get at least one.
        GiftDisplayInfo giftInfo = buildGiftInfo(giftMessage, userInfo, item);
        LogUtil.d(TAG, "em_im onReceiveGiftMessage:" + JsonUtil.toJson(giftInfo));
        // Starts the on-screen gift effect before the chat lines are queued.
        giftDisplayManager.display(giftInfo, false);
        String userId = userInfo.getIntegratedSysUserID();
        // The chat lines use the normalized count from giftInfo, not the raw message value.
        addGiftMessage(giftInfo.getGiftCount(), item.getGiftName(), userInfo.getLevel(), userInfo.getNickname(),
                userId,
                AvatarUrlUtil.getAvatarUrl(userId, "180")
        );
    }

    protected final void setTicket(int ticket) {
        // Forwards the ticket count to the top bar.
        topLayout.setTicket(ticket);
    }


    /**
     * Empty hook; onReceiveRedPacket calls it with canClick true and the message's channel id in
     * the status parameter.
     */
    protected void onRedPacketShown(boolean canClick, int status, ChatMessageItem chatMessageItem) {

    }

    private void showHearts(NewProtoEntity.LvbIM_UserInfo sender, int lightNum, final int likeType, boolean isShowText) {
        // Example: lightNum 4 posts hearts at 0, 300, 600 and 900 ms; 0 or less posts none, but
        // the text line below can still be added.
        for (int i = 0; i < lightNum; i++) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when each heart runs, because the fragment may detach during the
                    // stagger.
                    if (isAdded()) {
                        periscopeLayout.addHeart(likeType);
                    }
                }
            }, i * 300);
        }
        if (isShowText) {
            addLightMessage(sender.getLevel(), sender.getNickname(), sender.getIntegratedSysUserID(),
                    AvatarUrlUtil.getAvatarUrl(sender.getIntegratedSysUserID(), "180"), likeType);
        }
    }

    // Handle all kinds of messages
    protected void onChannelMessage(NewProtoEntity.LvbIM_ChannelMessage channelMessage) {
        // Channel messages become both a barrage and a chat line through onReceiveDanmu.
        onReceiveDanmu(channelMessage.getSender(), channelMessage.getContent());
    }

    protected void onChannelNotice(NewProtoEntity.LvbIM_ChannelMessage channelMessage) {
        // Notices become a channel-style chat line with no barrage.
        addChannelMessage(channelMessage.getContent());
    }

    protected void onGiftMessage(NewProtoEntity.LvbIM_GiftMessage giftMessage) {
        // The sender is read from the gift message itself.
        onReceiveGiftMessage(giftMessage, giftMessage.getSender());
    }

    protected void onSystemMessage(NewProtoEntity.LvbIM_SystemMessage systemMessage) {
        // Logged and shown as a system line.
        addSystemMessage(systemMessage.getContent());
    }

    protected void onLightMessage(NewProtoEntity.LvbIM_LightMessage lightMessage) {
        // The message decides the heart count, like type and whether a chat line is added.
        showHearts(lightMessage.getSender(), lightMessage.getLightNum(), lightMessage.getLightType(), lightMessage.getIsShowText());
    }

    protected void onSystemChannelMessage(NewProtoEntity.LvbIM_ChannelMessage systemChannelMessage) {
        // Shown as a system line without logging.
        addSystemMessageQuiet(systemChannelMessage.getContent());
    }

    protected void onMoneyGiftMessage(NewProtoEntity.LvbIM_MoneyGiftMessage moneyGiftMessage) {
        // Red-packet data goes to onReceiveRedPacket, with the remark used as the line content.
        onReceiveRedPacket(moneyGiftMessage.getSender(), moneyGiftMessage.getRemark(), moneyGiftMessage.getGiftID(), moneyGiftMessage.getChannelID());
    }

    private void onReceiveRedPacket(NewProtoEntity.LvbIM_UserInfo userInfo, String content, long giftID, int channelID) {
        // The red-packet line is built with its final flag false, then the hook is told it can be
        // clicked.
        ChatMessageItem chatMessageItem = ChatMessageItem.createRedPacketMessage(userInfo.getNickname(),
                userInfo.getIntegratedSysUserID(),
                userInfo.getAuthenticated(),
                content,
                giftID,
                false
        );
        addChatMessage(chatMessageItem);
        onRedPacketShown(true, channelID, chatMessageItem);
    }

    /**
     * May be called from any thread: each known id is posted to the handler, and isAdded is
     * checked again when the runnable runs because the fragment can detach in between. msg must be
     * the proto type that the id maps to, or the cast throws on the handler thread. Unknown ids
     * are dropped.
     */
    protected void dispatchMessage(int protoID, final Object msg) {
        switch (protoID) {
            case 101://普通频道消息 101
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelMessage((NewProtoEntity.LvbIM_ChannelMessage) msg);
                        }
                    }
                });
                break;
            case 102:// 频道应答/公告（特殊频道消息）102
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onChannelNotice((NewProtoEntity.LvbIM_ChannelMessage) msg);
                        }
                    }
                });
                break;
            case 105:// 礼物消息
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onGiftMessage((NewProtoEntity.LvbIM_GiftMessage) msg);
                        }
                    }
                });
                break;
            case 106: //系统消息 106
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onSystemMessage((NewProtoEntity.LvbIM_SystemMessage) msg);
                        }
                    }
                });
                break;
            case 107: // 点赞消息 107
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onLightMessage((NewProtoEntity.LvbIM_LightMessage) msg);
                        }
                    }
                });
                break;
            case 109: // 特殊频道消息  109
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onSystemChannelMessage((NewProtoEntity.LvbIM_ChannelMessage) msg);
                        }
                    }
                });
                break;
            case 119:// 红包消息 119
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onMoneyGiftMessage((NewProtoEntity.LvbIM_MoneyGiftMessage) msg);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    protected final void adjustLandscapeLayout(RelativeLayout fullControlLayout, int width, int height) {
        // fullControlLayout must sit in a FrameLayout, or this cast throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fullControlLayout.getLayoutParams();
        // Example: screen width 1080 and a 1920x1080 stream give 1080*1080/1920 = 607 after
        // integer division; the multiply happens first, so precision is kept until the end.
        int videoHeight = ScreenUtils.getScreenWidth() * height / width;
        // Continuing the example with screen height 1920 and 10dp = 30px: (1920 - 607) / 2 - 30 =
        // 656 - 30 = 626, placing the controls just above the bottom edge of the letterboxed
        // video.
        int margin = (DensityUtil.getScreenHeight(AppContextHolder.getContext()) - videoHeight) / 2 - DensityUtil.dp2px(10.0F);
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, margin);
        fullControlLayout.setLayoutParams(layoutParams);

        // The flag is stored in preferences before the hint is shown, so the landscape hint
        // appears once per install, not once per screen.
        boolean hasShowLandHint = PrefUtil.getBoolean("hasShowLandHint", false);
        if (!hasShowLandHint) {
            PrefUtil.putBoolean("hasShowLandHint", true);
            showLandHint(fullControlLayout);
        }
    }

    protected final void showPortHint(final View rlPadding) {
        // Same once-per-install rule as the landscape hint, under its own preference key.
        boolean hasShowHintPort = PrefUtil.getBoolean("hasShowPortHint", false);
        if (!hasShowHintPort) {
            PrefUtil.putBoolean("hasShowPortHint", true);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show);
            rlPadding.startAnimation(animation);
            rlPadding.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The hide animation runs after 3000 ms, and only if the fragment is still
                    // attached.
                    if (isAdded()) {
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_hide);
                        rlPadding.startAnimation(anim);
                        rlPadding.setVisibility(View.GONE);
                    }
                }
            }, 3000L);
        }
    }

    private void showLandHint(final RelativeLayout rootLayout) {
        // The hint view is built in code, not from a layout, and added on top of the given layout.
        final TextView hintView = new TextView(getContext());
        hintView.setText(R.string.land_hint);
        hintView.setBackgroundResource(R.drawable.bg_hint_left);
        hintView.setTextColor(Color.WHITE);
        hintView.setPadding(DensityUtil.dp2px(12.0F), 0, 0, 0);
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        hintView.setShadowLayer(1f, 0f, 3f, Color.BLACK);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // -1 is the value of RelativeLayout.TRUE, so the hint is right-aligned and vertically
        // centred, 40dp from the right edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        layoutParams.setMargins(0, 0, DensityUtil.dp2px(40.0F), 0);
        rootLayout.addView(hintView, layoutParams);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show);
        hintView.startAnimation(animation);

        // After 3000 ms the hint is removed from the layout, as long as the fragment is still
        // attached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_hide);
                    hintView.startAnimation(anim);
                    rootLayout.removeView(hintView);
                }
            }
        }, 3000L);
    }

    private GiftDisplayInfo buildGiftInfo(NewProtoEntity.LvbIM_GiftMessage giftMessage, NewProtoEntity.LvbIM_UserInfo userInfo, GiftItem item) {
        // Copies the display fields from the message, the sender and the gift catalogue item; the
        // avatar URL is derived from the sender id.
        GiftDisplayInfo giftInfo = new GiftDisplayInfo();
        giftInfo.setAvatarURL(AvatarUrlUtil.getAvatarUrl(userInfo.getIntegratedSysUserID(), "180"));
        giftInfo.setBustsId(giftMessage.getBustsID());
        giftInfo.setClickCount(giftMessage.getClickCount());
        giftInfo.setContinue(giftMessage.getIsContinuity());
        giftInfo.setIdentify(userInfo.getAuthenticated());
        // A gift number of 0 is treated as 1, so a message with no count still shows and logs one
        // gift.
        if (giftMessage.getGiftNum() == 0) {
            giftInfo.setGiftCount(1);
        } else {
            giftInfo.setGiftCount(giftMessage.getGiftNum());
        }
        giftInfo.setGiftId(giftMessage.getGiftID());
        giftInfo.setGiftIconUrl(item.getIconUrl());
        giftInfo.setGiftName(item.getGiftName());
        giftInfo.setSenderId(userInfo.getIntegratedSysUserID());
        giftInfo.setSenderName(userInfo.getNickname());
        giftInfo.setLevel(userInfo.getLevel());
        return giftInfo;
    }

    protected final void setTicketArrow() {
        // Forwards to the top bar's ticket arrow.
        topLayout.setTicketArrow();
    }

    /**
     * 更新网络状态，添加流量提示
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * A new inner instance is registered in onCreate, and every connectivity broadcast calls
         * the fragment's checkMobileNetwork on the receiving thread.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            checkMobileNetwork();
        }
    }

}
