/*
 * Drives a one-to-one direct-message chat screen. It binds the chat list, text input, follow bar
 * and gift panel, loads stored history, sends text and gifts through the presenter, and updates
 * each local message's send state when the presenter reports back. Setup runs in a fixed order:
 * onCreate builds the presenter and registers for EventBus, onCreateView binds views, and
 * onActivityCreated reads the intent extras, configures views and loads history, so targetUid is
 * set before any load or send. Incoming messages, user-info events and send results all feed one
 * adapter, laid out reversed so position 0, the newest message, sits at the bottom.
 */
package com.elveza.emlive.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.presenter.DMMessagePresenter;
import com.elveza.emlive.presenter.impl.DMMessagePresenterImpl;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;
import com.elveza.emlive.sdk.gift.manager.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.UserEvent;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.view.activity.DirectMsgPostActivity;
import com.elveza.emlive.view.adapter.DMMessageAdapter;
import com.elveza.emlive.view.contract.DMMessageView;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.view.component.gift.GiftSendView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseDMMessagePostFragment extends BaseFragment implements View.OnClickListener, DMMessageView, GiftSendView.SendGiftListener {


    private static final String TAG = DMMessagePostFragment.class.getSimpleName();

    /**
     * Stays -1 until onInit reads the "channelId" extra, which also defaults to -1; it is passed
     * along with follow requests.
     */
    protected int channelId = -1;

    protected String targetUid;
    protected DMUser chatUser;
    /**
     * Whether the current user follows the partner: read from the "isFollow" extra (default true),
     * corrected by the user-info event in onEvent, and forced to true by showError.
     */
    protected boolean isFollow;

    protected EditText inputEdit;
    protected ImageButton giftButton;
    protected GiftSendView giftSendView;
    protected RecyclerView messageList;
    private DMMessagePresenter presenter;

    private View chatLayout;
    private MsgView sendButton;
    private DMMessageAdapter messageAdapter;

    private RelativeLayout followLayout;
    private Button followButton;

    /**
     * Guards showInsufficientBalanceDialog so repeated gift failures open only one dialog; cleared
     * by either button and by the dismiss listener.
     */
    private boolean dialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DMMessagePresenterImpl(this);
        // Paired with unregister in onDestroy; onEvent(UserEvent) receives the user info that
        // updateFollowState requests.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // giftSendView is bound in onCreateView, so it exists here; the shown balance is reset to
        // the current user's coins on every resume.
        if (UserManager.getCurrentUser() != null) {
            giftSendView.initDiamond(UserManager.getCurrentUser().getCoin());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // Every base view (list, input, gift panel, follow bar) is bound before the setupViews
        // hook runs, so subclasses can use them there.
        bindFollowViews(rootView);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // initAll runs here because onInit needs the host activity's intent and the views bound in
        // onCreateView; BaseFragment.onCreate calls its own private onInit, which does not reach
        // this class's onInit.
        initAll();
    }

    protected void setupViews(View rootView) {
    }

    /**
     * A serialized "user" extra takes priority; otherwise the "uid" extra is looked up in the
     * message store, and the title is set from the stored nickname, which assumes the host is a
     * DirectMsgPostActivity. With neither extra the activity is asked to finish. channelId and
     * isFollow are read in every case.
     */
    protected void onInit() {
        chatUser = (DMUser) getActivity().getIntent().getSerializableExtra("user");

        if (chatUser != null) {
            chatUser.setReaded(true);
            DirectMessageManager.getMessageStore().markRead(chatUser.getUid());
            targetUid = chatUser.getUid();
        } else {
            targetUid = getActivity().getIntent().getStringExtra("uid");

            if (!TextUtils.isEmpty(targetUid)) {
                chatUser = DirectMessageManager.getMessageStore().findUser(targetUid);
                if (chatUser != null) {
                    DirectMessageManager.getMessageStore().markRead(targetUid);
                    ((DirectMsgPostActivity) getActivity()).setTitleText(chatUser.getNickname());
                }
            } else {
                getActivity().finish();
            }

        }
        channelId = getActivity().getIntent().getIntExtra("channelId", -1);
        // A missing "isFollow" counts as following, which hides the follow bar and makes
        // updateFollowState fetch the real state instead.
        isFollow = getActivity().getIntent().getBooleanExtra("isFollow", true);
    }

    protected abstract int getLayoutId();

    public void initAll() {
        // Order matters: onInit sets targetUid and isFollow, which initLayout and loadHistory both
        // read.
        onInit();
        initLayout();
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.direct_msg_send_btn:
                sendMessage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendSuccess(long sendDateTime, String localId) {
        LogUtil.i(TAG, "DirectMsgPostFragment sendSuccess");
        // State 1 marks success; the message is located by its local send time in
        // updateMessageState.
        updateMessageState(sendDateTime, 1);
    }

    @Override
    public void onSendFailure(long sendDateTime, int errorCode, String error) {
        LogUtil.e(TAG, "send dm message err");
        // Failures get state -1, except error code 3007, which gets -2 and stores the server's
        // error text under a preference key instead of showing a toast.
        int sendState = -1;
        if (errorCode == 3007) {
            sendState = -2;
            PrefUtil.putString("DM_SEND_STATE_FAIL_TIP_UPDATE", error);
        }
        updateMessageState(sendDateTime, sendState);
        if (errorCode != 3007) {
            ToastUtil.show(error);
        }
    }

    @Override
    public void onSendNetworkError(long sendDateTime) {
        LogUtil.e(TAG, "send dm message err , network err");
        // Network errors reuse the generic failure state -1 without a toast.
        updateMessageState(sendDateTime, -1);
    }

    @Override
    public void hideLoading() {
        ToastUtil.cancel();
    }

    @Override
    public void appendMessage(DMMessage message) {
        messageAdapter.addMessage(message);
    }

    @Override
    public void onGiftSent(SendDMGiftMessageResponse response, long localSendTime) {
        updateMessageState(localSendTime, 1);
        messageList.scrollToPosition(0);

        // The response carries the new diamond balance as a long; it is narrowed to int for the
        // gift panel.
        long diamond = response.getData().getMyDiamondNum();
        giftSendView.updateDiamond((int) diamond);
    }

    @Override
    public void onGiftSendFailed(int errorCode, String errorMsg, long localSendTime) {
        updateMessageState(localSendTime, -1);
        // With the reversed layout, position 0 is the newest message at the bottom.
        messageList.scrollToPosition(0);

        // Code 2 opens the recharge prompt, code 21 reports a missing gift, and any other code
        // shows a generic failure toast.
        if (errorCode == 2) {
            showInsufficientBalanceDialog();
        } else if (errorCode == 21) {
            ToastUtil.show(R.string.gift_not_exist);
        } else {
            ToastUtil.show(R.string.send_gift_failed);
        }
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
    public void onMessagesReceived(List<DMMessage> messages) {
        // Empty or null batches are ignored, and so is a batch that arrives while the fragment has
        // no activity.
        if (messages == null || messages.size() == 0) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String uid = targetUid;
        final List<DMMessage> matched = new ArrayList<>();
        for (DMMessage message : messages) {
            // Only messages whose sender matches the partner's uid, compared case-insensitively,
            // belong in this chat.
            if (message.getSenderId().equalsIgnoreCase(uid)) {
                matched.add(message);
            }
        }

        if (matched.size() > 0) {
            // Sorts newest first: for send times 100 and 200, compare(100, 200) returns 200 - 100
            // = 100, so 200 comes first, which matches the reversed list where index 0 is the
            // bottom.
            Collections.sort(matched, new Comparator<DMMessage>() {
                @Override
                public int compare(DMMessage msg1, DMMessage msg2) {
                    return msg2.getSendDateTime() - msg1.getSendDateTime();
                }
            });
        } else {
            return;
        }

        // The partner's conversation is marked read because the batch is being shown on this open
        // screen.
        DirectMessageManager.getMessageStore().markRead(uid); // clear

        // Adapter and RecyclerView changes are posted to the UI thread, since this callback may
        // run on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.addMessages(matched);
                messageList.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(msg);
        followLayout.setVisibility(View.GONE);
        // An error is treated as if the user follows: the follow bar is hidden and isFollow is set
        // to true.
        isFollow = true;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onSendGift(GiftItem gift) {
        // Sends one unit of the chosen gift; the result comes back through onGiftSent or
        // onGiftSendFailed keyed by local send time.
        presenter.sendGift(targetUid, String.valueOf(gift.getGiftNo()), 1);

        // Same store update as after a text message: a read DMUser entry for the current user,
        // built with -1, is saved, then the partner's entry is refreshed.
        DMUser dmUser = new DMUser(UserManager.getCurrentUser(), -1);
        dmUser.setReaded(true);
        DirectMessageManager.getMessageStore().saveUser(dmUser);
        DirectMessageManager.getMessageStore().updateUser(chatUser);
    }

    /**
     * Sets the state on the first adapter message whose local send time equals sendDateTime; if
     * two share a time only the first changes, and nothing happens when none match or the list is
     * empty.
     */
    private void updateMessageState(long sendDateTime, int state) {
        List<DMMessage> messageList = messageAdapter.getMessages();
        if (messageList != null && messageList.size() > 0) {
            for (DMMessage message : messageList) {
                if (message.getLocalSendTime() == sendDateTime) {
                    message.setSendState(state);
                    messageAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void showInsufficientBalanceDialog() {
        // isAdded keeps getActivity non-null for the builder; dialogShowing stops a second failure
        // from stacking another dialog.
        if (isAdded() && !dialogShowing) {
            dialogShowing = true;

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.insufficient_balance)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            dialogShowing = false;
                            materialDialog.dismiss();
                            IntentRouter.openRecharge(getContext());
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            dialogShowing = false;
                            materialDialog.dismiss();
                        }
                    })
                    .positiveText(R.string.dialog_choice_yes)
                    .negativeText(R.string.dialog_choice_no);
            MaterialDialog dialog = builder.build();

            // The dismiss listener also covers a back press or an outside touch, which skip both
            // button callbacks, so the flag is cleared however the dialog closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogShowing = false;
                }
            });

            dialog.show();
        }
    }

    /**
     * 头部设置,子类继承
     */
    protected void setupHeader() {
    }

    /**
     * Runs during onCreateView; setupExtraViews is called inside initGiftView, before giftSendView
     * is looked up.
     */
    protected void bindFollowViews(View rootView) {
        followLayout = (RelativeLayout) rootView.findViewById(R.id.rl_follow);
        followButton = (Button) rootView.findViewById(R.id.user_add_follow_btn);
        initMessageList(rootView);
        bindChatViews(rootView);
        initGiftView(rootView);
    }

    private void bindChatViews(View rootView) {
        chatLayout = rootView.findViewById(R.id.chat_layout);
        inputEdit = (EditText) rootView.findViewById(R.id.edit_content);
        giftButton = (ImageButton) rootView.findViewById(R.id.direct_msg_gift_btn);
        sendButton = (MsgView) rootView.findViewById(R.id.direct_msg_send_btn);
    }

    protected void initLayout() {
        updateFollowState();
        setupHeader();
        setupInputListener();
        setupGiftView();
    }

    private void initMessageList(View rootView) {
        messageList = (RecyclerView) rootView.findViewById(R.id.message_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout with stack-from-end puts adapter position 0 at the bottom, so
        // newest-first lists read like a chat and scrollToPosition(0) shows the latest message.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setHasFixedSize(true);
        messageAdapter = new DMMessageAdapter(getActivity());
        messageList.setAdapter(messageAdapter);
    }

    private void setupInputListener() {
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty input swaps the gift button for an enabled, highlighted send button,
                // and emptying it swaps back; whitespace counts as text here, so sendMessage
                // checks again.
                if (s.length() > 0) {
                    giftButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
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
        // Starts disabled and grey because the watcher only fires once the text changes.
        sendButton.setEnabled(false);
        sendButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        sendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
        sendButton.setOnClickListener(this);
    }

    private void showFollowButton() {
        followLayout.setVisibility(View.VISIBLE);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // channelId is sent with the follow request and is -1 when the intent gave none.
                presenter.follow(targetUid, channelId);
            }
        });
    }

    /**
     * EventBus calls this for posted UserEvents by its method-name convention. Type 1 events carry
     * a UserResponse in data; only a successful one for the current partner updates isFollow, and
     * a false value shows the follow bar.
     */
    public void onEvent(UserEvent event) {
        switch (event.type) {
            case 1:
                if (event.success) {
                    UserResponse response = (UserResponse) event.data;
                    User user = response.getData();
                    if (user.getId().equals(targetUid)) {
                        isFollow = user.isFollow();
                        if (!isFollow) {
                            showFollowButton();
                            // Keeps the newest message in view after the follow bar appears.
                            messageList.scrollToPosition(0);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updateFollowState() {
        if (isFollow) {
            followLayout.setVisibility(View.GONE);

            // System and official accounts are not looked up; for any other account the follow
            // state is requested and arrives in onEvent.
            if (targetUid != null && !DirectMessageManager.getMessageStore().isSystemUser(targetUid) && !DirectMessageManager.getMessageStore().isOfficialUser(targetUid)) {
                DirectMessageManager.getUserService().requestUserInfo(targetUid);
            }
        } else {
            showFollowButton();
        }

        // System and official accounts get no input row at all.
        if (targetUid != null && (DirectMessageManager.getMessageStore().isSystemUser(targetUid) || DirectMessageManager.getMessageStore().isOfficialUser(targetUid))) {
            chatLayout.setVisibility(View.GONE);
        }

    }

    private void initGiftView(View rootView) {
        setupExtraViews(rootView);
        giftSendView = (GiftSendView) rootView.findViewById(R.id.gift_send_view);
    }


    /**
     * Hook for subclasses to bind additional views of their layout.
     *
     * @param rootView
     */
    protected void setupExtraViews(View rootView) {
    }

    private void setupGiftView() {
        giftSendView.setPrivateMessageData(GiftManager.getGiftList(), getFragmentManager());
        giftSendView.setSendGiftListener(this);
        initSubclassViews();
    }

    private void sendMessage() {
        String msg = inputEdit.getText().toString();
        // Blank or whitespace-only text is rejected with a toast; otherwise the untrimmed text is
        // sent, and the local message the presenter returns is shown at once and later updated by
        // the send callbacks.
        if (msg.trim().length() > 0) {
            DMMessage message = presenter.sendMessage(targetUid, msg);
            messageAdapter.addMessage(message);
            //发送后更新dmuser信息
            DMUser dmUser = new DMUser(UserManager.getCurrentUser(), -1);
            dmUser.setReaded(true);
            DirectMessageManager.getMessageStore().saveUser(dmUser);
            DirectMessageManager.getMessageStore().updateUser(chatUser);
        } else {
            ToastUtil.show(R.string.can_not_send_empty_message);
        }
        // Cleared in both branches, which also resets the buttons through the text watcher.
        inputEdit.setText("");
    }

    private void loadHistory() {
        // Reads stored history for targetUid on a worker thread from EMThreadFactory; the callback
        // replaces the adapter's whole list and jumps to the newest message.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Callable<List<DMMessage>>() {
            @Override
            public List<DMMessage> call() throws Exception {
                return DirectMessageManager.getMessageStore().loadMessages(targetUid);
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                List<DMMessage> messages = (List<DMMessage>) msg.obj;
                messageAdapter.setMessages(messages);
                messageAdapter.notifyDataSetChanged();
                messageList.scrollToPosition(0);
                return true;
            }
        });
    }


    /**
     * 与特定布局对应的view初始化，子类继承
     */
    protected abstract void initSubclassViews();
}
