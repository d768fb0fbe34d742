/*
 * Shows selectable gifts in a RecyclerView grid, using a GiftAdapter2 that the caller provides.
 * Gift selections are forwarded to that adapter. setAdapter must be called before the view is
 * created, because onCreateView attaches whatever adapter is set at that time. Subclasses can
 * change the layout and the grid through getLayoutRes and createLayoutManager.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.adapter.GiftAdapter2;
import com.elveza.emlive.view.component.OnGiftSelectListener;

@SuppressLint("ValidFragment")
public class GiftSelectFragment extends Fragment implements OnGiftSelectListener {

    private GiftAdapter2 adapter;
    private RecyclerView recyclerView;

    public GiftSelectFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setAdapter(GiftAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any layout returned by getLayoutRes must contain the recycleview_present_item1 view, or
        // the lookup below returns null.
        View root = inflater.inflate(getLayoutRes(), container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycleview_present_item1);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onGiftSelect(GiftItem item) {
        // Assumes setAdapter has already been called; otherwise adapter is null here.
        adapter.setSelectedGift(item);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Four gifts per row.
        return new GridLayoutManager(getContext(), 4);
    }

    protected int getLayoutRes() {
        return R.layout.fragment_gift_select;
    }
}
