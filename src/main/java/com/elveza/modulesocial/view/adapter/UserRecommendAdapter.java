/*
 * Shows recommended users as selectable rows, each with an avatar, a location, a nickname and a
 * check indicator. An avatar tap reports the row's adapter position to a UserClickListener, and
 * the indicator follows each user's isChoose flag when the row is bound.
 */
package com.elveza.modulesocial.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.modulesocial.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class UserRecommendAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    private UserClickListener listener;

    public UserRecommendAdapter(int layoutResId, List<User> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        bindUser(helper, item);
    }

    public void setOnUserClickListener(UserClickListener listener) {
        this.listener = listener;
    }

    protected void bindUser(final BaseViewHolder holder, final User item) {
        SimpleDraweeView imageView = ((SimpleDraweeView) holder.c().findViewById(R.id.sdv_recommend_head));
        imageView.setImageURI(item.getAvatarUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens and is -1 once the holder no
                    // longer maps to an item, so listeners should check it before indexing the
                    // data.
                    listener.onUserClick(holder.getAdapterPosition());
                }
            }
        });
        // The indicator reflects isChoose only at bind time. To change a selection, the caller
        // updates the User and notifies the adapter so the row is bound again.
        String position = item.getPosition();
        ((TextView) holder.a(R.id.tv_recommend_location)).setText(position);
        ((TextView) holder.c().findViewById(R.id.tv_recommend_name)).setText(item.getNickname());
        ((ImageView) holder.c().findViewById(R.id.iv_choose_tips)).setImageResource(item.isChoose() ? R.drawable.btn_pic_radio_button_pressed : R.drawable.btn_pic_radio_button_normal);
    }

    /**
     * Receives the adapter position rather than the User, so the implementer looks the user up in
     * the adapter's data.
     */
    public interface UserClickListener {
        /**
         * 列表项点击事件
         */
        void onUserClick(int position);
    }
}
