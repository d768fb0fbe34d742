/*
 * Share-card row built on the text base. It parses the message content as a SocialShareMessage,
 * then fills a thumbnail, a label, a source line, the share text, an image count badge and a video
 * marker. A tap on the card runs bindAvatarClick, which opens the social detail page and which
 * subclasses override to show a toast instead.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.directmessage.model.SocialShareMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;
import com.facebook.drawee.view.SimpleDraweeView;

public class SocialShareViewHolder extends TextMessageViewHolder {

    /**
     * Inner card view found by id, not the holder's root view; it shadows the inherited itemView
     * field inside this class.
     */
    private View itemView;
    private SimpleDraweeView contentImageView;
    private TextView tipTextView;
    private TextView sourceTextView;
    private TextView imageCountView;
    private ImageView videoTipView;

    /**
     * Last successfully parsed share; subclasses and the click handler read it.
     */
    protected SocialShareMessage shareMessage;

    /**
     * Package-private, so only classes in this package construct it directly.
     */
    SocialShareViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);

        this.itemView = itemView.findViewById(R.id.item_view);
        contentImageView = (SimpleDraweeView) itemView.findViewById(R.id.content_img_view);
        tipTextView = (TextView) itemView.findViewById(R.id.tip_text_view);
        sourceTextView = (TextView) itemView.findViewById(R.id.mv_source);
        imageCountView = (TextView) itemView.findViewById(R.id.tv_img_count);
        videoTipView = (ImageView) itemView.findViewById(R.id.iv_video_tip);
    }

    @Override
    public void bind(GroupMessage message, int position) {
        // The parent sets the text from getText, which is empty here; the share text is written
        // further down once parsing succeeds.
        super.bind(message, position);
        try {
            String content = currentMessage.getContent();
            shareMessage = JsonUtil.fromJson(content, SocialShareMessage.class);
        } catch (Exception e) {
            LogUtil.e("em_gm parse start live message exception", e);
            // On a parse failure, bind stops after logging, so the card views and click listener
            // are not updated for this message.
            return;
        }
        contentImageView.setImageURI(ImageUrlUtil.getResizedUrl(shareMessage.getThumburl(), "180"));
        tipTextView.setText(R.string.view_msg);
        sourceTextView.setText(String.format(context.getString(R.string.share_social_source_tips), shareMessage
                .getSource()));
        contentTextView.setText(shareMessage.getContent());
        // A positive count shows the badge with the number, e.g. 3 shows "3"; zero or less hides
        // it.
        if (shareMessage.getPicCount() > 0) {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText(String.valueOf(shareMessage.getPicCount()));
        } else {
            imageCountView.setVisibility(View.GONE);
        }
        if (shareMessage.isVideo()) {
            videoTipView.setVisibility(View.VISIBLE);
        } else {
            videoTipView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind; it reads the fields at tap time rather than
        // capturing this bind's values.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAvatarClick();
            }
        });
    }

    protected void bindAvatarClick() {
        // When the flag is set the tap does nothing here; LiveInviteViewHolder and
        // UserCardViewHolder show a toast instead.
        if (LikeImageConfig.enabled) {
            return;
        }

        // Navigates only after a successful parse and while the callback reports itself active.
        if (shareMessage != null && callback.isActive()) {
            AppNavigator.openSocialDetail(context, shareMessage.getMomentID(), shareMessage.getType(), false, null);
        }
    }

    @Override
    protected String getText() {
        // Empty so the parent bind clears the text before the share content is set.
        return "";
    }
}
