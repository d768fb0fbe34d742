/*
 * A LinearLayoutManager for RecyclerViews whose layout pass catches any exception instead of
 * letting it crash the app. The two constructors pass their arguments straight to the parent.
 */
package com.elveza.modulebase.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tencent.bugly.crashreport.BuglyLog;

public class BaseLinearLayoutManager extends LinearLayoutManager {

  public BaseLinearLayoutManager(Context context) {
    super(context);
  }

  public BaseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  /**
   * An exception thrown during layout is logged to Bugly and printed instead of crashing the app.
   */
  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      // A failure here leaves this layout pass unfinished. Only the message goes to Bugly, while
      // the full stack trace goes to standard error.
      super.onLayoutChildren(recycler, state);
    } catch (Exception e) {
      BuglyLog.e("BaseLinearLayoutManager", e.getMessage());
      e.printStackTrace();
    }
  }
}
