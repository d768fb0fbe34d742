/*
 * Binds gift notification rows. Each NotifyMessage fills the avatar, nickname, gift name and
 * count, ticket text and time, using formatting helpers and state inherited from
 * NotifyBaseAdapter. convert is the base adapter's entry point, and it casts the item before
 * handing it to convertItem.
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

public class NotifyMessageAdapter extends NotifyBaseAdapter {

    public NotifyMessageAdapter(int layoutResId, List<NotifyMessage> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every item is a NotifyMessage; any other type throws
        // ClassCastException.
        convertItem(helper, (NotifyMessage) item);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, final NotifyMessage message) {
        SimpleDraweeView userAvatarView = (SimpleDraweeView) helper.getView(R.id.user_avatar);
        TextView userNicknameView = (TextView) helper.getView(R.id.user_nickname);
        TextView giftNameView = (TextView) helper.getView(R.id.gift_name);
        TextView ticketContentView = (TextView) helper.getView(R.id.ticket_content);
        TextView giftTimeView = (TextView) helper.getView(R.id.gift_time);
        TextView earlierGiftView = (TextView) helper.getView(R.id.earlier_gift);

        if (message != null) {
            // The avatar URL is built from the uid alone, while the nickname helper also receives
            // the message's own nickname.
            userAvatarView.setImageURI(formatAvatarUrl(message.getUid()));
            userNicknameView.setText(formatNickname(message.getUid(), message.getNickname()));
            giftTimeView.setText(formatTime(message.getTime()));
            giftNameView.setText(
                    mContext.getString(R.string.gift_num_str, message.getGiftNum(),
                            message.getGiftName()));
            ticketContentView
                    .setText(mContext.getString(R.string.gift_ticket_str, message.getTickets()));

            // Only the row whose msgId equals highlightMsgId shows the earlier-gift marker. Every
            // other row hides it, which also clears the marker on recycled views.
            if (highlightMsgId == message.getMsgId()) {
                earlierGiftView.setVisibility(View.VISIBLE);
            } else {
                earlierGiftView.setVisibility(View.GONE);
            }

            // Listeners are attached only while clickable is false. The avatar and the nickname
            // share one listener for the sender. A tap elsewhere on the row opens the social
            // detail for this message id with the fixed arguments -1, false and null.
            if (!clickable) {
                View.OnClickListener listener = createUserClickListener(message.getUid());
                userAvatarView.setOnClickListener(listener);
                userNicknameView.setOnClickListener(listener);

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppNavigator
                                .openSocialDetail(mContext, message.getId(), -1, false, null);
                    }
                });
            }
        }

    }

}
