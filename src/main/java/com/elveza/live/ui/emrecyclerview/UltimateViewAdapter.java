/*
 * Base RecyclerView adapter that puts an optional header at position 0 and an optional footer at
 * the last position around the subclass's real items. getItemCount adds getExtraItemCount to
 * getRealItemCount. getItemViewType maps each position to a code (0 item, 1 header, 2 footer, 3
 * empty, 4 section), and onCreateViewHolder turns that code into a holder from the matching
 * factory method. The footer is shown and hidden through footerItem, which exists only after the
 * footer holder has been created, and handleStateChange hides it or refreshes the list according
 * to loadMode.
 */
package com.elveza.live.ui.emrecyclerview;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;

public abstract class UltimateViewAdapter<VH extends ViewHolder> extends Adapter<VH> {
    public DelayedTask delayedTask;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * adapter.
     */
    protected Handler handler = new Handler();
    protected HeaderView headerView = null;
    protected View footerView = null;
    protected View footerItem = null;
    private boolean headerEnabled = false;
    int pendingLoads = 0;
    public boolean footerEnabled = false;
    protected final Object lock = new Object();
    protected LoadMoreListener loadMoreListener = null;

    /**
     * Any call, even with null, turns the header on, which adds one to getItemCount and makes
     * position 0 a header.
     */
    public void setHeaderView(HeaderView headerView) {
        this.headerView = headerView;
        this.headerEnabled = true;
    }

    public boolean isHeaderEnabled() {
        return this.headerEnabled;
    }

    public final void setFooterView(@Nullable View footerView) {
        this.footerView = footerView;
    }

    public final View getFooterView() {
        return this.footerView;
    }

    public final boolean isFooterEnabled() {
        return this.footerEnabled;
    }

    /**
     * Runs a DelayedTask built for this adapter after 1000 ms. Each call replaces delayedTask, so
     * only the most recently scheduled task is the one onDetachedFromRecyclerView removes.
     */
    public final void scheduleLoad(boolean loadMore) {
        this.delayedTask = new DelayedTask(this, loadMore);
        this.handler.postDelayed(this.delayedTask, 1000L);
        ++this.pendingLoads;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.handler.removeCallbacks(this.delayedTask);
    }

    
    /**
     * The value is compared in handleStateChange against the UltimateRecyclerView LOAD_MODE
     * constants.
     */
    public final void setLoadMode(int mode) {
        this.loadMode = mode;
    }

    
    public final void setEmptyMode(int mode) {
        this.emptyMode = mode;
    }

    public final int getLoadMode() {
        return this.loadMode;
    }

    
    protected int loadMode;
    
    protected int emptyMode;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The footer branch records the holder's view in footerItem so showFooter and hideFooter
        // can act on it. With no real items the footer starts hidden; otherwise footerEnabled is
        // set so later counts include it.
        if (viewType == 2) {
            holder = this.createFooterViewHolder(this.footerView);
            this.footerItem = holder.itemView;
            if (this.getRealItemCount() == 0) {
                this.hideFooter();
            } else {
                this.footerEnabled = true;
                this.showFooter();
            }
        } else if (viewType == 1) {
            holder = this.createHeaderViewHolder(this.headerView);
        } else if (viewType == 4) {
            holder = this.createSectionHolder(this.headerView);
        } else if (viewType == 5) {
            holder = this.createPinnedHolder(this.headerView);
        } else if (viewType == 3) {
            holder = this.createEmptyHolder(this.headerView);
        } else {
            holder = this.createItemViewHolder(parent);
        }

        return (VH) holder;
    }

    public abstract VH createItemViewHolder(ViewGroup parent);

    public VH createSectionHolder(View view) {
        return null;
    }

    public VH createPinnedHolder(View view) {
        return null;
    }

    public abstract VH createHeaderViewHolder(View view);

    public abstract VH createFooterViewHolder(View view);

    public VH createEmptyHolder(View view) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        short viewType = 0;
        int headerColumn = this.getRealItemCount();
        // With no real items, position 0 is the header if enabled, otherwise the footer if
        // enabled, otherwise empty. Position 1 is the footer only when both are enabled. Every
        // other position is empty.
        if (headerColumn == 0) {
            if (position == 0) {
                if (this.isFooterEnabled() && this.isHeaderEnabled()) {
                    viewType = 1;
                } else if (!this.isFooterEnabled() && this.isHeaderEnabled()) {
                    viewType = 1;
                } else if (this.isFooterEnabled() && !this.isHeaderEnabled()) {
                    viewType = 2;
                } else {
                    viewType = 3;
                }
            } else if (position == 1) {
                if (this.isFooterEnabled() && this.isHeaderEnabled()) {
                    viewType = 2;
                } else if (!this.isFooterEnabled() && this.isHeaderEnabled()) {
                    viewType = 3;
                } else if (this.isFooterEnabled() && !this.isHeaderEnabled()) {
                    viewType = 3;
                } else {
                    viewType = 3;
                }
            } else {
                viewType = 3;
            }
        } else if (headerColumn > 0) {
            if (position == this.getItemCount() - 1 && this.isFooterEnabled()) {
                viewType = 2;
            } else if (position == 0 && this.isHeaderEnabled()) {
                viewType = 1;
            } else if (this.isPinnedPosition(position)) {
                viewType = 4;
            } else if (this.isSectionPosition(position)) {
                viewType = 4;
            }
        } else {
            viewType = 0;
        }

        return viewType;
    }

    protected boolean isPinnedPosition(int position) {
        return false;
    }

    protected boolean isSectionPosition(int position) {
        return false;
    }

    public abstract int getRealItemCount();

    @Override
    public int getItemCount() {
        return this.getRealItemCount() + this.getExtraItemCount();
    }

    /**
     * Gives 0, 1 or 2: one for the header and one for the footer when each is enabled.
     */
    protected int getExtraItemCount() {
        byte count = 0;
        int extraCount = this.isHeaderEnabled() ? count + 1 : count;
        extraCount = this.isFooterEnabled() ? extraCount + 1 : extraCount;
        return extraCount;
    }

    // Hides the footer or refreshes the list for the given state, depending on the current load mode.
    protected boolean handleStateChange(int mode, int state) {
        // Only mode 0 is handled; every other mode returns false and changes nothing.
        if (mode != 0) {
            return false;
        }

        // State 1 always returns true; the keep-footer mode leaves the footer alone, while both
        // hide modes hide it first.
        if (state == 1) {
            if (this.loadMode == UltimateRecyclerView.LOAD_MODE_KEEP_FOOTER) {
                return true;
            }

            if (this.loadMode == UltimateRecyclerView.LOAD_MODE_HIDE_AND_REFRESH) {
                this.hideFooter();
                return true;
            }

            if (this.loadMode == UltimateRecyclerView.LOAD_MODE_HIDE_FOOTER) {
                this.hideFooter();
                return true;
            }

            return true;
        }

        // State 2 hides the footer in the same modes as state 1 but returns false.
        if (state == 2) {
            if (this.loadMode == UltimateRecyclerView.LOAD_MODE_KEEP_FOOTER) {
                // the footer stays as it is
            } else if (this.loadMode == UltimateRecyclerView.LOAD_MODE_HIDE_AND_REFRESH) {
                this.hideFooter();
            } else if (this.loadMode == UltimateRecyclerView.LOAD_MODE_HIDE_FOOTER) {
                this.hideFooter();
            }

            return false;
        }

        // State 0 rebinds the whole list in the keep-footer, hide-and-refresh and refresh modes,
        // and returns true for any load mode.
        if (state == 0) {
            if (this.loadMode == UltimateRecyclerView.LOAD_MODE_KEEP_FOOTER) {
                this.notifyDataSetChanged();
            } else if (this.loadMode == UltimateRecyclerView.LOAD_MODE_HIDE_AND_REFRESH) {
                this.notifyDataSetChanged();
            } else if (this.loadMode == UltimateRecyclerView.LOAD_MODE_REFRESH) {
                this.notifyDataSetChanged();
            }

            return true;
        }

        return false;
    }

    protected void showFooter() {
        // footerItem stays null until the footer holder exists, and the checks skip redundant
        // calls.
        if (this.footerItem != null && this.footerItem.getVisibility() != View.VISIBLE) {
            this.footerItem.setVisibility(View.VISIBLE);
        }

    }

    /**
     * GONE removes the footer from layout as well as hiding it, and calls made before the footer
     * holder exists do nothing.
     */
    protected void hideFooter() {
        if (this.footerItem != null && this.footerItem.getVisibility() != View.GONE) {
            this.footerItem.setVisibility(View.GONE);
        }

    }

    public enum AdapterAnimationType {
        AlphaIn,
        SlideInBottom,
        ScaleIn,
        SlideInLeft,
        SlideInRight
    }
}
