/*
 * Adapts a StickyHeadersAdapter to the StickyHeaderAdapter that GroupItemDecoration reads, so that
 * adapter's rows get grouped sticky headers.
 */
package com.elveza.live.ui.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elveza.live.ui.sticky.StickyHeaderAdapter;
import com.elveza.live.ui.sticky.StickyHeadersAdapter;

/**
 * {@link GroupItemDecoration} for a {@link StickyHeadersAdapter}.
 */
public class StickyHeaderDecoration extends GroupItemDecoration {

  public StickyHeaderDecoration(final StickyHeadersAdapter<RecyclerView.ViewHolder> adapter) {
    super(new StickyHeaderAdapter<RecyclerView.ViewHolder>() {
      @Override
      public long getHeaderId(int position) {
        // Rows with the same mapCommentType value form one group and share one cached header.
        return adapter.mapCommentType(position);
      }

      @Override
      public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return adapter.onCreateHeaderViewHolder(parent);
      }

      @Override
      public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindHeaderViewHolder(holder, position);
      }

      @Override
      public int getStickyItemCount() {
        // Rows from this count onward are never grouped and get no header.
        return adapter.getStickyItemCount();
      }
    });
  }
}
