package com.elveza.modulemessage.view.session.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.StrangersSession;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.activity.DirectMessageHalfActivity;

/**
 * A single aggregate row that opens the stranger list instead of a chat.
 */
public class StrangerSessionViewHolder extends BaseSessionViewHolder<StrangersSession> {

    public StrangerSessionViewHolder(View itemView, Activity activity, SessionMenuClickListener listener, boolean isHalfScreen, boolean inStrangerList) {
        super(itemView, activity, listener, isHalfScreen, inStrangerList);
    }

    @Override
    protected void onSessionClick(Activity activity) {
        if (inHalfScreen) {
            ((DirectMessageHalfActivity) activity).showStrangerList();
        } else {
            AppNavigator.openStrangerMsgList((Context) activity);
        }
        // Recorded after navigation starts, in both modes.
        StatisticsManager.getInstance().putButtonData("xx.msrxx");
    }

    @Override
    protected void applyAvatar(Object currentAvatarUrl) {
        int resId;
        String systemIconUrl = "res:/" + R.drawable.icon_message_stranger;
        loadAvatar(avatarView, currentAvatarUrl, systemIconUrl);
        levelView.setVisibility(View.GONE);
        vipFlagView.setVisibility(View.GONE);
        resId = R.color.normal_message_session;

        nameView.setTextColor(AppContext.getAppContext().getResources().getColor(resId));
        nameView.setText(AppContext.getAppContext().getString(R.string.stranger_msg));
    }

    @Override
    protected String getContentText() {
        String content = super.getContentText();
        // Only non-empty content gets a prefix, giving "name:hello". Empty or null content is
        // returned unchanged.
        if (!TextUtils.isEmpty(content)) {
            return getSenderDisplayName() + ":" + content;
        }
        return content;
    }

    private String getSenderDisplayName() {
        String senderDisplayName = RelatedUserNames.getInstance().getNameOrDefault(session.getSenderUid(), session.getSenderName());
        // When the resolved sender name matches the current account's display name, the prefix is
        // the "me" string. Otherwise it is the name for the session's uid, not the sender's.
        if (senderDisplayName != null && AccountManager.getAccount2() != null && senderDisplayName.equals(AccountManager.getAccount2().getDisplayName())) {
            return AppContext.getAppContext().getString(R.string.me);
        }
        return RelatedUserNames.getInstance().getNameOrDefault(session.getUid(), session.getName());
    }
}
