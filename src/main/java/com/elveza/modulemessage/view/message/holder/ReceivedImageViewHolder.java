/*
 * Received photo row: the parent binds the image inside the incoming bubble background, then this
 * class adds the sender's name, distance and avatar. It extends the parent's menu with manage
 * entries and handles two extra indices for gag and removal.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

import java.util.List;

public class ReceivedImageViewHolder extends PhotoMessageHolder {
    private TextView nameView;
    private TextView distanceView;

    public ReceivedImageViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
        nameView = (TextView) itemView.findViewById(R.id.name);
        distanceView = (TextView) itemView.findViewById(R.id.distance);
    }

    @Override
    protected int getImageDrawableRes() {
        // Incoming bubble background, as opposed to the outgoing one used by the sent rows.
        return R.drawable.chatfrom_bg;
    }

    @Override
    public void bind(GroupMessage message, int position) {
        // Sender views are filled after the parent bind, on every bind, because the row view is
        // reused across messages.
        super.bind(message, position);
        bindSenderName(nameView);
        bindDistance(distanceView);
        bindSenderAvatar();
    }

    @Override
    protected boolean shouldShowContent() {
        // Always false for received rows; the sent rows instead return true only on rebinds of the
        // same message.
        return false;
    }

    @Override
    protected void addMenuItems(List<String> actionItems) {
        super.addMenuItems(actionItems);
        // Manage entries go after the parent's entries, and their positions must match the indices
        // checked in onMenuItemClick.
        addManageMenuItems(actionItems);
    }

    @Override
    protected void onMenuItemClick(View clickedView, int groupMessagePosition, int menuIndex) {
        // The parent handles the index first; indices 1 and 2 then also trigger gag toggling and
        // removal for the message currently bound.
        super.onMenuItemClick(clickedView, groupMessagePosition, menuIndex);
        if (menuIndex == 1) {
            toggleGag(currentMessage);
        } else if (menuIndex == 2) {
            removeFromGroup(currentMessage);
        }
    }

    @Override
    protected boolean canMarkRead() {
        return true;
    }
}
