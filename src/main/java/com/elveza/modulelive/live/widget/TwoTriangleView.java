/*
 * Draws one filled four-sided shape in a fixed colour. It starts at the bottom left of a slanted
 * edge centred on centerPoint, rises to the top right of that edge, runs right to maxWidth, drops
 * to HEIGHT and closes. Both positions come from the screen width minus dp2px(20), not from the
 * view's own size. If the screen is 1080 px and the dp values double at 2x (dp2px(20) = 40, WIDTH
 * = 60, HEIGHT = 96), then maxWidth = 1040, centerPoint = 520, and the edge runs from (490, 96) to
 * (550, 0).
 */
package com.elveza.modulelive.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.haitunutil.DensityUtil;

public class TwoTriangleView extends View {
	private static final int WIDTH = DensityUtil.dp2px(30);
	private static final int HEIGHT = DensityUtil.dp2px(48);
	private String BLUE = "#A53FFE";
	private int centerPoint;
	private int maxWidth;

	public TwoTriangleView(Context context) {
		this(context, null);
	}

	public TwoTriangleView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoTriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		centerPoint = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(20)) / 2;
		maxWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(20);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor(BLUE));
		Path path = new Path();
		// WIDTH / 2 uses integer division, so the slanted edge is offset evenly by half its width
		// on each side of centerPoint.
		path.moveTo(centerPoint - WIDTH / 2, HEIGHT);
		path.lineTo(centerPoint + WIDTH / 2, 0);
		path.lineTo(maxWidth, 0);
		path.lineTo(maxWidth, HEIGHT);
		path.close();
		canvas.drawPath(path, paint);
	}

}
