package com.elveza.modulemessage.view.session.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.groupmessage.GroupMessageSettings;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessageSession;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.activity.DirectMessageHalfActivity;

/**
 * Row for a group chat session.
 */
public class GroupSessionViewHolder extends BaseSessionViewHolder<GroupMessageSession> {

    public GroupSessionViewHolder(View itemView, Activity activity, SessionMenuClickListener listener, boolean isHalfScreen, boolean inStrangerList) {
        super(itemView, activity, listener, isHalfScreen, inStrangerList);
    }

    @Override
    protected void onSessionClick(Activity activity) {
        if (hasUnread) {
            session.setRead();
        }
        // In half-screen mode the activity must be a DirectMessageHalfActivity, or the cast
        // throws.
        if (inHalfScreen) {
            ((DirectMessageHalfActivity) activity).showGroupMessagePost(session.getGroupId(), session.getName(), session.getMasterUid());
        } else {
            AppNavigator.openGroupMessage(activity, session.getGroupId(), session.getName(), session.getMasterUid());
        }
    }

    @Override
    protected void applyAvatar(Object currentAvatarUrl) {
        loadAvatar(avatarView, currentAvatarUrl, resizeAvatarUrl(session.getAvatarUrl()));
        levelView.setVisibility(View.GONE);
        nameView.setTextColor(AppContext.getAppContext().getResources().getColor(R.color.normal_message_session));
        nameView.setText(session.getName());
        vipFlagView.setVisibility(View.GONE);
    }

    @Override
    protected void bindUnread() {
        // With the group's message alert off, the badge stays hidden whatever the unread count,
        // and this bind does not set hasUnread.
        if (GroupMessageSettings.isMessageAlertOn(session.getGroupId())) {
            super.bindUnread();
        } else {
            unreadView.setVisibility(View.INVISIBLE);
            unreadDisappearView.setVisibility(View.GONE);
        }
    }

    private String resizeAvatarUrl(String avatarUrl) {
        // Only URLs ending with this exact placeholder suffix are filled, so "w_{w},h_{h}" becomes
        // "w_640,h_640". Any other URL passes through unchanged.
        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.endsWith("&x-oss-process=image/resize,m_lfit,w_{w},h_{h}")) {
            int size = 640;
            avatarUrl = avatarUrl.replace("{w}", size + "");
            avatarUrl = avatarUrl.replace("{h}", size + "");
        }
        return avatarUrl;
    }

}
