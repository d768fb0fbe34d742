/*
 * Vertical LinearLayout that builds all its rows at once from an EqualListAdapter, with no view
 * recycling. Each row wraps the adapter's view in its own vertical container. That container is
 * weighted unless the adapter reports -1, and gets a 1-pixel divider after the item, except in the
 * last row.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.util.DimensUtil;

public class EqualListView extends LinearLayout {

	private EqualListAdapter adapter;
	private int dividerRes;
	private int dividerPadding;
	private Context context;

	public EqualListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EqualListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public EqualListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Divider resource and padding are read only while rows are built, so set them before
	 * setAdapter; later changes take effect only at the next setAdapter.
	 */
	public void setAdapter(EqualListAdapter adapter) {
		this.adapter = adapter;
		populate();
	}

	private void populate() {
		removeAllViews();

		for (int i=0;i<adapter.getCount();i++) {
			LinearLayout container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.VERTICAL);
			LayoutParams layoutParams;
			if (adapter.getWeight(i)!=-1) {
				layoutParams = new LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						adapter.getWeight(i));
			} else {
				layoutParams = new LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			container.setLayoutParams(layoutParams);
			addView(container);

			// convertView is always null, so the adapter must create a fresh view for each row.
			View child = adapter.getView(i, null, container);
			container.addView(child);

			// The divider goes inside the row's container, after the item. With three rows, rows 0
			// and 1 each get one; dividerRes 0 turns dividers off.
			if (dividerRes!=0 && i!=adapter.getCount()-1) {
				View divider = new View(context);
				divider.setBackgroundResource(dividerRes);
				LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
				dividerParams.setMargins(DimensUtil.dpToPx(dividerPadding),0,DimensUtil.dpToPx(dividerPadding),0);
				divider.setLayoutParams(dividerParams);
				container.addView(divider);
			}
		}
	}

	public void setDividerRes(int dividerRes) {
		this.dividerRes = dividerRes;
	}

	@Override
	public void setDividerPadding(int dividerPadding) {
		this.dividerPadding = dividerPadding;
	}
}
