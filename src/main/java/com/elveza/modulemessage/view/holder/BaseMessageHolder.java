/*
 * The base RecyclerView holder for direct-message rows; it keeps the bound message and the list
 * callback. bind stores the message, optionally marks it read (by a receipt to the IM manager, or
 * locally plus an EventBus post), and shows the time label. Subclasses turn behaviours on through
 * the hooks isAvatarClickable, isReadOnBind and isSendReadEvent, and call the final helpers to
 * draw avatars, read and send states, and local status text. The popup, delete and resend paths
 * all act on the message field, so bind must run before any of them. Deletion and resend report
 * back to the list through the callback's removeItem and refreshItem.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.modulebase.callback.VersionPresenter;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.model.MessageId;
import com.elveza.modulemessage.widget.PopupList;
import com.elveza.modulemessage.view.adapter.MessageTimeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.trncic.library.DottedProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {

    protected Context context;
    /**
     * Replaced on each bind. Listeners created in the constructor read this field at click time,
     * so they act on whichever message is currently bound.
     */
    protected DMMessage message;
    protected MessageListCallback<DMMessage> listener;

    protected SimpleDraweeView avatarView;
    private TextView timeView;

    BaseMessageHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.user_avatar_view);
        // isAvatarClickable is called from this constructor, before subclass fields are
        // initialised, so overrides should return a constant.
        if (isAvatarClickable()) {
            setupAvatarClick();
        }
        timeView = (TextView) itemView.findViewById(R.id.msg_time);
    }

    protected boolean isAvatarClickable() {
        return false;
    }

    private void setupAvatarClick() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Own avatar does not open a home page
                if (message.getSenderId().equalsIgnoreCase(AccountManager.getAccount2().getUid())) {
                    return;
                }
                // Navigation also needs the LikeImageConfig.enabled flag to be off and the
                // callback to report enabled.
                if (!LikeImageConfig.enabled && listener.isEnabled()) {
                    AppNavigator.openHostHome(context, message.getSenderId());
                }
            }
        });

    }

    public void bind(DMMessage message, int position) {
        this.message = message;
        // If a subclass enabled both paths, the receipt path would run first and set read state 1.
        // The event path would then see state 1 and post nothing.
        if (isReadOnBind()) {
            markReadReceipt(position);
        }
        if (isSendReadEvent()) {
            // Read state 1 means read. The guard keeps a rebind of an already-read message from
            // posting another MessageId event.
            if (this.message.getReadState() != 1) {
                this.message.setReadState(1);
                markLocalRead(position);
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageId(message.getMsgID()));
            }
        }

        // MessageTimeHelper gets the whole item list and this position, so it can compare
        // neighbouring messages when deciding how the time label looks.
        MessageTimeHelper.showMessageTime(timeView, message, listener.getItems(), position);
    }

    protected boolean isReadOnBind() {
        return false;
    }

    protected boolean isSendReadEvent() {
        return false;
    }

    private void markReadReceipt(int position) {
        if (this.message.getReadState() != 1) {
            // 标记已读
            ImManager.sendPrivateReceipt(LvbIM_ReceiptType.Read, message.getMsgID());
            // 这里手动更新本地消息已读状态
            this.message.setReadState(1);
            markLocalRead(position);
        }
    }

    private void markLocalRead(int position) {
        // 本地消息状态更新
        DMMessage localMsg = listener.getItems().get(position);
        if (localMsg != null) {
            localMsg.setReadState(1);
        }
    }

    protected void showPopupMenu(final View view) {
        ArrayList<String> popupItemList = new ArrayList<>();
        // Subclasses extend the menu by appending in addMenuItems. The index reported back to
        // onPopupItemClick follows list order, and in the default list index 0 is delete.
        addMenuItems(popupItemList);
        new PopupList().init(context, view, popupItemList, 0,
                new PopupList.OnPopupListClickListener() {
                    @Override
                    public void onPopupListClick(View contextView, int contextPosition,
                            int position) {
                        onPopupItemClick(contextView, contextPosition, position);
                    }
                });
    }

    protected void addMenuItems(List<String> items) {
        items.add(context.getString(R.string.delete));
    }

    protected void onPopupItemClick(View view, int listPosition, int itemPosition) {
        // Only index 0 is handled here, so a subclass that puts entries before delete must
        // override this as well.
        if (itemPosition == 0) {
            deleteMessage(message, listener);
        }
    }

    /**
     * A view passed here opens PageNavigator2.openMyLevel on click, whatever message is bound.
     */
    protected final void setClickToOpenProfile(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator2.openMyLevel(context);
            }
        });
    }

    protected void deleteMessage(DMMessage message, MessageListCallback<DMMessage> listener) {
        // This needs both a sender id and a current user. Otherwise nothing is deleted and the row
        // stays in the list.
        if (message.getSenderId() == null || UserManager.getUser2() == null) {
            return;
        }
        if (message.getSendState() != 1
                && message.getSenderId().equalsIgnoreCase(UserManager.getUser2().getId())) {
            // Own message that was not sent successfully: delete it by its local send time
            ApiLocator.getDirectMessageApi().deleteLocalMessage(message.getLocalSendTime());
        } else {
            // Everything else is deleted by message id: messages from others, and own messages
            // with send state 1.
            ApiLocator.getDirectMessageApi().deleteMessage(message.getMsgID());
        }
        // getLayoutPosition gives the row's current index at the time of the delete, which is the
        // one the list removes.
        listener.removeItem(getLayoutPosition());
    }

    protected final void bindAvatar() {
        DMUser sender = message.getSender();
        // Requests the avatar at size "180". The URL is set here directly and then passed to
        // loadAvatar, which records it as the view's tag.
        String imageUrl = ImageUrlUtil.getAvatarUrl(message.getSenderId(), "180");
        avatarView.setImageURI(imageUrl);
        loadAvatar(imageUrl, sender != null ? sender.getAuthenticated() : -1);
    }

    protected final void bindCurrentUserAvatar() {
        String srcImageUrl = UserManager.getAvatarUrl();
        User user = UserManager.getUser2();
        loadAvatar(srcImageUrl, user == null ? 0 : user.getIdentify());
    }

    private void loadAvatar(String imageUrl, int identify) {
        // The tag under key_tag_avatar remembers the last URL set. A matching tag skips
        // setImageURI, so a recycled row showing the same avatar is not reloaded.
        Object tag = avatarView.getTag(R.id.key_tag_avatar);
        if (tag == null) {
            avatarView.setTag(R.id.key_tag_avatar, imageUrl);
            avatarView.setImageURI(imageUrl);
        } else {
            if (TextUtils.equals((String) tag, imageUrl)) {
                return;
            }
            avatarView.setTag(R.id.key_tag_avatar, imageUrl);
            avatarView.setImageURI(imageUrl);
        }
    }

    protected final void bindOtherReadState(TextView tvState) {
        // State 1 shows "received", state 2 shows "read", and any other value hides the label.
        switch (message.getOtherReadState()) {
            case 1:
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(R.string.received);
                tvState.setBackgroundResource(R.drawable.bg_private_message_other_receive);
                break;
            case 2:
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(R.string.read);
                tvState.setBackgroundResource(R.drawable.bg_private_message_other_read);
                break;
            default:
                tvState.setVisibility(View.GONE);
                break;
        }
    }

    protected final void bindSendProgress(final DottedProgressBar progressView, final View stateView, final int messagePosition) {
        Account account = AccountManager.getAccount2();
        // Progress and failure views are only shown for the signed-in account's own messages. For
        // other messages, or with no account, both views are hidden and any running progress is
        // stopped.
        if (account == null || !account.getUid().equalsIgnoreCase(message.getSenderId())) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
                progressView.stopProgress();
            }
            if (stateView != null) {
                stateView.setVisibility(View.GONE);
            }
            return;
        }
        updateSendState(progressView, stateView, messagePosition);
    }

    private void updateSendState(final DottedProgressBar progressView, final View stateView, final int messagePosition) {
        if (progressView == null || stateView == null) {
            return;
        }
        // States -6 to -3 show the failure marker without attaching a retry listener. 0 means
        // sending and 1 means sent. Any other value, such as -7 or -1, shows the marker and makes
        // a tap on it retry.
        switch (message.getSendState()) {
            case -6:
            case -5:
            case -4:
            case -3:
                progressView.setVisibility(View.GONE);
                progressView.stopProgress();
                stateView.setVisibility(View.VISIBLE);
                break;
            case 0:
                progressView.setVisibility(View.VISIBLE);
                progressView.startProgress();
                stateView.setVisibility(View.GONE);
                break;
            case 1:
                progressView.setVisibility(View.GONE);
                progressView.stopProgress();
                stateView.setVisibility(View.GONE);
                break;
            default:
                progressView.setVisibility(View.GONE);
                progressView.stopProgress();
                stateView.setVisibility(View.VISIBLE);
                stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retrySend(progressView, stateView, messagePosition);
                    }
                });
                break;
        }
    }

    private void retrySend(DottedProgressBar progressView, View sendFailIv, final int messagePosition) {
        // The row switches to the sending look immediately and the state becomes 0. The subclass
        // then resends through onResend, and the list redraws the row, which binds with state 0
        // and keeps the progress running.
        sendFailIv.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startProgress();
        message.setSendState(0);
        onResend();
        listener.refreshItem(messagePosition);
    }

    /**
     * Empty by default; subclasses that support retry override it.
     */
    protected void onResend() {
    }

    protected final void bindLocalStatus(TextView sendFailedTv, TextView statusTv, DMMessage item) {
        String statusText;
        int sendState = item.getSendState();
        // Codes -7, -6, -5, -3 and -2 show the tip in statusTv. -4 looks the tip up but hides both
        // views. The failure view stays hidden in every case here. The text comes in two steps:
        // the code maps to a preference key, and the value stored under that key is the text
        // shown.
        switch (sendState) {
            case -7:
            case -6:
            case -5:
            case -3:
            case -2:
                statusText = DMMessage.DB_CODE_TO_LOCAL_TIP_MAP.get(sendState);
                statusText = PrefUtil.getString(statusText, null);
                setStatusText(sendFailedTv, statusTv, statusText, View.VISIBLE, View.GONE);
                break;
            case -4:
                statusText = DMMessage.DB_CODE_TO_LOCAL_TIP_MAP.get(sendState);
                statusText = PrefUtil.getString(statusText, null);
                setStatusText(sendFailedTv, statusTv, statusText, View.GONE, View.GONE);
                break;
            default:
                hideStatus(sendFailedTv, statusTv);
                break;
        }
    }

    private void setStatusText(TextView statusFailedTv, TextView statusTv, String statusText, int visibility, int vis) {
        // A missing or empty tip hides both views rather than showing a blank label.
        if (TextUtils.isEmpty(statusText)) {
            hideStatus(statusFailedTv, statusTv);
        } else {
            statusTv.setText(statusText);
            statusTv.setVisibility(visibility);
            statusFailedTv.setVisibility(vis);
        }
    }

    private void hideStatus(TextView sendFailedTv, TextView statusTv) {
        statusTv.setVisibility(View.GONE);
        sendFailedTv.setVisibility(View.GONE);
    }

    protected final void notifyListener(VersionPresenter clickListener) {
        if (clickListener != null) {
            // Sets the presenter's request key to the app version; a null presenter is ignored.
            clickListener.setRequestKey(DeviceUtil.getAppVersion());
        }
    }
}
