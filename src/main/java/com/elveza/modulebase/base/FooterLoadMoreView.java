/*
 * Load-more footer for BaseQuickAdapter lists that uses its own layout and view ids and keeps the
 * end view instead of hiding it. It can show custom end text that reports clicks to a listener.
 * When a data source is set, it skips rendering in status 2 while the list holds fewer items than
 * a threshold.
 */
package com.elveza.modulebase.base;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.elveza.modulebase.R;

public class FooterLoadMoreView extends LoadMoreView {

    private int layoutId = R.layout.item_footer_loading;

    private int loadingViewId = R.id.loading_view;

    private int loadFailViewId = R.id.load_failed_view;

    private int loadEndViewId = R.id.load_end_view;

    private String loadEndText = null;

    private LoadEndClickListener listener;

    private int dataThreshold;
    private BaseQuickAdapter dataSource;

    /**
     * Returns this so calls can be chained. The threshold is compared with the adapter's item
     * count in convert.
     */
    public FooterLoadMoreView setDataSource(BaseQuickAdapter source, int threshold) {
        this.dataSource = source;
        this.dataThreshold = threshold;
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // status 2 with too little data shows nothing; status 4 is the load end state
        if (dataSource == null || (dataSource.getData() != null && dataSource.getData().size()>=dataThreshold) || getLoadMoreStatus() != 2) {
            super.convert(holder);
            if (getLoadMoreStatus() == 4 && !TextUtils.isEmpty(loadEndText)) {
                holder.setText(R.id.load_end_text, loadEndText);
            }
            // The click listener is attached on each status 4 bind and reads loadEndText only when
            // clicked, so a later setLoadEndText call changes the text passed on.
            if (getLoadMoreStatus() == 4 && listener != null && holder.getView(loadEndViewId) != null) {
                holder.getView(loadEndViewId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLoadEndClick(loadEndText);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public boolean isLoadEndGone() {
        // Returning false keeps the end view visible instead of gone.
        return false;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingViewId;
    }

    @Override
    protected int getLoadFailViewId() {
        return loadFailViewId;
    }

    @Override
    protected int getLoadEndViewId() {
        return loadEndViewId;
    }

    public void setLoadEndText(String loadEndText) {
        this.loadEndText = loadEndText;
    }

    public void setLoadEndClickListener(LoadEndClickListener listener) {
        this.listener = listener;
    }

    public interface LoadEndClickListener {
        void onLoadEndClick(String text);
    }
}
