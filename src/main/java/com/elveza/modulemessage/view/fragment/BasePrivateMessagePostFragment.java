/*
 * Runs a one-to-one direct-message chat screen on top of BaseMessagePostFragment, with
 * DirectMessagePresenter doing the data work and answering through the DirectMessageView
 * callbacks. onCreate registers for IM heartbeats and EventBus events, and onDestroy removes both.
 * onPrepareData resolves uid first, then starts a background role check whose result clears unread
 * messages, requests user info and decides whether the input bar and gifts stay usable. The user
 * info reply sets follow state, the gift panel and a flipping strip with a friend tip and a follow
 * or close button. Messages, read states and send results reach MessageAdapter2 on the UI thread.
 */
package com.elveza.modulemessage.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.listener.HeartbeatListener;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.ListUtils;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.config.model.PrivateMessageAd;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.FriendChangeIM;
import com.elveza.emlive.sdk.directmessage.store.DMUserDao;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter2.DirectMessageListView;
import com.elveza.modulemessage.presenter.DirectMessagePresenter;
import com.elveza.modulemessage.view.DirectMessageView;
import com.elveza.modulemessage.view.adapter.MessageAdapter;
import com.elveza.modulemessage.widget.gift.DMGiftSendView;
import com.elveza.modulemessage.view.adapter.MessageAdapter2;
import com.elveza.modulemessage.widget.MarqueeView;
import com.elveza.modulemessage.widget.UserInfoView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础的私信页
 */
public abstract class BasePrivateMessagePostFragment extends BaseMessagePostFragment<MessageAdapter, DMMessage, DMGiftSendView, DirectMessageListView> implements HeartbeatListener, DirectMessageView {
    private static final String TAG = PrivateMessagePostFragment.class.getSimpleName();

    /**
     * Null until onPrepareData fills it from getUid or the "uid" intent extra, which is why
     * onResume checks it before use.
     */
    protected String uid;//对方用户id
    protected String chatKey;

    /**
     * Views shown by the flipping strip; rebuilt by showUserInfo(User), edited by hideFriendTip
     * and handleFriendChange, and its emptiness decides whether moreInfoRoot is shown.
     */
    private List<View> views = new ArrayList<>();

    private RelativeLayout moreInfoRoot;//更多信息区域
    private MarqueeView moreInfoView;//变换的更多信息
    private TextView friendTip;//好友相关提示
    private LoadingButton followButton;//关注相关的按钮
    private UserInfoView distanceTimeView;//距离以及时间

    protected boolean isFollow;//是否已关注
    protected boolean isFan;//是否是粉丝

    /**
     * -1 means no argument has been read yet; 3 marks customer service in checkUserRole, 1 hides
     * the input bar in onUserRoleResult, and a negative value is sent to the presenter as 0.
     */
    protected int idType = -1;// 3 客服
    /**
     * Passed to presenter.updateStatus when the follow button is tapped; this class only sets it
     * to -1.
     */
    protected int followIdType = -1;

    @Override
    protected MessageAdapter createAdapter() {
        return createMessageAdapter();
    }

    protected abstract String getUid();

    protected abstract String getChatKey();

    protected abstract void loadInitialData();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onPrepareData and onResume use it.
        presenter = new DirectMessagePresenter(this, this);
        // These two registrations are undone in onDestroy; without them onHeartbeat and
        // onDirectMessageEvent never fire.
        ImRegistry.addHandler(this);
        EventBus.getDefault().register(this);
        // Read again in onPrepareData, so idType is set both after creation and before data is
        // prepared.
        readIdTypeArgument();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flipping runs only between onStart and onStop; the null check covers the strip not yet
        // bound by initViews.
        if (moreInfoView != null) {
            moreInfoView.startFlipping();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same presenter check that counts as isNormal in checkUserRole gates refreshing
        // unread count and user info on each resume.
        if (uid != null && presenter.deleteMessage(uid, idType)) {
            presenter.clearUnread(uid);
            presenter.requestUserInfo(uid);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (moreInfoView != null) {
            moreInfoView.stopFlipping();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        helper.unregister();
        ImRegistry.removeHandler(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectMessageEvent(DirectMessageEvent directMessageEvent) {
        switch (directMessageEvent.type) {
            case 105:
                // 新消息
                DMMessage message = (DMMessage) directMessageEvent.data;
                ((MessageAdapter2) messageAdapter).insertItem(message);
                break;
            case 103:
                // 好友关系变化
                FriendChangeIM friendChangeIM = (FriendChangeIM) directMessageEvent.data;
                // Only changes for the current chat partner count; TextUtils.equals also copes
                // with a null uid.
                if (TextUtils.equals(uid, friendChangeIM.getUid())) {
                    handleFriendChange(friendChangeIM);
                }
                break;
            case 106:
                // 清空消息
                ((MessageAdapter2) messageAdapter).clearItems();
                break;
        }
    }

    @Override
    protected void sendText(final String text) {
        // The created message goes into the adapter at once, so the sent text shows without
        // waiting for an event.
        DMMessage message = presenter.createMessage(uid, text, false);
        // Insert message to adapter
        ((MessageAdapter2) messageAdapter).insertItem(message);
    }

    @Override
    @WorkerThread
    public void showDirectMessages(final List<DMMessage> messages) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read before prepending, because prepending shifts positions; if item 0 was fully
                // visible the list scrolls to 0 to follow the new messages, otherwise only the
                // new-message tip appears.
                boolean wantReachBottom = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                ((MessageAdapter2) messageAdapter).prependItems(messages);
                if (wantReachBottom) {
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    newMessageTipView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    @WorkerThread
    public void onHeartbeat(final long uin, final int readId, final long totalGroup, final int extData) {
        // Called on a worker thread, so the adapter update is posted to the UI thread; uin is not
        // used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MessageAdapter2) messageAdapter).updateOtherReadState(readId, totalGroup, extData);
            }
        });
    }

    @Override
    public void showStatus(long id, int err, String errMsg) {
        LogUtil.e(TAG, "em_pm send message err:" + err);
        int code;
        // For the six listed codes the error maps to a stored code and errMsg is saved under a
        // per-code preference key with no toast; any other code shows errMsg and uses -1. Example:
        // err 3007 gives the mapped code silently, err 500 toasts and passes -1 to
        // scrollToMessage.
        switch (err) {
            // 这些错误码会记录本地提示
            case 3004:
            case 3006:
            case 3007:
            case 3008:
            case 3012:
            case 3013:
                code = DMMessage.SERVER_CODE_TO_DB_CODE_MAP.get(err);
                PrefUtil.putString(DMMessage.SERVER_CODE_TO_LOCAL_TIP_MAP.get(err), errMsg);
                break;
            default:
                ToastUtil.show(errMsg);
                code = -1;
        }
        scrollToMessage(id, code);
    }

    @Override
    public void showLoading() {
        ToastUtil.show(R.string.report_ad_msg_success);
    }

    @Override
    public void onLoadFinished() {
        ToastUtil.show(R.string.report_ad_msg_err);
    }

    @Override
    public void hideLoading() {
        // Resets the follow button label only while the strip is shown, then closes any toast.
        if (moreInfoRoot.getVisibility() == View.VISIBLE) {
            followButton.setButtonText(R.string.follow);
        }
        ToastUtil.dismiss();
    }

    @Override
    public void updateSendState(long l, int state) {
        ((MessageAdapter2) messageAdapter).markGroupInviteAgreed(l, state);
    }

    /**
     * toast提示
     */
    @Override
    public void showToast(String msg) {
        // An empty or null message closes the current toast instead of showing a blank one.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.dismiss();
        } else {
            ToastUtil.show(msg);
        }
    }

    /**
     * 点击关注后判断发送结果
     */
    @Override
    public void onSendResult(String monkeyTip, boolean justFan) {
        // Following succeeded, so the tip is removed and the flags updated; later tip text in
        // addFriendTip and handleFriendChange reads these flags.
        hideFriendTip();
        ToastUtil.show(monkeyTip);
        isFollow = true;
        isFan = justFan;
    }

    @Override
    public void showError(String text) {
        // Restores the label that followButton.showLoading replaced when follow was tapped.
        followButton.setButtonText(R.string.follow);
        ToastUtil.show(text);
    }

    @Override
    public void onMessageRemoved(long id) {
        ((MessageAdapter2) messageAdapter).markGroupApplyAgreed(id);
    }

    @Override
    public void onSendFailed(String text, boolean isNetworkFail) {
        ToastUtil.show(isNetworkFail ? getString(R.string.tip_net_work_error) : text);
    }

    @Override
    public void onSendGift(GiftItem item) {
        // The gift number is sent as a string together with the constant 1.
        presenter.resendMessage(uid, String.valueOf(item.getGiftNo()), 1);
    }

    @Override
    public void showUserInfo(UserResponse userResponse) {
        User user = userResponse.getData();
        //判断用户情况
        if (user.getId().equals(uid)) {
            isFollow = user.isFollow();
            isFan = user.isFan();
            //处理礼物
            handleGifts(user);
            //普通用户或客服
            if (user.getIdType() != 3) {
                // idType 3 users skip the strip and are recorded through DMUserDao instead.
                showUserInfo(user);
            } else {
                DMUserDao.ensureCustomerService(user);
            }
        }
    }

    @Override
    public void showEmpty() {
        LogUtil.d(TAG, "em_gift get user info failed");
        // On failure the gift panel is emptied rather than left stale.
        showGiftItems(new ArrayList<GiftItem>());
        // 无论如何都显示，否则没东西
        chatLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initViews(View root) {
        super.initViews(root);
        moreInfoRoot = (RelativeLayout) root.findViewById(R.id.more_info_root);
        moreInfoView = (MarqueeView) root.findViewById(R.id.more_info_view);
        // Built in code rather than from the layout; it lives only in views and is shown by the
        // flipping strip.
        friendTip = new TextView(getContext());
        friendTip.setTextColor(0xffffffff);
        friendTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        friendTip.setGravity(Gravity.CENTER_VERTICAL);
        followButton = (LoadingButton) root.findViewById(R.id.user_add_follow_btn);
        // INVISIBLE keeps its layout space until refreshMoreInfo or handleFriendChange shows it.
        followButton.setVisibility(View.INVISIBLE);
        distanceTimeView = (UserInfoView) root.findViewById(R.id.distance_time_view);
        // Runs last, so every view bound above is ready.
        onInitView(root);
    }

    protected MessageAdapter2 createMessageAdapter() {
        return new MessageAdapter2(getActivity(), this);
    }

    @Override
    protected void initInputBar(View root) {
        super.initInputBar(root);
        // With no cached "pm_ad" entry the ad area is left as the layout defines it.
        final PrivateMessageAd ad = CacheManager.getInstance(AppContext.getAppContext()).get("pm_ad", PrivateMessageAd.class);
        if (ad != null) {
            root.findViewById(R.id.direct_msg_ad_root).setVisibility(View.VISIBLE);
            final SimpleDraweeView avatarView = (SimpleDraweeView) root.findViewById(R.id.direct_msg_ad);
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ad.getImgUrl()));
            int avatarSize = getResources().getDimensionPixelSize(R.dimen.chat_function_btn_size);
            // Decodes the image at the square button size instead of its full size.
            requestBuilder.setResizeOptions(new ResizeOptions(avatarSize, avatarSize));
            PipelineDraweeController newController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(requestBuilder.build())
                    .setOldController(avatarView.getController())
                    .build();
            avatarView.setController(newController);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> params = PageNavigator2.buildCommonParams();
                    // Opens the ad's web and app links with the shared common parameters.
                    PageNavigator2.openPage(getActivity(), ad.getH5WeexUrl(), ad.getAndLinkUrl(), params);
                }
            });
        }
    }

    /**
     * 加载显示用户信息
     */
    private void showUserInfo(User user) {
        //清空
        views.clear();
        //好友提示
        addFriendTip();
        //距离和时间
        showDistance(user);
        // views was cleared first, so repeated calls never add friendTip twice; the distance view
        // is shown separately and is not in the list.
        refreshMoreInfo();
    }

    /**
     * 刷新显示更多信息轮播
     */
    private void refreshMoreInfo() {
        // Empty list hides the whole strip; otherwise the button is follow while friendTip is
        // listed and close when it is not.
        if (views.size() == 0) {
            moreInfoRoot.setVisibility(View.GONE);
        } else {
            // 有展现内容
            moreInfoRoot.setVisibility(View.VISIBLE);
            moreInfoView.setViews(views);
            if (views.contains(friendTip)) {
                showFollowButton();
            } else {
                showCloseButton();
            }

        }
    }

    /**
     * 显示距离信息
     */
    private void showDistance(User user) {
        // Shown whenever user info arrives; setData gets the hide flag along with distance and
        // time.
        distanceTimeView.setVisibility(View.VISIBLE);
        distanceTimeView.setData(user.isHideDistance(), user.getDistance(),
                user.getDistanceTime());
    }

    /**
     * 添加关注消息
     */
    private void addFriendTip() {
        // Nothing is added when already following; a fan sees the become-friends text, anyone else
        // the follow prompt.
        if (!isFollow) {
            int msg = R.string.tip_is_follow;
            if (isFan) {
                msg = R.string.follow_to_be_friend_tip;
            }
            friendTip.setText(msg);
            views.add(friendTip);
        }
    }

    //礼物信息
    private void handleGifts(final User user) {
        // Drops gift id "1003" and reports which ids still need downloading.
        GiftItem.GiftFilterResult result = GiftItem.filterGiftsExclude(user.getGiftIdList(), "1003");
        List<GiftItem> giftItemList = result.getGifts();
        // Only when the filtered list differs from the current one, item by item, is the panel
        // redrawn and the presenter called; the input area is shown either way.
        if (!ListUtils.equalLists(giftItems, giftItemList, GiftItem.getItemEqualListener())) {
            showGiftItems(giftItemList);
            presenter.deleteMessages(result.getNeedDownloadIds());
        }
        chatLayout.setVisibility(View.VISIBLE);
        // Kept so the next user info reply can be compared against it.
        giftItems = giftItemList;
    }

    private void showCloseButton() {
        followButton.setVisibility(View.VISIBLE);
        followButton.setButtonText(R.string.close);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only hides the strip; views and follow state stay as they are.
                moreInfoRoot.setVisibility(View.GONE);
            }
        });
    }

    private void showFollowButton() {
        followButton.setVisibility(View.VISIBLE);
        followButton.setButtonText(R.string.follow);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows loading until onSendResult or showError updates the button or tip.
                followButton.showLoading();
                presenter.updateStatus(uid, followIdType);

            }
        });
    }

    /**
     * 隐藏好友提示
     */
    private void hideFriendTip() {
        // After removal an empty list hides the strip; otherwise the rest keeps flipping with a
        // close button.
        if (views.contains(friendTip)) {
            views.remove(friendTip);
        }
        if (views.size() == 0) {
            moreInfoRoot.setVisibility(View.GONE);
        } else {
            moreInfoView.setViews(views);
            // Show close button
            showCloseButton();
        }
    }

    private void handleFriendChange(FriendChangeIM message) {
        // Type 3 sets isFan and, when not following, shows the strip with the become-friends tip,
        // adding it only once; type 2 clears isFan; other types change nothing.
        if (message.getChangeType() == 3) {
            isFan = true;
            if (!isFollow) {
                moreInfoRoot.setVisibility(View.VISIBLE);
                friendTip.setText(R.string.follow_to_be_friend_tip);
                if (!views.contains(friendTip)) {
                    views.add(friendTip);
                }
                moreInfoView.setViews(views);
                showFollowButton();
            }
        } else if (message.getChangeType() == 2) {
            isFan = false;
        }
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        // uid must be resolved first, from getUid or the intent. chatKey, sendMessage,
        // checkUserRole and loadInitialData all use it.
        uid = getUid();
        ensureUid();
        readIdTypeArgument();
        chatKey = getChatKey();
        // Negative idType, meaning no argument, is sent as 0.
        presenter.sendMessage(uid, chatKey, idType >= 0 ? idType : 0);
        // Runs on a background thread; onUserRoleResult applies the answer later.
        checkUserRole(uid);
        loadInitialData();
    }

    private void readIdTypeArgument() {
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments without "idType" give 0, not
            // -1.
            idType = args.getInt("idType");
        }
    }

    private void checkUserRole(final String uid) {
        // The Callable runs on a new IMMEDIATE-priority thread and its result comes back in
        // msg.obj to the Handler.Callback.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Callable<UserRoleResult>() {
            @Override
            public UserRoleResult call() throws Exception {
                boolean isNormal = presenter.deleteMessage(uid, idType);
                // Either idType 3 or a customer-service record in DMUserDao counts.
                boolean isCustomerService = idType == 3 || DMUserDao.isCustomerService(uid);
                return new UserRoleResult(isNormal, isCustomerService);
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A result arriving after the fragment is detached, or a null result, is not
                // applied.
                if (isAdded() && msg.obj != null) {
                    onUserRoleResult((UserRoleResult) msg.obj);
                    return true;
                }
                return false;
            }
        });
    }

    protected void onUserRoleResult(UserRoleResult result) {
        boolean isNormal = result.isNormal();
        boolean isCustomerService = result.isCustomerService();

        LogUtil.d("em_pm onCheckUserRoleResult isNormal:" + isNormal + ", isCustomerService:" + isCustomerService);
        // Only normal users trigger the user info request that leads to showUserInfo.
        if (isNormal) {
            presenter.clearUnread(uid);
            presenter.requestUserInfo(uid);
        }

        // 非普通用户或 idType 为 1 时隐藏底部输入框以及更多信息
        if (!isNormal || idType == 1) {
            chatLayout.setVisibility(View.GONE);
            moreInfoRoot.setVisibility(View.GONE);
        }

        // 客服不能送礼物
        if (isCustomerService) {
            // Customer service chats disable the gift button and the adapter's second enabled
            // flag; other users only re-enable the gift button.
            giftButton.setEnabled(false);
            ((MessageAdapter2) messageAdapter).setEnabled2(false);
        } else {
            giftButton.setEnabled(true);
        }
    }

    private void ensureUid() {
        if (TextUtils.isEmpty(uid)) {
            // Falls back to the intent extra; if that is empty too, the host activity is finished
            // and an error toast shown.
            uid = getActivity().getIntent().getStringExtra("uid");
            if (TextUtils.isEmpty(uid)) {
                getActivity().finish();
                ToastUtil.show(R.string.load_tip_err);
            }
        }
    }

    /**
     * Immutable pair carrying the two role flags from the background thread to onUserRoleResult.
     */
    protected static class UserRoleResult {

        private boolean isNormal;
        private boolean isCustomerService;

        public UserRoleResult(boolean isNormal, boolean isCustomerService) {
            this.isNormal = isNormal;
            this.isCustomerService = isCustomerService;
        }

        public boolean isNormal() {
            return isNormal;
        }

        public boolean isCustomerService() {
            return isCustomerService;
        }
    }

}
