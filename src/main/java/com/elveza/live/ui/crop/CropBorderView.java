package com.elveza.live.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame: a square in the middle, as wide as the view less a margin on each side, with
 * the rest of the view dimmed.
 */
public class CropBorderView extends View {

  private static final int MARGIN_DP = 20;

  private final int mMargin;
  private final Paint mShadePaint = new Paint();
  private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public CropBorderView(Context context) {
    this(context, null);
  }

  public CropBorderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = context.getResources().getDisplayMetrics().density;
    mMargin = (int) (MARGIN_DP * density);
    mShadePaint.setColor(Color.parseColor("#AA000000"));
    mBorderPaint.setColor(Color.WHITE);
    mBorderPaint.setStyle(Paint.Style.STROKE);
    mBorderPaint.setStrokeWidth(density);
  }

  /** The side of the crop square in px. */
  public int getCropWidth() {
    return getWidth() - 2 * mMargin;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int size = getCropWidth();
    int left = mMargin;
    int top = (getHeight() - size) / 2;
    canvas.drawRect(0, 0, getWidth(), top, mShadePaint);
    canvas.drawRect(0, top + size, getWidth(), getHeight(), mShadePaint);
    canvas.drawRect(0, top, left, top + size, mShadePaint);
    canvas.drawRect(left + size, top, getWidth(), top + size, mShadePaint);
    canvas.drawRect(left, top, left + size, top + size, mBorderPaint);
  }
}
