/*
 * Image-pipeline postprocessor that darkens the lower part of a decoded bitmap with a linear
 * gradient from transparent to the black_alpha_30 color. The gradient's height is a fraction of
 * the bitmap height. An optional caller-set string becomes the key under which the pipeline caches
 * the processed result.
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

public class ProportionalShadowPostprocessor extends BasePostprocessor {

	private GradientDrawable reverseShadowDrawable;
	private GradientDrawable shadowDrawable;

	/**
	 * The fraction of the bitmap height covered by the lower gradient. For example, 0.25 on a 400
	 * px bitmap covers 100 px.
	 */
	private float ratio;

	private String cacheKey;

	public ProportionalShadowPostprocessor(float ratio) {
		// Position 2 requests both drawables.
		this(2, ratio);
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/**
	 * @param position
	 *            阴影的位置（2：上下两处，0：上方，1：下方）
	 * @param ratio
	 *            阴影占图片的比率
	 */
	public ProportionalShadowPostprocessor(int position, float ratio) {
		// 在构造方法中，声明好两个GradientDrawable，方便调用
		int[] colors = { AppContext.getAppContext().getResources().getColor(R.color.transparent),
				AppContext.getAppContext().getResources().getColor(R.color.black_alpha_30) };
		this.ratio = ratio;
		// Case 2 has no break, so it falls into case 0 and position 2 creates both drawables. Any
		// value other than 0, 1 or 2 creates neither, and process then draws nothing.
		switch (position) {
		case 2:
			shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			// 设置渐变的类型
			shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		case 0:
			reverseShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
			reverseShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			break;
		case 1:
			shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			break;
		}
	}

	@Override
	public void process(Bitmap bitmap) {
		super.process(bitmap);
		// The canvas wraps the given bitmap, so drawing changes its pixels in place.
		Canvas canvas = new Canvas(bitmap);
		if (reverseShadowDrawable != null) {
		}
		if (shadowDrawable != null) {
			// 画下面的阴影
			shadowDrawable.setBounds(0, (int) (bitmap.getHeight() * (1 - ratio)), bitmap.getWidth(), bitmap.getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public CacheKey getPostprocessorCacheKey() {
		LogUtil.d("LHA shadow cache key " + cacheKey);
		// A null or empty key falls back to the base class's key.
		return !TextUtils.isEmpty(cacheKey) ? new SimpleCacheKey(cacheKey) : super.getPostprocessorCacheKey();
	}

}
