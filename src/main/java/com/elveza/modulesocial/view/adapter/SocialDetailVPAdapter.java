/*
 * Pages a fixed list of RecyclerViews in a ViewPager, with each page's own view serving as its
 * key.
 */
package com.elveza.modulesocial.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SocialDetailVPAdapter extends PagerAdapter {

    private List<RecyclerView> pageViews;

    public SocialDetailVPAdapter(List<RecyclerView> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The list keeps every view, so destroyItem only detaches it and the same instance is
        // added again later.
        container.addView(pageViews.get(position));

        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    /**
     * An identity check is enough because instantiateItem returns the page view itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
