/*
 * Draws the index strings in equal-height rows filling the view and maps a touch's y position to a
 * row. The array is static, so setIndexArray changes the letters of every SideBar. The listener
 * and the tip view hear only when the row under the finger changes, and lifting the finger clears
 * the highlight.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of index letters. Touching or dragging over it reports the letter under the finger,
 * highlights it and shows it in the tip text view until the finger lifts.
 */
public class SideBar extends View {

  private static String[] sIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
      "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

  private OnTouchingLetterChangedListener mListener;
  private TextView mTextView;
  /**
   * The highlighted row; -1 while no finger is down.
   */
  private int mChoose = -1;
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public SideBar(Context context) {
    this(context, null);
  }

  public SideBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Converts 12 sp to px using the display's scaled density.
    mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
  }

  /** The letters of every side bar. */
  public static void setIndexArray(String[] index) {
    sIndex = index;
  }

  public void setTextView(TextView textView) {
    mTextView = textView;
  }

  public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
    mListener = listener;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    // A height of 540 px with 27 entries gives 20 px rows.
    float cell = getHeight() / (float) sIndex.length;
    for (int i = 0; i < sIndex.length; i++) {
      mPaint.setColor(i == mChoose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
      mPaint.setTypeface(i == mChoose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
      float x = (width - mPaint.measureText(sIndex[i])) / 2;
      // Each string is centred horizontally and sits on its row's bottom edge as the baseline.
      canvas.drawText(sIndex[i], x, cell * i + cell, mPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // y=105 in a 540 px view gives 105/540*27 = 5.25, truncated to 5, the sixth entry; a finger
    // above or below the view yields an index that the range check below rejects.
    int index = (int) (event.getY() / getHeight() * sIndex.length);
    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      mChoose = -1;
      if (mTextView != null) {
        // INVISIBLE hides the tip but keeps its space in the layout.
        mTextView.setVisibility(View.INVISIBLE);
      }
      invalidate();
      return true;
    }
    // Repeated moves within the same row notify nobody and skip the redraw.
    if (index != mChoose && index >= 0 && index < sIndex.length) {
      mChoose = index;
      if (mListener != null) {
        mListener.onTouchingLetterChanged(sIndex[index]);
      }
      if (mTextView != null) {
        mTextView.setText(sIndex[index]);
        mTextView.setVisibility(View.VISIBLE);
      }
      invalidate();
    }
    // Consuming every event keeps the moves coming to this view.
    return true;
  }

  public interface OnTouchingLetterChangedListener {
    void onTouchingLetterChanged(String s);
  }
}
