package com.elveza.modulemessage.view.session.holder;

import android.app.Activity;
import android.view.View;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.directmessage.model.PrivateMessageSession;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.activity.DirectMessageHalfActivity;

/**
 * Row for a one-to-one session. Its avatar, level and name colour depend on the DM type.
 */
public class PrivateSessionViewHolder extends BaseSessionViewHolder<PrivateMessageSession> {

    public PrivateSessionViewHolder(View itemView, Activity activity, SessionMenuClickListener listener, boolean isHalfScreen, boolean inStrangerList) {
        super(itemView, activity, listener, isHalfScreen, inStrangerList);
    }

    @Override
    protected void onSessionClick(Activity activity) {
        if (hasUnread) {
            session.setRead();
        }
        // In half-screen mode the chat opens inside the activity with channel id -1.
        // returnToStrangers makes back return to the stranger list.
        if (inHalfScreen) {
            ((DirectMessageHalfActivity) activity).showPrivateMessagePost(session.getUid(),
                    RelatedUserNames.getInstance().getNameOrDefault(session.getUid(), session.getName()),
                    -1, true, returnToStrangers);
        } else {
            AppNavigator.openDirectMsgPostDefault(activity, session.getUid(), RelatedUserNames.getInstance().getNameOrDefault(session.getUid(), session.getName()), true);
        }
    }

    @Override
    protected void applyAvatar(Object currentAvatarUrl) {
        int resId;
        // Types 0, 1 and 2 hide the level and use the special colour. Any other type shows the
        // level, and of those only type 4 keeps the special colour.
        switch (session.getDMType()) {
            case 0:
                // A "res:/" URI loads a bundled drawable through the same loader, so the tag check
                // in loadAvatar also covers local icons.
                String systemIconUrl = "res:/" + R.drawable.icon_message_system;
                loadAvatar(avatarView, currentAvatarUrl, systemIconUrl);
                levelView.setVisibility(View.GONE);
                resId = R.color.special_message_session;
                break;
            case 1:
                String packetIconUrl = "res:/" + R.drawable.icon_message_packet;
                loadAvatar(avatarView, currentAvatarUrl, packetIconUrl);
                levelView.setVisibility(View.GONE);
                resId = R.color.special_message_session;
                break;
            case 2:
                String newAvatarUrl = ImageUrlUtil.getAvatarUrl(session.getUid(), "180");
                loadAvatar(avatarView, currentAvatarUrl, newAvatarUrl);
                levelView.setVisibility(View.GONE);
                resId = R.color.special_message_session;
                break;
            default:
                newAvatarUrl = ImageUrlUtil.getAvatarUrl(session.getUid(), "180");
                loadAvatar(avatarView, currentAvatarUrl, newAvatarUrl);
                levelView.setVisibility(View.VISIBLE);
                levelView.setLevel(session.getLevel());
                resId = session.getDMType() == 4 ? R.color.special_message_session : R.color.normal_message_session;
                break;
        }
        int authenticated = session.getAuthenticated();
        vipFlagView.setVisibility(ImageUrlUtil.isAuthenticated(authenticated) ? View.VISIBLE : View.GONE);
        // The icon is set even when the flag is hidden.
        vipFlagView.setImageResource(VipTagResources.getVipSquareIcon(authenticated));

        nameView.setTextColor(AppContext.getAppContext().getResources().getColor(resId));
        // A locally related name takes priority over the session's own name.
        nameView.setText(RelatedUserNames.getInstance().getNameOrDefault(session.getUid(), session.getName()));
    }
}
