/*
 * Binds group members to item_group_chat_member rows, using the avatar URI as the image, the
 * member's mark as the name, and a distance label from getDistanceText.
 */
package com.elveza.modulemessage.view.group.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Desc: 群成员 显示android数据
 */

public class GroupChatMemberAdapter extends BaseQuickAdapter<GroupUser, BaseViewHolder> {
    public GroupChatMemberAdapter(List<GroupUser> data) {
        super(R.layout.item_group_chat_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupUser user) {
        ((SimpleDraweeView)helper.a(R.id.group_member_avatar)).setImageURI(user.getAvatar());
        helper.a(R.id.group_member_name, user.getMark())
        .a(R.id.group_member_distance, getDistanceText(user));
    }

    /**
     * Uses the hide_distance string when isCloseDistanceDisplay() is true or the distance is null
     * or empty, so a member with display on but distance "" still gets hide_distance; otherwise it
     * returns the raw distance text.
     */
    private String getDistanceText(GroupUser user) {
        return user.isCloseDistanceDisplay() || TextUtils.isEmpty(user.getDistance()) ? AppContext.getAppContext().getString(R.string.hide_distance) : user.getDistance();
    }
}
