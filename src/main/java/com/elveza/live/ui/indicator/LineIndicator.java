/*
 * Draws circles of mRadius spaced by mMargin, centred in the view, and colours the one at the
 * selected index. The count is mDefaultSize when set and otherwise the pager adapter's page count,
 * read at each measure and draw. setViewPager seeds the selection, then follows each page the
 * pager selects.
 */
package com.elveza.live.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of dots, one per page of a view pager (or a set number), the current page's dot
 * in the selected colour.
 */
public class LineIndicator extends View {

  private float mRadius = 6;
  private float mMargin = 12;
  /**
   * Below zero means no set count, so the pager's page count is used.
   */
  private int mDefaultSize = -1;
  private int mSelected;
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int mColor = 0xFFD6D6D6;
  private int mSelectedColor = 0xFF888888;
  private ViewPager mViewPager;

  public LineIndicator(Context context) {
    super(context);
  }

  public LineIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setIndicatorRadius(float radius) {
    mRadius = radius;
    invalidate();
  }

  /** The space between two dots. */
  public void setIndicatorMargin(float margin) {
    mMargin = margin;
    invalidate();
  }

  public void setIndicatorBackground(int color) {
    mColor = color;
    invalidate();
  }

  public void setIndicatorSelectedBackground(int color) {
    mSelectedColor = color;
    invalidate();
  }

  /** The number of dots, instead of the pager's page count; the selected dot wraps around it. */
  public void setDefaultSize(int size) {
    mDefaultSize = size;
    invalidate();
  }

  public void setViewPager(ViewPager viewPager) {
    mViewPager = viewPager;
    // Starts from the pager's current page, since the listener only reports later selections.
    mSelected = viewPager.getCurrentItem();
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        mSelected = position;
        invalidate();
      }
    });
    invalidate();
  }

  private int getCount() {
    if (mDefaultSize >= 0) {
      return mDefaultSize;
    }
    return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int count = getCount();
    // Dots plus the gaps between them, then padding: 3 dots of radius 6 with margin 12 give 36 +
    // 24 = 60 pixels, and no dots measure as padding only.
    int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mMargin) + getPaddingLeft() + getPaddingRight();
    int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int count = getCount();
    if (count == 0) {
      return;
    }
    // Wraps the selection into the dot range: with 3 dots, page 4 lights dot 1.
    int selected = mSelected % count;
    float total = count * 2 * mRadius + (count - 1) * mMargin;
    // Starts at the first dot's centre, so the row is centred across the view's full width.
    float x = (getWidth() - total) / 2 + mRadius;
    float y = getHeight() / 2f;
    for (int i = 0; i < count; i++) {
      mPaint.setColor(i == selected ? mSelectedColor : mColor);
      canvas.drawCircle(x, y, mRadius, mPaint);
      x += 2 * mRadius + mMargin;
    }
  }
}
