/*
 * A stock row that inflates item_stock into itself and shows a StockEntity's exchange, name, code
 * and concerned count. It also has a checkbox that adds the entity to, or removes it from,
 * ConnectedStockCache. setDate binds the entity and shows the box checked, and a click on the
 * check area or the box flips the box and updates the cache to match.
 */
package com.elveza.moduleme.widget.stock;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.live.ui.SmoothCheckBox;
import com.elveza.modulebase.util.ConnectedStockCache;
import com.elveza.modulebase.util.MarketUtil;
import com.elveza.moduleme.R;

/**
 * 功能：股票列表项
 */

public class StockItemView extends LinearLayout implements View.OnClickListener {
    private TextView mStockType;
    private TextView mStockName;
    private TextView mStockCode;
    private TextView mStockConcernedNum;
    private SmoothCheckBox mStockState;
    private View mStockCheckView;
    private StockEntity mStockEntity;
    private View mDividerView;

    public StockItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // With attachToRoot true, this LinearLayout becomes the parent of the row's views, so
        // findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_stock, this, true);
        initViews();
    }

    private void initViews() {
        mStockType = (TextView) findViewById(R.id.stock_type);
        mStockName = (TextView) findViewById(R.id.stock_name);
        mStockConcernedNum = (TextView) findViewById(R.id.stock_concern_num);
        mStockState = (SmoothCheckBox) findViewById(R.id.stock_state);
        mStockCode = (TextView) findViewById(R.id.stock_num);
        mStockCheckView = findViewById(R.id.stock_check_view);
        mDividerView = findViewById(R.id.divider_stock);

        // The unchecked fill is white, and both the check area and the box itself route clicks to
        // onClick.
        mStockState.setColorUnchecked(ContextCompat.getColor(getContext(), R.color.home_white));
        mStockCheckView.setOnClickListener(this);
        mStockState.setOnClickListener(this);
    }

    /**
     * This must run before any click, since onClick passes mStockEntity to the cache. Every bound
     * row starts checked, with animation.
     */
    public void setDate(StockEntity stockEntity) {
        mStockEntity = stockEntity;
        mStockType.setText(MarketUtil.getExchangeNameRes(stockEntity.getMarketType(), stockEntity.getStockType()));
        mStockName.setText(stockEntity.getChineseName());
        mStockConcernedNum.setText(MarketUtil.formatJoinCount(getContext(), stockEntity.getConcernedNum()));
        mStockState.setChecked(true, true);
        mStockCode.setText(stockEntity.getStockCode());
    }

    /**
     * GONE removes the divider from the layout as well as hiding it.
     */
    public void removeDivider() {
        mDividerView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stock_check_view || v.getId() == R.id.stock_state) {
            // The cache call follows the new state: an unchecked box becomes checked and the
            // entity is added, and a checked box becomes unchecked and the entity is removed.
            if (!mStockState.isChecked()) {
                mStockState.setChecked(true, true);
                ConnectedStockCache.addConnectedStock(mStockEntity);
            } else {
                mStockState.setChecked(false, true);
                ConnectedStockCache.removeConnectedStock(mStockEntity);
            }
        }
    }
}
