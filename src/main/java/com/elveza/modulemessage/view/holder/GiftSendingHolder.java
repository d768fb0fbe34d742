/*
 * Gift message sent by the current user. On top of the base gift display, it binds the sending
 * progress, failure and read state views and the user's own avatar. On retry, it resends the gift
 * through the direct message API.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.PageView;
import com.trncic.library.DottedProgressBar;

/**
 * 自己发的礼物消息，展示礼物图标和价格；包含发送状态和已读状态
 */
public class GiftSendingHolder extends GiftMessageHolder {

    private TextView readStateView;

    private TextView failedStateView;

    private DottedProgressBar sendingProgress;

    public GiftSendingHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener, PageView listener2) {
        super(itemView, context, listener, listener2);
        readStateView = (TextView) itemView.findViewById(R.id.read_state_view);
        failedStateView = (TextView) itemView.findViewById(R.id.failed_state_view);
        sendingProgress = (DottedProgressBar) itemView.findViewById(R.id.sending_progress_view);
    }

    @Override
    protected void setupAvatarClick() {
        bindCurrentUserAvatar();
    }

    /**
     * Called from the base bind after the gift is shown; binds progress and failure views for the
     * given position, then the read state.
     */
    @Override
    protected void markReadReceipt(int position) {
        super.markReadReceipt(position);
        bindSendProgress(sendingProgress, failedStateView, position);
        bindOtherReadState(readStateView);
    }

    @Override
    protected void onResend() {
        // Resends the bound message as a gift rather than as a plain message.
        ApiLocator.getDirectMessageApi().resendGift(message);
    }

}
