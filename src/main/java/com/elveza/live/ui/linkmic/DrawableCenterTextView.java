/*
 * Draws the text view shifted right so that its left drawable, the drawable padding and the text
 * sit centred as one block within the padded width. When there is no left drawable, or no width to
 * spare, it draws as usual.
 */
package com.elveza.live.ui.linkmic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that centres its left drawable and its text together as one block.
 */
public class DrawableCenterTextView extends TextView {

  public DrawableCenterTextView(Context context) {
    super(context);
  }

  public DrawableCenterTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Drawable left = getCompoundDrawables()[0];
    if (left != null) {
      float textWidth = getPaint().measureText(getText().toString());
      float contentWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
      // This is half the free width. For example, with 300 px inside the padding, text 100,
      // drawable 40 and padding 10, the shift is (300 - 150) / 2 = 75 px.
      float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
      if (offset > 0) {
        canvas.save();
        canvas.translate(offset, 0);
        super.onDraw(canvas);
        canvas.restore();
        return;
      }
    }
    super.onDraw(canvas);
  }
}
