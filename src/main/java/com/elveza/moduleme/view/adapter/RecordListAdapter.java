/*
 * Shows the user's broadcast history and also acts as the view for its own presenter, so delete
 * requests and their results flow through this one object. Binding fills the title, time, counters
 * and a live or replay icon. It marks charged records that belong to another anchor and shows
 * delete buttons only in edit mode. Deleting asks for confirmation, puts the button into a loading
 * state and hands the record id and row position to the presenter, which answers through
 * onRecordDeleted or one of the failure callbacks.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.RecordListPresenter;
import com.elveza.moduleme.view.ListPageView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * description:我的履历的列表适配器
 */
public class RecordListAdapter extends BaseQuickAdapter implements ListPageView {
    /**
     * Read on every bind and every click. Changing it through setEditMode alone does not redraw
     * the rows, which is why enterEditMode and exitEditMode also notify.
     */
    private boolean editMode;
    private Context context;
    /**
     * Keyed by record id, so a record added twice keeps only the entity added last.
     */
    private Map<Integer, RecordEntity> recordMap = new HashMap<>();//用于缓存数据
    private com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener itemClickListener;//当收费直播被点击时要使用
    private RecordListPresenter presenter;
    private RecordChangeListener changeListener;

    public RecordListAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        this.context = context;
        // The presenter is built with this adapter as its view, so its results come back to the
        // ListPageView methods below.
        presenter = new RecordListPresenter(this);
    }

    protected void convertRecord(final BaseViewHolder holder, final RecordEntity record) {
        if (!record.getName().isEmpty()) {
            holder.setText(R.id.record_title, record.getName());
        } else {
            holder.setText(R.id.record_title, context.getString(R.string.empty_record_name));
        }

        holder.setText(R.id.record_time, DateTimeUtil.formatTimeAgo(record.getEndTime()))
                .setText(R.id.viewer_count, record.getCommnViewerCount())
                .setText(R.id.like_count, String.valueOf(record.getLikeCount()))
                .setText(R.id.gift_count, ImageUrlUtil.formatCount(record.getLiveTicket()));

        // Type 0 marks a live record, which shows the live-state badge and camera-live icon and
        // hides the end time; any other type shows the time elapsed since it ended.
        boolean isLive = record.getType() == 0;
        holder.setVisible(R.id.record_show_live_state, isLive);
        holder.setVisible(R.id.record_time, !isLive);
        ImageView imageView = holder.getView(R.id.record_image);
        imageView.setImageResource(isLive ? R.drawable.icon_list_camera_live : R.drawable.icon_list_camera_record);

        // The charge tag appears only when the record is charged and its anchor id differs from
        // the current user's id, so anchors do not see a price on their own records.
        if (record.isCharge() && !TextUtils.equals(record.getAnchor().getId(), UserManager.getUser2().getId())) {
            holder.setVisible(R.id.tv_charge, true);
            holder.setText(R.id.tv_charge, String.format(context.getString(R.string.charge_tickets), record.getCharge()));
        } else {
            holder.setVisible(R.id.tv_charge, false);
        }

        final LoadingButton button = holder.getView(R.id.record_button_del);
        if (editMode) {
            button.setVisibility(View.VISIBLE);
            // A visible delete button is reset to its text state, which clears any loading spinner
            // left on a recycled row.
            button.showButtonText(0L);
        } else {
            button.setVisibility(View.GONE);
        }

        holder.setOnClickListener(R.id.record_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored in edit mode. Charged records from other anchors go to the
                // item-child listener with a null view and the current adapter position instead of
                // opening the player.
                if (!editMode) {
                    if (record.isCharge() && !TextUtils.equals(record.getAnchor().getId(), UserManager.getUser2().getId())) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemChildClick(RecordListAdapter.this, null, holder.getAdapterPosition());
                        }
                    } else {
                        if (record.getType() == 0) {
                            AppNavigator.openVodPlayer(context, record, "");
                        } else {
                            AppNavigator.openVodPlayer(context, record, "");
                        }
                    }
                }
            }
        });

        holder.setOnClickListener(R.id.record_button_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context)
                        .cancelable(true)
                        .title(R.string.dialog_delete_record)
                        .titleGravity(GravityEnum.CENTER)
                        .negativeText(R.string.disagree)
                        .positiveText(R.string.sure)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The button stays in its loading state until the presenter
                                // reports back. On failure the row is rebound, and showButtonText
                                // then restores the text.
                                button.showLoading();
                                // The position is read when the user confirms, so it matches the
                                // row's current place even if earlier rows were removed after this
                                // row was bound.
                                presenter.deleteRecord(record.getId(), holder.getAdapterPosition());
                                StatisticsManager.getInstance().putButtonData("");
                                changeListener.onChanged();
                            }
                        }).show();
            }
        });
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void exitEditMode() {
        setEditMode(false);
        notifyDataSetChanged();
    }

    public void enterEditMode() {
        setEditMode(true);
        notifyDataSetChanged();
    }

    public void setChangeListener(RecordChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void showRecords(List<RecordEntity> data, String url) {

    }

    @Override
    public void showRecordsError(String msg) {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void onRecordDeleted(int index) {
        // Removing the item from mData and notifying only that position animates the removal
        // without rebinding the other rows.
        mData.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public void onDeleteRecordFailed(String msg, int index) {
        ToastUtil.showMessage(msg);
        notifyItemChanged(index);
    }

    @Override
    public void onDeleteRecordNetworkError(int index) {
        ToastUtil.showDefaultMessage();
        notifyItemChanged(index);
    }

    public interface RecordChangeListener {
        void onChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertRecord(helper, (RecordEntity) item);
    }

    private void cacheRecords(List<RecordEntity> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            recordMap.put(data.get(i).getId(), data.get(i));
        }
    }

    @Override
    public void addData(Collection data) {
        super.addData(data);
        // The superclass adds and displays the batch first, and then the same batch is indexed by
        // id; the cast expects callers to pass a List.
        cacheRecords((List) data);
    }

    public void setItemClickListener(com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void loadRecords() {
        presenter.toggleFullScreen();
    }
}
