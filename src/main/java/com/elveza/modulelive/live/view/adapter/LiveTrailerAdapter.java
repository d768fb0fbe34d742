/*
 * Binds upcoming-live (foreshow) entries. A tap on the nickname opens the host's home page. Taps
 * on the title, time or detail button build a RecordEntity from the foreshow data and open the
 * live room directly. Each row also sets flags for its top and bottom lines by position, plus a
 * VIP icon beside the nickname.
 */
package com.elveza.modulelive.live.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.ForeShowEntity;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulelive.R;

import java.util.List;

/**
 * Live Trailer list adapter.
 */
public class LiveTrailerAdapter extends BaseQuickAdapter<ForeShowEntity, BaseViewHolder> {

    public LiveTrailerAdapter(List<ForeShowEntity> data) {
        super(R.layout.item_home_live_trailer, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ForeShowEntity foreShow) {
        final View.OnClickListener onNicknameClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the user's avatar URL along with the id to the host home page.
                AppNavigator.openHostHomeWithAvatar(mContext, foreShow.getUserInfo().getId(),
                        foreShow.getUserInfo().getAvatarUrl());
            }
        };

        View.OnClickListener onDetailClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room has no record yet, so one is assembled: the channel id becomes the
                // record id, state is set to 4, and the foreshow text, an anchor copied from the
                // user info, and the foreshow info itself are attached.
                RecordEntity recordEntity = new RecordEntity();
                recordEntity.setId(foreShow.getForeShowInfo().getChannelId());
                recordEntity.setState(4);
                recordEntity.setTrailerMessage(foreShow.getForeShowInfo().getContent());
                Anchor anchor = new Anchor();
                anchor.updateFromUser(foreShow.getUserInfo());
                recordEntity.setAnchor(anchor);
                recordEntity.setForeshowInfo(foreShow.getForeShowInfo());
                AppNavigator.openLiveRoomDirect(mContext, recordEntity.getId(), recordEntity, "640",
                        true, 0, -1);
            }
        };

        // Only the nickname opens the host page; the other three views share the room-opening
        // listener.
        helper.getView(R.id.nickname).setOnClickListener(onNicknameClick);
        helper.getView(R.id.title).setOnClickListener(onDetailClick);
        helper.getView(R.id.time).setOnClickListener(onDetailClick);
        helper.getView(R.id.detail_btn).setOnClickListener(onDetailClick);

        // The line_top flag is false only at layout position 0, and the line_btm flag only at the
        // last data index. Layout position is not adjusted for headers here. The time is formatted
        // with a line break as the separator.
        helper.a(R.id.line_top, helper.getLayoutPosition() != 0)
                .a(R.id.line_btm, helper.getLayoutPosition() != getData().size() - 1)
                .setText(R.id.title, foreShow.getForeShowInfo().getTitle())
                .setText(R.id.nickname,
                        RelatedUserNames.getInstance().getNameOrDefault(foreShow.getForeShowInfo().getuId(),
                                foreShow.getUserInfo().getNickname()))
                .setText(R.id.time, DateTimeUtil.formatDateWithSeparator(foreShow.getForeShowInfo().getLiveTime(), "\n"));

        TextView nickNameTextView = helper.getView(R.id.nickname);
        // The right-hand drawable is cleared for non-VIP users because a recycled row may still
        // hold the previous user's icon.
        if (ImageUrlUtil.isVip(foreShow.getUserInfo().getIdentify())) {
            nickNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    VipTagResources.getVipSquareIcon(foreShow.getUserInfo().getIdentify()),
                    0);
        } else {
            nickNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
