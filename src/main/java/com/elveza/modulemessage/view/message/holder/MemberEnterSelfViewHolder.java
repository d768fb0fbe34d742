/*
 * Named-text row whose sender, avatar text and copied text come from a MemberEnterMessage parsed
 * out of the message content. The parse must happen before the parent bind, because that bind
 * calls the getters below.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;

import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.MemberEnterMessage;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

public class MemberEnterSelfViewHolder extends NameTextViewHolder {
    /**
     * Holds the message parsed by the latest bind; every getter below dereferences it, so none may
     * run before the first bind.
     */
    private MemberEnterMessage memberEnterMessage;

    public MemberEnterSelfViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
    }

    @Override
    public void bind(GroupMessage message, int position) {
        // No catch here, so malformed content throws out of bind. Parsing must come first, since
        // TextMessageViewHolder.bind calls getText during super.bind.
        memberEnterMessage = JsonUtil.fromJson(message.getContent(), MemberEnterMessage.class);
        super.bind(message, position);
    }

    @Override
    protected String getSenderName() {
        return memberEnterMessage.getName();
    }

    @Override
    protected String getSenderId() {
        // Makes the row's sender the entering member rather than the group message's own sender.
        return memberEnterMessage.getUserId();
    }

    @Override
    protected String getText() {
        return memberEnterMessage.getDesc();
    }

    @Override
    protected String getContentText(GroupMessage message) {
        // Copy from the long-press menu copies the description, matching the displayed text
        // instead of the raw JSON content.
        return memberEnterMessage.getDesc();
    }
}
