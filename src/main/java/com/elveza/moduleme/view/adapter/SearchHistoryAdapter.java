/*
 * Lists past search keywords. Tapping a keyword reports it to the listener given at construction.
 * Tapping its delete button removes the row and then writes that keyword to preferences under the
 * history key.
 */
package com.elveza.moduleme.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.PrefUtil;
import com.elveza.moduleme.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter {
    private HistoryClickListener listener;

    public SearchHistoryAdapter(List<String> data, HistoryClickListener listener) {
        super(R.layout.item_search_history, data);
        this.listener = listener;
    }

    protected void convertHistory(final BaseViewHolder helper, final String item) {
        helper.setText(R.id.search_history_content, item);
        helper.getView(R.id.search_history_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHistoryClick(item);
                }
            }
        });

        helper.getView(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layout position counts header rows, so the header count is subtracted to get the
                // data index. The removal notice uses the raw layout position because the
                // adapter's positions include the headers.
                getData().remove(helper.getLayoutPosition() - getHeaderLayoutCount());
                notifyItemRemoved(helper.getLayoutPosition());
                PrefUtil.saveString("searchGroupHistory", item);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertHistory(helper, (String) item);
    }

    public interface HistoryClickListener {
        void onHistoryClick(String keyword);
    }
}
