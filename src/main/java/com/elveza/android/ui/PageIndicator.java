/*
 * Shows a row of dot images, one per page, with the current page's dot white and all others gray.
 * The constructor builds three dots and marks page 0. setPageCount grows or shrinks the row and
 * then reapplies the remembered current page, and setCurrentPage repaints every dot.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.base.R;

public class PageIndicator extends LinearLayout {
	private int dotCount = 3;


	private int currentPage = 0;


	public PageIndicator(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setMeasuredDimension(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		addDots(dotCount);
		setCurrentPage(currentPage);
	}

	private void addDots(int dotCount) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each dot gets 5sp of margin on both sides, converted to pixels for this display; one
		// params object is shared by every dot added in this call.
		params.leftMargin = params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());

		for (int i = 0; i < dotCount; ++i) {
			ImageView image = new ImageView(getContext());
			image.setImageResource(R.drawable.graydot);
			addView(image, params);
		}
	}

	public void setPageCount(int pageCount) {
		if (this.dotCount == pageCount) {
			return;
		}

		this.dotCount = pageCount;
		int viewCount = getChildCount();
		// Dots are removed from the front and added at the end: going from 3 to 1 removes children
		// 0 and 1, and going from 3 to 5 appends two gray dots.
		if (pageCount < viewCount) {
			removeViews(0, viewCount - pageCount);
		} else if (pageCount > viewCount) {
			addDots(pageCount - viewCount);
		}
		setCurrentPage(currentPage);
	}

	/**
	 * An index outside 0..childCount-1 leaves every dot gray, which also happens when the row
	 * shrinks below the stored page.
	 */
	public void setCurrentPage(int pageIdx) {
		currentPage = pageIdx;
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			if (i == pageIdx) {
				ImageView image = (ImageView)getChildAt(i);
				image.setImageResource(R.drawable.whitedot);
			} else {
				ImageView image = (ImageView)getChildAt(i);
				image.setImageResource(R.drawable.graydot);
			}
		}
	}
}
