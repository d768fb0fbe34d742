/*
 * Shows group members as avatar cells in item_group_member_home, loading each GroupUser's avatar
 * URL into an AvatarLevelViewFresco. Avatar taps go to the listener given to setListener. The
 * listener is read when the tap happens, so one set after binding still applies, and a null
 * listener makes taps do nothing.
 */
package com.elveza.moduleme.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.moduleme.R;

import java.util.List;

public class GroupMemberAdapter extends BaseQuickAdapter<GroupUser,BaseViewHolder>{

    public void setListener(OnAvatarClickListener listener) {
        this.listener = listener;
    }

    private OnAvatarClickListener listener;

    public GroupMemberAdapter(List data) {
        super(R.layout.item_group_member_home,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupUser item) {
        GroupUser groupUser = item;
        bindUser(helper, groupUser);
    }

    protected void bindUser(final BaseViewHolder helper, GroupUser user) {
        AvatarLevelViewFresco imageView = (AvatarLevelViewFresco) helper.getView(R.id.avatar_img);

        imageView.setAvatarUrl(user.getAvatar());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick();
                }
            }
        });
    }

    /**
     * The callback carries no position or user, so the receiver cannot tell from it which avatar
     * was tapped.
     */
    public interface OnAvatarClickListener{
        void onAvatarClick();
    }
}
