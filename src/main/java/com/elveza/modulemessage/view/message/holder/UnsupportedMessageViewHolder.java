/*
 * Placeholder row for message types this client cannot show: it displays a fixed upgrade notice
 * with the sender's avatar. Tapping the text passes the callback's click listener to
 * applyHolderOption.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;

import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

public class UnsupportedMessageViewHolder extends TextMessageViewHolder {
    public UnsupportedMessageViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
    }

    @Override
    public void bind(GroupMessage message, int position) {
        super.bind(message, position);
        // Avatar is bound after the parent sets the placeholder text.
        bindSenderAvatar();
        contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the click listener from the callback at tap time, not at bind time.
                applyHolderOption(callback.getClickListener());
            }
        });
    }

    @Override
    protected String getText() {
        // Fixed text, independent of the message content.
        return "当前版本不支持查看该消息，请升级到最新版本";
    }
}
