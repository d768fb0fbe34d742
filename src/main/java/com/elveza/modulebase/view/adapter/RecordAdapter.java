/*
 * Adds to RecordGridAdapter's cell binding a click on the whole cell, which hands the record to
 * RecordViewUtils.openRecord with an empty third argument.
 */
package com.elveza.modulebase.view.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.util.RecordViewUtils;

import java.util.List;

/**
 * 频道格子列表：同 RecordGridAdapter，点击格子按类型打开直播、回放或小视频
 */
public class RecordAdapter extends RecordGridAdapter {

    public RecordAdapter(Context context, List<RecordEntity> data, int maxLines) {
        super(context, data, maxLines);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecordEntity item) {
        // The parent binds first, so this listener replaces any click listener the parent set on
        // itemView.
        super.convert(helper, item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordViewUtils.openRecord(mContext, item, "");
            }
        });
    }
}
