/*
 * Gives PagerAdapter the convertView recycling that list adapters have. Pages removed by
 * destroyItem are parked in a scrap store keyed by position and view type, and instantiateItem
 * offers one of them back to the subclass's getView. ViewRecycler owns that store, one SparseArray
 * per view type, and must receive the type count before any scrap call, which the constructor
 * does. notifyDataSetChanged first moves active views into scrap and trims it, then lets the pager
 * re-query its pages.
 */
package com.elveza.moduleme.view.adapter;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler viewRecycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        this.viewRecycler = viewRecycler;
        // The type count is read once, during construction, before subclass fields are
        // initialised, so getViewTypeCount must not depend on them; a value below 1 makes
        // setViewTypeCount throw.
        viewRecycler.setViewTypeCount(getViewTypeCount());
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public void notifyDataSetChanged() {
        viewRecycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View convertView = null;
        // Items typed ITEM_VIEW_TYPE_IGNORE never get a recycled view, so getView receives null
        // and must inflate.
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            convertView = viewRecycler.getScrapView(position, viewType);
        }
        View view = getView(position, convertView, container);

        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            // Scrap is keyed by the destroyed position, so scrolling back to that page finds its
            // own old view first in retrieveFromScrap.
            viewRecycler.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Every returned type must lie in 0 to getViewTypeCount()-1 or be ITEM_VIEW_TYPE_IGNORE; with
     * more than one type, addScrapView indexes the scrap array directly.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public static class ViewRecycler {

        private int viewTypeCount;

        private SparseArray<View> singleTypeViews;

        private SparseArray<View>[] scrapViews;

        private View[] activeViews = {};

        private int[] activeViewTypes = {};

        public void setViewTypeCount(int typeCount) {
            if (typeCount < 1) {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            }
            //noinspection unchecked
            @SuppressWarnings("unchecked")
            SparseArray<View>[] scrapViews = new SparseArray[typeCount];
            for (int i = 0; i < typeCount; i++) {
                scrapViews[i] = new SparseArray<>();
            }
            this.viewTypeCount = typeCount;
            // With a single type, getScrapView and addScrapView use this shortcut and ignore the
            // viewType argument.
            singleTypeViews = scrapViews[0];
            this.scrapViews = scrapViews;
        }

        protected boolean shouldRecycleViewType(int viewType) {
            return viewType >= 0;
        }

        View getScrapView(int position, int viewType) {
            if (viewTypeCount == 1) {
                return retrieveFromScrap(singleTypeViews, position);
            } else if (viewType >= 0 && viewType < scrapViews.length) {
                return retrieveFromScrap(scrapViews[viewType], position);
            }
            return null;
        }

        void addScrapView(View scrap, int position, int viewType) {
            if (viewTypeCount == 1) {
                singleTypeViews.put(position, scrap);
            } else {
                scrapViews[viewType].put(position, scrap);
            }

            // A recycled view drops its accessibility delegate so it does not keep one set for an
            // earlier item.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                scrap.setAccessibilityDelegate(null);
            }
        }

        void scrapActiveViews() {
            final View[] activeViews = this.activeViews;
            final int[] activeViewTypes = this.activeViewTypes;
            final boolean multipleScraps = viewTypeCount > 1;

            int childCount = activeViews.length;
            SparseArray<View> scrapViews = singleTypeViews;

            // Walks the active views from the last index down and clears each slot to null and
            // ITEM_VIEW_TYPE_IGNORE. Each view is filed in scrap under its index unless
            // shouldRecycleViewType rejects its negative type.
            for (int i = childCount - 1; i >= 0; i--) {
                final View victim = activeViews[i];
                if (victim != null) {
                    int whichScrap = activeViewTypes[i];
                    activeViews[i] = null;
                    activeViewTypes[i] = AdapterView.ITEM_VIEW_TYPE_IGNORE;

                    if (!shouldRecycleViewType(whichScrap)) {
                        continue;
                    }

                    if (multipleScraps) {
                        scrapViews = this.scrapViews[whichScrap];
                    }
                    scrapViews.put(i, victim);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }

            trimScrapHeap();
        }

        private void trimScrapHeap() {
            final int childCount = activeViews.length;
            final int typeCount = viewTypeCount;
            final SparseArray<View>[] scrapViews = this.scrapViews;
            for (int j = 0; j < typeCount; j++) {
                final SparseArray<View> scrap = scrapViews[j];
                final int scrapCount = scrap.size();
                // Keeps at most as many scrap views per type as there are active slots, dropping
                // the highest keys first; e.g. keys {0,3,7} with two slots lose only key 7, and
                // with no slots every scrap view is dropped.
                final int extras = scrapCount - childCount;
                int last = scrapCount - 1;
                for (int i = 0; i < extras; i++) {
                    scrap.remove(scrap.keyAt(last--));
                }
            }
        }

        /**
         * Returns the view scrapped for exactly this position if there is one, otherwise the one
         * with the highest key, and removes it either way; e.g. with keys {1,4,6}, position 4
         * yields view 4, position 2 yields view 6, and an empty array yields null.
         */
        static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
            int size = scrapViews.size();
            View view;

            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int fromPosition = scrapViews.keyAt(i);
                    view = scrapViews.get(fromPosition);

                    if (fromPosition == position) {
                        scrapViews.remove(fromPosition);
                        return view;
                    }
                }

                int index = size - 1;
                view = scrapViews.valueAt(index);
                scrapViews.remove(scrapViews.keyAt(index));
                return view;
            }

            return null;
        }
    }
}
