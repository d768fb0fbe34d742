package com.elveza.live.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A linear layout manager for message lists: smooth scrolls run at a set speed (slower than the
 * default once initScrollSpeed is called), and user scrolling can be switched off.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

  /** Milliseconds to scroll one inch at the default speed. */
  private static final float DEFAULT_MILLIS_PER_INCH = 25f;
  /** Milliseconds to scroll one inch after initScrollSpeed. */
  private static final float SLOW_MILLIS_PER_INCH = 100f;

  private float mMillisPerInch = DEFAULT_MILLIS_PER_INCH;
  private boolean mScrollEnabled = true;
  private final Context mContext;

  public ScrollSpeedLinearLayoutManger(Context context) {
    super(context);
    mContext = context;
  }

  public void initScrollSpeed() {
    mMillisPerInch = SLOW_MILLIS_PER_INCH;
  }

  public void setScrollEnabled(boolean enabled) {
    mScrollEnabled = enabled;
  }

  @Override
  public boolean canScrollVertically() {
    return mScrollEnabled && super.canScrollVertically();
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    LinearSmoothScroller scroller = new LinearSmoothScroller(mContext) {
      @Override
      public PointF computeScrollVectorForPosition(int targetPosition) {
        return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
      }

      @Override
      protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return mMillisPerInch / displayMetrics.densityDpi;
      }
    };
    scroller.setTargetPosition(position);
    startSmoothScroll(scroller);
  }
}
