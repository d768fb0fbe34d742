/*
 * Supplies item count, item views and per-item weights to EqualListView; weight -1 means none.
 */
package com.elveza.android.ui;

import android.view.View;
import android.view.ViewGroup;

public abstract class EqualListAdapter {
	public abstract int getCount();

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public abstract float getWeight(int position);
}
