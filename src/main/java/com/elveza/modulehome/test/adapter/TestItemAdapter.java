/*
 * Shows a list of strings in the given row layout, with each string in tv_name. Row taps are
 * forwarded to a single listener along with that row's string.
 */
package com.elveza.modulehome.test.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.modulehome.R;

public class TestItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private ItemClickListener listener;

    public TestItemAdapter(Context context, int layoutResId) {
        // Starts with no data; items arrive later through setNewData. The context is stored in
        // mContext by hand.
        super(layoutResId, null);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindItem(helper, item);
    }

    private void bindItem(BaseViewHolder holder, final String name) {
        holder.setText(R.id.tv_name, name);

        // The click listener is set again on each bind, so a recycled row reports its current
        // string. The listener field is read at tap time, so setting it after binding still works,
        // and null ignores taps.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(name);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.listener = clickListener;
    }

    public interface ItemClickListener {
        void onItemClick(String item);
    }
}
