/*
 * Lists paid records for the live section, showing each one's cover, title, charge and fans text,
 * and a status label that reads 直播 for type 0 and otherwise shows the recorded duration. Cover
 * taps go to the OnEnterChargeRoomCallback. A FollowStatePresenter is created with this adapter as
 * its view. Of its callbacks, only showToast, showLoadError and showRemoveError act: they set the
 * follow flag on every matching row, adjust the fans count and post payload 1, which rebinds just
 * the charge and fans text.
 */
package com.elveza.modulelive.charge.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlifecycle_api.LifeCycleEvent;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.view.UserActionView;
import com.elveza.modulelive.R;
import com.elveza.modulelive.charge.widget.ChargeHelper;
import com.elveza.modulelive.charge.widget.OnEnterChargeRoomCallback;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ChargeLiveAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> implements LifeCycleEvent, UserActionView {
    /**
     * 12dp in pixels, used for card padding; imageSize, twice that, goes to
     * ScreenUtils.getDialogWidth for the cover load.
     */
    private final int padding = DensityUtil.dipToPx(12.0F);
    private final int imageSize = padding * 2;

    private OnEnterChargeRoomCallback callback;
    private UserPresenter followPresenter;

    public ChargeLiveAdapter(List<RecordEntity> data, OnEnterChargeRoomCallback callback) {
        super(R.layout.item_charge_live, data);
        this.callback = callback;
        this.followPresenter = new FollowStatePresenter(this, true);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        bindPayloads(holder, position, payloads);
    }

    public void bindPayloads(BaseViewHolder holder, int pos, List<Object> payloads) {
        // Empty payloads mean a full bind through the base class to convert and bindItem; payload
        // 1 updates only the money text, and other values are ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, pos);
        } else {

            switch ((int) payloads.get(0)) {
                case 1:
                    updateFansCount(holder, pos, payloads);
                    break;
            }
        }
    }

    private void updateFansCount(BaseViewHolder helper, int position, List<Object> payloads) {
        // Here position is an adapter position, so the header count is subtracted to reach the
        // data index. updateFollowState posts the data index plus the header count, so with two
        // headers, data index 3 arrives as 5 and maps back to 3.
        RecordEntity item = getData().get(position - getHeaderLayoutCount());
        LogUtil.d("FansCount" + (position - getHeaderLayoutCount()) + " fansCount " + item.getAnchor().getFansCount());
        helper.setText(R.id.money, String.format(mContext.getString(R.string.charge_and_concern), item.getCharge(), item.getAnchor().getFansCount()));
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final RecordEntity record) {
        helper.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.enterChargeRoom(record);
            }
        });

        // Only the first data item gets top padding; later cards rely on the bottom padding of the
        // card above for the gap between them.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
            helper.convertView.setPadding(padding, padding, padding, padding);
        } else {
            helper.convertView.setPadding(padding, 0, padding, padding);
        }

        RecordViewUtils.loadImage((SimpleDraweeView) helper.getView(R.id.cover)
                , record.getRecordImgUrl(), R.drawable.img_home_default_002, ScreenUtils.getDialogWidth(imageSize), "640", ScalingUtils.ScaleType.CENTER_CROP);

        helper.setText(R.id.title, record.getName())
                .setText(R.id.money, String.format(mContext.getString(R.string.charge_and_concern), record.getCharge(), record.getAnchor().getFansCount()))
                .setText(R.id.live_item_status,
                        record.getType() == 0 ? "直播" :
                                DateTimeUtil.formatDurationChinese(record.getRecordTotalDuration()));
        RecordViewUtils.setLiveDotIcon((TextView) helper.getView(R.id.live_item_status), record.getType());
        ChargeHelper.setVipIcon((TextView) helper.getView(R.id.name),
                RelatedUserNames.getInstance().getNameOrDefault(record.getAnchor().getId(), record.getAnchor().getNickname()),
                String.format(mContext.getString(R.string.charge_and_concern), record.getCharge(), record.getAnchor().getFansCount()),
                mContext, ChargeHelper.MARGIN_ALL, record.getAnchor().getIdentify());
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
        // Follow results keyed by anchor id: showToast marks the anchor followed, while
        // showLoadError and showRemoveError mark it unfollowed.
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

    private void updateFollowStates(List<Integer> positions, boolean isFollow) {
        if (positions == null || positions.size() <= 0)
            return;
        for (Integer p : positions)
            updateFollowState(p, isFollow);
    }

    private List<Integer> findPositions(String userId) {
        // Returns data indexes, not adapter positions, for every record of this anchor. Null data
        // or an empty id yields an empty list, and a record whose anchor lookup throws is logged
        // and skipped.
        List<Integer> positions = new ArrayList<>();
        if (null != getData() && !TextUtils.isEmpty(userId)) {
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


    private void updateFollowState(int position, boolean isFollow) {
        RecordEntity channel = getData().get(position);
        int fansCount = channel.getAnchor().getFansCount();
        LogUtil.d("FansCount before" + fansCount);
        // The count changes only when the flag actually flips, so a repeated callback is not
        // counted twice: an anchor already followed with 10 fans stays at 10 after another
        // showToast, while an unfollowed one with 10 becomes 11.
        if (channel.getAnchor().isIsFollow() != isFollow) {
            fansCount += isFollow ? 1 : -1;
        }
        LogUtil.d("FansCount after" + fansCount + " position " + position + getHeaderLayoutCount());
        channel.getAnchor().setIsFollow(isFollow);
        channel.getAnchor().setFansCount(fansCount);
        // The data index plus the header count gives the adapter position RecyclerView expects;
        // payload 1 routes to updateFansCount.
        notifyItemChanged(position + getHeaderLayoutCount(), 1);
    }
}
