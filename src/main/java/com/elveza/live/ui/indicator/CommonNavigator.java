/*
 * Builds a horizontal scroll view whose content stacks an indicator layer under a row of title
 * views, both taken from a NavigatorAdapter in setAdapter. Each layout records the titles' bounds
 * and hands that list to the indicator, which then places itself at the selected page. Page turns
 * arrive through onPageScrolled and onPageSelected: the first moves the indicator and scrolls the
 * row, the second recolours the titles. mSelected carries the selected page between these calls
 * and layouts.
 */
package com.elveza.live.ui.indicator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab titles in a scrollable row with an indicator over them, all from a {@link NavigatorAdapter}.
 * While a page turns the row scrolls so that the selected title sits at the pivot (a fraction of
 * the width from the left).
 */
public class CommonNavigator extends FrameLayout {

  private final HorizontalScrollView mScrollView;
  private final LinearLayout mTitleContainer;
  private final FrameLayout mIndicatorContainer;
  private NavigatorAdapter mAdapter;
  private PagerIndicator mIndicator;
  /**
   * The fraction of the navigator's width, from the left, at which the selected title's centre is
   * held; 0.5 keeps it centred.
   */
  private float mScrollPivotX = 0.5f;
  private int mSelected;
  private final List<Rect> mTitleBounds = new ArrayList<>();

  public CommonNavigator(Context context) {
    super(context);
    mScrollView = new HorizontalScrollView(context);
    mScrollView.setHorizontalScrollBarEnabled(false);
    mScrollView.setFillViewport(true);
    FrameLayout content = new FrameLayout(context);
    mIndicatorContainer = new FrameLayout(context);
    mTitleContainer = new LinearLayout(context);
    mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
    content.addView(mIndicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    content.addView(mTitleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    mScrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public void setScrollPivotX(float scrollPivotX) {
    mScrollPivotX = scrollPivotX;
  }

  public void setAdapter(NavigatorAdapter adapter) {
    mAdapter = adapter;
    mTitleContainer.removeAllViews();
    mIndicatorContainer.removeAllViews();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Each title must be both a View and a PagerTitleView, because onPageSelected casts it back.
      View title = (View) adapter.getTitleView(getContext(), i);
      mTitleContainer.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    mIndicator = adapter.getIndicator(getContext());
    if (mIndicator instanceof View) {
      mIndicatorContainer.addView((View) mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    // Recolours the new titles for the page that is already selected.
    onPageSelected(mSelected);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Refilled in place on each layout; the indicator is handed this same list object.
    mTitleBounds.clear();
    for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
      View title = mTitleContainer.getChildAt(i);
      mTitleBounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
    }
    if (mIndicator != null) {
      mIndicator.onPositionDataProvide(mTitleBounds);
      // With zero offset the indicator lands fully on the selected page.
      mIndicator.onPageScrolled(mSelected, 0, 0);
    }
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (mIndicator != null) {
      mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
    // Skipped until the first layout has filled the bounds.
    if (position < mTitleBounds.size()) {
      Rect current = mTitleBounds.get(position);
      Rect next = mTitleBounds.get(Math.min(position + 1, mTitleBounds.size() - 1));
      // The centre between this title and the next, by the scroll fraction: centres 50 and 150 at
      // offset 0.4 give 90. On the last title next is itself, so the centre stays put.
      float center = current.centerX() + (next.centerX() - current.centerX()) * positionOffset;
      // With width 300 and pivot 0.5 that asks for a scroll of -60, which the scroll view clamps
      // to its range, here 0.
      mScrollView.scrollTo((int) (center - getWidth() * mScrollPivotX), 0);
    }
  }

  public void onPageSelected(int position) {
    mSelected = position;
    int count = mTitleContainer.getChildCount();
    for (int i = 0; i < count; i++) {
      PagerTitleView title = (PagerTitleView) mTitleContainer.getChildAt(i);
      if (i == position) {
        title.onSelected(i, count);
      } else {
        title.onDeselected(i, count);
      }
    }
  }
}
