/*
 * A holder for outgoing gallery-image rows that also shows delivery state: send progress, a failed
 * marker, the other side's read state, and local status text. It tags the row with the message's
 * local send time so that a rebind of the same message can report no media change. A resend either
 * resends a message whose image URL is already remote or uploads the local file again.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.MediaMessage;
import com.elveza.modulemessage.R;
import com.trncic.library.DottedProgressBar;

import java.io.File;

public class SendingImageHolder extends GalleryImageHolder {

    /**
     * Delivery-state views, looked up once in the constructor and refreshed on every bind.
     */
    private DottedProgressBar progressView;
    private TextView failedStateView;
    private TextView readStateView;
    private TextView tipView;
    private TextView updateView;

    public SendingImageHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
        readStateView = (TextView) itemView.findViewById(R.id.read_state_view);
        tipView = (TextView) itemView.findViewById(R.id.tip_tv);
        updateView = (TextView) itemView.findViewById(R.id.update_tv);
        failedStateView = (TextView) itemView.findViewById(R.id.failed_state_view);
        progressView = (DottedProgressBar) itemView.findViewById(R.id.sending_progress_view);
        // Attaches the profile-opening click to the status text view.
        setClickToOpenProfile(updateView);
    }

    @Override
    public void bind(DMMessage message, int position) {
        // The base image binding runs first; the delivery-state views are then updated for this
        // message and position.
        super.bind(message, position);
        bindCurrentUserAvatar();
        bindSendProgress(progressView, failedStateView, position);
        bindOtherReadState(readStateView);
        bindLocalStatus(updateView, tipView ,message);
    }

    @Override
    protected int getMaskDrawable() {
        return R.drawable.chatto_bg;
    }

    /**
     * The tag under key_tag_img holds the send time of the last message this row was checked
     * against. First check for a message with time 1000: tag null, set it to 1000, return false.
     * Same message again: 1000 == 1000, return true. Row recycled for a message with time 2000:
     * 1000 != 2000, retag, return false.
     */
    @Override
    protected boolean hasNoMedia() {
        long localSendTime = message.getLocalSendTime();
        Object tagObject = itemView.getTag(R.id.key_tag_img);
        if (tagObject != null && localSendTime == (long) tagObject) {
            // already tagged with this send time
            return true;
        } else {
            itemView.setTag(R.id.key_tag_img, localSendTime);
            return false;
        }
    }

    @Override
    protected void onResend() {
        // Content is parsed as a MediaMessage to read the image URL.
        MediaMessage mediaMessage = JsonUtil.fromJson(message.getContent(), MediaMessage.class);
        String url = mediaMessage.getUrl();

        // A URL that isRemoteUrl accepts is resent as it is. Otherwise the URL is used as a local
        // file path and uploaded again together with the message's local send time.
        if (isRemoteUrl(url)) {
            ApiLocator.getDirectMessageApi().resendMessage(message);
        } else {
            ApiLocator.getSocialApi().uploadFile(new File(url), message.getLocalSendTime());
        }
    }
}
