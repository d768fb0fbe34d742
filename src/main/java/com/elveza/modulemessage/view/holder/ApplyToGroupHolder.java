/*
 * Shows a join-request notice in the group message list. getDisplayText parses the message JSON
 * into a GroupNotify and builds the request sentence. bind then uses that parsed notify to load
 * the applicant's avatar and wire the buttons: the check button opens the applicant's home page,
 * and the agree button sends the approval unless the request is already agreed. The parsed notify
 * and sentence are kept in fields shared by getDisplayText, bind and getMessageText.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.GroupNotify;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * 申请入群消息，显示申请入群tip；包含操作按钮
 */
public class ApplyToGroupHolder extends BaseTextHolder {

    /**
     * Sentence built by getDisplayText and reused by getMessageText.
     */
    private String applyText;
    /**
     * Set only by getDisplayText; while it is null, bind skips the avatar and all button wiring.
     */
    private GroupNotify notify;

    private View itemContainer;
    private SimpleDraweeView contentImage;
    private TextView checkButton;
    private TextView agreeButton;

    public ApplyToGroupHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);

        itemContainer = itemView.findViewById(R.id.item_view);
        contentImage = (SimpleDraweeView) itemView.findViewById(R.id.content_img_view);
        checkButton = (TextView) itemView.findViewById(R.id.check_btn);
        agreeButton = (TextView) itemView.findViewById(R.id.agree_btn);
    }

    @Override
    public void bind(final DMMessage message, int position) {
        super.bind(message, position);

        bindAvatar();

        // This block runs only after getDisplayText has parsed the content. The avatar is
        // requested at size "180" for the applicant's user id.
        if (notify != null) {
            contentImage.setImageURI(Uri.parse(ImageUrlUtil.getAvatarUrl(notify.getUserId(), "180")));

            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppNavigator.openHostHome(context, notify.getUserId());
                }
            });
            // An agreed request clears the listener, so a recycled view cannot send a second
            // approval from an earlier binding.
            if (notify.isAgreed()) {
                agreeButton.setText(context.getString(R.string.agreed));
                agreeButton.setOnClickListener(null);
            } else {
                agreeButton.setText(context.getString(R.string.nod));

                agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the final bind parameter, so the approval targets the message bound
                        // when the listener was set, together with the apply id taken from notify.
                        ApiLocator.getGroupMessageApi().agreeApply(message.getMsgID(), notify.getApplyId());
                    }
                });

            }
        }

        // The popup menu is attached whether or not parsing succeeded.
        showPopupMenu(itemContainer);
    }

    @Override
    protected String getDisplayText() {
        String msgContent = message.getContent();
        try {
            notify = JsonUtil.fromJson(msgContent, GroupNotify.class);
            // apply_to_group takes three arguments in order: applicant name, group name, request
            // text. If fromJson yields null, the getters throw and the catch falls back to the
            // base text.
            applyText = String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.apply_to_group), notify.getUserName(), notify.getGroupName(), notify.getContent());
            return applyText;
        } catch (Exception e) {
            LogUtil.e("group message format err!");
        }
        return super.getDisplayText();
    }

    @Override
    protected String getMessageText(DMMessage message) {
        // Falls back to the base text until a sentence has been built.
        return applyText != null ? applyText : super.getMessageText(message);
    }

}
