/*
 * Grid layout manager whose child layout pass catches any Exception. It writes the message to the
 * crash-report log and prints the stack trace. That layout pass is then dropped, and the exception
 * does not propagate to the RecyclerView.
 */
package com.elveza.emlive.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tencent.bugly.crashreport.BuglyLog;

public class BaseGridLayoutManager extends GridLayoutManager {
    public BaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public BaseGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            BuglyLog.e("BaseGridLayoutManager", e.getMessage());
            e.printStackTrace();
        }

    }
}
