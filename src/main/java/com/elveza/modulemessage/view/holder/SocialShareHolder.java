/*
 * A holder for social share rows. getDisplayText parses the message content as a
 * SocialShareMessage and keeps it in a field. bind then uses that object to fill the thumbnail,
 * source line, picture count and video marker, and wires a click that opens the shared item's
 * detail page. When parsing fails, the row falls back to the parent's text.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.SocialShareMessage;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SocialShareHolder extends BaseTextHolder {

    private ImageView videoTipView;
    private MsgView sourceView;
    private TextView tipTextView;
    private TextView imageCountView;
    private SimpleDraweeView contentImageView;
    /**
     * Child view R.id.item_view, not the whole row. This private field hides the inherited
     * itemView inside this class and is null when the layout has no such child.
     */
    private View itemView;
    /**
     * Assigned only in getDisplayText(). bind() reads it, so the content must have been parsed by
     * the time the share views are filled.
     */
    private SocialShareMessage shareMessage;
    private String title;

    public SocialShareHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);
        this.itemView = itemView.findViewById(R.id.item_view);
        contentImageView = (SimpleDraweeView) itemView.findViewById(R.id.content_img_view);
        tipTextView = (TextView) itemView.findViewById(R.id.tip_text_view);
        sourceView = (MsgView) itemView.findViewById(R.id.mv_source);
        imageCountView = (TextView) itemView.findViewById(R.id.tv_img_count);
        videoTipView = (ImageView) itemView.findViewById(R.id.iv_video_tip);
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);

        bindAvatar();
        // When shareMessage is null, only the base binding and the avatar apply to this row.
        if (shareMessage != null) {
            contentImageView.setImageURI(ImageUrlUtil.getSizedUrl(shareMessage.getThumburl(), "180"));
            sourceView.setText(String.format(context.getString(R.string.share_social_source_tips),
                    shareMessage.getSource()));
            tipTextView.setText(context.getString(R.string.click_look));

            // A positive count is shown as text, for example 3 becomes "3". A count of zero or
            // less hides the badge; both branches set visibility so a recycled row keeps nothing
            // from an earlier share.
            if (shareMessage.getPicCount() > 0) {
                imageCountView.setVisibility(View.VISIBLE);
                imageCountView.setText(String.valueOf(shareMessage.getPicCount()));
            } else {
                imageCountView.setVisibility(View.GONE);
            }
            // Set in both cases for the same recycling reason.
            videoTipView.setVisibility(shareMessage.isVideo() ? View.VISIBLE : View.GONE);

            // With the inner item view present, it gets both the popup menu and the detail click.
            // Without it, only textView gets the popup and no detail click is wired.
            if (this.itemView != null) {
                showPopupMenu(this.itemView);
                setItemClickListener(this.itemView);
            } else {
                showPopupMenu(textView);
            }

        }
    }

    @Override
    protected String getDisplayText() {
        // Any exception falls back to the parent's text, including a null parse result, which
        // throws on getContent(). If fromJson throws, shareMessage is not reassigned here.
        String content = null;
        try {
            shareMessage = JsonUtil.fromJson(message.getContent(),
                    SocialShareMessage.class);
            LogUtil.d("@dev " + shareMessage.getContent());
            content = shareMessage.getContent();
        } catch (Exception e) {
            LogUtil.e("group message format err!");
            content = super.getDisplayText();
        }
        return content;
    }

    @Override
    protected boolean isSendReadEvent() {
        return true;
    }

    /**
     * Uses title when it is non-null, otherwise the parent's text for this message.
     */
    @Override
    protected String getMessageText(DMMessage message) {
        return title != null ? title : super.getMessageText(message);
    }

    /**
     * The click opens the social detail for the parsed moment only when LikeImageConfig.enabled is
     * false, a message is bound and listener.isActive() is true.
     */
    private void setItemClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LikeImageConfig.enabled) {
                    if (message != null && listener.isActive()) {
                        AppNavigator.openSocialDetail(context,
                                shareMessage.getMomentID(), shareMessage.getType(),
                                false, null);
                    }
                }

            }
        });
    }
}
