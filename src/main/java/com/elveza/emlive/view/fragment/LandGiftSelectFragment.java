/*
 * Customises GiftSelectFragment through two overridden hooks, supplying the
 * fragment_gift_select_land layout and a grid layout manager eight columns wide.
 */
package com.elveza.emlive.view.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.emlive.R;

public class LandGiftSelectFragment extends GiftSelectFragment {
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_gift_select_land;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 8);
    }
}
