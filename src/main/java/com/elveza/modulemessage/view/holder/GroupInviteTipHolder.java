/*
 * Shows a group invite notice. getDisplayText parses the message into a GroupNotify and, for types
 * 5 and 6, builds the invite sentence from the group name and address. bind then loads the group
 * owner's avatar and, when the layout has an item container, makes that container open the group
 * page on click. The parsed notify and sentence are kept in fields read by bind, getMessageText
 * and the click handler.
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
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.GroupNotify;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * 邀请入群通知，显示邀请入群tip；点击查看群
 * 5、6：邀请加入群通知
 */
public class GroupInviteTipHolder extends BaseTextHolder {

    /**
     * Set only for types 5 and 6; other types leave it unchanged.
     */
    private String tipText;
    private GroupNotify notify;

    private View itemContainer;
    private SimpleDraweeView contentImage;
    private TextView tipView;

    public GroupInviteTipHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);

        itemContainer = itemView.findViewById(R.id.item_view);
        contentImage = (SimpleDraweeView) itemView.findViewById(R.id.content_img_view);
        tipView = (TextView) itemView.findViewById(R.id.tip_text_view);
    }


    @Override
    public void bind(DMMessage message, int position) {
        super.bind(message, position);

        bindAvatar();

        // Depends on getDisplayText having parsed the content into notify; without it, neither the
        // popup nor the click is bound.
        if (notify != null) {
            contentImage.setImageURI(Uri.parse(ImageUrlUtil.getAvatarUrl(notify.getOwnerId(), "180")));
            // Layouts without item_view get the popup on the text view and no group click.
            if (itemContainer != null) {
                showPopupMenu(itemContainer);
                bindOpenGroup(itemContainer);
            } else {
                showPopupMenu(textView);
            }
        }
    }

    @Override
    protected String getDisplayText() {
        try {
            notify = JsonUtil.fromJson(message.getContent(), GroupNotify.class);
            // For any type other than 5 or 6, tipText keeps whatever it held before, so the method
            // can return null.
            switch (notify.getType()) {
                default:
                    break;

                case 5:
                case 6://邀请入群
                    // invite_to_group takes the group name, then the address.
                    tipText = String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.invite_to_group), notify.getGroupName(), notify.getAddress());
                    break;
            }
            return tipText;
        } catch (Exception e) {
            LogUtil.e("group message format err!");
        }
        return super.getDisplayText();
    }


    @Override
    protected boolean isSendReadEvent() {
        return true;
    }

    @Override
    protected String getMessageText(DMMessage message) {
        return tipText != null ? tipText : super.getMessageText(message);
    }

    private void bindOpenGroup(View container) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While LikeImageConfig.enabled is set, clicks do nothing.
                if (LikeImageConfig.enabled) return;
                // Opens the group only while the list callback reports active. notify is read at
                // click time, so the group comes from the last parsed message.
                if (message != null && listener.isActive()) {
                    AppNavigator.openGroupHome(notify.getGroupId());
                }
            }
        });
    }
}
