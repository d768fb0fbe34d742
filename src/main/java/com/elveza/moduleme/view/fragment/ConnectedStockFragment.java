/*
 * Shows the connected stocks held by ConnectedStockCache as a vertical stack of StockItemView
 * rows, built once when the view is created; bindViews must run before loadStocks because the rows
 * are added to the container it looks up.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.util.ConnectedStockCache;
import com.elveza.moduleme.R;
import com.elveza.moduleme.widget.stock.StockItemView;

import java.util.List;

/**
 * 个人中心-关联股票
 */
public class ConnectedStockFragment extends BaseFragment{

    private ViewGroup stockLayout;

    private static final String TAG = ConnectedStockFragment.class.getSimpleName();
    /**
     * Holds the list returned by the cache in the last loadStocks call; it is read only while the
     * rows are being built.
     */
    private List<StockEntity> stockList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connected_stock, container, false);
        bindViews(view);
        // The cache is read here on each view creation only, so rows show the cache contents at
        // that moment and nothing later in this class rebuilds them.
        loadStocks();
        return view;
    }

    private void bindViews(View rootView){
        stockLayout = (ViewGroup) rootView.findViewById(R.id.connected_stock_layout);
    }

    private void loadStocks() {
        // A null list leaves the container empty, and an empty list adds no rows.
        stockList = ConnectedStockCache.getConnectedStocks();
        if(stockList == null)
            return;

        // Rows are appended in list order; for example three stocks give three rows, and only the
        // third one loses its divider.
        for(int i = 0;i<stockList.size();i++){
            StockEntity stockEntity = stockList.get(i);
            StockItemView stockItemView = new StockItemView(getContext());
            stockItemView.setDate(stockEntity);
            // the last item has no divider below it
            if(i == stockList.size()-1)
                stockItemView.removeDivider();

            stockLayout.addView(stockItemView);
        }

    }
}
