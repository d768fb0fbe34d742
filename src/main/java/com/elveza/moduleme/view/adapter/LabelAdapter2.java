/*
 * Renders searched labels and highlights the current keyword inside each name. A row tap goes to
 * the click listener if one is set; otherwise it opens the label detail screen, passing the name
 * wrapped as a topic. The keyword is read during each bind, so rows bound after setKeyword pick up
 * the new value.
 */
package com.elveza.moduleme.view.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.TagUtil;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.moduleme.R;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class LabelAdapter2 extends BaseQuickAdapter {
    /**
     * An empty keyword means no highlighting, and names are then shown as plain text.
     */
    private String keyword = "";
    private LabelClickListener listener;

    public LabelAdapter2(List data) {
        super(R.layout.item_search_label, data);
    }

    public interface LabelClickListener {
        void onLabelClick(LabelEntity label);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    protected void convertLabel(BaseViewHolder helper, final LabelEntity item) {
        if (!TextUtils.isEmpty(keyword)) {
            SpannableStringBuilder ssb = TextSpanUtils.highlightKeyword(item.getName(), keyword);
            // When the highlighter returns null, the label text is not set at all, so a recycled
            // row keeps whatever text it showed before.
            if (ssb != null) {
                helper.setText(R.id.label, ssb);
            }
        } else {
            helper.setText(R.id.label, item.getName());
        }

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLabelClick(item);
                } else {
                    AppNavigator.openLabelSpecById(mContext, item.getId(), TagUtil.wrapTopic(item.getName()), item.getImageUrl());
                }
            }
        });

        // The row is centred only when it sits under a flexbox layout manager; other layout
        // managers keep their own alignment.
        ViewGroup.LayoutParams params = helper.getConvertView().getLayoutParams();
        if (params instanceof FlexboxLayoutManager.LayoutParams) {
            ((FlexboxLayoutManager.LayoutParams) params).setAlignSelf(AlignItems.CENTER);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertLabel(helper, (LabelEntity) item);
    }
}
