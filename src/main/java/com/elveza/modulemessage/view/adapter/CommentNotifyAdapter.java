/*
 * Binds comment notifications to list rows using the NotifyBaseAdapter helpers: avatar, nickname,
 * time, the comment cut to 140 characters, and an action line chosen by comment type. A comment
 * type of 4 also shows the user's own comment that was replied to. The row whose msgId matches the
 * highlight id shows an extra marker view. While the clickable flag is false, the avatar and
 * nickname open the commenter's home page, and a tap on the whole row opens the commented item's
 * detail page.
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

public class CommentNotifyAdapter extends NotifyBaseAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Casts each item to NotifyMessage as the base class does; an item of any other type
        // throws ClassCastException.
        convertItem(helper, (NotifyMessage) item);
    }

    public CommentNotifyAdapter(int layoutResId, List<NotifyMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, final NotifyMessage message) {
        SimpleDraweeView ivAvatar = helper.getView(R.id.user_avatar);
        TextView tvNickname = helper.getView(R.id.user_nickname);
        TextView tvActionText = helper.getView(R.id.action_text);
        TextView tvComment = helper.getView(R.id.comment_content);
        TextView tvReplyContent = helper.getView(R.id.replied_comment_content);
        TextView tvTime = helper.getView(R.id.comment_time);
        TextView tvEarlierComment = helper.getView(R.id.earlier_comment);

        // The views are looked up before this check, but a null entry returns here, so the row
        // keeps whatever an earlier bind put in it.
        if (message == null) return;

        ivAvatar.setImageURI(formatAvatarUrl(message.getUid()));
        tvNickname.setText(formatNickname(message.getUid(), message.getNickname()));
        tvTime.setText(formatTime(message.getTime()));
        tvComment.setText(ellipsize(message.getComment(), 140));
        tvActionText.setText(buildActionText(1, message.getCommentType()));

        // Both branches set visibility, so a recycled row never keeps a reply line left over from
        // an earlier item.
        if (message.getCommentType() == 4) {
            tvReplyContent.setText(mContext.getString(R.string.my_comment, ellipsize(message.getMyComment(), 140)));
            tvReplyContent.setVisibility(View.VISIBLE);
        } else {
            tvReplyContent.setVisibility(View.GONE);
        }

        if (highlightMsgId == message.getMsgId()) {
            tvEarlierComment.setVisibility(View.VISIBLE);
        } else {
            tvEarlierComment.setVisibility(View.GONE);
        }

        if (!clickable) {
            View.OnClickListener userClickListener = createUserClickListener(message.getUid());
            ivAvatar.setOnClickListener(userClickListener);
            tvNickname.setOnClickListener(userClickListener);
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mapCommentType passes types 1 to 3 through unchanged and turns type 4, or
                    // any other value, into -1.
                    AppNavigator.openSocialDetail(mContext, message.getId(), mapCommentType(message.getCommentType()), false, null);
                }
            });
        }

    }

}
