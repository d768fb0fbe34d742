/*
 * Shows a card carousel that flips through pages on its own. A Handler posts a Runnable every 4000
 * ms that advances a counter and either jumps the ViewPager back to item 0 or animates a fake drag
 * one pager width forward. The drag is driven by a 700 ms ValueAnimator whose update listener
 * feeds the change in position to fakeDragBy, and whose end and cancel callbacks close the drag.
 * setForeShowListSucc loads scenes into the adapter, then shows or hides the view and restarts the
 * rotation. Tapping the overlay click view opens the Navigator and records a tracking event.
 */
package com.elveza.emlive.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.common.tracking.EventTracker;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.view.adapter.ForeshowViewPagerAdapter;
import com.elveza.emlive.sdk.channel.model.SceneEntity;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

public class TurnShowView extends RelativeLayout {

    private final int ROTATE_TIME_OFFSET = 4000;
    private final int TURN_ANIM_DURATION = 700;

    /**
     * Created in init before the pager gets it, so any method that reads its count needs the
     * constructor to have finished.
     */
    private ForeshowViewPagerAdapter mForeShowViewPagerAdapter;
    private ViewPager mForeShowViewPager;
    /**
     * Holds the latest transition animator; each forward step replaces it with a new one.
     */
    private Animator pagerAnimation;
    private Handler mAutoRotateHandler = new Handler();
    /**
     * Counts rotation steps from 0 to 99; it wraps through FAKE_PAGER_SIZE and is not tied to the
     * pager's real current item.
     */
    private int mPagePosition = 0;
    private final int FAKE_PAGER_SIZE = 100;
    private View mClickView;

    public TurnShowView(Context context) {
        super(context);
        inflateView();
        init();
    }


    /**
     * Rotation is scheduled only when the adapter has at least two pages. Each call posts its own
     * self-reposting Runnable, so callers stop first, as setForeShowListSucc does, to keep one
     * loop running.
     */
    public void startAutoRotatePage() {
        int size = mForeShowViewPagerAdapter.getCount();
        if (size > 1) {
            mAutoRotateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: at position 98 the next step gives 99, which equals FAKE_PAGER_SIZE
                    // - 1, so the pager scrolls back to item 0 instead of dragging forward.
                    mPagePosition = (mPagePosition + 1 ) % FAKE_PAGER_SIZE;
                    if (mPagePosition == FAKE_PAGER_SIZE - 1) {
                        mForeShowViewPager.setCurrentItem(0, true);
                    } else {
                        animatePagerTransition(true);
                    }
                    // Re-posting from inside run keeps the loop going until stopAutoRotatePage
                    // clears the handler.
                    mAutoRotateHandler.postDelayed(this, ROTATE_TIME_OFFSET);
                }
            }, ROTATE_TIME_OFFSET);
        }
    }

    public void stopAutoRotatePage() {
        // A null token removes every pending Runnable and message on this handler, which ends the
        // rotation loop.
        mAutoRotateHandler.removeCallbacksAndMessages(null);
    }

    public void setForeShowListSucc(List<SceneEntity> scenes) {
        // Stopping before the reload means the old loop does not keep running alongside the new
        // one started below.
        stopAutoRotatePage();
        if (scenes != null && scenes.size() > 0) {
            mForeShowViewPagerAdapter.setScenes(scenes);
            mForeShowViewPagerAdapter.notifyDataSetChanged();
            setVisibility(View.VISIBLE);
            mForeShowViewPager.setCurrentItem(0);
            startAutoRotatePage();
        } else {
            setVisibility(View.GONE);
        }
    }

    public void hideForeShowView() {
        int size = mForeShowViewPagerAdapter.getCount();
        // Hides only when the adapter is empty; a carousel that has pages stays as it is.
        if (size <= 0) {
            setVisibility(View.GONE);
            stopAutoRotatePage();
        }
    }

    private void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.partial_preview_enter_header, this, true);
    }

    private void init() {
        mForeShowViewPager = (ViewPager) findViewById(R.id.viewpager);
        mClickView = findViewById(R.id.click_view);
        mClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.open(getContext());
                EventTracker.getInstance().track("xc.xcyg");
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener still receives the
        // tap.
        mClickView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        mForeShowViewPagerAdapter = new ForeshowViewPagerAdapter(getContext());
        // Passing true draws pages in reverse order, so the page coming in is drawn beneath the
        // one going out during the flip.
        mForeShowViewPager.setPageTransformer(true, new VerticalRotatePageTransformer());
        mForeShowViewPager.setAdapter(mForeShowViewPagerAdapter);
    }

    private void animatePagerTransition(boolean forward) {
        pagerAnimation = getPagerTransitionAnimation(forward);
        // beginFakeDrag returns false while a drag is already running or the user is touching the
        // pager; the animator is then not started and that step is skipped.
        if (mForeShowViewPager.beginFakeDrag()) {
            pagerAnimation.start();
        }
    }

    private Animator getPagerTransitionAnimation(final boolean forward) {

        ValueAnimator temp;
        // Animates from 0 to the pager's current width, so one full run drags exactly one page. A
        // width of 0, before layout, gives a drag of nothing.
        temp = ValueAnimator.ofInt(0, mForeShowViewPager.getWidth());
        temp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    mForeShowViewPager.endFakeDrag();
                } catch (Exception e) {
                    BuglyLog.e("TurnShowView", e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                try {
                    mForeShowViewPager.endFakeDrag();
                } catch (Exception e) {
                    BuglyLog.e("TurnShowView", e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        temp.setInterpolator(new AccelerateInterpolator());
        temp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Each animator has its own listener, so this last-seen value starts at 0 for every
            // transition.
            private int oldDragPosition = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                try {
                    int dragPosition = (int) valueAnimator.getAnimatedValue();
                    // Converts the absolute animated value into a step. Example: values 0, 120,
                    // 300 give offsets 0, 120, 180.
                    int dragOffset = dragPosition - oldDragPosition;
                    oldDragPosition = dragPosition;
                    // A negative drag moves content left, which brings the next page in when
                    // forward is true.
                    mForeShowViewPager.fakeDragBy((forward ? -1 : 1) * dragOffset);
                } catch (Exception e) {
                    BuglyLog.e("TurnShowView", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        temp.setDuration(TURN_ANIM_DURATION);
        return temp;
    }

}
