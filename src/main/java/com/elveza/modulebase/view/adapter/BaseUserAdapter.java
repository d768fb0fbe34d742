/*
 * Binds each UserSimple to an item_base_user row: the avatar from its url, a name from
 * RelatedUserNames with the nickname as fallback, an invite button, and a row click. Both
 * listeners are read when a click happens, not at bind time, so setting or clearing them later
 * changes what clicks on rows already shown do.
 */
package com.elveza.modulebase.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.modulebase.R;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 用户列表：头像和名字（有备注时显示备注）；设了 OnUserActionListener 时每行带一个邀请按钮
 */
public class BaseUserAdapter extends BaseQuickAdapter<UserSimple, BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(UserSimple user);
    }

    public interface OnUserActionListener {
        void inviteUser(UserSimple user);
    }

    private OnItemClickListener itemClickListener;
    private OnUserActionListener userActionListener;

    public BaseUserAdapter(List<UserSimple> data) {
        super(R.layout.item_base_user, data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setUserActionListener(OnUserActionListener listener) {
        this.userActionListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserSimple user) {
        SimpleDraweeView avatarView = (SimpleDraweeView) helper.getView(R.id.user_avatar_view);
        avatarView.setImageURI(user.getAvatarUrl());
        helper.setText(R.id.user_name_view, RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()));
        // In this adapter library, setGone(id, true) makes the view visible, so the button shows
        // only while an action listener is set; this is decided at bind time, so rows already
        // shown need rebinding after the listener changes.
        helper.setGone(R.id.user_invite_btn, userActionListener != null);
        helper.setOnClickListener(R.id.user_invite_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userActionListener != null) {
                    userActionListener.inviteUser(user);
                }
            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(user);
                }
            }
        });
    }
}
