/*
 * Image message sent by the current user. On top of the image display, it binds the user's avatar,
 * send progress, failure state, read state and local status views. hasNoMedia uses a tag on the
 * image view to report whether the same message is already bound. onResend either resends the
 * message or re-uploads the image when its URL is still a local path.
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

/**
 * 自己发的图片消息，显示图片；包含发送状态和已读状态
 */
public class MediaSendingHolder extends SingleImageHolder {

    private TextView readStateView;

    private TextView updateView;

    private TextView tipView;

    private TextView failedStateView;

    private DottedProgressBar sendingProgress;

    public MediaSendingHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
        readStateView = (TextView) itemView.findViewById(R.id.read_state_view);
        tipView = (TextView) itemView.findViewById(R.id.tip_tv);
        updateView = (TextView) itemView.findViewById(R.id.update_tv);
        failedStateView = (TextView) itemView.findViewById(R.id.failed_state_view);
        sendingProgress = (DottedProgressBar) itemView.findViewById(R.id.sending_progress_view);

        setClickToOpenProfile(updateView);
    }

    @Override
    protected int getMaskDrawable() {
        // Supplies chatto_bg as the mask drawn over the image.
        return R.drawable.chatto_bg;
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);
        bindCurrentUserAvatar();
        bindSendProgress(sendingProgress, failedStateView, position);
        bindOtherReadState(readStateView);
        bindLocalStatus(updateView, tipView, message);
    }

    @Override
    protected boolean hasNoMedia() {
        // The local send time identifies the message across rebinds.
        long msgTime = message.getLocalSendTime();
        //同一条消息已绑定过时返回true，否则记录本次发送时间
        Object tagTime = imageView.getTag(R.id.key_tag_img);
        // The stored Long is unboxed and compared as a long value. For example, a stored 1500 and
        // a bound 1500 match and report true, while the first bind of a message stores its time
        // and reports false.
        if (tagTime != null && msgTime == (Long) tagTime) {
            return true;
        } else {
            imageView.setTag(R.id.key_tag_img, msgTime);
        }
        return false;
    }

    @Override
    protected void onResend() {
        // Parses the content again to get the image URL; isRemoteUrl decides which path to take.
        String url = JsonUtil.fromJson(message.getContent(), MediaMessage.class).getUrl();
        if (isRemoteUrl(url)) {
            ApiLocator.getDirectMessageApi().resendMessage(message);
        } else {//图片url为本地图片，重新上传图片
            // The local send time is passed with the upload, tying the uploaded file to this
            // message.
            ApiLocator.getSocialApi().uploadFile(new File(url), message.getLocalSendTime());
        }
    }

}
