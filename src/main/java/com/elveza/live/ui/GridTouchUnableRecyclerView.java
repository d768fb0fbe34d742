/*
 * Supplies grid layout-animation parameters (index, count, row, column and grid size) for each
 * child when an adapter and a GridLayoutManager are set, so a grid layout animation can stagger
 * children by row and column. In every other case it defers to the base class. Rows and columns
 * are counted back from the last child.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

/**
 * 不可触摸的Grid
 */

public class GridTouchUnableRecyclerView extends TouchUnableRecyclerView {

	public GridTouchUnableRecyclerView(Context context) {
		super(context);
	}

	public GridTouchUnableRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public GridTouchUnableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
		RecyclerView.LayoutManager layoutManager = getLayoutManager();
		RecyclerView.Adapter adapter = getAdapter();

		if (adapter != null && layoutManager instanceof GridLayoutManager) {
			// The cast assumes the params hold either nothing or grid animation parameters.
			GridLayoutAnimationController.AnimationParameters animationParams =
				(GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

			if (animationParams == null) {
				// If there are no animation parameters, create new ones and attach them to
				// the LayoutParams.
				animationParams = new GridLayoutAnimationController.AnimationParameters();
				params.layoutAnimationParameters = animationParams;
			}

			animationParams.count = count;
			animationParams.index = index;

			final int columns = ((GridLayoutManager) layoutManager).getSpanCount();
			animationParams.columnsCount = columns;
			// Integer division drops a partly filled row; for example, 10 children in 3 columns
			// give rowsCount 3.
			animationParams.rowsCount = count / columns;

			final int invertedIndex = count - 1 - index;
			// Counting from the end places the last child in the last column of the last row. With
			// 10 children and 3 columns, index 7 gives inverted 2, column 0 and row 2.
			animationParams.column = columns - 1 - (invertedIndex % columns);
			animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;

		} else {
			super.attachLayoutAnimationParameters(child, params, index, count);
		}
	}
}
