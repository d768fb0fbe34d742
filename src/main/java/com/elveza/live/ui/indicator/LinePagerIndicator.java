package com.elveza.live.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line under the selected title, as wide as the title, that slides to the next title as the
 * page turns: its start and end move each with their own interpolator, so the line stretches
 * and shrinks on the way. The offset is the line's distance above the bottom.
 */
public class LinePagerIndicator extends View implements PagerIndicator {

  private Interpolator mStartInterpolator = new LinearInterpolator();
  private Interpolator mEndInterpolator = new LinearInterpolator();
  private float mYOffset;
  private float mLineHeight;
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private List<Rect> mTitleBounds = new ArrayList<>();
  private final RectF mLine = new RectF();

  public LinePagerIndicator(Context context) {
    super(context);
    mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
  }

  public void setStartInterpolator(Interpolator interpolator) {
    mStartInterpolator = interpolator;
  }

  public void setEndInterpolator(Interpolator interpolator) {
    mEndInterpolator = interpolator;
  }

  public void setYOffset(float yOffset) {
    mYOffset = yOffset;
  }

  public void setLineHeight(float lineHeight) {
    mLineHeight = lineHeight;
  }

  public void setColors(int color) {
    mPaint.setColor(color);
  }

  @Override
  public void onPositionDataProvide(List<Rect> titleBounds) {
    mTitleBounds = titleBounds;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (mTitleBounds.isEmpty()) {
      return;
    }
    Rect current = mTitleBounds.get(Math.min(position, mTitleBounds.size() - 1));
    Rect next = mTitleBounds.get(Math.min(position + 1, mTitleBounds.size() - 1));
    float left = current.left + (next.left - current.left) * mStartInterpolator.getInterpolation(positionOffset);
    float right = current.right + (next.right - current.right) * mEndInterpolator.getInterpolation(positionOffset);
    float bottom = getHeight() - mYOffset;
    mLine.set(left, bottom - mLineHeight, right, bottom);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawRoundRect(mLine, mLineHeight / 2, mLineHeight / 2, mPaint);
  }
}
