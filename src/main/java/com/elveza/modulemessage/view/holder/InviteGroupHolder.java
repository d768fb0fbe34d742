/*
 * Shows an invitation to join a group, with view and agree buttons. getDisplayText parses the
 * message into a GroupNotify and builds the invite sentence. bind uses that notify to show the
 * owner's avatar, open the group from the view button and send an acceptance from the agree
 * button. The acceptance carries a welcome line built from a class-wide template with the user's
 * nickname filled in. Parsed state is kept in fields shared by getDisplayText, bind and
 * getMessageText.
 */
package com.elveza.modulemessage.view.holder;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.GroupNotify;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * 邀请入群消息，显示邀请入群tip；有查看和同意按钮
 */
public class InviteGroupHolder extends BaseTextHolder {

    /**
     * Loaded once when the class is initialised. It takes the cached "agree_invite_group_template"
     * value, or the agree_invite_template resource if that value is null or empty. Later cache
     * changes are not picked up.
     */
    private static String templateText;

    static {
        Context context = AppContext.getAppContext();
        templateText = CacheManager.getInstance(context).getString("agree_invite_group_template");
        if (TextUtils.isEmpty(templateText)) {
            templateText = context.getString(R.string.agree_invite_template);
        }
    }

    private SimpleDraweeView contentImage;
    private TextView checkButton;
    private TextView agreeButton;

    private String inviteText;
    private GroupNotify notify;

    public InviteGroupHolder(View itemView, Context context, @NonNull MessageListCallback<DMMessage> listener) {
        super(itemView, context, listener);

        contentImage = (SimpleDraweeView) itemView.findViewById(R.id.content_img_view);
        checkButton = (TextView) itemView.findViewById(R.id.check_btn);
        agreeButton = (TextView) itemView.findViewById(R.id.agree_btn);
    }

    @Override
    public void bind(final DMMessage message, int position) {
        super.bind(message, position);

        bindAvatar();

        if (notify != null) {
            contentImage.setImageURI(Uri.parse(ImageUrlUtil.getAvatarUrl(notify.getOwnerId(), "180")));
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppNavigator.openGroupHome(notify.getGroupId());
                }
            });

            // An agreed invite disables the button, so a listener left from an earlier binding no
            // longer receives clicks.
            if (notify.isAgreed()) {
                agreeButton.setEnabled(false);
                agreeButton.setText(R.string.agreed);
            } else {
                // Re-enabling is needed because a recycled view may have been disabled by an
                // earlier agreed invite.
                agreeButton.setEnabled(true);
                agreeButton.setText(R.string.nod);

                agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All values are read at click time: message is the final bind parameter,
                        // and notify is the field as it stands then.
                        long messageId = message.getMsgID();
                        int groupId = notify.getGroupId();
                        String inviteId = notify.getInviteId();
                        String nickname = UserManager.getUser2().getNickname();
                        String welcome = fillTemplate(nickname);
                        ApiLocator.getGroupMessageApi().agreeInvite(messageId, groupId, inviteId, welcome, false);
                    }
                });
            }
        }
    }

    private String fillTemplate(String nickname) {
        return templateText.replace("[0]", nickname);
    }

    @Override
    protected String getDisplayText() {
        String msgContent = message.getContent();
        try {
            notify = JsonUtil.fromJson(msgContent, GroupNotify.class);
            // invite_to_group takes the group name, then the address. A null notify throws here,
            // and the base text is returned instead.
            inviteText = String.format(Locale.getDefault(), AppContext.getAppContext().getString(R.string.invite_to_group), notify.getGroupName(), notify.getAddress());
            return inviteText;
        } catch (Exception e) {
            LogUtil.e("group message format err!");
        }
        return super.getDisplayText();
    }

    @Override
    protected String getMessageText(DMMessage message) {
        // Falls back to the base text until a sentence has been built.
        return inviteText != null ? inviteText : super.getMessageText(message);
    }

}
