/*
 * Sent-text row for member-enter messages, reusing the send-status, current-user avatar and send
 * logic of SentTextViewHolder. It replaces the shown and copied text, sender name and sender id
 * with fields parsed from a MemberEnterMessage in the content.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;

import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.MemberEnterMessage;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

public class MemberEnterViewHolder extends SentTextViewHolder {
    /**
     * Set on every bind before the parent bind runs; the overridden getters read it during and
     * after that call.
     */
    private MemberEnterMessage memberEnterMessage;

    public MemberEnterViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
    }

    @Override
    public void bind(GroupMessage message, int position) {
        // Must come before super.bind, which calls getText; a parse exception propagates to the
        // caller.
        memberEnterMessage = JsonUtil.fromJson(message.getContent(), MemberEnterMessage.class);
        super.bind(message, position);
    }

    @Override
    protected String getSenderName() {
        return memberEnterMessage.getName();
    }

    @Override
    protected String getSenderId() {
        // Any parent logic that asks for the sender id gets the member's id instead of the sending
        // account's.
        return memberEnterMessage.getUserId();
    }

    @Override
    protected String getText() {
        return memberEnterMessage.getDesc();
    }

    @Override
    protected String getContentText(GroupMessage message) {
        // Keeps copied text in step with the description shown, rather than the raw JSON.
        return memberEnterMessage.getDesc();
    }
}
