/*
 * Shows the cached stock list as a vertical stack of StockItemView rows each time its view is
 * created. onCreateView inflates the layout and finds the row container, then reads StockCache and
 * appends one row per stock. The last row has its divider removed.
 */
package com.elveza.emlive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.util.StockCache;
import com.elveza.emlive.live.widget.stock.StockItemView;
import com.elveza.emlive.sdk.stock.model.StockEntity;

import java.util.List;

/**
 * <p>股票列表的fragment</p>
 */
public class ConnectedStockFragment extends BaseFragment {
    private static final String TAG = ConnectedStockFragment.class.getSimpleName();

    /**
     * Holds the row container found inside the inflated layout, not the parent that is passed to
     * onCreateView.
     */
    private ViewGroup container;

    private List<StockEntity> stocks;

    public ConnectedStockFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_connected_stock, container, false);
        initContainer(view);
        populateStocks();
        return view;
    }

    private void initContainer(View view) {
        container = (ViewGroup) view.findViewById(R.id.connected_stock_layout);
    }

    private void populateStocks() {
        stocks = StockCache.getStocks();
        // A null cache leaves the container empty, and an empty list adds no rows either.
        if (stocks != null) {
            for (int i = 0; i < stocks.size(); i++) {
                StockEntity stock = stocks.get(i);
                StockItemView stockItemView = new StockItemView(getContext());
                stockItemView.setDate(stock);
                // Only the last row loses its divider: with 3 stocks, that is the row at index 2.
                if (i == (stocks.size() - 1)) {
                    stockItemView.removeDivider();
                }
                // Each call appends to a freshly inflated layout, so recreating the view does not
                // duplicate rows.
                container.addView(stockItemView);
            }
        }
    }
}
