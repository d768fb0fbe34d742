/*
 * Shows fixed prompt strings in a stubbed vertical RecyclerView and advances it one row every ten
 * seconds. All work is skipped unless the constructor got type 2. setRecyclerView inflates the
 * stub, installs a layout manager with a slowed smooth scroll and fills the adapter, so it must
 * come first. startScroll and stopScroll then post and cancel a repeating WeakHandler task.
 */
package com.elveza.modulevod.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;

import com.elveza.android.util.WeakHandler;
import com.elveza.live.ui.TouchUnableRecyclerView;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.adapter.VideoTipAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class RecordScrollTipView {
    private VideoTipAdapter mAdapter;
    private TouchUnableRecyclerView mRecyclerView;
    private boolean mShouldRun;
    /**
     * Delay in milliseconds before the first scroll and between later ones.
     */
    private final int SCROLL_GAP_TIME = 10 * 1000;
    private WeakHandler mWeakHandler;
    private int mInitPos;

    public RecordScrollTipView(int type) {
        mShouldRun = (type == 2);
    }

    public void setRecyclerView(View parent) {
        if (!mShouldRun) return;
        ViewStub viewStub = (ViewStub) parent.findViewById(R.id.scroll_tip_view_stub);
        // A ViewStub replaces itself when inflated, so a second call on the same parent finds no
        // stub.
        mRecyclerView = (TouchUnableRecyclerView) viewStub.inflate();
        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext(),
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView,
                                               RecyclerView.State state, final int position) {
                LinearSmoothScroller smoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // LinearSmoothScroller speed is in milliseconds per pixel, so
                                // multiplying by 30 makes each scroll 30 times slower.
                                return super.calculateSpeedPerPixel(displayMetrics) * 30F;
                            }
                        };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        initAdapter();
    }


    /**
     * Relies on mRecyclerView having been set by setRecyclerView.
     */
    public void initAdapter() {
        if (!mShouldRun) return;
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, "你的名字，年龄，来自哪里", "你的兴趣爱好，去过哪些城市", "喜欢的音乐，电影，运动", "你的愿望？想认识怎样的朋友");
        mAdapter = new VideoTipAdapter(list);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void startScroll() {
        if (!mShouldRun) return;

        if (mWeakHandler == null) {
            mWeakHandler = new WeakHandler();
        }
        // Scrolling starts at position 2 on every call. If the adapter reports one item per
        // prompt, it scrolls to 2 after 10 s and to 3 after 20 s. At 30 s the check 5 > 4 stops it
        // without reposting.
        mInitPos = 2;
        mWeakHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mInitPos + 1 > mRecyclerView.getAdapter().getItemCount()) return;
                mRecyclerView.smoothScrollToPosition(mInitPos++);
                mWeakHandler.postDelayed(this, SCROLL_GAP_TIME);
            }
        }, SCROLL_GAP_TIME);

    }

    /**
     * Removes every pending scroll task; a later startScroll begins again from position 2.
     */
    public void stopScroll() {
        if (!mShouldRun) return;
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }
}
