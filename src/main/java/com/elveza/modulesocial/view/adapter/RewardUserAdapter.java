/*
 * Lists the users who sent gifts. Each row shows the sender's avatar and identity, name, reward
 * time, a formatted gift count and name, and the gift image. A tap on the avatar or the name opens
 * that sender's home page. A tap anywhere else on the row opens the room's full reward list, but
 * only after setRoomId has given a non-empty id.
 */
package com.elveza.modulesocial.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.social.model.RewardUserInfo;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulesocial.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RewardUserAdapter extends BaseQuickAdapter<RewardUserInfo, BaseViewHolder> {

    private Context context;
    /**
     * Starts as "", so row clicks are ignored until setRoomId is called.
     */
    private String roomId = "";

    public RewardUserAdapter(Context context, int layoutResId, List<RewardUserInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardUserInfo item) {
        bindReward(helper, item);
    }

    protected void bindReward(BaseViewHolder holder, RewardUserInfo rewardUserInfo) {
        AvatarLevelViewFresco rewardUserAvatar = holder.a(R.id.reward_user_avatar);
        rewardUserAvatar.setAvatarUrl(rewardUserInfo.getUserSimple().getAvatarUrl());
        rewardUserAvatar.setIdentify(rewardUserInfo.getUserSimple().getIdentify());
        // A name from RelatedUserNames is preferred over the sender's nickname.
        holder.a(R.id.reward_user_name, RelatedUserNames.getInstance().getNameOrDefault(
                rewardUserInfo.getUserSimple().getId(), rewardUserInfo.getUserSimple().getNickname()))
                .a(R.id.reward_time, rewardUserInfo.getRewardTime());
        // The reward_info_detail format receives the gift count first and the gift name second, so
        // its placeholders must follow that order and type.
        holder.a(R.id.reward_content, String.format(context.getResources().getString(R.string.reward_info_detail),
                rewardUserInfo.getGiftNum(), rewardUserInfo.getGiftName()));
        SimpleDraweeView rewardImg = holder.a(R.id.reward_img);
        rewardImg.setImageURI(rewardUserInfo.getGiftImg());
        // Fresh listeners are attached on each bind, so recycled rows always open the user
        // currently bound.
        rewardUserAvatar.setOnClickListener(new RewardUserClickListener(rewardUserInfo.getUserSimple().getId()));
        holder.a(R.id.reward_user_name).setOnClickListener(new RewardUserClickListener(rewardUserInfo.getUserSimple().getId()));
        holder.a(R.id.reward_item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(roomId)) {
                    AppNavigator.openRewardList(context, roomId);
                }
            }
        });
    }

    /**
     * An inner, non-static class, so it opens pages with the adapter's context and holds only the
     * user id.
     */
    public class RewardUserClickListener implements View.OnClickListener {
        private String userId;

        public RewardUserClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            AppNavigator.openHostHome(context, userId);
        }
    }

}
