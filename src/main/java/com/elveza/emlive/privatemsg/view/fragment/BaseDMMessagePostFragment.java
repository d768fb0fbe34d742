/*
 * Shared base for a one-to-one direct-message screen. It binds a reversed message list, a text
 * input bar, a gift panel and a follow bar, sends user actions to a DMMessagePresenter, and
 * receives that presenter's results through the view callbacks. Setup follows the lifecycle:
 * onCreate builds both presenters, onCreateView inflates the subclass layout and binds the views,
 * and onActivityCreated settles targetUid, prepares the views and asks the presenter to load
 * history and clear unread. Outgoing text and gifts appear in the list right away, and
 * markSendState updates them in place when send callbacks arrive. Subclasses supply the layout,
 * the target uid, any extra views and the data and gift-loading hooks.
 */
package com.elveza.emlive.privatemsg.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.home.presenter.IAboutUsPresenter;
import com.elveza.emlive.home.presenter.impl.AboutUsPresenter;
import com.elveza.emlive.home.view.VersionCheckView;
import com.elveza.emlive.live.widget.gift.DMGiftSendView;
import com.elveza.emlive.live.widget.gift.SendGiftListener;
import com.elveza.emlive.privatemsg.presenter.DMMessagePresenter;
import com.elveza.emlive.privatemsg.presenter.impl.DMMessagePresenterImpl;
import com.elveza.emlive.privatemsg.view.DMMessagePostView;
import com.elveza.emlive.privatemsg.view.adapter.DMMessageAdapter;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 发送私信消息编辑框
 *
 */
public abstract class BaseDMMessagePostFragment extends BaseFragment
        implements View.OnClickListener, VersionCheckView, SendGiftListener,
        DMMessageAdapter.OnMessageActionListener,
        DMMessagePostView,
        GiftManager.OnGiftLoadListener {
    private static final String TAG = DMMessagePostFragment.class.getSimpleName();

    /**
     * 关注按钮所处的容器
     */
    private RelativeLayout followLayout;
    /**
     * 聊天区域
     */
    private View chatLayout;
    /**
     * 关注按钮
     */
    private LoadingButton followButton;
    /**
     * 消息列表
     */
    protected RecyclerView messageList;
    /**
     * Adapter behind messageList. It is created in initMessageList, given userPresenter, and
     * scanned by markSendState to update a message's send state.
     */
    private DMMessageAdapter adapter;
    /**
     * 消息编辑框
     */
    protected EditText messageEdit;
    /**
     * 礼物按钮
     */
    protected ImageButton giftButton;
    /**
     * 发送按钮
     */
    private MsgView sendButton;
    /**
     * 礼物信息区域
     */
    protected DMGiftSendView giftSendView;
    /**
     * 是否已经关注
     */
    protected boolean followed;
    /**
     * 关注的来源
     */
    protected int followSource = -1;
    /**
     * 私信模块的消息处理类
     */
    protected DMMessagePresenter presenter;
    /**
     * 目标用户id
     */
    protected String targetUid;
    /**
     * Second presenter, built on this fragment. It is passed to the message adapter and destroyed
     * together with presenter in onDestroy.
     */
    private IAboutUsPresenter userPresenter;

    /**
     * Keeps showInsufficientBalanceDialog to at most one open dialog when gift sends fail
     * repeatedly. Either button or the dismiss listener resets it.
     */
    private boolean dialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters exist before any view is built, so every later lifecycle step and
        // callback can use them.
        this.presenter = new DMMessagePresenterImpl(this, this);
        userPresenter = new AboutUsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated from the subclass layout without attaching it. bindViews looks up the shared
        // widgets first, then setupExtraViews lets a subclass add its own.
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        setupExtraViews(view);
        return view;
    }

    protected abstract int getLayoutId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound by this point, and the host activity is available for the intent
        // fallback in initArguments.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The diamond balance is refreshed on every resume. The step is skipped when UserManager
        // has no user.
        if (UserManager.getUser() != null) {
            giftSendView.setDiamond(UserManager.getUser().getCoin());
        }
        // Registers the current chat again each time the screen comes back to the foreground, not
        // only at first init.
        syncChatState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.destroy();
        userPresenter.destroy();
    }

    public void init() {
        initArguments();
        initViews();
        // Order matters: initArguments must set targetUid before messages are loaded and unread is
        // cleared for it.
        presenter.loadMessages(targetUid);
        presenter.clearUnread(targetUid);
    }

    /**
     * 调用业务层, 设置当前聊天对象
     */
    private void syncChatState() {
        // Only a non-null uid that the presenter allows chatting with becomes the current chat.
        // Otherwise nothing is registered.
        if (targetUid != null && presenter.canChat(targetUid)) {
            presenter.setCurrentChat(targetUid);
        }
    }

    protected abstract void initData();

    private void initArguments() {
        this.targetUid = getTargetUid();
        // The subclass uid wins, and an empty one falls back to the activity's "uid" intent extra.
        // If both are empty, an error toast shows and the activity is asked to finish, but
        // execution still reaches initData below with targetUid already settled.
        if (TextUtils.isEmpty(targetUid)) {
            targetUid = getActivity().getIntent().getStringExtra("uid");
            if (TextUtils.isEmpty(targetUid)) {
                ToastUtil.show(R.string.load_tip_err);
                getActivity().finish();
            }
        }

        if (targetUid != null && presenter.canChat(targetUid)) {
            presenter.setCurrentChat(targetUid);
        }

        initData();
    }

    protected abstract String getTargetUid();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.direct_msg_send_btn) {
            sendTextMessage();
        }
    }

    @Override
    public void onSendSuccess(long id, String localId) {
        LogUtil.i(TAG, "DirectMsgPostFragment sendSuccess");
        markSendState(id, 1);
    }

    @Override
    public void onSendError(long id, int errorCode, String errorMsg) {
        LogUtil.e(TAG, "send dm message err");
        // Any unlisted code keeps the default -1. Each of the three listed codes gets its own
        // negative state and stores errorMsg under its own preference key. Example: code 3006
        // gives state -3 and saves the text under DM_SEND_STATE_FAIL_IS_THIRE_BLACK.
        int state = -1;

        // 用户在黑名单时的处理逻辑
        switch (errorCode) {
            case 3007:
                state = -2;
                PreferenceUtil.putString("DM_SEND_STATE_FAIL_TIP_UPDATE", errorMsg);
                break;

            case 3006:
                state = -3;
                PreferenceUtil.putString("DM_SEND_STATE_FAIL_IS_THIRE_BLACK", errorMsg);
                break;

            case 3008:
                state = -4;
                PreferenceUtil.putString("DM_SEND_STATE_FAIL_IS_YOUR_BLACK", errorMsg);
                break;

            default:
                break;
        }

        markSendState(id, state);

        // 拦截以上错误码的Toast提示
        if (errorCode != 3007
                && errorCode != 3006
                && errorCode != 3008) {
            // Only codes outside the three handled above get a toast. For those three, errorMsg is
            // only kept in preferences.
            ToastUtil.show(errorMsg);
        }

    }

    @Override
    public void onSendNetworkError(long id) {
        LogUtil.e(TAG, "send dm message err , network err");
        // A network failure uses the same -1 state as an unlisted server error.
        markSendState(id, -1);
    }

    @Override
    public void onReportSuccess() {
        ToastUtil.show(R.string.report_ad_msg_success);
    }

    @Override
    public void onReportError() {
        ToastUtil.show(R.string.report_ad_msg_err);
    }

    @Override
    public void onUnfollowSuccess() {
        // The label is reset only while the follow bar is on screen.
        if (followLayout.getVisibility() == View.VISIBLE) {
            followButton.setButtonText(R.string.follow);
        }
        ToastUtil.show();
    }

    @Override
    public void onMessageReceived(DMMessage message) {
        adapter.addMessage(message);
    }

    @Override
    public void onGiftSendSuccess(long giftId, long localId) {
        markSendState(localId, 1);
        // scroll to the newest message
        messageList.scrollToPosition(0);
        giftSendView.setDiamond((int) giftId);
    }

    @Override
    public void onGiftSendError(int code, String desc, long localId) {
        markSendState(localId, -1);
        // scroll to the newest message
        messageList.scrollToPosition(0);

        if (code == 2) {
            // coin not enough
            showInsufficientBalanceDialog();
        } else if (code == 21) {
            // gift not exists
            ToastUtil.show(R.string.gift_not_exist);
        } else {
            ToastUtil.show(R.string.send_gift_failed);
        }
    }

    @Override
    public void onMessagesLoaded(final List<DMMessage> messages) {
        // A null or empty batch, or a fragment with no activity, leaves the list untouched.
        if (messages == null || messages.size() == 0) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final String uid = this.targetUid;
        final List<DMMessage> finalResult = new ArrayList<>();
        // Keeps only messages whose sender id matches targetUid, ignoring case. Every message must
        // have a non-null sender id.
        for (DMMessage msg : messages) {
            if (msg.getSenderId().equalsIgnoreCase(uid)) {
                finalResult.add(msg);
            }
        }
        if (finalResult.size() > 0) {
            Collections.sort(finalResult, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSendTime((DMMessage) o1, (DMMessage) o2);
                }

                public int compareSendTime(DMMessage message1, DMMessage message2) {
                    // Sorts newest first. For send times 100 and 200, compare(msg100, msg200)
                    // returns 200 - 100 = 100, so the 200 message is placed ahead.
                    return message2.getSendDateTime() - message1.getSendDateTime();
                }
            });

            if (this.targetUid != null) {
                // Unread is cleared again now that incoming messages for the open chat are about
                // to be shown.
                presenter.clearUnread(targetUid);
            }

            // The adapter update goes through runOnUiThread, which runs it at once if already on
            // the main thread. The smooth scroll then brings position 0, the bottom of the
            // reversed list, into view.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.insertMessages(finalResult);
                    messageList.smoothScrollToPosition(0);
                }
            });
        }
    }

    @Override
    public void onFollowError(String description) {
        ToastUtil.show(description);
        // On failure the bar is hidden and followed becomes true, so a later refreshFollowState
        // keeps the bar hidden.
        followLayout.setVisibility(View.GONE);
        followed = true;
    }

    @Override
    public void onUnfollowError(String description) {
        // Puts the follow label back after a failed unfollow.
        followButton.setButtonText(R.string.follow);
        ToastUtil.show(description);
    }

    @Override
    public void onSendGift(GiftItem gift) {
        // Sends exactly one of the chosen gift, passing its number as a string.
        presenter.sendGift(targetUid, String.valueOf(gift.getGiftNo()), 1);
        // mark conversation as replied
        if (targetUid != null) {
            // A fresh DMUser with only the replied flag set goes to updateUser. No uid is set on
            // it here.
            DMUser user = new DMUser();
            user.setReplyed(true);
            presenter.updateUser(user);
        }
    }

    @Override
    public void onUserInfoLoaded(UserResponse response) {
        User targetUser = response.getData();
        // Follow state is taken only from a response for targetUid; otherwise followed keeps its
        // value. The gift panel and chat area are set up below either way.
        if (targetUser.getId().equals(targetUid)) {
            followed = targetUser.isFollow();
            if (!followed) {
                showFollowButton();
                messageList.scrollToPosition(0);
            }
        }
        // Splits the user's gift list into gifts to show now and ids that still need downloading.
        // The download request is made after the panel is shown.
        GiftItem.GiftFilterResult result = GiftItem.filterGiftsExclude(targetUser.getGiftIdList(), "1003");
        showGifts(result.getGifts());
        chatLayout.setVisibility(View.VISIBLE);
        presenter.downloadGifts(result.getNeedDownloadIds());
    }

    @Override
    public void onUserInfoError() {
        LogUtil.d(TAG, "em_gift get user info failed");
        // On failure the panel gets an empty list, so onGiftsLoaded still fires and the chat area
        // still appears.
        showGifts(new ArrayList<GiftItem>());
        chatLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hook called right after bindViews with the inflated root. It is empty by default.
     */
    protected void setupExtraViews(View view) {

    }

    /**
     * Hook run by initViews after the follow bar is set and before the input bar is wired. It is
     * empty by default.
     */
    protected void onInitViews() {

    }

    private void markSendState(final long localId, int state) {
        // Finds the first message whose local send time equals localId, sets its state and
        // refreshes the whole list; if none matches, nothing changes. Whenever the list is
        // non-empty it scrolls to position 0, match or not.
        List<DMMessage> currentAdapters = adapter.getMessages();
        if (currentAdapters != null && currentAdapters.size() > 0) {
            for (DMMessage message : currentAdapters) {
                if (message.getLocalSendTime() == localId) {
                    message.setSendState(state);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            messageList.smoothScrollToPosition(0);
        }
    }

    private void showInsufficientBalanceDialog() {
        // isAdded is checked because the builder needs getActivity. dialogShowing blocks a second
        // dialog while one is open.
        if (isAdded() && !dialogShowing) {
            dialogShowing = true;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.insufficient_balance)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialogShowing = false;
                            dialog.dismiss();
                            // The positive button closes the dialog, then opens the recharge
                            // screen.
                            Navigator.openRecharge(getContext());
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialogShowing = false;
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.dialog_choice_yes)
                    .negativeText(R.string.dialog_choice_no);
            MaterialDialog dialog = builder.build();
            // Covers dismissals that go through neither button, so dialogShowing cannot stay true
            // after the dialog is gone.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
            dialog.show();
        }
    }

    protected void bindViews(View view) {
        followLayout = (RelativeLayout) view.findViewById(R.id.rl_follow);
        followButton = (LoadingButton) view.findViewById(R.id.user_add_follow_btn);

        // Tapping follow shows a spinner and asks the presenter to follow targetUid with
        // followSource, which stays -1 unless a subclass sets it. onFollowError handles a failure.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followButton.showLoading();
                // 添加关注的来源
                presenter.follow(targetUid, followSource);
            }
        });

        // Order matters: initGiftViews calls the bindExtraViews hook before it looks up
        // giftSendView.
        initMessageList(view);
        bindInputViews(view);
        initGiftViews(view);
    }

    private void bindInputViews(View view) {
        chatLayout = view.findViewById(R.id.chat_layout);
        messageEdit = (EditText) view.findViewById(R.id.edit_content);
        giftButton = (ImageButton) view.findViewById(R.id.direct_msg_gift_btn);
        sendButton = (MsgView) view.findViewById(R.id.direct_msg_send_btn);
    }

    private void initMessageList(View view) {
        messageList = (RecyclerView) view.findViewById(R.id.message_list_view);

        // Reverse layout with stack-from-end puts adapter position 0 at the bottom edge and
        // anchors content there. That is why every scrollToPosition(0) in this class moves to the
        // bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        messageList.setLayoutManager(layoutManager);
        messageList.setHasFixedSize(true);
        adapter = new DMMessageAdapter(getActivity(), this);
        // The adapter gets the userPresenter from onCreate, so onCreate must have run first.
        adapter.setPresenter(userPresenter);
        messageList.setAdapter(adapter);
    }

    protected void initViews() {
        // Uses followed as it stands at init time. onUserInfoLoaded may change the bar later.
        refreshFollowState();
        onInitViews();

        // init message input area
        initInputBar();
    }

    private void showGifts(List<GiftItem> targetGifts) {
        // Each call rebuilds the panel's items, registers this fragment again as the send
        // listener, then notifies the subclass.
        giftSendView.initGiftItems(targetGifts, getChildFragmentManager());
        giftSendView.setSendGiftListener(this);
        onGiftsLoaded();
    }

    protected abstract void onGiftsLoaded();

    private void initInputBar() {

        // The input area is hidden when the presenter says this uid cannot chat. A null uid leaves
        // it as laid out.
        if (targetUid != null && !presenter.canChat(targetUid)) {
            chatLayout.setVisibility(View.GONE);
        }

        messageEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text, even whitespace, swaps the gift button for an enabled accent-coloured
                // send button, and clearing the text swaps back. sendTextMessage still rejects
                // whitespace-only text.
                if (s.length() > 0) {
                    giftButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    giftButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
                    sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
                }
            }
        });

        // Starts in the disabled grey state, because the watcher only reacts once the text
        // changes.
        sendButton.setEnabled(false);
        sendButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
        sendButton.setOnClickListener(this);
    }

    /**
     * 显示关注按钮
     */
    private void showFollowButton() {
        followLayout.setVisibility(View.VISIBLE);
        followButton.setButtonText(R.string.follow);
    }

    /**
     * 更新关注按钮状态
     */
    private void refreshFollowState() {
        // Shows the bar with the follow label when not followed, and hides it otherwise.
        if (!followed) {
            showFollowButton();
        } else {
            followLayout.setVisibility(View.GONE);
        }
    }

    private void initGiftViews(View view) {
        bindExtraViews(view);

        // gift send view
        giftSendView = (DMGiftSendView) view.findViewById(R.id.gift_send_view);
    }

    /**
     * 绑定子类布局内的view
     */
    protected void bindExtraViews(View view) {

    }

    /**
     * 发送消息
     */
    private void sendTextMessage() {
        String messageText = messageEdit.getText().toString();
        // Whitespace-only input just shows a toast. Otherwise the presenter sends the text and
        // returns the message, which is added to the list at once; send callbacks later update its
        // state through markSendState.
        if (messageText.trim().length() > 0) {

            // 发送私信
            DMMessage dmMessage = presenter.sendMessage(targetUid, messageText);
            adapter.addMessage(dmMessage);
            // mark conversation as replied
            if (targetUid != null) {
                DMUser dmUser = new DMUser();
                dmUser.setReplyed(true);
                presenter.updateUser(dmUser);
            }
        } else {
            ToastUtil.show(R.string.can_not_send_empty_message);
        }
        // The field is cleared in both cases, which also resets the buttons through the text
        // watcher.
        messageEdit.setText("");
    }

    @Override
    public void onGiftPanelCleared() {

    }

    @Override
    public void onGiftDownloadRequested(int giftId) {
        // Wraps the single requested id in a one-element list so it uses the same download call as
        // the batch in onUserInfoLoaded.
        List<Integer> ids = new ArrayList<>(1);
        ids.add(giftId);
        presenter.downloadGifts(ids);
    }

    @Override
    public void onGiftItemsLoaded(final List<GiftItem> gifts) {
        Activity activity = getActivity();
        // Results that arrive after the fragment is detached are dropped.
        if (activity == null || !isAdded()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftSendView.addGiftItems(gifts);
            }
        });

    }

    @Override
    public void onMessagesAppended(final List<DMMessage> messages) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After appending, the whole list is refreshed and jumped to position 0 without
                // animation.
                adapter.appendMessages(messages);
                adapter.notifyDataSetChanged();
                messageList.scrollToPosition(0);
            }
        });
    }

    @Override
    public void onVersionCheck(VersionCheck versionCheck) {
        // A new version goes to the host only when the host is a BaseActivity, with false as the
        // second argument. Otherwise an up-to-date toast shows.
        if (versionCheck.isNew()) {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).checkVersionUpdate(versionCheck, false);
            }
        } else {
            ToastUtil.show(R.string.update_already);
        }
    }
}
