package com.elveza.modulesocial.view.adapter;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulesocial.R;

import java.util.List;

/**
 * Shows label search suggestions. Each name is highlighted in the accent colour wherever it
 * matches the current keyword, and labels with op type 1 are marked as hot. Clicks go only to a
 * LabelClickListener registered through setOnLabelClickListener.
 */
public class LabelSearchAdapter extends BaseQuickAdapter<LabelEntity, BaseViewHolder> {

    private String keyword = "";
    private LabelClickListener listener;

    public LabelSearchAdapter(List<LabelEntity> data) {
        super(R.layout.item_live_search_label, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LabelEntity entity) {
        bindLabel(holder, entity);
    }

    protected void bindLabel(BaseViewHolder holder, final LabelEntity label) {
        // The keyword is "" until setKeyword is called. Whatever the keyword is at bind time is
        // used, so a change reaches rows only when they are bound again.
        SpannableStringBuilder builder = TextSpanUtils.highlightKeywordWithColor(label.getName(),
                keyword, R.color.colorAccent);
        holder.a(R.id.live_label_name, builder);
        holder.c().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click on the row does nothing.
                if (listener != null) {
                    listener.onLabelClick(label);
                }
            }
        });

        // 1热门
        if (label.getOpType() == 1) {
            // Both branches set the hot marker, so a recycled row never keeps a value from a label
            // bound earlier.
            holder.a(R.id.live_label_hot, true);
        } else {
            holder.a(R.id.live_label_hot, false);
        }

    }

    /**
     * 设置关键词
     *
     * @param keyword 关键词
     */
    public void setKeyword(String keyword) {
        // No rows are refreshed here. Rows already shown keep their old highlighting until the
        // caller notifies the adapter.
        this.keyword = keyword;
    }

    /**
     * 设置列表项点击事件
     *
     * @param listener 点击监听器
     */
    public void setOnLabelClickListener(LabelClickListener listener) {
        this.listener = listener;
    }

    /**
     * 列表项点击监听器
     */
    public interface LabelClickListener {
        /**
         * 列表项点击事件
         *
         * @param label 标签
         */
        void onLabelClick(LabelEntity label);
    }

}
