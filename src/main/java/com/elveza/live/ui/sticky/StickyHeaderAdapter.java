package com.elveza.live.ui.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list whose rows fall in groups: rows with the same header id share one header above them.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

  long getHeaderId(int position);

  T onCreateHeaderViewHolder(ViewGroup parent);

  void onBindHeaderViewHolder(T holder, int position);

  /** The number of rows that have headers. */
  int getStickyItemCount();
}
