/*
 * Outgoing text row: after the parent sets the text, it shows the current user's avatar, the
 * send-state views, a long-press menu on the text and status texts. Sending posts the bound
 * message through the group message API.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;
import com.trncic.library.DottedProgressBar;

public class SentTextViewHolder extends TextMessageViewHolder {
    /**
     * Looked up once per view; updateSendStatus and bindSendStatus decide their content each bind.
     */
    private TextView readStateView;
    private TextView tipTextView;
    private TextView updateTextView;
    private TextView failedStateView;
    private DottedProgressBar sendingProgressView;

    public SentTextViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
        readStateView = (TextView) itemView.findViewById(R.id.read_state_view);
        tipTextView = (TextView) itemView.findViewById(R.id.tip_tv);
        updateTextView = (TextView) itemView.findViewById(R.id.update_tv);
        failedStateView = (TextView) itemView.findViewById(R.id.failed_state_view);
        sendingProgressView = (DottedProgressBar) itemView.findViewById(R.id.sending_progress_view);

        // Wired once in the constructor because the view itself is reused across binds.
        bindProfileClick(updateTextView);
    }

    @Override
    public void bind(GroupMessage message, int position) {
        // Text must be set by the parent first; the avatar, send state, menu and status follow in
        // this order on every bind.
        super.bind(message, position);
        bindCurrentUserAvatar();
        updateSendStatus(sendingProgressView, failedStateView, readStateView, position);
        showLongPressMenu(contentTextView);
        bindSendStatus(updateTextView, tipTextView, message);
    }

    @Override
    protected void onSendStarted() {
        // Sends the currently bound message as a new send, unlike SendingTipViewHolder, which
        // resends.
        ApiLocator.getGroupMessageApi().sendMessage(currentMessage);
    }
}
