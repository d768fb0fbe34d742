/*
 * Page transformer for tab titles that interpolates each title's text color and text size by the
 * scroll offset. The setters configure the ranges and can be chained. Size changes apply only once
 * both sizes are positive, and color changes apply only once a color range is set.
 */
package com.elveza.live.ui.tabIndicator.indicator.transition;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.live.ui.tabIndicator.color.ColorGradient;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicator.PageTransformer;

public class TitleColorSizeChanger implements PageTransformer {
	
	/**
	 * The value -1 marks the size range as unset, which keeps the size branch in transformPage
	 * from running.
	 */
	private float startSize = -1;
	private float endSize = -1;
	private float sizeDelta = -1;
	
	private ColorGradient colorEvaluator;
	
	private boolean sizeFromDimen = false;
	
	public final TitleColorSizeChanger setTextSizeRange(float startSize, float endSize) {
		sizeFromDimen = false;
		this.startSize = startSize;
		this.endSize = endSize;
		this.sizeDelta = startSize - endSize;

		return this;
	}

	// 字号取自dimen资源，按像素设置
	public final TitleColorSizeChanger setTextSizeRes(Context contex, int startSize, int endSize) {
		Resources resources = contex.getResources();
		
		setTextSizeRange(resources.getDimensionPixelSize(startSize), resources.getDimensionPixelSize(endSize));

		// This is set after setTextSizeRange because that call resets the flag to false.
		sizeFromDimen = true;
		return this;
	}
	
	public final TitleColorSizeChanger setColorRange(int startColor, int endColor) {
		colorEvaluator = new ColorGradient(endColor, startColor, 100);
		return this;
	}
	
	private TextView getTextView(ViewGroup container, int position) {
		// Ignores position and assumes the first child is a TextView.
		return (TextView) container.getChildAt(0);
	}
	
	@Override
	public void transformPage(View page, int position, float offset) {
		TextView textView;

		if (page instanceof TextView) {
			textView = (TextView)page;
		} else {
			ViewGroup container = (ViewGroup)page;
			textView = getTextView(container, position);
		}

		if (colorEvaluator != null) {
			// An offset of 0.5 maps to step 50 of the 100-step gradient.
			textView.setTextColor(colorEvaluator.interpolate((int)(100f * offset)));
		}

		if (this.endSize > 0 && this.startSize > 0) {
			if (sizeFromDimen) {
				// Offset 0 gives endSize and offset 1 gives startSize. For example, start 16, end
				// 14 and offset 0.5 give 14 + 2*0.5 = 15. Dimension values are already in pixels,
				// hence PX. The other branch uses the default sp unit of setTextSize.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, endSize + sizeDelta * offset);
			} else {
				textView.setTextSize(endSize + sizeDelta * offset);
			}
		}

	}

}
