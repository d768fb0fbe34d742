package com.elveza.live.ui.tabIndicator.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Class helping a {@link android.support.v4.view.PagerAdapter} to recycle its created Views.
 *
 */
@SuppressWarnings("unchecked")
public class ViewRecycler {
	
	/**
	 * Set by setViewTypeCount; the scrap methods expect it to have run first.
	 */
	private int viewTypeCount;
	private SparseArray<View>[] viewCache;
	private SparseArray<View> defaultCache;
	
	/**
	 * The {@link android.view.View}s that are attached to the {@link android.support.v4.view.ViewPager}.
	 */
	private View[] activeViews = new View[0];

	/**
	 * The position of each {@link android.view.View} that are attached to the {@link android.support.v4.view.ViewPager}.
	 */
	private int[] activeViewPositions = new int[0];

	public void setViewTypeCount(int viewTypeCount) {
		// At least one type is required because defaultCache is viewCache[0].
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}

		SparseArray<View>[] viewCache = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			viewCache[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		// Single-type adapters use this pile directly without a type index.
		defaultCache = viewCache[0];
		this.viewCache = viewCache;
	}

	protected boolean isValidPosition(int position) {
		return position >= 0;
	}

	View getScrapView(int position, int viewType) {
		// With one type, viewType is ignored, so even an out-of-range value reaches the default
		// pile.
		if (viewTypeCount == 1) {
			return retrieveFromScrap(defaultCache, position);
		} else if (viewType >= 0 && viewType < viewCache.length) {
			return retrieveFromScrap(viewCache[viewType], position);
		}
		return null;
	}

	@SuppressLint("NewApi")
	void putScrapView(View scrap, int position, int viewType) {
		if (viewTypeCount == 1) {
			defaultCache.put(position, scrap);
		} else {
			// No bounds check here; viewType must lie between 0 and viewTypeCount - 1.
			viewCache[viewType].put(position, scrap);
		}

		// Drop the accessibility delegate before the view is cached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			scrap.setAccessibilityDelegate(null);
		}
	}

	/**
	 * Move all View we have in {@link #activeViews} to the {@link #viewCache} because they are now hidden.
	 */
	@SuppressLint("NewApi")
	void moveActiveToScrap() {
		final View[] activeViews = this.activeViews;
		final int[] activeViewsPositions = this.activeViewPositions;
		final boolean hasMultipleScraps = viewTypeCount > 1;
		SparseArray<View> scrapViews = defaultCache;
		View victim;

		for (int i = activeViews.length - 1; i >= 0; i--) {
			victim = activeViews[i];
			if (victim != null) {
				final int whichScrap = activeViewsPositions[i];

				// Slots are cleared before the position check, so entries with invalid positions
				// are dropped, not kept.
				activeViews[i] = null;
				activeViewsPositions[i] = -1;

				if (!isValidPosition(whichScrap)) {
					continue;
				}

				if (hasMultipleScraps) {
					scrapViews = viewCache[whichScrap];
				}

				scrapViews.put(i, victim);

				// @see #putScrapView(android.view.View, int, int)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					victim.setAccessibilityDelegate(null);
				}
			}
		}

		trimScrapCache();
	}

	/**
	 * Trim the {@link #viewCache} to make sure it won't store too many useless data.
	 * Note: according to the number of items hidden.
	 */
	private void trimScrapCache() {
		final int arraySize = activeViews.length;
		final int typeCount = viewTypeCount;
		final SparseArray<View>[] cache = viewCache;

		for (int i = 0; i < typeCount; i++) {
			SparseArray<View> scrapPile = cache[i];
			// Each pile keeps at most as many views as activeViews has slots; e.g. 5 cached with 3
			// slots drops 2, and with zero slots every view goes.
			int extraViews = scrapPile.size() - arraySize;
			// SparseArray keys are sorted, so walking from the end removes the highest positions
			// first.
			for (int j = scrapPile.size() - 1, count = 0; count < extraViews; j--, count++) {
				scrapPile.remove(scrapPile.keyAt(j));
			}
		}
	}

	/**
	 * Return a View from a sparseArray according to the {@code position}.
	 * If the View isn't found using the key {@code position}, it search for the last one available in the cache.
	 *
	 * @param scrapViews The sparse array to retrieve a possible old View from.
	 * @param position The position of an item which needs a View.
	 * @return A View at the specified position OR the last one available in the provided sparse array OR null.
	 */
	static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
		// An exact position match wins; otherwise the view with the highest key is taken. Either
		// way the returned view leaves the pile.
		int size = scrapViews.size();
		if (size > 0) {
			// See if we still have a view for this position.
			View view;
			int key;
			// Each lookup is linear in the pile size.
			for (int i = 0; i < size; i++) {
				key = scrapViews.keyAt(i);
				view = scrapViews.get(key);
				if (key == position) {
					scrapViews.remove(key);
					return view;
				}
			}
			// Dammit, didn't find one. Just return the last one found.
			size--;
			view = scrapViews.valueAt(size);
			scrapViews.remove(scrapViews.keyAt(size));
			return view;
		}

		return null;
	}
	
}
