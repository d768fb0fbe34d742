/*
 * Outgoing gift row that shows the current user's avatar and the send state of the message:
 * sending dots, failed text or read text. Retrying a send goes through the group message API's
 * resend call instead of a fresh send.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.PageView;
import com.elveza.modulemessage.view.adapter.GroupMessageView;
import com.trncic.library.DottedProgressBar;

public class SendingTipViewHolder extends GiftMessageHolder {
    /**
     * These three views show the message's send state; updateSendStatus decides which is visible
     * for the given position.
     */
    private TextView readStateView;
    private TextView failedStateView;
    private DottedProgressBar sendingProgressView;

    public SendingTipViewHolder(View itemView, Context activity, GroupMessageView callback, PageView pageView) {
        super(itemView, activity, callback, pageView);
        readStateView = (TextView) itemView.findViewById(R.id.read_state_view);
        failedStateView = (TextView) itemView.findViewById(R.id.failed_state_view);
        sendingProgressView = (DottedProgressBar) itemView.findViewById(R.id.sending_progress_view);
    }

    @Override
    protected void bindSenderInfo() {
        // Hook called by the parent during binding; outgoing rows always show the logged-in user's
        // avatar.
        bindCurrentUserAvatar();
    }

    @Override
    protected void onGiftBound(int position) {
        super.onGiftBound(position);
        // Runs after the parent gift binding, so the status reflects the message at this position
        // on a recycled view.
        updateSendStatus(sendingProgressView, failedStateView, readStateView, position);
    }

    @Override
    protected void onSendStarted() {
        // Resends the bound message rather than calling sendMessage as the other sent rows do.
        ApiLocator.getGroupMessageApi().resendMessage(currentMessage);
    }
}
