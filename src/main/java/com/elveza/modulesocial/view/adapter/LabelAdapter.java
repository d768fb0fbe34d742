/*
 * Shows search result labels in a list. When the keyword is set, the matching part of each name is
 * highlighted. A click goes to a registered LabelSelectListener or, if none is set, opens the
 * label's page through AppNavigator. Rows placed by a FlexboxLayoutManager are also centred on the
 * cross axis.
 */
package com.elveza.modulesocial.view.adapter;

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
import com.elveza.modulesocial.R;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class LabelAdapter extends BaseQuickAdapter<LabelEntity, BaseViewHolder> {

    /**
     * Starts empty, so names are shown plain unless the keyword is non-empty when a row is bound.
     */
    private String keyword = "";
    private LabelSelectListener listener;

    public LabelAdapter(List<LabelEntity> data) {
        super(R.layout.item_search_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelEntity item) {
        bindLabel(helper, item);
    }

    protected void bindLabel(BaseViewHolder holder, final LabelEntity item) {
        if (!TextUtils.isEmpty(keyword)) {
            // If highlighting returns null, the label view is not set at all in this pass.
            SpannableStringBuilder builder = TextSpanUtils.highlightKeyword(item.getName(), keyword);
            if (builder != null) {
                holder.a(R.id.label, builder);
            }
        } else {
            holder.a(R.id.label, item.getName());
        }

        holder.c().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A registered listener fully replaces the default navigation, and setting it back
                // to null restores the navigation. The page is opened with the label id, the name
                // wrapped by TagUtil.wrapTopic and the image URL.
                if (listener != null) {
                    listener.onLabelSelected(item);
                } else {
                    AppNavigator.openLabelSpecById(mContext, item.getId(), TagUtil.wrapTopic(item.getName()), item.getImageUrl());
                }
            }
        });
        ViewGroup.LayoutParams layoutParams = holder.c().getLayoutParams();
        // Only flexbox layout params carry alignSelf. Under any other layout manager, the params
        // are left as they are.
        if (layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams flexLp = (FlexboxLayoutManager.LayoutParams) layoutParams;
            flexLp.setAlignSelf(AlignItems.CENTER);
        }
    }

    public void setOnLabelSelectListener(LabelSelectListener listener) {
        this.listener = listener;
    }

    public interface LabelSelectListener {
        /**
         * 列表项点击事件
         *
         * @param label 标签实体
         */
        void onLabelSelected(LabelEntity label);
    }

}
