/*
 * Pages reward options for a ViewPager, turning each chunk from ListUtils.partition into a
 * RecyclerView laid out as a four-column grid. updateRewards replaces the data, discards the old
 * page views and rebuilds them, and marks the first item of the first page as selected.
 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged makes the pager recreate
 * all pages. That is how selection changes made through getPages become visible.
 */
package com.elveza.modulebase.social;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.util.haitunutil.ListUtils;
import com.elveza.emlive.sdk.social.model.RewardEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏选项分页适配器，每页以四列网格展示四个选项
 */
public class RewardSocialVPAdapter extends PagerAdapter {

    private Context context;
    private List<RecyclerView> pages = new ArrayList<>();
    /**
     * This is the caller's list object, which updateRewards clears and refills in place.
     */
    private List<RewardEntity> rewards;
    private RewardAdapter.RewardSelectListener listener;


    public RewardSocialVPAdapter(Context context, List<RewardEntity> rewards, RewardAdapter.RewardSelectListener listener) {
        this.context = context;
        this.rewards = rewards;
        this.listener = listener;
    }

    private void buildPages() {
        List<List<RewardEntity>> parts = ListUtils.partition(rewards, 4);
        for (int i = 0; i < parts.size(); i++) {
            // Only the first page's first item is preselected, matching the default the fragment
            // takes from the first option.
            if (i == 0)
                parts.get(i).get(0).setSelected(true);
            RecyclerView gridView = new RecyclerView(context);
            gridView.setLayoutManager(new GridLayoutManager(context, 4));
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            RewardAdapter adapter = new RewardAdapter(context, listener, parts.get(i));
            gridView.setAdapter(adapter);
            pages.add(gridView);
        }
    }

    public List<RecyclerView> getPages() {
        return pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View delegate = pages.get(position);
        // The page view itself is the pager key, which is why isViewFromObject compares identity.
        delegate.setTag(position);
        container.addView(delegate);
        return delegate;
    }

    public void updateRewards(List<RewardEntity> data) {
        this.rewards.clear();
        this.rewards.addAll(data);

        // Clearing first keeps views from an earlier load out of the rebuilt page list.
        this.pages.clear();

        buildPages();

        notifyDataSetChanged();
    }
}
