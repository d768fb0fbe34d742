/*
 * Shows past paid records in a two-column grid, each cell with a cover, title, price text and
 * total duration, and hands a tapped record to the OnEnterChargeRoomCallback. Cell padding depends
 * on the parity of the adapter position, so the two columns sit symmetrically. A
 * FollowStatePresenter is held with this adapter as its view. Its showToast, showLoadError and
 * showRemoveError callbacks set the follow flag and fans count on the matching records' anchors in
 * the data only, without asking the list to redraw.
 */
package com.elveza.modulelive.charge.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlifecycle_api.LifeCycleEvent;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.view.UserActionView;
import com.elveza.modulelive.R;
import com.elveza.modulelive.charge.widget.OnEnterChargeRoomCallback;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ChargeOldAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> implements LifeCycleEvent, UserActionView {
    /**
     * 6dp in pixels. Outer edges get twice this and inner edges half of it, and each cell has one
     * spacing at the bottom, so two neighbouring cells have 3dp plus 3dp, or 6dp, between them,
     * the same as the gap between rows.
     */
    private static final int spacing = DensityUtil.dipToPx(6.0F);

    private OnEnterChargeRoomCallback callback;
    private UserPresenter followPresenter;

    @Override
    protected void convert(BaseViewHolder helper, RecordEntity item) {
        bindItem(helper, item);
    }

    public ChargeOldAdapter(List<RecordEntity> data, OnEnterChargeRoomCallback callback) {
        super(R.layout.item_charge_old, data);
        this.callback = callback;
        this.followPresenter = new FollowStatePresenter(this, true);
    }

    protected void bindItem(BaseViewHolder helper, final RecordEntity record) {

        RecordViewUtils.loadImage((SimpleDraweeView) helper.getView(R.id.cover)
                , record.getRecordImgUrl(), R.drawable.img_home_default_002, ScreenUtils.getDialogWidth(20), null, ScalingUtils.ScaleType.CENTER_CROP);

        //两列，每一列都需要处理一下，第一项的特殊处理下（top padding）
        if (helper.getAdapterPosition() % 2 == 1) {
            // An odd adapter position is treated as the left column: wide left edge, narrow right
            // edge. With one header, data index 0 sits at adapter position 1, so it takes this
            // branch and gets the extra top padding.
            if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
                helper.convertView.setPadding(spacing * 2, spacing * 2, spacing / 2, spacing);
            } else {
                helper.convertView.setPadding(spacing * 2, 0, spacing / 2, spacing);
            }
        } else {
            // Even adapter positions form the right column; data index 1 is that column's first
            // cell and also gets top padding, so both cells of the first row line up.
            if (helper.getAdapterPosition() - getHeaderLayoutCount() == 1) {
                helper.convertView.setPadding(spacing / 2, spacing * 2, spacing * 2, spacing);
            } else {
                helper.convertView.setPadding(spacing / 2, 0, spacing * 2, spacing);
            }
        }

        helper.setText(R.id.title, record.getName())
                .setText(R.id.price, record.getCharge() + "浪花")
                .setText(R.id.live_item_status,
                        DateTimeUtil.formatDurationChinese(record.getRecordTotalDuration()));

        helper.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.enterChargeRoom(record);
            }
        });
    }

    private List<Integer> findPositions(String userId) {
        // Gathers the data indexes of every record whose anchor id matches. Null data or an empty
        // id gives an empty list, and a record that throws while being read is logged and skipped.
        List<Integer> positions = new ArrayList<>();
        if (getData() != null && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < getData().size(); i++) {
                try {
                    if (TextUtils.equals(getData().get(i).getAnchor().getId(), userId))
                        positions.add(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return positions;
    }

    private void updateFollowStates(List<Integer> positions, boolean isFollow) {
        if (positions == null || positions.size() <= 0)
            return;
        for (Integer p : positions)
            updateFollowState(p, isFollow);
    }

    private void updateFollowState(int position, boolean isFollow) {
        // Updates the anchor in the data without notifying the list, so the new flag and count
        // appear the next time that cell is bound. The count moves by one on every call: 10
        // becomes 11 on follow and 9 on unfollow.
        RecordEntity channel = getData().get(position);
        channel.getAnchor().setIsFollow(isFollow);
        int fansCount = channel.getAnchor().getFansCount();
        fansCount += isFollow ? 1 : -1;
        channel.getAnchor().setFansCount(fansCount);
    }

    @Override
    public void setCount(String userId, int position) {

    }

    @Override
    public void setRelation(String message, String userId, int position) {

    }

    @Override
    public void setUserCount(String userId, int position) {

    }

    @Override
    public void setTargetCount(String userId, int position) {

    }

    @Override
    public void setState(int position) {

    }

    @Override
    public void setCountValue(int position) {

    }

    @Override
    public void showToast(String userId) {
        // showToast marks the anchor's records followed; showLoadError and showRemoveError mark
        // them unfollowed.
        updateFollowStates(findPositions(userId), true);
    }

    @Override
    public void showLoadError(String userId) {
        updateFollowStates(findPositions(userId), false);
    }

    @Override
    public void showRemoveError(String userId) {
        updateFollowStates(findPositions(userId), false);
    }

    @Override
    public void showUser(User user, String userId) {

    }
}
