/*
 * A view that paints a cover color over the four corners outside rounded arcs, so content beneath
 * it appears to have rounded corners. On each change to a non-empty size it builds two view-sized
 * bitmaps: a mask with a quarter-disc wedge in each corner, and a cover with a radius-sized square
 * in each corner. onDraw draws the mask into an offscreen layer, then draws the cover with
 * SRC_OUT, which keeps only the parts of each square outside its wedge. The radii and color come
 * from styled attributes, and both bitmaps can be recycled on detach.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.haitunutil.LogUtil;

public class CircularCoverView extends View {
	private Bitmap cornerMask; //mask for bitmap's filling area
	private Bitmap coverBitmap; //the cover
	/**
	 * Corner radii in pixels. Each defaults to 30, and the three-argument constructor may override
	 * it from attributes.
	 */
	private int leftTopRadius = 30, leftBottomRadius = 30, rightTopRadius = 30, rightBottomRadius = 30;
	private Paint paint;

	/**
	 * ARGB color used for the corner fill; it is read only in createCoverBitmap.
	 */
	private int coverColor = 0xffeaeaea;

	/**
	 * When true, onDetachedFromWindow recycles and nulls both bitmaps, and onDraw then draws
	 * nothing until the next size change rebuilds them.
	 */
	private boolean shouldRecycleBitmap = false;

	/**
	 * 构造函数
	 */
	public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);
		leftTopRadius = array.getDimensionPixelSize(
			R.styleable.CircularCoverView_left_top_radius,
			leftTopRadius);
		leftBottomRadius = array.getDimensionPixelSize(
			R.styleable.CircularCoverView_left_bottom_radius,
			leftBottomRadius);
		rightTopRadius = array.getDimensionPixelSize(
			R.styleable.CircularCoverView_right_top_radius,
			rightTopRadius);
		rightBottomRadius = array.getDimensionPixelSize(
			R.styleable.CircularCoverView_right_bottom_radius,
			rightBottomRadius);
		coverColor = array.getColor(R.styleable.CircularCoverView_cover_color, coverColor);
		array.recycle();
		paint = new Paint();
		// Shared paint for compositing in onDraw; its xfermode is set and cleared within each
		// draw.
		paint.setFilterBitmap(false);
		paint.setStyle(Paint.Style.FILL);
	}

	public CircularCoverView(Context context) {
		this(context, null);
	}

	public CircularCoverView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setCoverColor(@ColorInt int coverColor) {
		// The color is only read when the cover bitmap is built in onSizeChanged, so a new color
		// shows after the next size change; nothing is invalidated here.
		this.coverColor = coverColor;
	}

	public void setShouldRecycleBitmap(boolean recycle) {
		this.shouldRecycleBitmap = recycle;
	}

	/**
	 * 创建遮罩部分Bitmap
	 */
	private Bitmap createCornerMask(int parentViewWidth, int parentViewHeight) {
		// Under SRC_OUT only the mask's alpha matters, so its opaque color just marks which pixels
		// to cut away.
		cornerMask = Bitmap.createBitmap(parentViewWidth, parentViewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cornerMask);
		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setColor(0xffffcc44);
		// Each wedge is a 90-degree pie slice of a circle whose bounding square is 2 × radius
		// wide, placed in its corner. For radius 30 the square spans 0..60 and the slice runs from
		// 180 to 270 degrees, which is the top-left quarter.
		RectF leftTop = new RectF(0, 0, leftTopRadius * 2, leftTopRadius * 2);
		canvas.drawArc(leftTop, 180, 90, true, maskPaint);
		RectF leftBottom = new RectF(0, getHeight() - 2 * leftBottomRadius, leftBottomRadius * 2, getHeight());
		canvas.drawArc(leftBottom, 90, 90, true, maskPaint);
		RectF rightTop = new RectF(getWidth() - rightTopRadius * 2, 0, getWidth(), rightTopRadius * 2);
		canvas.drawArc(rightTop, 270, 90, true, maskPaint);
		RectF rightBottom = new RectF(getWidth() - rightBottomRadius * 2,
			getHeight() - rightBottomRadius * 2, getWidth(), getHeight());
		canvas.drawArc(rightBottom, 0, 90, true, maskPaint);
		return cornerMask;
	}

	private Bitmap createCoverBitmap(int parentViewWidth, int parentViewHeight) {
		coverBitmap = Bitmap.createBitmap(parentViewWidth, parentViewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(coverBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(coverColor);
		// Squares whose side equals the radius. For radius 30 the square spans 0..30 and the arc
		// is centred at (30,30), so the point (0,0) lies outside the disc and keeps the cover
		// color.
		RectF boxLeftTop = new RectF(0, 0, leftTopRadius, leftTopRadius);
		canvas.drawRect(boxLeftTop, paint);
		RectF boxLeftBottom = new RectF(0, getHeight() - leftBottomRadius, leftBottomRadius, getHeight());
		canvas.drawRect(boxLeftBottom, paint);
		RectF boxRightTop = new RectF(getWidth() - rightTopRadius, 0, getWidth(), rightTopRadius);
		canvas.drawRect(boxRightTop, paint);
		RectF boxRightBottom = new RectF(getWidth() - rightBottomRadius,
			getHeight() - rightBottomRadius, getWidth(), getHeight());
		canvas.drawRect(boxRightBottom, paint);
		return coverBitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both bitmaps match the view size and are rebuilt on every change to a non-empty size.
		if (w <= 0 || h <= 0) {
			return;
		}
		coverBitmap = createCoverBitmap(w, h);
		cornerMask = createCornerMask(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both bitmaps are missing before the first non-empty size and after a recycling detach;
		// the draw is skipped in those cases.
		if (coverBitmap == null || cornerMask == null || coverBitmap.isRecycled() || cornerMask.isRecycled()) {
			LogUtil.d("circularcoverview bitmap null");
			return;
		}
		// An offscreen layer makes SRC_OUT composite against the mask alone, not against whatever
		// is already drawn beneath this view.
		int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
			Canvas.CLIP_SAVE_FLAG |
			Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
			Canvas.FULL_COLOR_LAYER_SAVE_FLAG
			| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		//draw mask
		canvas.drawBitmap(cornerMask, 0, 0, paint);
		// SRC_OUT keeps cover pixels only where the mask is transparent, which is inside each
		// corner square but outside its wedge.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		//draw cover bitmap between various circles
		canvas.drawBitmap(coverBitmap, 0, 0, paint);
		// Cleared so the shared paint draws the mask normally on the next frame.
		paint.setXfermode(null);
		// Restoring the layer blends the finished corners onto the real canvas.
		canvas.restoreToCount(layerId);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (shouldRecycleBitmap) {
			if (coverBitmap != null) {
				coverBitmap.recycle();
				coverBitmap = null;
			}
			if (cornerMask != null) {
				cornerMask.recycle();
				cornerMask = null;
			}
		}
	}
}
