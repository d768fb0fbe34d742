/*
 * Binds each joined group to one item_contact_group row, showing its name, description and avatar.
 * The avatar is loaded at a pixel size fixed when the adapter is built, with a default drawable as
 * the placeholder. A per-row flag is derived from whether the group's creator id matches the id of
 * UserManager.getUser2(). A row click reports the group's int id through the listener set with
 * setOnGroupClickListener; with none set, clicks do nothing.
 */
package com.elveza.modulemessage.view.group.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.groupmessage.model.JoinedGroupInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Desc: 联系人分组群显示数据
 */

public class ContactGroupAdapter extends BaseQuickAdapter<JoinedGroupInfo, BaseViewHolder> {

    /**
     * Converted from 45 dp once per adapter and reused for every avatar load.
     */
    private final int avatarSize = DensityUtil.dp2px(45.0f);

    private OnGroupClickListener clickListener;

    public ContactGroupAdapter(List<JoinedGroupInfo> data) {
        super(R.layout.item_contact_group, data);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JoinedGroupInfo group) {
        helper.a(R.id.group_name, group.getName())
                .a(R.id.group_introduce, group.getDescription());
        RecordViewUtils.loadImage((SimpleDraweeView)helper.a(R.id.avatar), group.getAvatar(), R.drawable.avatar_default, avatarSize, "180");
        // TextUtils.equals counts two nulls as equal, so a group with no creator matches a user
        // with no id; otherwise the flag is true only on an exact id match.
        if(TextUtils.equals(group.getCreator(), UserManager.getUser2().getId())){
            helper.a(R.id.me_label, true);
        }else {
            helper.a(R.id.me_label, false);
        }
        // A fresh listener is attached on every bind, capturing the row's current group, so a
        // recycled row reports the group it now shows.
        helper.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onGroupClick(group.getId());
                }
            }
        });
    }

    public interface OnGroupClickListener {

        void onGroupClick(int groupId);
    }
}
