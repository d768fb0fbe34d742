/*
 * User-card row built on the start-live row: it reads the card owner's id and name from the parsed
 * startLiveMessage and shows their name, avatar and distance. Tapping the avatar shows a toast
 * while LikeImageConfig.enabled is set and otherwise defers to the parent.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

public class UserCardViewHolder extends StartLiveMessageHolder {
    /**
     * Found once in the constructor and refilled with the card owner's details on every bind.
     */
    private TextView nameView;
    private TextView distanceView;

    public UserCardViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
        nameView = (TextView) itemView.findViewById(R.id.name);
        distanceView = (TextView) itemView.findViewById(R.id.distance);
    }

    @Override
    protected String getSenderId() {
        // Falls back to the parent's sender id while startLiveMessage is still null, for example
        // before any bind.
        return startLiveMessage != null ? startLiveMessage.getUserId() : super.getSenderId();
    }

    @Override
    public void bind(GroupMessage message, int position) {
        // startLiveMessage is read right after the parent bind, so that bind must have set it for
        // this message.
        super.bind(message, position);
        String senderId = startLiveMessage.getUserId();
        bindSenderName(nameView);
        // Avatar uses the card owner's id rather than the group message sender; -1 is passed
        // through unchanged.
        bindAvatarImage(senderId, -1);
        bindDistance(distanceView);
    }

    @Override
    protected String getSenderName() {
        // The card owner's name replaces the group message sender's name in bindSenderName.
        return startLiveMessage.getName();
    }

    @Override
    protected void bindAvatarClick() {
        // While the flag is set, the tap only shows a toast; otherwise the parent's avatar click
        // runs.
        if (LikeImageConfig.enabled) {
            ToastUtil.showToast(R.string.live_in_process);
        } else {
            super.bindAvatarClick();
        }
    }

    @Override
    protected boolean canMarkRead() {
        // Always true for user-card rows, overriding the parent's answer.
        return true;
    }
}
