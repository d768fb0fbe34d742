/*
 * RecyclerView adapter for a list of diamond exchange options, each row showing a diamond count
 * and a formatted virtual amount. The framework's onCreateViewHolder and onBindViewHolder hand off
 * to createHolder and bindHolder, and each holder looks up its views once when it is built. The
 * item listener from setOnItemClickListener is attached while a row is bound, so rows bound before
 * it is set do not get it until they are bound again.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.live.ui.MsgView;
import com.elveza.moduleme.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @describe 钻石兑换列表
 */
public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeViewHolder> {
    /**
     * Set to false after the first bind and never reset, so only the first holder ever bound has
     * its divider hidden.
     */
    private boolean firstBind = true;
    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * May be null, and getItemCount then reports 0.
     */
    private List<ExchangeItem> items; //数据

    public ExchangeAdapter(Context context, List<ExchangeItem> items) {
        this.context = context;
        this.items = items;
        // Built once from the context and reused for every row inflated in createHolder.
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only swaps the list reference and does not notify the adapter, so the caller must trigger a
     * refresh.
     */
    public void setItems(List<ExchangeItem> items) {
        this.items = items;
    }

    private LayoutInflater inflater;

    public ExchangeViewHolder createHolder(ViewGroup parent, int position) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View itemView = inflater.inflate(R.layout.partial_exchange_item_layout, parent, false);
        return new ExchangeViewHolder(itemView);
    }

    public void bindHolder(final ExchangeViewHolder holder, int position) {
        if (firstBind) {
            holder.dividerLine.setVisibility(View.INVISIBLE);
            firstBind = false;
        }
        final ExchangeItem actualItem = items.get(position);
        holder.diamondText.setText(String.valueOf(actualItem.getExchange_diamond_num()));
        holder.virtualNumView.setText(String.format(context.getString(R.string.exchange_waves), actualItem.getExchange_virtual_num()));
        //实现点击功能
        if (itemClickListener != null) {
            // This replaces the listener set in the holder constructor; with no item listener, the
            // constructor's listener stays on the row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays correct if rows have moved since binding.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public ExchangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ExchangeViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

   static class ExchangeViewHolder extends RecyclerView.ViewHolder{
        TextView diamondText;
        MsgView virtualNumView;
        View dividerLine;

        WeakReference<Context> contextRef;

        public ExchangeViewHolder(View itemView) {
            super(itemView);
            diamondText = (TextView) itemView.findViewById(R.id.tv_exchangeitem_diamondcount);
            virtualNumView = (MsgView) itemView.findViewById(R.id.msgview_exchangeitem);
            dividerLine = itemView.findViewById(R.id.view_line);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != contextRef) {
                        if (null != contextRef.get()) {

                        }
                    }
                }
            });
        }
    }
}
