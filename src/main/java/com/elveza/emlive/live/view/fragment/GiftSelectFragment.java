/*
 * Shows one page of gifts as a grid whose adapter is supplied from outside. setAdapter must run
 * before onCreateView, because the grid attaches whatever adapter is set at that point. It must
 * also run before getItemCount, setGifts or onGiftSelect, which all call the adapter directly.
 * Subclasses change the column count and the layout through getSpanCount and getLayoutId.
 */
package com.elveza.emlive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.live.view.adapter.BaseGiftAdapter;
import com.elveza.emlive.live.widget.OnGiftSelectListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

public class GiftSelectFragment extends Fragment implements OnGiftSelectListener {
    private RecyclerView recyclerView;
    private BaseGiftAdapter adapter;

    public void setAdapter(BaseGiftAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.gift_select_item);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // With no item animator, item updates such as a selection change are redrawn without
        // animation.
        recyclerView.setItemAnimator(null);
        return view;
    }

    @Override
    public void onGiftSelect(GiftItem item) {
        // The adapter handles selection, and this fragment keeps no selection state of its own.
        adapter.selectGift(item);
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    @UiThread
    public void setGifts(List<GiftItem> gifts) {
        adapter.setItems(gifts);
    }


    private RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), getSpanCount());
    }

    protected int getSpanCount() {
        // Four columns per row by default.
        return 4;
    }

    protected int getLayoutId() {
        return R.layout.fragment_gift_select;
    }

}
