/*
 * Fills a container with one StockItemView for each stock returned by
 * StockSelectionManager.getSelectedStocks(), in list order. This happens once, when the view is
 * created, and the rows are not refreshed afterwards. A null list leaves the container empty.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.manager.StockSelectionManager;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.emlive.view.component.stock.StockItemView;

import java.util.List;

public class ConnectedStockFragment extends BaseFragment {
    private static final String TAG = ConnectedStockFragment.class.getSimpleName();
    private ViewGroup stockContainer;
    private List<StockEntity> stocks;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connected_stock, container, false);
        bindViews(view);
        onInit();
        return view;
    }

    private void bindViews(View root) {
        stockContainer = (ViewGroup) root.findViewById(R.id.connected_stock_layout);
    }

    private void onInit() {
        // The selection is read once per onCreateView, so a recreated view rebuilds its rows from
        // the current selection, while changes made while the view exists are not shown.
        stocks = StockSelectionManager.getSelectedStocks();
        if (stocks != null) {
            for (StockEntity stock : stocks) {
                StockItemView itemView = new StockItemView(getContext());
                itemView.setDate(stock);
                stockContainer.addView(itemView);
            }
        }
    }

}
