/*
 * A holder for outgoing text rows that shows delivery state (send progress, failed marker, the
 * other side's read state, local status text) next to the text. It attaches a popup menu to the
 * text. Resending goes straight through the direct message API.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.modulemessage.R;
import com.trncic.library.DottedProgressBar;

public class SendingTextHolder extends BaseTextHolder {

    private DottedProgressBar progressView;
    private TextView failedStateView;
    private TextView readStateView;
    private TextView tipView;
    private TextView updateView;

    /**
     * Looks up the delivery-state views once; the status text view also gets the profile-opening
     * click.
     */
    public SendingTextHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
        readStateView = (TextView) itemView.findViewById(R.id.read_state_view);
        tipView = (TextView) itemView.findViewById(R.id.tip_tv);
        updateView = (TextView) itemView.findViewById(R.id.update_tv);
        failedStateView = (TextView) itemView.findViewById(R.id.failed_state_view);
        progressView = (DottedProgressBar) itemView.findViewById(R.id.sending_progress_view);
        setClickToOpenProfile(updateView);
    }

    @Override
    public void bind(DMMessage message, int position) {
        // Base text binding first, then the current user's avatar and the delivery-state views.
        // The popup menu on textView is attached last.
        super.bind(message, position);
        bindCurrentUserAvatar();
        bindSendProgress(progressView, failedStateView, position);
        bindOtherReadState(readStateView);
        bindLocalStatus(updateView, tipView, message);
        showPopupMenu(textView);
    }

    /**
     * Unlike SendingImageHolder, this never uploads again; it always resends the message object
     * itself.
     */
    @Override
    protected void onResend() {
        ApiLocator.getDirectMessageApi().resendMessage(message);
    }

    @Override
    protected boolean isAvatarClickable() {
        return true;
    }
}
