/*
 * Lists record covers and marks the selected one. A tap on a cover hands the record to the
 * RecordListView listener through showRecord. setSelectedId stores an id and rebinds every row,
 * and convert then gives the matching cover a bordered rounding and all others a borderless one.
 * Both rounding styles are built once on first use and shared by all rows.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulelive.R;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Record cover list adapter that highlights the selected record.
 */
public class LiveRecordAdapter2 extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {
    private static final String TAG = "LiveRecordAdapter2";

    /**
     * Used only to resolve the selection border color.
     */
    private Context context;
    /**
     * While null, cover taps do nothing.
     */
    private com.elveza.modulelive.live.view.RecordListView clickListener;
    private static final int margin = DensityUtil.dpToPx(10);

    /**
     * Defaults to 0, so a record with id 0 counts as selected until setSelectedId is called.
     */
    private int selectedId;
    /**
     * Created lazily by its getter and reused for every selected row.
     */
    private RoundingParams selectedParams;
    private RoundingParams normalParams;

    public LiveRecordAdapter2(Context context, int layoutResId, List<RecordEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setClickListener(com.elveza.modulelive.live.view.RecordListView clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecordEntity record) {
        Anchor anchor = record.getAnchor();
        // The name is written only when the record has an anchor.
        if (anchor != null) {
            helper.setText(R.id.name, anchor.getNickname());
        }
        helper.setText(R.id.number, NumberFormatUtil.formatCount(record.getViewerCount()));
        SimpleDraweeView cover = helper.getView(R.id.cover);

        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        // Only the first row gets a top margin, so consecutive rows are separated by one 10 dp
        // bottom margin rather than two.
        if (helper.getAdapterPosition() == 0) {
            coverParams.setMargins(margin, margin, margin, margin);
        } else {
            coverParams.setMargins(margin, 0, margin, margin);
        }

        cover.setImageURI(record.getRecordImgUrl());
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    LogUtil.d(TAG, "recordEntity:" + record.getId());
                    clickListener.showRecord(record);
                }
            }
        });

        // Every row gets one of the two styles, so a recycled cover never keeps a border from a
        // previous selection.
        if (record.getId() == selectedId) {
            cover.getHierarchy().setRoundingParams(getSelectedParams());
        } else {
            cover.getHierarchy().setRoundingParams(getNormalParams());
        }
    }
    /**
     * Rebinds all rows because both the old and the new selected rows must change style.
     */
    public void setSelectedId(int id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    /**
     * Adds a 1 dp border in live_category_title color on top of the 4 dp corners.
     */
    private RoundingParams getSelectedParams() {
        if (selectedParams == null) {
            selectedParams = new RoundingParams();
            selectedParams.setBorderColor(ContextCompat.getColor(context, R.color.live_category_title));
            selectedParams.setBorderWidth((float) DensityUtil.dpToPx(1));
            selectedParams.setCornersRadius((float) DensityUtil.dpToPx(4));
        }
        return selectedParams;
    }

    /**
     * Keeps the same 4 dp corners without a border, so covers keep their shape when the selection
     * moves.
     */
    private RoundingParams getNormalParams() {
        if (normalParams == null) {
            normalParams = new RoundingParams();
            normalParams.setCornersRadius((float) DensityUtil.dpToPx(4));
        }
        return normalParams;
    }

}
