/*
 * Reserves a one-pixel gap under each row except the last and fills that gap in onDraw, beneath
 * the rows, with the paint's colour.
 */
package com.elveza.live.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line under every row of a vertical list but the last.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

  private final Paint mPaint = new Paint();

  public ListDividerDecoration() {
    mPaint.setColor(Color.parseColor("#E5E5E5"));
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    // The last row, at state.getItemCount() - 1, gets no gap, and neither do rows without an
    // adapter position.
    if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
      outRect.bottom = 1;
    }
  }

  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(child);
      if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
        // Drawn from the row's bottom into the one-pixel gap that getItemOffsets left, between the
        // list's side paddings.
        canvas.drawRect(left, child.getBottom(), right, child.getBottom() + 1, mPaint);
      }
    }
  }
}
