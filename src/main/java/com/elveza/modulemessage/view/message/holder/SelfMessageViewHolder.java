/*
 * Start-live row for the current user's own messages: it binds as the parent does, then draws the
 * logged-in user's avatar. It reports the account's uid as the sender, regardless of the message.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

public class SelfMessageViewHolder extends StartLiveMessageHolder {

    public SelfMessageViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
    }

    @Override
    public void bind(GroupMessage message, int position) {
        super.bind(message, position);
        // Runs after the parent bind so the current user's avatar is what the row ends up showing.
        bindCurrentUserAvatar();
    }

    @Override
    protected String getSenderId() {
        // Uses the logged-in account instead of any id in the message, so every sender-based
        // lookup refers to the current user.
        return AccountManager.getAccount2().getUid();
    }
}
