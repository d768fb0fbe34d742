/*
 * Pages a list of ready-made GiftSelectView pages in a ViewPager; the views come from the list and
 * are reused rather than created here. Each page is tagged with its index when attached. Because
 * getItemPosition always returns POSITION_NONE, setGiftSelectViews makes the pager rebuild every
 * page.
 */
package com.elveza.modulelive.live.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.modulebase.widget.gift.GiftSelectView;

import java.util.List;

public class GiftSelectPagerAdapter extends PagerAdapter {

    private List<GiftSelectView> views;

    public GiftSelectPagerAdapter(List<GiftSelectView> views) {
        this.views = views;
    }

    public void setGiftSelectViews(List<GiftSelectView> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GiftSelectView view = views.get(position);
        // The tag is the page index as an Integer, set again every time the page is attached.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
