/*
 * One row of a stock list, inflated from item_stock, showing a stock's exchange, name, follower
 * count and code next to a check box. setDate binds a StockEntity and shows the box checked.
 * Tapping the check area or the box toggles the box and adds or removes that entity in
 * ConnectedStockCache.
 */
package com.elveza.modulelive.live.widget.stock;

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
import com.elveza.modulelive.R;

public class StockItemView extends LinearLayout implements View.OnClickListener{

    private TextView mStockType;
    private TextView mStockName;
    private TextView mStockConcernedNum;
    private TextView mStockCode;
    private SmoothCheckBox mStockState;
    private View mStockCheckView;
    private View mDividerView;

    private StockEntity mStockEntity;

    public StockItemView(Context context) {
        super(context);
        init();
    }

    private void init(){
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

        mStockState.setColorUnchecked(ContextCompat.getColor(getContext(), R.color.home_white));
        mStockCheckView.setOnClickListener(this);
        mStockState.setOnClickListener(this);
    }

    /**
     * Showing the box as checked here does not touch the cache; only clicks change it. This must
     * run before any click, since onClick passes mStockEntity to the cache.
     */
    public void setDate(StockEntity entity){
        mStockEntity = entity;

        mStockType.setText(MarketUtil.getExchangeNameRes(entity.getMarketType(), entity.getStockType()));
        mStockName.setText(entity.getChineseName());
        mStockConcernedNum.setText(MarketUtil.formatJoinCount(getContext(), entity.getConcernedNum()));
        mStockState.setChecked(true, true);

        mStockCode.setText(entity.getStockCode());    //设值stockCode

    }

    /**
     * GONE removes the divider from the layout as well as hiding it.
     */
    public void removeDivider(){
        mDividerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both the check area and the box itself lead here, so either tap toggles the same state
        // and cache entry.
        if (v.getId() == R.id.stock_check_view || v.getId() == R.id.stock_state){
            if (!mStockState.isChecked()){
                mStockState.setChecked(true, true);
                ConnectedStockCache.addConnectedStock(mStockEntity);
            } else {
                mStockState.setChecked(false, true);
                ConnectedStockCache.removeConnectedStock(mStockEntity);
            }
        }
    }
}
