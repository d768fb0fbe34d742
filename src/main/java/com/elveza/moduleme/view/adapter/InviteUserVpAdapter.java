/*
 * Pages a caller-supplied list of RecyclerViews without recycling. Instantiating a page adds that
 * view to the container and returns the view itself as the page key, which isViewFromObject
 * compares by identity.
 */
package com.elveza.moduleme.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class InviteUserVpAdapter extends PagerAdapter {
    private List<RecyclerView> views;

    public InviteUserVpAdapter(List<RecyclerView> _views) {
        views = _views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached but stays in the list, so the same instance is reattached when the
        // page comes back.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
