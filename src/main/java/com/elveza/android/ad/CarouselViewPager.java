/*
 * ViewPager that loops through ads and flips to the next page on a timer. With 4 or more adapter
 * pages, the first and last pages are treated as copies: selecting one records the matching real
 * position, and once scrolling settles the pager jumps there without animation. A posted runnable
 * advances one page after flipInterval, but only while the pager is idle and auto-flip is enabled;
 * any touch-down pauses it. The caller's page listener is stored and called from an internal
 * listener, which updates position, indicator and the flipping flag first.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.ui.DurationScroller;
import com.elveza.android.ui.PointTips;

/**
 * 轮播广告条ViewPager
 */
public class CarouselViewPager extends ViewPager {
    private PagerAdapter adapter;
    private PointTips indicator;
    private int indicatorCount;
    private OnPageChangeListener userPageListener;

    /**
     * Position the pager should rest on once any end-page correction is applied.
     */
    private int currentPosition;
    /**
     * 是否在不切换子页面（无拖拽，无页面自动切换），用于实现间隔自动翻页
     */
    private boolean touchIdle;

    /**
     * 允许翻页时的时间间隔
     */
    private long flipInterval = 4000;

    /**
     * 定时切换开关
     */
    private boolean autoFlipEnabled = false;

    /**
     * True while a page change comes from the timer or from a correction jump; the internal
     * listener clears it after notifying the caller, so the caller can check isFlipping during
     * onPageSelected.
     */
    private boolean flipping;

    /**
     * 定时翻到下一页
     */
    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            flipping = true;
            flipToNext();
        }
    };

    private final OnPageChangeListener internalPageListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (null != userPageListener) {
                userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // With 5 pages (3 ads), selecting page 0 maps to 3 and page 4 maps to 1. Each
            // selection also reschedules the next flip.
            if (null != adapter && adapter.getCount() >= 4) {
                // allow infinity loop state, disable go to firstItem-1 and lastItem+1
                if (position == 0) {
                    currentPosition = adapter.getCount() - 2;
                } else if (position == adapter.getCount() - 1) {
                    currentPosition = 1;
                }

                // 位置修正延迟到onPageScrollStateChanged中处理

                onTouchReleased();
            }

            if (null != indicator) {
                try {
                    // The indicator receives the ad index, not the pager position.
                    indicator.setCurrent(toRealPosition(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != userPageListener) {
                userPageListener.onPageSelected(position);
            }

            flipping = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 滚动停止后跳转到修正后的位置
            if (state == ViewPager.SCROLL_STATE_IDLE && currentPosition != getCurrentItem()) {
                flipping = true;
                setCurrentItem(currentPosition, false);
            }

            if (null != userPageListener) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
        init(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int duration = 400;
        // Passes 400 ms as the duration for this pager's scrolling.
        DurationScroller.installOn(context, ViewPager.class, this, duration);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Registered through super because this class's own setOnPageChangeListener only stores
        // the caller's listener.
        super.setOnPageChangeListener(internalPageListener);
    }

    @Override
    public void setAdapter(PagerAdapter pagerAdapter) {
        super.setAdapter(pagerAdapter);
        adapter = pagerAdapter;
    }

    /**
     * Sets one dot per ad; the indicator is hidden when there is one ad or fewer.
     */
    public void setIndicator(PointTips indicator, int count) {
        this.indicator = indicator;
        indicatorCount = count;
        this.indicator.setPointSize(count);
        if (count > 1) {
            this.indicator.setCurrent(0);
            this.indicator.setVisibility(VISIBLE);
        } else {
            this.indicator.setVisibility(GONE);
        }
    }

    /**
     * Touch-down stops the timer and release restarts it. A move pauses flipping only if the pager
     * was still marked idle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pauseFlip();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchReleased();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchIdle) {
                    pauseFlip();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Applies any pending correction without animation first, then scrolls one page forward. For
     * example, with 5 pages sitting on page 4 with a pending position of 1, the pager jumps to 1
     * and then scrolls to 2.
     */
    private void flipToNext() {
        if (currentPosition != getCurrentItem()) {
            setCurrentItem(currentPosition, false);
        }
        setCurrentItem(getCurrentItem() + 1);
    }

    /**
     * Below 4 pages, nothing is scheduled. Otherwise any queued flip is removed first, so at most
     * one is ever pending.
     */
    private void scheduleFlip() {
        if (null == adapter || adapter.getCount() < 4) {
            //这里做个判断如果低于两个页面，就不进行轮播了
            return;
        }
        removeCallbacks(flipRunnable);
        if (touchIdle && autoFlipEnabled) {
            postDelayed(flipRunnable, flipInterval);
        }
    }

    private void onTouchReleased() {
        touchIdle = true;
        scheduleFlip();
    }

    private void pauseFlip() {
        touchIdle = false;
        flipping = false;
        scheduleFlip();
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        userPageListener = listener;
    }

    // 定时轮播
    public void setAutoFlipEnabled(boolean enabled) {
        autoFlipEnabled = enabled;
        if (enabled) {
            onTouchReleased();
        } else {
            pauseFlip();
        }
    }

    public void setFlipInterval(long interval) {
        flipInterval = interval;
    }

    /**
     * With 5 pages, realCount is 3: position 0 gives -1, corrected to 2; position 1 gives 0;
     * position 4 gives 0. Below 4 pages, the position is returned unchanged.
     */
    private int toRealPosition(int position) {
        int realPosition = position;// 因为包含开头结尾，所以实际位置要-1

        if (null != adapter && adapter.getCount() >= 4) {

            int realCount = adapter.getCount() - 2;
            if (realCount == 0) {
                realPosition = 0;
            } else {
                realPosition = (position - 1) % realCount;
                if (realPosition < 0) {
                    realPosition += realCount;
                }
            }
        }

        return realPosition;
    }

    public boolean isFlipping() {
        return flipping;
    }
}
