/*
 * Received text row that adds the sender's avatar, name and distance plus a long-press menu on the
 * text. The menu list is the parent's entries followed by the manage entries, and the positions it
 * produces are what TextMessageViewHolder.onMenuItemClick dispatches on.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

import java.util.List;

public class NameTextViewHolder extends TextMessageViewHolder {
    private TextView nameView;
    private TextView distanceView;

    public NameTextViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
        nameView = (TextView) itemView.findViewById(R.id.name);
        distanceView = (TextView) itemView.findViewById(R.id.distance);
    }

    @Override
    public void bind(GroupMessage message, int position) {
        // super.bind sets the text first; the sender views and long-press menu are attached
        // afterwards on every bind, since the view may be recycled.
        super.bind(message, position);
        bindSenderAvatar();
        bindSenderName(nameView);
        bindDistance(distanceView);
        showLongPressMenu(contentTextView);
    }

    @Override
    protected void addMenuItems(List<String> actionItems) {
        // Order matters: copy and the base entries come first, then manage entries, giving the
        // indices 0 copy, 1 delete, 2 gag and 3 remove that onMenuItemClick expects.
        super.addMenuItems(actionItems);
        addManageMenuItems(actionItems);
    }

    @Override
    protected boolean canMarkRead() {
        return true;
    }

}
