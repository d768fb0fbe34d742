package com.elveza.live.ui.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list whose rows fall in groups: rows that map to the same header type share one header.
 */
public interface StickyHeadersAdapter<T extends RecyclerView.ViewHolder> {

  /** The header id of the row at position. */
  long mapCommentType(int position);

  T onCreateHeaderViewHolder(ViewGroup parent);

  void onBindHeaderViewHolder(T holder, int position);

  /** The number of rows that have headers. */
  int getStickyItemCount();
}
