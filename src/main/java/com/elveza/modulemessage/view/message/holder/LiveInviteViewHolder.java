/*
 * Share-style row for live invites that draws the sender's avatar after the share card is bound.
 * Tapping it shows a toast instead of opening detail while LikeImageConfig.enabled is set.
 */
package com.elveza.modulemessage.view.message.holder;

import android.content.Context;
import android.view.View;

import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.LikeImageConfig;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.GroupMessageView;

public class LiveInviteViewHolder extends SocialShareViewHolder {

    public LiveInviteViewHolder(View itemView, Context activity, GroupMessageView callback) {
        super(itemView, activity, callback);
    }

    @Override
    public void bind(GroupMessage message, int position) {
        super.bind(message, position);
        // Runs after super.bind so the sender avatar replaces any avatar the parent set; -1 is
        // passed through unchanged.
        bindAvatarImage(message.getSenderId(), -1);
    }

    @Override
    protected void bindAvatarClick() {
        // The parent's version simply returns when the flag is set, so this branch adds visible
        // feedback in that case.
        if (LikeImageConfig.enabled) {
            ToastUtil.showToast(R.string.live_in_process);
        } else {
            super.bindAvatarClick();
        }
    }

    @Override
    protected boolean canMarkRead() {
        // Always true for this row type, whatever the parent chain answers.
        return true;
    }
}
