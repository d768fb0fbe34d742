/*
 * TextView that draws a corner bitmap at its top-right corner. setCornerMark loads the bitmap.
 * Each layout sizes the mark against the view's shorter side, stores its rectangle and pads the
 * text away from it, and onDraw paints the bitmap into that rectangle.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elveza.android.util.log.DebugLog;

/**
 * 带有角标的TextView
 */
public class TextViewWithCircle extends TextView {

	private final float defaultRatio = 0.4f;
	private Bitmap cornerBitmap;
	private Rect cornerRect;
	/**
	 * Fraction of the view's shorter side given to the bitmap's longer side; 0 or less means
	 * defaultRatio.
	 */
	private float ratio;
	private int circleWidth;
	private int circleHeight;

	public TextViewWithCircle(Context context) {
		super(context);
	}

	public TextViewWithCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWithCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cornerBitmap!=null) {
			canvas.drawBitmap(cornerBitmap, null, cornerRect, null);
		}
	}

	public void setCornerMark(int res) {
		cornerBitmap = BitmapFactory.decodeResource(getResources(), res);
		setGravity(Gravity.RIGHT);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		if (cornerBitmap!=null) {

			int bw = cornerBitmap.getWidth();
			int bh = cornerBitmap.getHeight();
			float ratio = (float)bw / (float)bh;
			float r = this.ratio>0 ? this.ratio : defaultRatio;

			int actWidth;
			int actHeight;
			// Example: a 200x100 view with a 40x20 bitmap (ratio 2) and r 0.4 takes height 100, so
			// actWidth is 40 and actHeight is 20. The mark then covers x 160 to 200 and y 0 to 20.
			if (width>height) {
				if (bw>bh) {
					actWidth = (int)(r*height);
					actHeight = (int)(actWidth/ratio);
				} else {
					actHeight = (int)(r*height);
					actWidth = (int)(actHeight * ratio);
				}
			} else {
				if (bw>bh) {
					actWidth = (int)(r*width);
					actHeight = (int)(actWidth/ratio);
				} else {
					actHeight = (int)(r*width);
					actWidth = (int)(actHeight * ratio);
				}
			}

			DebugLog.debug("<<<", actWidth+" "+actHeight);

			// setPadding requests another layout. Recomputing only when the size or view width
			// changes stops that from repeating.
			if (cornerRect==null || circleWidth != actWidth || circleHeight != actHeight || cornerRect.right != width) {

				circleWidth = actWidth;
				circleHeight = actHeight;

				cornerRect = new Rect(width - actWidth, 0, width, actHeight);

				// Right padding of half the mark's width, and top and bottom padding of half its
				// height, keep text out from under the mark; in the example that is 20 right and
				// 10 top and bottom.
				setPadding(0, actHeight/2, actWidth/2, actHeight/2);
			}
		}
	}
}
