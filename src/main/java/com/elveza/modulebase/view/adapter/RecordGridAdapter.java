/*
 * Binds each channel record to the item_record_grid layout: RecordViewUtils fills in the cover and
 * title, then the counters. The title is wrapped to at most maxLines lines by the one
 * RecordTextRenderer that the adapter builds for its context.
 */
package com.elveza.modulebase.view.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.R;
import com.elveza.modulebase.RecordTextRenderer;
import com.elveza.modulebase.util.RecordViewUtils;

import java.util.List;

/**
 * 频道格子的预览：封面、标题（最多 maxLines 行）和计数。格子本身不响应点击，点击交给外层卡片
 */
public class RecordGridAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    protected RecordTextRenderer textRenderer;
    protected int maxLines;

    public RecordGridAdapter(Context context, List<RecordEntity> data, int maxLines) {
        super(R.layout.item_record_grid, data);
        this.mContext = context;
        // One renderer, made at construction, serves every row instead of a new one per convert
        // call.
        this.textRenderer = new RecordTextRenderer(context);
        this.maxLines = maxLines;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordEntity item) {
        // The cover and title are bound before the counters, and both helpers write into the same
        // holder for this row.
        RecordViewUtils.bindCoverDefault(item, helper, textRenderer, maxLines);
        RecordViewUtils.bindCounters(helper, item);
    }
}
