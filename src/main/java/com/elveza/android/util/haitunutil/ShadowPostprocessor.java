/*
 * Image-pipeline postprocessor that paints gradient shadows onto a decoded bitmap: a top strip, a
 * bottom strip, or both, chosen by the position given at construction. The strips fade between
 * transparent and black_alpha_30. Their heights are the values DensityUtil.dipToPx returns for 40
 * and 60, not fractions of the bitmap. An optional string sets the key the pipeline caches the
 * processed result under.
 */
package com.elveza.android.util.haitunutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.R;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class ShadowPostprocessor extends BasePostprocessor {

	private GradientDrawable topShadowDrawable;
	private GradientDrawable bottomShadowDrawable;

	private String cacheKey;

	public ShadowPostprocessor() {
		// Position 2 requests both strips.
		this(2);
	}

	public ShadowPostprocessor(int position, String cacheKey) {
		this(position);
		this.cacheKey = cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/**
	 * @param position
	 *            阴影的位置（2：上下两处，0：上方，1：下方）
	 */
	public ShadowPostprocessor(int position) {
		// 在构造方法中，声明好两个GradientDrawable，方便调用
		int[] colors = { AppContext.getAppContext().getResources().getColor(R.color.transparent),
				AppContext.getAppContext().getResources().getColor(R.color.black_alpha_30) };
		// Case 2 deliberately falls into case 0, so both drawables exist. An unknown position
		// leaves both null and process draws nothing.
		switch (position) {
		case 2:
			bottomShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			// 设置渐变的类型
			bottomShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		case 0:
			topShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
			topShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			break;
		case 1:
			bottomShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			bottomShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			break;
		}
	}

	@Override
	public CacheKey getPostprocessorCacheKey() {
		LogUtil.d("LHA shadow cache key " + cacheKey);
		// A null or empty key falls back to the base class's key.
		return !TextUtils.isEmpty(cacheKey) ? new SimpleCacheKey(cacheKey) : super.getPostprocessorCacheKey();
	}

	@Override
	public void process(Bitmap bitmap) {
		super.process(bitmap);
		// The canvas draws straight onto the given bitmap's pixels.
		Canvas canvas = new Canvas(bitmap);
		if (topShadowDrawable != null) {
			// 画上面的阴影
			topShadowDrawable.setBounds(0, 0, bitmap.getWidth(), DensityUtil.dipToPx(40.0F));
			topShadowDrawable.draw(canvas);
		}
		if (bottomShadowDrawable != null) {
			// 画下面的阴影
			bottomShadowDrawable.setBounds(0, bitmap.getHeight() - DensityUtil.dipToPx(60.0F), bitmap.getWidth(), bitmap.getHeight());
			bottomShadowDrawable.draw(canvas);
		}
	}
}
