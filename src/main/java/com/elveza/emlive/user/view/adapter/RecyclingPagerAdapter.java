/*
 * A PagerAdapter base that keeps page views removed by destroyItem and hands them back to
 * createView as convertView when a page is built again. instantiateItem asks the nested RecycleBin
 * for a scrap view, passing position and view type, and destroyItem files the removed view under
 * the same position and type. The page object ViewPager tracks is the view itself.
 * notifyDataSetChanged first moves active views into scrap and trims each scrap array before the
 * normal data change runs.
 */
package com.elveza.emlive.user.view.adapter;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

  private final RecycleBin recycleBin;

  public RecyclingPagerAdapter() {
    this(new RecycleBin());
  }

  RecyclingPagerAdapter(RecycleBin recycleBin) {
    this.recycleBin = recycleBin;
    // getViewTypeCount is called while the base constructor runs, so an override must not read
    // fields of the subclass.
    recycleBin.setViewTypeCount(getViewTypeCount());
  }

  @Override
  public void notifyDataSetChanged() {
    // Moving active views to scrap also trims the scrap arrays, so this runs before
    // super.notifyDataSetChanged rebuilds any pages.
    recycleBin.moveActiveToScrap();
    super.notifyDataSetChanged();
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    int viewType = getItemViewType(position);
    View view = null;
    if (viewType != Adapter.IGNORE_ITEM_VIEW_TYPE) {
      // convertView is null when no scrap view exists or the type is IGNORE_ITEM_VIEW_TYPE, so
      // createView must be able to build a fresh view.
      view = recycleBin.getScrapView(position, viewType);
    }
    view = createView(position, view, container);

    container.addView(view);
    // The view itself is the page key, which isViewFromObject checks by identity.
    return view;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object view) {
    container.removeView((View) view);
    int viewType = getItemViewType(position);
    if (viewType != Adapter.IGNORE_ITEM_VIEW_TYPE) {
      // Scrap is keyed by page position, so a later instantiateItem for the same position gets
      // this exact view back.
      recycleBin.addScrapView((View) view, position, viewType);
    }
  }

  @Override
  public final boolean isViewFromObject(View view, Object o) {
    return view == o;
  }

  public abstract View createView(int position, View convertView, ViewGroup container);

  public int getViewTypeCount() {
    return 1;
  }

  public int getItemViewType(int position) {
    return 0;
  }

  /**
   * Keeps removed page views so they can be reused.
   */
  public static class RecycleBin {

    /**
     * One SparseArray per view type; each maps page position to a detached view.
     */
    private SparseArray<View>[] scrapViewsByType;
    private SparseArray<View> defaultScrapViews;
    private int viewTypeCount;
    /**
     * Parallel arrays: activeViewTypes[i] is the view type of activeViews[i].
     */
    private View activeViews[] = new View[0];
    private int activeViewTypes[] = new int[0];

    /**
     * Instantiates a new Recycle bin.
     */
    public RecycleBin() {
    }

    /**
     * Sets an Adapter's view type count.
     *
     * @param viewTypeCount the view type count, at least 1
     */
    public void setViewTypeCount(int viewTypeCount) {
      // A count of 0 or less would leave no array for type 0, which defaultScrapViews needs.
      if (viewTypeCount < 1) {
        throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
      }
      //noinspection unchecked
      SparseArray<View>[] scrapViewsByType = new SparseArray[viewTypeCount];
      for (int i = 0; i < viewTypeCount; i++) {
        scrapViewsByType[i] = new SparseArray<View>();
      }
      this.viewTypeCount = viewTypeCount;
      defaultScrapViews = scrapViewsByType[0];
      this.scrapViewsByType = scrapViewsByType;
    }

    /**
     * Is valid view type boolean.
     *
     * @param viewType the view type
     * @return the boolean
     */
    protected boolean isValidViewType(int viewType) {
      return viewType >= 0;
    }

    View getScrapView(int position, int viewType) {
      // With a single type the viewType argument is ignored; with several, an out-of-range type
      // returns null.
      if (viewTypeCount == 1) {
        return retrieveFromScrap(defaultScrapViews, position);
      } else if (viewType >= 0 && viewType < scrapViewsByType.length) {
        return retrieveFromScrap(scrapViewsByType[viewType], position);
      }
      return null;
    }

    void addScrapView(View scrap, int position, int viewType) {
      if (viewTypeCount == 1) {
        defaultScrapViews.put(position, scrap);
      } else {
        // put replaces any view already kept for this position and type.
        scrapViewsByType[viewType].put(position, scrap);
      }

      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        // setAccessibilityDelegate exists from API 14, so older versions skip the reset.
        scrap.setAccessibilityDelegate(null);
      }
    }

    /**
     * Move active to scrap.
     */
    void moveActiveToScrap() {
      final View[] activeViews = this.activeViews;
      final int[] activeViewTypes = this.activeViewTypes;
      final int count = activeViews.length;
      final boolean multipleScraps = viewTypeCount > 1;
      SparseArray<View> scrapViews = defaultScrapViews;
      // Each slot is cleared to null and -1 as it is visited; a negative type drops the view
      // without keeping it.
      for (int i = count - 1; i >= 0; i--) {
        final View victim = activeViews[i];
        if (victim != null) {
          int whichScrap = activeViewTypes[i];
          activeViews[i] = null;
          activeViewTypes[i] = -1;
          if (!isValidViewType(whichScrap)) {
            continue;
          }
          if (multipleScraps) {
            scrapViews = scrapViewsByType[whichScrap];
          }
          // The view is keyed by its index in activeViews, which serves as its position.
          scrapViews.put(i, victim);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            victim.setAccessibilityDelegate(null);
          }
        }
      }
      trimScrapViews();
    }

    private void trimScrapViews() {
      final int activeLength = activeViews.length;
      final int typeCount = viewTypeCount;
      final SparseArray<View>[] scrapViewsByType = this.scrapViewsByType;
      for (int i = 0; i < typeCount; i++) {
        final SparseArray<View> scrap = scrapViewsByType[i];
        final int scrapCount = scrap.size();
        // Each type keeps at most activeViews.length views and drops the highest keys. Example: 5
        // scrap entries and an active length of 3 give an excess of 2, so the keys at indexes 4
        // and then 3 are removed.
        final int excess = scrapCount - activeLength;
        int j = scrapCount - 1;
        for (int l = 0; l < excess; l++) {
          scrap.remove(scrap.keyAt(j - l));
        }
      }
    }

    /**
     * Takes a view out of the scrap, preferring the one kept for the given position.
     *
     * @param scrap    A SparseArray of views
     * @param position View position
     * @return Recycled view, or null if the scrap is empty
     */
    static View retrieveFromScrap(SparseArray<View> scrap, int position) {
      int size = scrap.size();
      if (size > 0) {
        // See if we still have a view for this position.
        for (int i = 0; i < size; i++) {
          int fromPosition = scrap.keyAt(i);
          View view = scrap.get(fromPosition);
          if (fromPosition == position) {
            scrap.remove(fromPosition);
            return view;
          }
        }

        // SparseArray keeps keys sorted, so without an exact match the highest position is taken.
        // Example: keys {1, 3, 7} and position 5 return the view at key 7; position 3 returns the
        // view at key 3.
        int index = size - 1;
        View r = scrap.valueAt(index);
        scrap.remove(scrap.keyAt(index));
        return r;
      } else {
        return null;
      }
    }
  }
}
