/*
 * Reports every scroll-position change of a ScrollView to at most one listener, after the base
 * class has handled it, passing the new and old offsets in pixels.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports each change of its scroll position to a listener.
 */
public class ObservableScrollView extends ScrollView {

  private OnScrollChangedListener mOnScrollChangedListener;

  public ObservableScrollView(Context context) {
    super(context);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnScrollChangedListener(OnScrollChangedListener listener) {
    mOnScrollChangedListener = listener;
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    super.onScrollChanged(x, y, oldX, oldY);
    // With no listener set, the change is simply not reported.
    if (mOnScrollChangedListener != null) {
      mOnScrollChangedListener.onScrollChanged(x, y, oldX, oldY);
    }
  }

  public interface OnScrollChangedListener {
    void onScrollChanged(int x, int y, int oldX, int oldY);
  }
}
