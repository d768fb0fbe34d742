/*
 * Shows a pager of banner items with a vertical rotate transformer, plus a clickable range area,
 * and turns pages on a timer. setForeShowListSucc fills the adapter, makes the view visible, jumps
 * to page 0 and restarts rotation. stopAutoRotatePage clears every pending callback on the shared
 * handler. Rotation is a Runnable that re-posts itself on mAutoRotateHandler, so each start has to
 * be preceded by a stop to keep only one chain running. The constructor inflates the layout before
 * init, because init looks up views from that layout.
 */
package com.elveza.modulelive.live.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.FollowViewPager;
import com.elveza.live.ui.VerticalRotatePageTransformer;
import com.elveza.live.ui.ViewPagerScroller;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.view.adapter.ForeshowViewPagerAdapter;
import com.elveza.modulelive.R;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

public class TurnShowView extends RelativeLayout {
    /**
     * Delay between automatic page turns, and before the first one, in milliseconds.
     */
    private final int ROTATE_TIME_OFFSET = 4000;
    private final int TURN_ANIM_DURATION = 700;// ms
    private WeakHandler mAutoRotateHandler = new WeakHandler();
    private FollowViewPager mForeShowViewPager;//节目预告viewPager
    private View mRangeLayout;
    private ForeshowViewPagerAdapter mForeShowViewPagerAdapter;
    /**
     * Logical page counter for auto-rotation. It runs from 0 to FAKE_PAGER_SIZE - 1 and is not
     * reset when new data arrives.
     */
    private int mPagePosition = 0;

    public TurnShowView(@NonNull Context context) {
        this(context, null);
    }

    public TurnShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final int FAKE_PAGER_SIZE = 100;

    public TurnShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
        init();
    }

    /**
     * Does nothing when the adapter reports one page or none. Otherwise the first turn happens
     * after ROTATE_TIME_OFFSET, and each run schedules the next.
     */
    public void startAutoRotatePage() {
        int mListSize = this.mForeShowViewPagerAdapter.getCount();
        if (mListSize > 1) {
            mAutoRotateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The counter wraps modulo FAKE_PAGER_SIZE. For example, 98 becomes 99 and 99
                    // becomes 0.
                    mPagePosition = (mPagePosition + 1) % FAKE_PAGER_SIZE;
                    // When the counter reaches 99 the pager is sent back to item 0 instead of item
                    // 99.
                    if (mPagePosition == FAKE_PAGER_SIZE - 1) {
                        mForeShowViewPager.setCurrentItem(0, true);
                    } else {
                        mForeShowViewPager.setCurrentItem(mPagePosition, true);
                    }
                    // Re-posting this same Runnable keeps rotation going until stopAutoRotatePage
                    // removes it.
                    mAutoRotateHandler.postDelayed(this, ROTATE_TIME_OFFSET);
                }
            }, ROTATE_TIME_OFFSET);
        }

    }

    public void stopAutoRotatePage() {
        mAutoRotateHandler.removeCallbacksAndMessages(null);
    }

    public void setForeShowListSucc(List<BannerItem> data) {
        // Stopping first means a later start cannot leave two rotation chains running. Null or
        // empty data leaves rotation stopped and keeps the current items and visibility.
        stopAutoRotatePage();
        if (data != null && data.size() > 0) {
            mForeShowViewPagerAdapter.setItems(data);
            mForeShowViewPagerAdapter.notifyDataSetChanged();
            setVisibility(View.VISIBLE);
            mForeShowViewPager.setCurrentItem(0);
            startAutoRotatePage();
        }
    }

    public void hideForeShowView() {
        // The view is hidden only when the adapter is empty. If items are present, the call
        // changes nothing.
        if (mForeShowViewPagerAdapter.getCount() <= 0) {
            setVisibility(View.GONE);
            stopAutoRotatePage();
        }
    }

    public boolean haveNoData() {
        return mForeShowViewPagerAdapter == null || mForeShowViewPagerAdapter.getCount() <= 0;
    }

    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.partial_preview_enter_header, this, true);
    }

    private void init() {
        mForeShowViewPager = (FollowViewPager) findViewById(R.id.viewpager);
        // Installs a scroller with TURN_ANIM_DURATION on the pager, so smooth setCurrentItem calls
        // animate over 700 ms.
        new ViewPagerScroller(mForeShowViewPager.getContext()).setDuration(TURN_ANIM_DURATION).installToPager
                (mForeShowViewPager);
        mRangeLayout = findViewById(R.id.range_layout);
        mRangeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contribution page only when UserManager.getUser2() returns a user. The
                // statistics event below is recorded on every click either way.
                if (UserManager.getUser2() != null) {
                    PageNavigator2.openContributionAll(v.getContext());
                }

                StatisticsManager.getInstance().putButtonData("zb.phb");
            }
        });
        mForeShowViewPagerAdapter = new ForeshowViewPagerAdapter(getContext());
        mForeShowViewPager.setPageTransformer(true, new VerticalRotatePageTransformer(), View.LAYER_TYPE_NONE);
        mForeShowViewPager.setAdapter(mForeShowViewPagerAdapter);
    }

    private Animator pagerAnimation;

    /**
     * Runs the drag animation only if the pager accepts the start of a fake drag. pagerAnimation
     * keeps a reference to the last animator.
     */
    private void animatePagerTransition(boolean forward) {
        pagerAnimation = getPagerTransitionAnimation(forward);
        if (mForeShowViewPager.beginFakeDrag())
            pagerAnimation.start();
    }

    /**
     * Animates an int from 0 to the pager width over TURN_ANIM_DURATION with acceleration. Each
     * frame feeds the change since the previous frame to fakeDragBy, and endFakeDrag runs on both
     * end and cancel so the drag is always closed. Exceptions are logged instead of thrown.
     */
    private Animator getPagerTransitionAnimation(final boolean forward) {
        ValueAnimator animator = ValueAnimator.ofInt(0, mForeShowViewPager.getWidth());
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    mForeShowViewPager.endFakeDrag();
                } catch (Exception e) {
                    BuglyLog.e("TurnShowView", e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                try {
                    mForeShowViewPager.endFakeDrag();
                } catch (Exception e) {
                    BuglyLog.e("TurnShowView", e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int oldDragPosition = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int dragPosition = (Integer) animation.getAnimatedValue();
                    int dragOffset = dragPosition - oldDragPosition;
                    oldDragPosition = dragPosition;
                    // A forward turn drags by negative offsets and a backward turn by positive
                    // ones. After a full run the total drag equals one pager width.
                    mForeShowViewPager.fakeDragBy((forward ? -1 : 1) * dragOffset);
                } catch (Exception e) {
                    BuglyLog.e("TurnShowView", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        animator.setDuration(TURN_ANIM_DURATION);
        return animator;
    }
}
