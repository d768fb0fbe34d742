/*
 * Lists StockEntity rows with the exchange name, and with the name and code highlighted by the
 * current keyword. In edit mode each row shows a check box that mirrors whether
 * ConnectedStockCache holds the stock, and toggling it reports the new state and the box's window
 * position to the StockCallback. Otherwise the box is hidden and tapping the row hands the stock
 * to onStockLoaded. editMode, keyword and listener are read at bind or click time, so they should
 * be set before rows are bound or tapped.
 */
package com.elveza.moduleme.view.adapter;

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
import com.elveza.moduleme.R;

import java.util.List;

public class StockSelectAdapter extends BaseQuickAdapter {

    private Context context;
    private StockCallback listener;
    private boolean editMode;
    /**
     * Starts empty rather than null, so highlightKeyword always receives a string.
     */
    private String keyword = "";

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        StockEntity stockEntity = (StockEntity) o;
        bindStock(baseViewHolder, stockEntity);
    }
    public StockSelectAdapter(Context context, int layoutResId, List<StockEntity> data) {
        super(layoutResId, data);
        this.context= context;
    }

    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }

    protected void bindStock(BaseViewHolder holder, final StockEntity stock){
        holder.setText(R.id.stock_type, context.getString(MarketUtil.getExchangeNameRes(stock.getMarketType(),  stock.getStockType())))
                .setVisible(R.id.stock_concern_num, false);
        final SmoothCheckBox smoothCheckBox = holder.getView(R.id.stock_state);
        SpannableStringBuilder name = TextSpanUtils.highlightKeyword(stock.getChineseName(), keyword);
        // When highlightKeyword returns null, the text view keeps whatever it showed before.
        if(null != name) {
            holder.setText(R.id.stock_name, name);
        }
        SpannableStringBuilder num = TextSpanUtils.highlightKeyword(String.valueOf(stock.getStockCode()), keyword);
        if(null != num){
            holder.setText(R.id.stock_num, num);
        }

        if (editMode){
            //编辑关注股票
            if(-1 != ConnectedStockCache.indexOfStock(stock)){
                smoothCheckBox.setChecked(true);
            } else {
                smoothCheckBox.setChecked(false);
            }
            // Both the row area and the box itself call toggleCheck, so either tap gives the same
            // result.
            holder.setOnClickListener(R.id.stock_check_view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCheck(smoothCheckBox, stock);
                }
            });
            holder.setOnClickListener(R.id.stock_state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCheck(smoothCheckBox, stock);
                }
            });
        } else {
            smoothCheckBox.setVisibility(View.GONE);
            holder.setOnClickListener(R.id.stock_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStockLoaded(stock);
                }
            });
            holder.getConvertView().setBackgroundResource(R.drawable.bg_white_click);
        }
    }

    private void toggleCheck(SmoothCheckBox smoothCheckBox, StockEntity stock){
        // Flips the box with animation. If the flip checked it while the cache is already full, a
        // toast is shown, the box is unchecked again and the listener is not told. Otherwise the
        // listener gets the new state and the box's window position with y raised by 20dp; e.g. y
        // 500px at density 2 becomes 460.
        smoothCheckBox.setChecked(!smoothCheckBox.isChecked(), true);
        if(smoothCheckBox.isChecked()){
            if(ConnectedStockCache.isConnectedStockFull()) {
                ToastUtil.showMessage(R.string.connected_stock_count_error);
                smoothCheckBox.setChecked(false, true);
                return;
            }
        }
        int[] location = new int[2];
        smoothCheckBox.getLocationInWindow(location);
        listener.onStockUpdated(smoothCheckBox.isChecked(), stock, location[0], location[1] - DensityUtil.dip2px(20.0F));
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
    public void setListener(StockCallback listener) {
        this.listener = listener;
    }
}
