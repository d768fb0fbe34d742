package com.elveza.live.ui.tabIndicator.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * This {@link PagerAdapter} uses a {@link ViewRecycler} to cache all View that you have the option to reuse when we
 * ask for some data at a given position. {@link #getView} also gives you the recycler View to avoid creating a new one.
 *
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    /**
     * setViewTypeCount runs inside the constructor, so an override of getViewTypeCount must not
     * depend on subclass fields.
     */
    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        recycler = viewRecycler;
        viewRecycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Views listed as active go to scrap before the pager rebuilds its pages.
        recycler.moveActiveToScrap();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view;
        int viewType = getItemViewType(position);
        // ITEM_VIEW_TYPE_IGNORE items never get a recycled view and are never put back into scrap.
        if (viewType == AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            view = null;
        } else {
            view = recycler.getScrapView(position, viewType);
        }
        // convertView may have been cached for another position, so getView must rebind it fully.
        view = getView(position, view, container);
        container.addView(view);

        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        final int viewType = getItemViewType(position);
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            // Removed pages are cached by position and type for instantiateItem to reuse.
            recycler.putScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their view, so instantiateItem must return the same view it added.
        return view == object;
    }

    /**
     * @return The number of types of Views that will be returned by this adapter.
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Get the type of view to be used for a certain position.
     * <p/>
     * Note: Adapters must return a value between 0 and {@link #getViewTypeCount()} - 1.
     *
     * @param position index of the item for which view type will be returned, >= 0 and < getCount()
     * @return An integer representing the type of View.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
