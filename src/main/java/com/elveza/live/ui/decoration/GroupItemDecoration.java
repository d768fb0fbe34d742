/*
 * Reserves space above the first row of each group in getItemOffsets, then paints the group
 * headers over the rows in onDrawOver, pinning the header of the topmost visible row at the top. A
 * group is a run of consecutive positions with the same header id, counted only among the first
 * getStickyItemCount rows. Header holders come from the adapter, are measured once to the list's
 * inner width and are cached by header id. After a data change invalidateHeaders must run, or the
 * old bound headers keep being drawn.
 */
package com.elveza.live.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.live.ui.sticky.StickyHeaderAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of each group of a vertical list, and keeps the header of
 * the group at the top stuck to the top until the next group's header pushes it away.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {

  private final StickyHeaderAdapter mAdapter;
  /**
   * One bound header per header id; the first position that asks for an id decides how that header
   * is bound.
   */
  private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();

  public GroupItemDecoration(StickyHeaderAdapter adapter) {
    mAdapter = adapter;
  }

  /** Drops the built headers, so they are built again from the data (call after a data change). */
  public void invalidateHeaders() {
    mHeaderCache.clear();
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    if (isFirstOfGroup(position)) {
      // The header is built and measured on first use, so its height is known here; rows inside a
      // group get no gap.
      outRect.top = getHeader(parent, position).itemView.getHeight();
    }
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    int count = parent.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(child);
      if (position == RecyclerView.NO_POSITION || position >= mAdapter.getStickyItemCount()) {
        continue;
      }
      // The first visible child draws even in mid-group, and that is the stuck header; other rows
      // draw only when they open a group.
      if (i != 0 && !isFirstOfGroup(position)) {
        continue;
      }
      View header = getHeader(parent, position).itemView;
      // The header sits just above its row, clamped to the top: a row at top 30 with a 40-pixel
      // header gives max(0, -10) = 0.
      int top = Math.max(0, child.getTop() - header.getHeight());
      if (i == 0) {
        // The stuck header moves up as the next group's first row comes near.
        View next = findNextGroupChild(parent, i, position);
        if (next != null) {
          // The next group's header starts one header height above next.getTop(), so the stuck one
          // must end there. With next top 100 and height 40 it is drawn from 20, and it slides
          // above the top once that row is less than 80 pixels down.
          top = Math.min(top, next.getTop() - 2 * header.getHeight());
        }
      }
      canvas.save();
      canvas.translate(parent.getPaddingLeft(), top);
      header.draw(canvas);
      canvas.restore();
    }
  }

  private View findNextGroupChild(RecyclerView parent, int index, int position) {
    long headerId = mAdapter.getHeaderId(position);
    for (int i = index + 1; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int pos = parent.getChildAdapterPosition(child);
      if (pos != RecyclerView.NO_POSITION && pos < mAdapter.getStickyItemCount()
          && mAdapter.getHeaderId(pos) != headerId) {
        return child;
      }
    }
    return null;
  }

  private boolean isFirstOfGroup(int position) {
    if (position == RecyclerView.NO_POSITION || position >= mAdapter.getStickyItemCount()) {
      return false;
    }
    // Position 0 always opens a group; after it, a change of header id from the row before does.
    return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
  }

  @SuppressWarnings("unchecked")
  private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
    long key = mAdapter.getHeaderId(position);
    RecyclerView.ViewHolder holder = mHeaderCache.get(key);
    if (holder == null) {
      holder = mAdapter.onCreateHeaderViewHolder(parent);
      mAdapter.onBindHeaderViewHolder(holder, position);
      View header = holder.itemView;
      int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
      ViewGroup.LayoutParams params = header.getLayoutParams();
      // A positive height in the header's layout params is used exactly; otherwise the header is
      // measured unbounded and takes its content's height.
      int heightSpec = params != null && params.height > 0
          ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
          : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
      header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
      mHeaderCache.put(key, holder);
    }
    return holder;
  }
}
