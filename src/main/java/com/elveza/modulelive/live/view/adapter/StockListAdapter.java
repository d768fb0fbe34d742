/*
 * Lists stocks in one of two modes. When selectable, each row's checkbox shows whether
 * ConnectedStockCache holds the stock, and tapping the row area or the box toggles it and reports
 * the change through onStockUpdated. Otherwise the box is hidden and a row tap hands the stock to
 * onStockLoaded. In both modes the name and code are highlighted against keyword. setStockListener
 * must be called before any tap, since the listener is used without a null check.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.stock.StockCallback;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.live.ui.SmoothCheckBox;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.util.ConnectedStockCache;
import com.elveza.modulebase.util.MarketUtil;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulelive.R;

import java.util.List;

/**
 * StockEntity list adapter for stock operations.
 */
public class StockListAdapter extends BaseQuickAdapter<StockEntity, BaseViewHolder> {

    /**
     * Receives both onStockUpdated and onStockLoaded.
     */
    private StockCallback stockListener;

    /**
     * Stays false unless changed, which gives the non-selectable mode.
     */
    private boolean selectable;
    /**
     * 某些可以搜索stock的页面需要对关键字进行高亮显示
     */
    private String keyword = "";
    /**
     * Used to resolve the exchange name and format the concern count.
     */
    private Context context;

    public StockListAdapter(Context context, int layoutResId, List<StockEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final StockEntity stock) {
        helper.setText(R.id.stock_type, context.getString(MarketUtil.getExchangeNameRes(stock.getMarketType(),
                        stock.getStockType())))
                .setText(R.id.stock_concern_num, MarketUtil.formatJoinCount(context, stock.getConcernedNum()));
        final SmoothCheckBox checkBox = helper.getView(R.id.stock_state);
        // A null highlight result leaves the name view as it is.
        SpannableStringBuilder results = TextSpanUtils.highlightKeyword(stock.getChineseName(), keyword);
        if (results != null) {
            helper.setText(R.id.stock_name, results);
        }
        SpannableStringBuilder stockCodeSSB = TextSpanUtils
                .highlightKeyword(String.valueOf(stock.getStockCode()), keyword);
        if (stockCodeSSB != null) {
            helper.setText(R.id.stock_num, stockCodeSSB);
        }

        if (selectable) {
            // indexOfStock returns -1 when the stock is not in the cache, so the box is unchecked.
            if (-1 != ConnectedStockCache.indexOfStock(stock)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The row area and the box both toggle, so either tap gives the same result.
            helper.setOnClickListener(R.id.stock_check_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleStock(checkBox, stock);
                }
            });
            helper.setOnClickListener(R.id.stock_state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleStock(checkBox, stock);
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
            helper.setOnClickListener(R.id.stock_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stockListener.onStockLoaded(stock);
                }
            });
            // Only the non-selectable rows get the clickable white background.
            helper.getConvertView().setBackgroundResource(R.drawable.bg_white_click);
        }
    }

    /**
     * Flips the box first and then checks the new state. If it is now checked and the cache is
     * full, it shows a toast and unchecks the box without notifying the listener. Otherwise the
     * listener gets the new state with the box's window position, moved up by 20 dp.
     */
    private void toggleStock(SmoothCheckBox checkBox, StockEntity stock) {
        checkBox.setChecked(!checkBox.isChecked(), true);

        if (checkBox.isChecked() && ConnectedStockCache.isConnectedStockFull()) {
            ToastUtil.showToast(R.string.connected_stock_count_error);
            checkBox.setChecked(false, true);
        } else {
            // getLocationInWindow fills index 0 with x and index 1 with y.
            int[] location = new int[2];
            checkBox.getLocationInWindow(location);
            stockListener.onStockUpdated(checkBox.isChecked(), stock, location[0],
                    location[1] - DensityUtil.dpToPx(20));
        }
    }

    public void setStockListener(StockCallback stockListener) {
        this.stockListener = stockListener;
    }
}
