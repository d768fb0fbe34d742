/*
 * Renders each TopicEntity as a card with a title and a fixed three-column grid of up to three of
 * its records, and tapping the card opens that topic's channel page. onCreateDefViewHolder and
 * convert only forward to createHolder and bindTopic, which subclasses can override. Each
 * CategoryViewHolder builds its inner grid and RecordGridAdapter once, when it is created, and
 * later binds only swap that adapter's data.
 */
package com.elveza.modulelive.live.view.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.live.ui.TouchUnableRecyclerView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.view.adapter.RecordGridAdapter;
import com.elveza.modulebase.widget.ThreeColumnItemDecoration;
import com.elveza.modulelive.R;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryAdapter extends BaseQuickAdapter<TopicEntity, LiveCategoryAdapter.CategoryViewHolder> {

    public LiveCategoryAdapter(List<TopicEntity> data) {
        super(R.layout.item_live_category, data);
    }

    @Override
    protected CategoryViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void convert(CategoryViewHolder helper, TopicEntity item) {
        bindTopic(helper, item);
    }

    protected CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(getItemView(mLayoutResId, parent));
    }

    protected void bindTopic(CategoryViewHolder holder, final TopicEntity topic) {
        holder.setText(R.id.category_title, topic.getName());
        holder.setItems(topic.getLiveData());
        // The listener is replaced on every bind and captures the final topic, so a recycled card
        // opens the topic it currently shows rather than an earlier one.
        holder.convertView.setOnClickListener(v -> AppNavigator.openTopicChannel(mContext,
                1, topic));
    }

    static class CategoryViewHolder extends BaseViewHolder {

        private TouchUnableRecyclerView recyclerView;
        private RecordGridAdapter adapter;

        public CategoryViewHolder(View view) {
            super(view);
            recyclerView = convertView.findViewById(R.id.category_recyclerview);
            // Layout manager, decoration and inner adapter are attached once per holder, so
            // rebinding a recycled card never stacks extra item decorations.
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new ThreeColumnItemDecoration(DensityUtil.dipToPx(6)));
            adapter = new RecordGridAdapter(convertView.getContext(), new ArrayList<>(), 3);
            recyclerView.setAdapter(adapter);
        }

        public void setItems(List<RecordEntity> items) {
            // Only the first three records are shown: a list of five is passed as subList(0, 3),
            // indices 0 to 2, which is a view backed by the topic's list; a null or short list
            // goes through unchanged.
            if (items != null && items.size() > 3) {
                adapter.setNewData(items.subList(0, 3));
            } else {
                adapter.setNewData(items);
            }
        }
    }
}
