/*
 * A holder for system notice rows. bind parses the message content as a SystemMsg and uses it to
 * set an image scaled to a fixed width, the body text, a link caption, and a click that opens a
 * page. When parsing fails, bind stops right after the avatar.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.SystemMsg;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SystemMessageHolder2 extends BaseMessageHolder {

    /**
     * Child view R.id.item_view, which receives the click. It hides the inherited itemView inside
     * this class.
     */
    private View itemView;
    private TextView tipTextView;
    private TextView contentView;
    private SimpleDraweeView imageView;
    /**
     * Read once from the application resources when the class is loaded, and shared by all
     * instances.
     */
    private static int imgMaxWidth = AppContext.getAppContext()
            .getResources().getDimensionPixelSize(R.dimen.message_img_width);

    public SystemMessageHolder2(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);

        this.itemView = itemView.findViewById(R.id.item_view);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.msg_img);
        contentView = (TextView) itemView.findViewById(R.id.text_message_content_view);
        tipTextView = (TextView) itemView.findViewById(R.id.tip_text_view);
    }

    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);

        bindAvatar();

        final SystemMsg systemMsg;
        try {
            systemMsg = JsonUtil.fromJson(message.getContent(),
                    SystemMsg.class);
        } catch (Throwable e) {
            // On a parse failure the method returns before touching the image, texts or click
            // listener, so those keep whatever an earlier bind left.
            return;
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Height keeps the image's aspect ratio at imgMaxWidth. For example, a width of 600 and an
        // image of 1200x900 give 600*900/1200 = 450. Multiplying before dividing keeps integer
        // precision, and a zero dimension sets height 0 instead of dividing by zero.
        if (systemMsg.imgWidth != 0 && systemMsg.imgHeight != 0) {
            params.height = (imgMaxWidth * systemMsg.imgHeight) / systemMsg.imgWidth;
        } else {
            params.height = 0;
        }
        imageView.requestLayout();
        imageView.setImageURI(systemMsg.imgUrl);

        contentView.setText(systemMsg.content);

        // Falls back to the generic "check detail" string when the message carries no link
        // caption.
        if (TextUtils.isEmpty(systemMsg.linkContent)) {
            tipTextView.setText(AppContext.getAppContext()
                    .getString(R.string.message_check_detail));
        } else {
            tipTextView.setText(systemMsg.linkContent);
        }

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens only while LikeImageConfig.enabled is false.
                if (!LikeImageConfig.enabled) {
                    PageNavigator2.openPageAsUser(context,
                            systemMsg.weexUrl, getClickUrl(systemMsg));
                }
            }
        });
    }

    @Override
    protected boolean isSendReadEvent() {
        return true;
    }

    /**
     * Precedence is androidUrl, then url, then weexUrl. With androidUrl and url both set,
     * androidUrl wins; with only url set, url is used; with both empty, weexUrl is used.
     */
    private String getClickUrl(SystemMsg systemMsg) {
        if (TextUtils.isEmpty(systemMsg.androidUrl) && TextUtils.isEmpty(systemMsg.url)) {
            return systemMsg.weexUrl;
        } else if (!TextUtils.isEmpty(systemMsg.androidUrl)) {
            return systemMsg.androidUrl;
        } else {
            return systemMsg.url;
        }
    }
}
