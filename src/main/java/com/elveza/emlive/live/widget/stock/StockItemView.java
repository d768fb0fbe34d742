/*
 * One row of a stock list with a checkbox that follows and unfollows the stock. The constructor
 * inflates the row layout and wires both the check area and the checkbox to onClick. setDate binds
 * a StockEntity to the labels and marks the box checked. Each later tap flips the box and adds the
 * entity to, or removes it from, StockCache to match.
 */
package com.elveza.emlive.live.widget.stock;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.util.StockCache;
import com.elveza.emlive.common.util.StockFormatter;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.live.ui.SmoothCheckBox;

public class StockItemView extends LinearLayout implements View.OnClickListener {

    private TextView mStockType;
    private TextView mStockName;
    private TextView mStockConcernedNum;
    private SmoothCheckBox mStockState;
    private TextView mStockCode;
    private StockEntity mStockEntity;
    private View mStockCheckView;
    private View mDividerView;

    public StockItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which is why initViews can find them with findViewById on this view.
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
     * Must run before any tap, because onClick passes mStockEntity to StockCache. Binding always
     * leaves the box checked, whatever its earlier state.
     */
    public void setDate(StockEntity stockEntity) {
        mStockEntity = stockEntity;
        mStockType.setText(StockFormatter.getStockTypeText(stockEntity.getMarketType(), stockEntity.getStockType()));
        mStockName.setText(stockEntity.getChineseName());
        mStockConcernedNum.setText(StockFormatter.formatConcernedNum(getContext(), stockEntity.getConcernedNum()));
        mStockState.setChecked(true, true);
        mStockCode.setText(stockEntity.getStockCode());
    }

    public void removeDivider() {
        mDividerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Either view toggles the box. Unchecked becomes checked and the entity is added to
        // StockCache; checked becomes unchecked and the entity is removed.
        if (view.getId() == R.id.stock_check_view|| view.getId() == R.id.stock_state) {
            if (!mStockState.isChecked()) {
                mStockState.setChecked(true, true);
                StockCache.addConcernedStock(mStockEntity);
            } else {
                mStockState.setChecked(false, true);
                StockCache.removeConcernedStock(mStockEntity);
            }
        }
    }
}
