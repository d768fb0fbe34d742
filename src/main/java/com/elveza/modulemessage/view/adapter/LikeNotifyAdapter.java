/*
 * Binds like notifications to rows: avatar, nickname, time, an action line built with the like
 * wording for the like type, and a short summary of the liked item. The row whose msgId equals the
 * highlight id shows the earlier-notify view. While clickable is false, the avatar and nickname
 * open the liker's home page, and a tap on the row opens the liked item through mapCommentType.
 */
package com.elveza.modulemessage.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LikeNotifyAdapter extends NotifyBaseAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (NotifyMessage) item);
    }

    public LikeNotifyAdapter(int layoutResId, List<NotifyMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, final NotifyMessage message) {
        SimpleDraweeView ivAvatar = helper.getView(R.id.user_avatar);
        TextView tvNickname = helper.getView(R.id.user_nickname);
        TextView tvActionText = helper.getView(R.id.action_text);
        TextView tvNotifyContent = helper.getView(R.id.notify_content);
        TextView tvTime = helper.getView(R.id.notify_time);
        TextView tvEarlierNotify = helper.getView(R.id.earlier_notify);

        // A null entry returns before anything is set, so the row keeps its earlier content.
        if (message == null) return;

        ivAvatar.setImageURI(formatAvatarUrl(message.getUid()));
        tvNickname.setText(formatNickname(message.getUid(), message.getNickname()));
        tvTime.setText(formatTime(message.getTime()));
        tvActionText.setText(buildActionText(3, message.getLikeType()));
        tvNotifyContent.setText(buildSummary(message));

        // Visibility is set in both branches so a recycled row does not carry the marker over.
        if (highlightMsgId == message.getMsgId()) {
            tvEarlierNotify.setVisibility(View.VISIBLE);
        } else {
            tvEarlierNotify.setVisibility(View.GONE);
        }

        if (!clickable) {
            View.OnClickListener userClickListener = createUserClickListener(message.getUid());
            ivAvatar.setOnClickListener(userClickListener);
            tvNickname.setOnClickListener(userClickListener);
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A like type of 4 maps to -1 here, while types 1 to 3 pass through unchanged.
                    AppNavigator.openSocialDetail(mContext, message.getId(), mapCommentType(message.getLikeType()), false, null);
                }
            });
        }

    }

    /**
     * Likes of types 1 to 3 are summarized by the channel name and type 4 by the comment text; any
     * other type gives an empty summary. The result is cut to 16 characters, so a 20-character
     * name becomes its first 16 characters plus an ellipsis.
     */
    private String buildSummary(NotifyMessage message) {
        String content = "";
        switch (message.getLikeType()) {
            case 1:
            case 2:
            case 3:
                content = message.getChannelName();
                break;
            case 4:
                content = message.getComment();
                break;
        }
        return ellipsize(content, 16);
    }
}
