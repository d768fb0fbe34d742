/*
 * Supplies a load-more footer for the BaseRecyclerViewAdapter library that uses a vertical footer
 * layout and keeps its end view visible. The library calls convert on each footer bind, and
 * convert first lets the base class show the view matching the current status. When the status is
 * 4, convert then sets optional end text and a click listener on the end view. The view ids can be
 * changed through chained setters.
 */
package com.elveza.modulemillion.view.widget;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.elveza.modulemillion.R;

public class BaseVerticalLoadMoreView extends LoadMoreView {
    private int mLoadMoreLayoutId = R.layout.item_footer_loading_vertical;

    private int mLoadingViewId = R.id.loading_view;
    private int mLoadFailedViewId = R.id.load_failed_view;
    private int mLoadEndViewId = R.id.load_end_view;
    private String mLoadEndText = null;
    private OnLoadEndClickListener mListener;

    public interface OnLoadEndClickListener {
        void onLoadEndClick(String text);
    }

    @Override
    public int getLayoutId() {
        return mLoadMoreLayoutId;
    }

    @Override
    public boolean isLoadEndGone() {
        // Returning false keeps the end view shown once loading is over, so the end text and its
        // click target stay on screen.
        return false;
    }

    @Override
    protected int getLoadingViewId() {
        return mLoadingViewId;
    }

    @Override
    protected int getLoadFailViewId() {
        return mLoadFailedViewId;
    }

    @Override
    protected int getLoadEndViewId() {
        return mLoadEndViewId;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // The base class shows or hides the loading, failed and end views by status, so the code
        // below only adds to the end state.
        super.convert(holder);
        // 4: 加载结束状态
        if (getLoadMoreStatus() == 4 && !TextUtils.isEmpty(mLoadEndText)) {
            holder.setText(R.id.load_end_text, mLoadEndText);
        }

        // Holders are rebound, so the listener is set again on each end-state bind, and only if
        // the current end-view id exists in the layout.
        if (getLoadMoreStatus() == 4 && mListener != null &&
                holder.getView(mLoadEndViewId) != null) {
            holder.getView(mLoadEndViewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read again at click time, so a later
                    // setOnLoadEndClickListener(null) stops callbacks without a rebind.
                    if (mListener != null) {
                        // mLoadEndText is read when the click happens, not when the view was
                        // bound, so the latest text set is what gets passed.
                        mListener.onLoadEndClick(mLoadEndText);
                    }
                }
            });
        }
    }

    /**
     * Each id setter returns this for chaining, and each id must exist in the footer layout or the
     * base class finds no view for that state.
     */
    public BaseVerticalLoadMoreView setLoadingViewId(int loadingViewId) {
        mLoadingViewId = loadingViewId;
        return this;
    }

    public BaseVerticalLoadMoreView setLoadFailedViewId(int loadFailedViewId) {
        mLoadFailedViewId = loadFailedViewId;
        return this;
    }

    public BaseVerticalLoadMoreView setLoadEndViewId(int loadEndViewId) {
        mLoadEndViewId = loadEndViewId;
        return this;
    }

    /**
     * Takes effect on the next convert, that is, the next time the footer is bound in the end
     * state.
     */
    public void setLoadEndText(String loadEndText) {
        mLoadEndText = loadEndText;
    }

    public void setOnLoadEndClickListener(OnLoadEndClickListener l) {
        mListener = l;
    }
}
