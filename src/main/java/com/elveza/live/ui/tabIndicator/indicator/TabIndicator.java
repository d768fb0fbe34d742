/*
 * Lays the tab views out in a horizontal LinearLayout inside the scroll view and keeps selection,
 * scroll bar and tab transitions in step with page scrolling. buildTabs asks the adapter for each
 * tab, passing the existing child as convertView; an observer registered on the adapter reruns it
 * whenever the data changes. Two kinds of state drive the drawing. mCurrentItem is the selection.
 * mScrollPosition and mScrollOffset follow the pager's live progress: setCurrentItem resets them
 * to the selection, and onPageScrolled moves them. dispatchDraw paints the bar before or after the
 * tabs, depending on its gravity.
 */
package com.elveza.live.ui.tabIndicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elveza.live.ui.tabIndicator.indicator.slidebar.ScrollBar;

/**
 * A scrollable row of tabs from an {@link Indicator.IndicatorAdapter}. The scroll bar is drawn
 * under (or behind) the tabs between the selected tab and the next one as the page turns; its
 * getWidth gives the bar's thickness and getHeight its length along the row (falling back to the
 * tab's width). The transition gets each tab view with an offset of 1 when selected and 0 when not.
 */
public class TabIndicator extends HorizontalScrollView implements Indicator {

  /** Styles a tab view for how far it is selected: offset 1 is selected, 0 is not. */
  public interface PageTransformer {
    /**
     * offset runs from 0 to 1; during a scroll between two tabs the two offsets add up to 1.
     */
    void transformPage(View page, int position, float offset);
  }

  /**
   * The scroll view's only child; every tab index used in this class is a child index of this
   * layout.
   */
  private final LinearLayout mTabContainer;
  private IndicatorAdapter mAdapter;
  private ScrollBar mScrollBar;
  private PageTransformer mTransformer;
  private OnItemSelectedListener mOnItemSelectedListener;
  /**
   * Kept within 0 to count - 1 by buildTabs, or 0 when there are no tabs.
   */
  private int mCurrentItem;
  /**
   * The tab index the current page scroll starts from, and in mScrollOffset the fraction of the
   * way to the next tab, 0 to 1.
   */
  private int mScrollPosition;
  private float mScrollOffset;
  /**
   * Registered on the adapter in setAdapter so that a data change on the adapter rebuilds the
   * tabs.
   */
  private final Runnable mDataObserver = new Runnable() {
    @Override
    public void run() {
      buildTabs();
    }
  };

  public TabIndicator(Context context) {
    this(context, null);
  }

  public TabIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    setHorizontalScrollBarEnabled(false);
    // Stretches the tab row to the full width when the tabs are narrower than the view.
    setFillViewport(true);
    mTabContainer = new LinearLayout(context);
    mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
    addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
  }

  @Override
  public void setAdapter(IndicatorAdapter adapter) {
    // The old adapter's observer is removed first, so its later changes no longer rebuild these
    // tabs.
    if (mAdapter != null) {
      mAdapter.unregisterObserver(mDataObserver);
    }
    mAdapter = adapter;
    if (adapter != null) {
      adapter.registerObserver(mDataObserver);
    }
    buildTabs();
  }

  @Override
  public IndicatorAdapter getAdapter() {
    return mAdapter;
  }

  private void buildTabs() {
    // A null adapter counts as zero tabs, so the loop is skipped and the trimming below removes
    // every child.
    int count = mAdapter == null ? 0 : mAdapter.getCount();
    for (int i = 0; i < count; i++) {
      View old = mTabContainer.getChildAt(i);
      // The current child at i is offered for reuse, and the current item is passed so each tab
      // can draw itself as selected or not.
      View tab = mAdapter.getView(i, old, mTabContainer, mCurrentItem);
      // When the adapter returns the same view, it was updated in place. Otherwise the old child
      // at i is replaced by the new view at the same index.
      if (tab != old) {
        if (old != null) {
          mTabContainer.removeViewAt(i);
        }
        mTabContainer.addView(tab, i, tabLayoutParams());
      }
      final int position = i;
      // The click listener is set again on every rebuild, so each tab's listener reports the index
      // it has now.
      tab.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener runs before the selection changes, so it receives the old selection as
          // pre.
          int pre = mCurrentItem;
          if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(v, position, pre);
          }
          setCurrentItem(position, true);
        }
      });
    }
    // Removes children beyond the new count; shrinking from 5 tabs to 3 removes indices 3 and then
    // 3 again.
    while (mTabContainer.getChildCount() > count) {
      mTabContainer.removeViewAt(count);
    }
    // Clamps the selection to the new range: current 4 with 3 tabs becomes 2, and any selection
    // with 0 tabs becomes 0.
    if (mCurrentItem >= count) {
      mCurrentItem = Math.max(0, count - 1);
    }
    // A rebuild drops any scroll in progress, so the bar and the transitions rest on the selected
    // tab.
    mScrollPosition = mCurrentItem;
    mScrollOffset = 0;
    applyTransitions();
    invalidate();
  }

  /** Tabs are as wide as their content; see ScrollIndicatorView for tabs that share the width. */
  protected LinearLayout.LayoutParams tabLayoutParams() {
    return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  public int getCurrentItem() {
    return mCurrentItem;
  }

  @Override
  public void setCurrentItem(int item, boolean anim) {
    // An index out of range, including any index when there are no tabs, is ignored without
    // changing anything.
    if (item < 0 || item >= mTabContainer.getChildCount()) {
      return;
    }
    mCurrentItem = item;
    mScrollPosition = item;
    mScrollOffset = 0;
    applyTransitions();
    final View tab = mTabContainer.getChildAt(item);
    // Keeps the selected tab in the middle of the row where the row can scroll.
    int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
    // For example, a tab at left 300 and 100 wide in a 400-wide view gives x = 300 + 50 - 200 =
    // 150. HorizontalScrollView clamps a scroll target that is negative or past the end.
    if (anim) {
      smoothScrollTo(x, 0);
    } else {
      scrollTo(x, 0);
    }
    invalidate();
  }

  @Override
  public View getItemView(int position) {
    // Returns null outside the range instead of throwing; drawScrollBar relies on this for the tab
    // after the last one.
    return position >= 0 && position < mTabContainer.getChildCount() ? mTabContainer.getChildAt(position) : null;
  }

  @Override
  public void setScrollBar(ScrollBar scrollBar) {
    mScrollBar = scrollBar;
    invalidate();
  }

  @Override
  public void setOnTransitionListener(PageTransformer transformer) {
    mTransformer = transformer;
    applyTransitions();
  }

  @Override
  public void setOnItemSelectListener(OnItemSelectedListener listener) {
    mOnItemSelectedListener = listener;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Only the visual state follows the scroll; mCurrentItem changes only when a page is selected.
    mScrollPosition = position;
    mScrollOffset = positionOffset;
    if (mScrollBar != null) {
      mScrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
    applyTransitions();
    invalidate();
  }

  private void applyTransitions() {
    if (mTransformer == null) {
      return;
    }
    for (int i = 0; i < mTabContainer.getChildCount(); i++) {
      float offset = 0;
      // Only the two tabs the scroll lies between get a nonzero offset. With position 1 and offset
      // 0.3, tab 1 gets 0.7, tab 2 gets 0.3 and every other tab gets 0.
      if (i == mScrollPosition) {
        offset = 1 - mScrollOffset;
      } else if (i == mScrollPosition + 1) {
        offset = mScrollOffset;
      }
      mTransformer.transformPage(mTabContainer.getChildAt(i), i, offset);
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // A bar with background gravity is drawn before the children so the tabs paint over it. Any
    // other bar is drawn after them, on top.
    boolean behind = mScrollBar != null && mScrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
    if (behind) {
      drawScrollBar(canvas);
    }
    super.dispatchDraw(canvas);
    if (mScrollBar != null && !behind) {
      drawScrollBar(canvas);
    }
  }

  private void drawScrollBar(Canvas canvas) {
    View tab = getItemView(mScrollPosition);
    if (tab == null) {
      return;
    }
    View next = getItemView(mScrollPosition + 1);
    // The center moves between the centers of the two tabs. With tab centers at 50 and 150 and
    // offset 0.25, it is 75. The last tab has no next tab, so the center stays on it.
    float center = tab.getLeft() + tab.getWidth() / 2f;
    if (next != null) {
      float nextCenter = next.getLeft() + next.getWidth() / 2f;
      center += (nextCenter - center) * mScrollOffset;
    }
    // Measured on every draw, because the length can fall back to the width of whichever tab the
    // bar sits on.
    int length = mScrollBar.getHeight(tab.getWidth());
    int thickness = mScrollBar.getWidth(getHeight());
    View bar = mScrollBar.getView();
    bar.measure(MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(thickness, MeasureSpec.EXACTLY));
    // The bar is laid out at the origin and placed by translating the canvas, so its own position
    // never changes.
    bar.layout(0, 0, length, thickness);
    float top;
    switch (mScrollBar.getGravity()) {
      case TOP:
      case TOP_FLOAT:
        top = 0;
        break;
      case CENTENT:
      case CENTENT_BACKGROUND:
        top = (getHeight() - thickness) / 2f;
        break;
      // Any gravity not listed above puts the bar against the bottom edge.
      default:
        top = getHeight() - thickness;
        break;
    }
    // Save and restore keep the translation from affecting the children or later drawing.
    canvas.save();
    canvas.translate(center - length / 2f, top);
    bar.draw(canvas);
    canvas.restore();
  }
}
