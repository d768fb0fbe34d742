/*
 * Keeps a tab row and a ViewPager in step and passes their events on to optional listeners. The
 * constructor registers two listeners. The one on the pager forwards scroll progress and selection
 * to the indicator. The one on the indicator turns the pager when a tab is tapped. setAdapter then
 * gives each side its half of one IndicatorPagerAdapter. The protected hooks onPageChanged,
 * onTabClicked and onPageScrollStateChanged are where subclasses add listeners of their own. The
 * nested adapters differ mainly in the names of the methods a screen implements; every
 * fragment-backed one gets its pager adapter from FragmentPagesAdapter.
 */
package com.elveza.live.ui.tabIndicator.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a tab row to a view pager: the tabs follow the pages as they turn, and a tapped tab turns
 * the pager to its page. One adapter gives both the tab views and the pages.
 */
public class IndicatorViewPager {

  /**
   * Both ends are fixed at construction; the listeners registered in the constructor capture this
   * binder and read these fields on every event.
   */
  protected final Indicator mIndicator;
  protected final ViewPager mViewPager;
  /**
   * Null until setAdapter is called; getIndicatorAdapter checks for that.
   */
  private IndicatorPagerAdapter mAdapter;
  /**
   * Each listener slot holds one listener: a later setter call replaces the earlier one, and null
   * turns that notification off.
   */
  private OnTabChangeListener mOnTabChangeListener;
  private OnIndicatorPageChangeListener mOnIndicatorPageChangeListener;
  private OnIndicatorItemClickListener mOnIndicatorItemClickListener;
  private OnPageScrollListener mOnPageScrollListener;

  /**
   * The pager and indicator listeners are attached here once, so setAdapter may come later or be
   * called again without registering anything twice.
   */
  public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
    mIndicator = indicator;
    mViewPager = viewPager;
    // Added rather than set, so other page-change listeners already on the same pager keep
    // receiving events.
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator moves first so its bar and tab transitions follow the finger; the external
        // listener receives only the pixel offset, not the 0..1 fraction.
        mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (mOnPageScrollListener != null) {
          mOnPageScrollListener.onPageScrolled(position, positionOffsetPixels);
        }
      }

      @Override
      public void onPageSelected(int position) {
        // Read before setCurrentItem overwrites it, so listeners get both ends of the change; a
        // swipe from page 0 to page 1 reports pre 0 and position 1.
        int pre = mIndicator.getCurrentItem();
        mIndicator.setCurrentItem(position, true);
        onPageChanged(pre, position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // Passes the pager's current item with the new state. The base hook does nothing;
        // TabViewPagerBinder overrides it to forward both values.
        IndicatorViewPager.this.onPageScrollStateChanged(state, mViewPager.getCurrentItem());
      }
    });
    indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
      @Override
      public void onItemSelected(View selectItemView, int select, int preSelect) {
        // Listeners hear of the tap before the pager is asked to move. A tap on the tab already
        // selected still reaches onTabClicked, because the indicator calls this listener on every
        // click.
        onTabClicked(preSelect, select);
        mViewPager.setCurrentItem(select, true);
      }
    });
  }

  /** Tells the listeners of a new page; subclasses that name them otherwise tell theirs too. */
  protected void onPageChanged(int preItem, int currentItem) {
    // Note the argument order: onTabChanged takes the current item first, while
    // onIndicatorPageChange and the click listener take the previous position first.
    if (mOnTabChangeListener != null) {
      mOnTabChangeListener.onTabChanged(currentItem, preItem);
    }
    if (mOnIndicatorPageChangeListener != null) {
      mOnIndicatorPageChangeListener.onIndicatorPageChange(preItem, currentItem);
    }
  }

  /**
   * Receives the previous and the tapped position from the indicator's select listener. Overrides
   * call super so the base click listener keeps working.
   */
  protected void onTabClicked(int fromPosition, int newPosition) {
    if (mOnIndicatorItemClickListener != null) {
      mOnIndicatorItemClickListener.onIndicatorItemClick(fromPosition, newPosition);
    }
  }

  /**
   * Empty hook; state is one of ViewPager's SCROLL_STATE values, and position is the pager's item
   * at the moment the state changes.
   */
  protected void onPageScrollStateChanged(int state, int position) {
  }

  /**
   * The adapter is dereferenced, so null throws here. Replacing the adapter swaps the tab side and
   * the page side together, so the tab count and the page count come from the same object.
   */
  public void setAdapter(IndicatorPagerAdapter adapter) {
    mAdapter = adapter;
    mIndicator.setAdapter(adapter.getIndicatorAdapter());
    mViewPager.setAdapter(adapter.getPagerAdapter());
  }

  /**
   * Returns null before any setAdapter call.
   */
  public Indicator.IndicatorAdapter getIndicatorAdapter() {
    return mAdapter == null ? null : mAdapter.getIndicatorAdapter();
  }

  /**
   * Moves the indicator directly as well as the pager, so the tabs are updated even when the pager
   * sends no selection event.
   */
  public void setCurrentItem(int item, boolean anim) {
    mIndicator.setCurrentItem(item, anim);
    mViewPager.setCurrentItem(item, anim);
  }

  /**
   * Answers from the pager, not the indicator, so it reflects the page actually shown.
   */
  public int getCurrentItem() {
    return mViewPager.getCurrentItem();
  }

  public void setOnTabChangeListener(OnTabChangeListener listener) {
    mOnTabChangeListener = listener;
  }

  public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
    mOnIndicatorPageChangeListener = listener;
  }

  public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
    mOnIndicatorItemClickListener = listener;
  }

  public void setOnPageScrollListener(OnPageScrollListener listener) {
    mOnPageScrollListener = listener;
  }

  public interface OnTabChangeListener {
    void onTabChanged(int currentItem, int preItem);
  }

  public interface OnIndicatorPageChangeListener {
    void onIndicatorPageChange(int preItem, int currentItem);
  }

  public interface OnIndicatorItemClickListener {
    void onIndicatorItemClick(int fromPosition, int newPosition);
  }

  /**
   * Only the position and the pixel offset reach this listener; the fractional offset goes to the
   * indicator alone.
   */
  public interface OnPageScrollListener {
    void onPageScrolled(int position, int positionOffsetPixels);
  }

  /**
   * The tab views and the pages of one binding. Subclasses give a tab count, a tab view and a
   * page (a fragment or a view) under the names their screens use.
   */
  public abstract static class IndicatorPagerAdapter {

    /**
     * Built once per adapter, and getIndicatorAdapter always returns this same instance, so
     * notifyDataSetChanged below reaches the observer the indicator registered on it.
     */
    private final Indicator.IndicatorAdapter mIndicatorAdapter = new Indicator.IndicatorAdapter() {
      @Override
      public int getCount() {
        return tabCount();
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent, int selected) {
        return tabView(position, convertView, parent, selected);
      }
    };

    /**
     * Package-private, so only subclasses in this package implement these; outside code implements
     * the public, renamed methods of the concrete adapters.
     */
    abstract int tabCount();

    abstract View tabView(int position, View convertView, ViewGroup container, int selected);

    /**
     * Must return the same instance on every call: setAdapter hands it to the pager, and
     * notifyDataSetChanged notifies whatever this returns. Both implementations here return a
     * field.
     */
    abstract PagerAdapter getPagerAdapter();

    Indicator.IndicatorAdapter getIndicatorAdapter() {
      return mIndicatorAdapter;
    }

    /** Builds the tabs and the pages again. */
    public void notifyDataSetChanged() {
      // The tabs are rebuilt first, then the pager is told that the pages changed.
      mIndicatorAdapter.notifyDataSetChanged();
      getPagerAdapter().notifyDataSetChanged();
    }
  }

  /** Pages that are fragments. */
  abstract static class FragmentPagesAdapter extends IndicatorPagerAdapter {
    /**
     * Created once in the constructor. Its count is tabCount, so the number of pages always equals
     * the number of tabs.
     */
    private final FragmentPagerAdapter mPagerAdapter;

    FragmentPagesAdapter(FragmentManager fragmentManager) {
      // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for a
      // position yet, so pageFragment is not asked again for pages it has already made.
      mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
        @Override
        public Fragment getItem(int position) {
          return pageFragment(position);
        }

        @Override
        public int getCount() {
          return tabCount();
        }
      };
    }

    abstract Fragment pageFragment(int position);

    @Override
    PagerAdapter getPagerAdapter() {
      return mPagerAdapter;
    }
  }

  /**
   * One of several fragment adapters that differ only in the names of the three methods a screen
   * implements.
   */
  public abstract static class FragmentTabAdapter extends FragmentPagesAdapter {
    public FragmentTabAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    public abstract int getTabCount();

    public abstract View getTabView(int position, View convertView, ViewGroup container, int selectedPosition);

    public abstract Fragment getPageFragment(int position);

    @Override
    int tabCount() {
      return getTabCount();
    }

    @Override
    View tabView(int position, View convertView, ViewGroup container, int selected) {
      return getTabView(position, convertView, container, selected);
    }

    @Override
    Fragment pageFragment(int position) {
      return getPageFragment(position);
    }
  }

  /**
   * Same structure as FragmentTabAdapter, with getCount, getViewForTab and getFragmentForPage as
   * the names to implement.
   */
  public abstract static class IndicatorFragmentPagerAdapter extends FragmentPagesAdapter {
    public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    public abstract int getCount();

    public abstract View getViewForTab(int position, View convertView, ViewGroup container, int selected);

    public abstract Fragment getFragmentForPage(int position);

    @Override
    int tabCount() {
      return getCount();
    }

    @Override
    View tabView(int position, View convertView, ViewGroup container, int selected) {
      return getViewForTab(position, convertView, container, selected);
    }

    @Override
    Fragment pageFragment(int position) {
      return getFragmentForPage(position);
    }
  }

  /** Same as {@link IndicatorFragmentPagerAdapter}. */
  public abstract static class TabFragmentAdapter extends IndicatorFragmentPagerAdapter {
    public TabFragmentAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }
  }

  /** Pages that are views; a page's view is kept for its position once made. */
  public abstract static class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {
    private final PagerAdapter mPagerAdapter = new PagerAdapter() {
      // Every page view made so far, keyed by position. It is handed back as convertView, so a
      // page destroyed and created again reuses its view. Entries are only added, so the map grows
      // to one view per page.
      private final Map<Integer, View> mPages = new HashMap<>();

      @Override
      public int getCount() {
        return IndicatorViewPagerAdapter.this.getCount();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the
        // match.
        return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        // A page made for the first time gets a null convertView; for example, position 2 the
        // first time calls getViewForPage(2, null, container) and stores the result under 2.
        View page = getViewForPage(position, mPages.get(position), container);
        mPages.put(position, page);
        // A reused view may still be attached to a container, and addView throws when a child
        // already has a parent, so it is detached first.
        if (page.getParent() instanceof ViewGroup) {
          ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in mPages for the next instantiateItem at that
        // position.
        container.removeView((View) object);
      }
    };

    public abstract int getCount();

    public abstract View getViewForTab(int position, View convertView, ViewGroup container, int selectedPosition);

    public abstract View getViewForPage(int position, View convertView, ViewGroup container);

    @Override
    int tabCount() {
      return getCount();
    }

    @Override
    View tabView(int position, View convertView, ViewGroup container, int selected) {
      return getViewForTab(position, convertView, container, selected);
    }

    @Override
    PagerAdapter getPagerAdapter() {
      return mPagerAdapter;
    }
  }
}
