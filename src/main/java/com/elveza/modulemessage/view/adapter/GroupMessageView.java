/*
 * Holder callbacks for group chat rows. They add member removal, muting and group-member lookup to
 * MessageListCallback, and GroupMessageAdapter implements them by delegating to its group
 * repository.
 */
package com.elveza.modulemessage.view.adapter;

import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.modulemessage.view.holder.MessageListCallback;

public interface GroupMessageView extends MessageListCallback<GroupMessage> {

    /**
     * 移除用户
     */
    void removeUser(String userId, int position);

    /**
     * 禁言用户
     */
    void muteUser(String userId, int position, boolean mute);

    /**
     * 获取用户
     */
    GroupUser getGroupUser(String userId);

}
