/*
 * Shows a list of upcoming paid records, one card per RecordEntity. Each card has a cover that
 * hands the record to the OnEnterChargeRoomCallback and a follow button for the record's anchor.
 * Full binds go through convert into bindItem, while partial refreshes arrive as payload 1 and
 * only redraw the follow button and the charge and fans text. Follow clicks go to a
 * FollowStatePresenter built with this adapter as its view. Its callbacks find every row of the
 * same anchor, set the follow flag, adjust the fans count and post payload 1 for those rows.
 */
package com.elveza.modulelive.charge.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlifecycle_api.LifeCycleEvent;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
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

public class ChargeFutureAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> implements LifeCycleEvent, UserActionView {
    /**
     * Pixel value of 12dp, used as the card's side and bottom padding and, for the first card
     * only, its top padding; imageSize is twice that and is handed to ScreenUtils.getDialogWidth
     * when loading the cover.
     */
    private final int padding = DensityUtil.dipToPx(12.0F);
    private final int imageSize = padding * 2;

    private OnEnterChargeRoomCallback callback;
    private UserPresenter followPresenter;

    @Override
    protected void convert(BaseViewHolder helper, RecordEntity item) {
        bindItem(helper, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        bindPayloads(holder, position, payloads);
    }

    public ChargeFutureAdapter(List<RecordEntity> data, OnEnterChargeRoomCallback callback) {
        super(R.layout.item_charge_future, data);
        this.callback = callback;
        this.followPresenter = new FollowStatePresenter(this, true);
    }

    public void bindPayloads(BaseViewHolder holder, int pos, List<Object> payloads) {
        // An empty payload list means a full bind: the base class's two-argument onBindViewHolder
        // runs, which ends in convert and bindItem.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, pos);
        } else {
            // The first payload is unboxed as an int, so it must be an Integer; 1 is the only
            // handled value, and any other value leaves the row as drawn.
            switch ((int) payloads.get(0)) {
                case 1:
                    updateCharge(holder, pos, payloads);
                    break;
            }
        }
    }

    private void updateCharge(BaseViewHolder helper, int position, List<Object> payloads) {

        // pos is used directly as the data index, and the button's click is wired with that same
        // value.
        RecordEntity item = getData().get(position);
        setFollowButton(item.getAnchor().isIsFollow(), item.getAnchor().getId(), (LoadingButton)helper.getView(R.id.user_add_follow_btn), position);
        helper.setText(R.id.money, String.format(mContext.getString(R.string.charge_and_concern), item.getCharge(), item.getAnchor().getFansCount()));
    }

    protected void bindItem(BaseViewHolder helper, final RecordEntity record) {
        helper.getView(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.enterChargeRoom(record);
            }
        });
        // Only the first data item (adapter position minus header count equal to 0) gets top
        // padding; later cards get none, so the 12dp bottom padding of the card above gives the
        // gap. For example, with one header, adapter position 1 maps to index 0 and gets padding
        // on all four sides.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
            helper.convertView.setPadding(padding, padding, padding, padding);
        } else {
            helper.convertView.setPadding(padding, 0, padding, padding);
        }

        RecordViewUtils.loadImage((SimpleDraweeView) helper.getView(R.id.cover)
                , record.getRecordImgUrl(), R.drawable.img_home_default_002, ScreenUtils.getDialogWidth(imageSize), "640", ScalingUtils.ScaleType.CENTER_CROP);

        helper.setText(R.id.title, record.getName())
                .setText(R.id.money, String.format(mContext.getString(R.string.charge_and_concern), record.getCharge(), record.getAnchor().getFansCount()))
                .setText(R.id.start_time, DateTimeUtil.formatDateLabel(record.getStartTime()));

        // The value passed here is the data index, which the presenter receives back through
        // addFollow when the button is clicked.
        setFollowButton(record.getAnchor().isIsFollow(), record.getAnchor().getId(), (LoadingButton)helper.getView(R.id.user_add_follow_btn), helper.getAdapterPosition() - getHeaderLayoutCount());

        ChargeHelper.setVipIcon((TextView) helper.getView(R.id.name),
                RelatedUserNames.getInstance().getNameOrDefault(record.getAnchor().getId(), record.getAnchor().getNickname()),
                String.format(mContext.getString(R.string.charge_and_concern), record.getCharge(), record.getAnchor().getFansCount()),
                mContext, ChargeHelper.MARGIN_ALL, record.getAnchor().getIdentify());
    }

    @Override
    public void setCount(String userId, int position) {
        // Marks every row whose anchor id matches as followed, the same as showToast does.
        updateFollowStates(findPositions(userId), true);
    }

    @Override
    public void setRelation(String message, String userId, int position) {
        // Redraws only the button and text of the given row through payload 1, then shows the
        // presenter's message.
        notifyItemChanged(position, 1);
        ToastUtil.showToast(message);
    }

    @Override
    public void setUserCount(String userId, int position) {

    }

    @Override
    public void setTargetCount(String userId, int position) {

    }

    @Override
    public void setState(int position) {
        // A full rebind redraws the row from its stored RecordEntity before the network error
        // toast is shown.
        notifyItemChanged(position);
        ToastUtil.showNetError();
    }

    @Override
    public void setCountValue(int position) {

    }

    @Override
    public void showToast(String userId) {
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

    private void setFollowButton(boolean isFollow, final String userId, final LoadingButton button, final int position) {
        // Both branches set every button property because card views are recycled. A followed
        // anchor gets a disabled button with no listener, so it cannot be followed again from this
        // card.
        if (isFollow) {
            button.setEnabled(false);
            button.setOnClickListener(null);
            button.setButtonText(R.string.followed_already);
            button.setBackgroundResource(R.drawable.bg_btn_following);
            button.setButtonTextColor(R.color.home_gray);
            button.setProgressBarColor(R.color.home_gray);
        } else {
            button.setEnabled(true);
            button.setButtonText(R.string.follow);
            button.setBackgroundResource(R.drawable.bg_btn_follow);
            button.setButtonTextColor(R.color.colorAccent);
            button.setProgressBarColor(R.color.colorAccent);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The spinner shows before the request; the button is redrawn when a presenter
                    // callback updates the row.
                    button.showLoading();
                    followPresenter.addFollow(userId, position);
                }
            });
        }
    }

    private List<Integer> findPositions(String userId) {
        // Collects the data indexes of all records with this anchor, since several records can
        // share one anchor. Null data or an empty id gives an empty list, and a record that throws
        // while its anchor id is read, such as one with a null anchor, is logged and skipped.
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

    private void updateFollowStates(List<Integer> positions, boolean isFollow) {
        if (positions == null || positions.size() <= 0)
            return;
        for (Integer p : positions)
            updateFollowState(p, isFollow);
    }

    private void updateFollowState(int position, boolean isFollow) {
        // The count moves by one whatever the previous flag was: a count of 10 becomes 11 on
        // follow and 9 on unfollow. The data index is then passed to notifyItemChanged with
        // payload 1.
        RecordEntity channel = getData().get(position);
        channel.getAnchor().setIsFollow(isFollow);
        int fansCount = channel.getAnchor().getFansCount();
        fansCount += isFollow ? 1 : -1;
        channel.getAnchor().setFansCount(fansCount);
        notifyItemChanged(position, 1);
    }
}
