/*
 * Base row holder for group-chat messages. bind stores the message in currentMessage, may mark it
 * read, and shows its time; subclasses then call the protected helpers to fill the avatar, name,
 * distance, send state and menus. Every helper that reads currentMessage, such as getSenderId,
 * updateSendStatus or the menu actions, expects bind to have run first. The GroupMessageView
 * callback links the holder to the list: it supplies the items, group members and enabled/active
 * flags, and carries out row removal, muting and member removal. Member roles (owner 1, admin 2)
 * decide which management menu items appear.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.groupmessage.session.GroupMessageDao;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.callback.VersionPresenter;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulemessage.model.MessageKey;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;
import com.elveza.modulemessage.view.adapter.MessageTimeHelper;
import com.elveza.modulemessage.view.holder.MessageListCallback;
import com.elveza.modulemessage.widget.PopupList;
import com.facebook.drawee.view.SimpleDraweeView;
import com.trncic.library.DottedProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息基类
 */
public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {

  protected Context context;
  protected GroupMessageView callback;

  protected SimpleDraweeView avatarView;
  private TextView timeView;

  /**
   * Set by bind and read later by click listeners, so a tap always acts on the message bound last,
   * not on the one bound when the listener was created.
   */
  protected GroupMessage currentMessage;

  BaseMessageHolder(View itemView, Context context, GroupMessageView callback) {
    super(itemView);
    this.context = context;
    this.callback = callback;
    avatarView = (SimpleDraweeView) itemView.findViewById(R.id.user_avatar_view);
    // The avatar listener is attached once, at construction, and only if the callback was enabled
    // then; later changes to isEnabled neither add nor remove it.
    if (canShowAvatar()) {
      bindAvatarClick();
    }
    timeView = (TextView) itemView.findViewById(R.id.msg_time);
  }

  protected boolean canShowAvatar() {
    return callback.isEnabled();
  }

  protected void bindAvatarClick() {
    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The sender id is read at tap time from currentMessage; while LikeImageConfig.enabled is
        // set the tap does nothing.
        if (!LikeImageConfig.enabled) {
          AppNavigator.openHostHome(context, getSenderId());
        }
      }
    });
  }

  protected String getSenderId() {
    return currentMessage.getSenderId();
  }

  /**
   * Marks read only when a subclass returns true from canMarkRead and the state is not already 1.
   * Both the bound message and the list's item at position get state 1, and a MessageKey with
   * group and message id is posted on the default EventBus. The time label is refreshed on every
   * bind from the full item list and this position.
   */
  public void bind(GroupMessage message, int position) {
    currentMessage = message;
    if (canMarkRead() && currentMessage.getReadState() != 1) {
      currentMessage.setReadState(1);
      markRead(position);
      org.greenrobot.eventbus.EventBus.getDefault().post(new MessageKey(message.getGroupId(), message.getMsgId()));
    }

    MessageTimeHelper.showMessageTime(timeView, message, callback.getItems(), position);
  }

  private void markRead(int position) {
    // The list entry at position may be a different object from the bound message, so it is
    // updated as well; a null entry is skipped.
    GroupMessage msg = callback.getItems().get(position);
    if (msg != null) {
      msg.setReadState(1);
    }
  }

  /**
   * Off by default, so bind marks nothing read unless a subclass opts in.
   */
  protected boolean canMarkRead() {
    return false;
  }

  protected final void bindProfileClick(View view) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PageNavigator2.openMyLevel(context);
      }
    });
  }

  protected final void bindSenderAvatar() {
    if (currentMessage != null) {
      DMUser sender = currentMessage.getSender();
      // When the message has no sender object, -1 is passed as the identity.
      bindAvatarImage(getSenderId(), sender != null ? sender.getAuthenticated() : -1);
    }
  }

  /**
   * The URL is built at size "180" from the sender id and set unconditionally; applyAvatar then
   * records it in the tag, setting it once more when the tag held no URL or a different one.
   */
  protected final void bindAvatarImage(String senderId, int identity) {
    String avatar = ImageUrlUtil.getAvatarUrl(senderId, "180");
    avatarView.setImageURI(avatar);
    applyAvatar(avatar, identity);
  }

  /**
   * Unlike bindAvatarImage, the current user's avatar goes only through applyAvatar, so rebinding
   * with the same URL does not reload the image.
   */
  protected final void bindCurrentUserAvatar() {
    String avatar = UserManager.getAvatarUrl();
    applyAvatar(avatar, UserManager.getUser2().getIdentify());
  }

  private void applyAvatar(String avatar, int identity) {
    // The tag under key_tag_avatar remembers the last URL applied to this view; the image is reset
    // only when there is none yet or it differs, which spares a reload when a recycled row shows
    // the same user.
    Object objUrl = avatarView.getTag(R.id.key_tag_avatar);
    if (objUrl == null) {
      avatarView.setTag(R.id.key_tag_avatar, avatar);
      avatarView.setImageURI(avatar);
    } else if (!TextUtils.equals((String) objUrl, avatar)) {
      avatarView.setTag(R.id.key_tag_avatar, avatar);
      avatarView.setImageURI(avatar);
    }
  }

  protected final void applyHolderOption(VersionPresenter option) {
    if (option != null) {
      // Sets the presenter's request key to the device info; a null option is ignored.
      option.setRequestKey(DeviceUtil.getDeviceInfo());
    }
  }

  protected final void updateSendStatus(final DottedProgressBar progressView, final View retryView,
      TextView tipView, final int position) {
    Account account = AccountManager.getAccount2();
    // Send state is shown only when the sender id equals the logged-in uid, ignoring case; with no
    // account every message takes the other branch and its status views are hidden.
    if (account != null && account.getUid().equalsIgnoreCase(currentMessage.getSenderId())) {
      showSendStatus(progressView, retryView, tipView, position);
    } else {
      // 其他人的消息不需要设置发送状态（比如：系统消息，不需要显示进度框，也不需要显示重新发送按钮）
      if (progressView != null) {
        progressView.setVisibility(View.GONE);
        progressView.stopProgress();
        // tipView is hidden in both branches without a null check, so a caller passing a progress
        // or retry view must also pass a tip view.
        tipView.setVisibility(View.GONE);
      }
      if (retryView != null) {
        retryView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
      }
    }
  }

  private void showSendStatus(final DottedProgressBar progressView, final View retryView,
      TextView tipView, final int position) {
    // Both views are required; if either is missing nothing changes, not even the tip view.
    if (progressView == null || retryView == null) {
      return;
    }
    switch (currentMessage.getSendState()) {
      // -3, 3004 and 3012 show the retry view, and this branch attaches no click listener to it; 0
      // shows progress, 1 shows the received tip, and any other state shows retry wired to
      // retrySend.
      case -3:
      case 3004:
      case 3012:
        progressView.setVisibility(View.GONE);
        progressView.stopProgress();
        retryView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        break;

      case 0:
        progressView.setVisibility(View.VISIBLE);
        progressView.startProgress();
        retryView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        break;

      case 1:
        progressView.setVisibility(View.GONE);
        progressView.stopProgress();
        retryView.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(R.string.received);
        tipView.setBackgroundResource(R.drawable.bg_private_message_other_receive);
        break;

      default:
        tipView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        progressView.stopProgress();
        retryView.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            retrySend(progressView, retryView, position);
          }
        });
        break;
    }
  }

  private void retrySend(DottedProgressBar progressView, View retryView, int position) {
    retryView.setVisibility(View.GONE);
    progressView.setVisibility(View.VISIBLE);
    progressView.startProgress();
    // The state becomes 0 before the resend, so a rebind of this row shows the progress bar rather
    // than retry; onSendStarted runs before the API call.
    currentMessage.setSendState(0);
    onSendStarted();
    ApiLocator.getGroupMessageApi().resendMessage(currentMessage);
  }

  /**
   * Hook with no default behaviour, called by retrySend just before resendMessage.
   */
  protected void onSendStarted() {
  }

  /**
   * Labels come from addMenuItems and the tapped index goes to onMenuItemClick, whose default
   * treats index 0 as delete; a subclass that reorders items must override both.
   */
  protected final void showLongPressMenu(View targetView) {
    List<String> menuItems = new ArrayList<>();
    addMenuItems(menuItems);
    PopupList popupList = new PopupList();
    popupList.init(context, targetView, menuItems, 0,
        new PopupList.OnPopupListClickListener() {
          @Override
          public void onPopupListClick(View contextView, int contextPosition,
              int position) {
            onMenuItemClick(contextView, contextPosition, position);
          }
        });
  }

  protected void onMenuItemClick(View contextView, int contextPosition, int position) {
    if (position == 0) {
      deleteMessage(currentMessage, callback);
    }
  }

  protected void addMenuItems(List<String> menuItems) {
    menuItems.add(context.getString(R.string.delete));
  }

  protected void deleteMessage(GroupMessage groupMessage, MessageListCallback<GroupMessage> callback) {
    // An own message that is not in state 1 is deleted by its local send time, any other message
    // by its server message id. The row is then removed at its current layout position, not at the
    // position it was bound with.
    if (groupMessage.getSendState() != 1
        && groupMessage.getSenderId().equalsIgnoreCase(UserManager.getUser2().getId())) {
      GroupMessageDao.deleteByLocaleTime(currentMessage.getLocalSendTime());
    } else {
      GroupMessageDao.deleteByMsgId(currentMessage.getMsgId());
    }
    callback.removeItem(getLayoutPosition());
  }

  protected void removeFromGroup(GroupMessage message) {
    callback.removeUser(getSenderId(), message.getGroupId());
  }

  /**
   * Flips the sender's current isGaged flag and asks the callback to apply it; nothing happens
   * when the message is null or the sender is not a known group member.
   */
  protected void toggleGag(GroupMessage message) {
    //禁言群用户
    if (message != null) {
      GroupUser groupUser = callback.getGroupUser(getSenderId());
      if (groupUser != null) {
        boolean isGaged = !groupUser.isGaged();
        callback.muteUser(getSenderId(), message.getGroupId(), isGaged);
      }
    }
  }

  protected final void bindDistance(TextView distanceView) {
    GroupUser user = callback.getGroupUser(currentMessage.getSenderId());
    // Distance shows only for a known member who has not turned distance display off and has a
    // non-empty distance; otherwise the view is hidden.
    if (user != null && !user.isCloseDistanceDisplay() && !TextUtils
        .isEmpty(user.getDistance())) {
      distanceView.setVisibility(View.VISIBLE);
      distanceView.setText(user.getDistance());
    } else {
      distanceView.setVisibility(View.GONE);
    }
  }

  protected final void bindSenderName(TextView nameView) {
    nameView.setText(getSenderName());
  }

  protected String getSenderName() {
    return currentMessage.getSenderName();
  }

  protected final void bindSendStatus(TextView statusImageView, TextView statusTipView,
      GroupMessage message) {
    int state = message.getSendState();
    switch (state) {
      // These three states map through DB_CODE_TO_LOCAL_TIP_MAP to a preference key whose stored
      // string is the tip; when nothing is stored the tip is hidden, as for every other state.
      case -4:
      case -3:
      case -2:
        String errorMsg = PrefUtil.getString(GroupMessage.DB_CODE_TO_LOCAL_TIP_MAP.get(state), null);
        // The two visibility arguments show the tip text and hide the status image.
        showTip(statusImageView, statusTipView, errorMsg,
            View.VISIBLE,
            View.GONE);
        break;

      default:
        hideTip(statusImageView, statusTipView);
    }
  }

  private void showTip(TextView statusImageView, TextView statusTipView, String errorMsg,
      int tipViewVisibility, int statusViewVisibility) {
    if (TextUtils.isEmpty(errorMsg)) {
      hideTip(statusImageView, statusTipView);
      return;
    }
    statusTipView.setText(errorMsg);
    statusTipView.setVisibility(tipViewVisibility);
    statusImageView.setVisibility(statusViewVisibility);
  }

  private void hideTip(TextView statusImageView, TextView statusTipView) {
    statusTipView.setVisibility(View.GONE);
    statusImageView.setVisibility(View.GONE);
  }

  /**
   * Role 2 counts as admin; an empty id or a user not in the group gives false.
   */
  protected boolean isAdmin(String userId) {
    if (!TextUtils.isEmpty(userId)) {
      GroupUser groupUser = callback.getGroupUser(userId);
      if (groupUser != null) {
        return groupUser.getRole() == 2;
      }
    }
    return false;
  }

  /**
   * Role 1 counts as owner; the same cases as in isAdmin give false.
   */
  protected boolean isOwner(String userId) {
    if (!TextUtils.isEmpty(userId)) {
      GroupUser groupUser = callback.getGroupUser(userId);
      if (groupUser != null) {
        return groupUser.getRole() == 1;
      }
    }
    return false;
  }

  /**
   * An owner may manage any sender, another owner or themself included; an admin only a sender who
   * is neither owner nor admin. Example: an admin viewing an admin's message gets false, an owner
   * viewing it gets true. With no bound message the answer is false.
   */
  protected boolean canManageUser() {
    String uid = AccountManager.getUid();
    if (currentMessage != null) {
      String targetUser = getSenderId();
      boolean isUserOwner = isOwner(uid);
      boolean isUserAdmin = isAdmin(uid);
      boolean isTargetOwner = isOwner(targetUser);
      boolean isTargetAdmin = isAdmin(targetUser);
      return (isUserOwner || (isUserAdmin && !isTargetOwner && !isTargetAdmin));
    }
    return false;
  }

  /**
   * When allowed, adds two items: unmute or mute according to the sender's current isGaged flag,
   * then remove from group; nothing is added if the sender is unknown or already removed.
   */
  protected void addManageMenuItems(List<String> menuItems) {
    if (currentMessage != null && canManageUser()) {
      GroupUser user = callback.getGroupUser(getSenderId());
      if (user != null && !user.isRemovedFromGroup()) {
        if (user.isGaged()) {
          menuItems.add(context.getString(R.string.cancel_speak_forbid));
        } else {
          menuItems.add(context.getString(R.string.dialog_forbidden_title));
        }
        menuItems.add(context.getString(R.string.remove_out_group));
      }
    }
  }
}
