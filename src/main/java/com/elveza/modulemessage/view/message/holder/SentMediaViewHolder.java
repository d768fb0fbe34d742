/*
 * Outgoing media row on the video-opening image base, so tapping it opens the simple video player.
 * Otherwise it binds like the outgoing photo row: outgoing bubble, current user's avatar,
 * send-state views and status texts. It uses the same send-time tag to tell a rebind from a new
 * message, and sends directly or uploads the local file depending on the media URL.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.MediaMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;
import com.trncic.library.DottedProgressBar;

import java.io.File;

public class SentMediaViewHolder extends NavigableMessageViewHolder {
    private TextView readStateView;
    private TextView tipTextView;
    /**
     * Gets the profile click in the constructor; the read, failed and progress views are driven by
     * updateSendStatus.
     */
    private TextView updateTextView;
    private TextView failedStateView;
    private DottedProgressBar sendingProgressView;

    public SentMediaViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
        readStateView = (TextView) itemView.findViewById(R.id.read_state_view);
        tipTextView = (TextView) itemView.findViewById(R.id.tip_tv);
        updateTextView = (TextView) itemView.findViewById(R.id.update_tv);
        failedStateView = (TextView) itemView.findViewById(R.id.failed_state_view);
        sendingProgressView = (DottedProgressBar) itemView.findViewById(R.id.sending_progress_view);

        // Bound once when the view is created, since the target view does not change between
        // binds.
        bindProfileClick(updateTextView);
    }

    @Override
    protected int getImageDrawableRes() {
        return R.drawable.chatto_bg;
    }

    @Override
    public void bind(GroupMessage message, int position) {
        // After the parent bind, applies the current user's avatar, send state and status text,
        // which must be redone on every recycled bind.
        super.bind(message, position);
        bindCurrentUserAvatar();
        updateSendStatus(sendingProgressView, failedStateView, readStateView, position);
        bindSendStatus(updateTextView, tipTextView, message);
    }

    @Override
    protected boolean shouldShowContent() {
        // Keys the image view by local send time. A new message, or an untagged view, is tagged
        // and answers false; a rebind with the same time answers true.
        long time = currentMessage.getLocalSendTime();
        Object timeTag = imageView.getTag(R.id.key_tag_img);
        // Autoboxing stored a Long, so unboxing here succeeds; any other tag type would fail the
        // cast.
        if (timeTag == null || time != (Long) timeTag) {
            imageView.setTag(R.id.key_tag_img, time);
            return false;
        }
        return true;
    }

    @Override
    protected void onSendStarted() {
        // The content must parse as MediaMessage; its URL decides between sending and uploading.
        MediaMessage mediaMessage = JsonUtil.fromJson(currentMessage.getContent(), MediaMessage.class);
        String mediaUrl = mediaMessage.getUrl();
        // A remote URL is sent as is; otherwise the local file at that path is uploaded along with
        // the message's local send time.
        if (isRemoteUrl(mediaUrl)) {
            ApiLocator.getGroupMessageApi().sendMessage(currentMessage);
        } else {
            ApiLocator.getSocialApi().uploadFile(new File(mediaUrl), currentMessage.getLocalSendTime());
        }
    }
}
