/*
 * Shows banners one per page in a ViewPager and turns to the next page every SCROLL_INTERVAL while
 * there are two or more. setBannerSucc replaces the adapter's items, jumps to page 0 and restarts
 * the timer. scrollTask reposts itself on a main-looper handler for as long as the scrolling flag
 * is set. stopScrollBanner and detaching from the window both drop the pending task, and after a
 * detach only startScrollBanner or setBannerSucc starts the turning again.
 */
package com.elveza.modulebase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.modulebase.R;
import com.elveza.modulebase.view.adapter.BannerViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播 banner：一页一张，两张以上时每隔 SCROLL_INTERVAL 自动翻到下一页
 */
public class BannerView extends FrameLayout {

    /**
     * 4000 ms between page turns.
     */
    private static final long SCROLL_INTERVAL = 4000L;

    private ViewPager viewPager;
    private BannerViewPagerAdapter adapter;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * scrollTask reposts itself only while this is true, and stopScrollBanner clears it before
     * removing the task.
     */
    private boolean scrolling = false;
    /**
     * Number of real banners, which can be smaller than adapter.getCount(). It drives both the
     * two-or-more test and the wrap.
     */
    private int bannerCount = 0;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (scrolling && bannerCount > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // The adapter loops over a fixed page count; wrap back to the same banner near its start.
                if (next >= adapter.getCount()) {
                    // If the count were 300 with 3 banners, next = 300 becomes 300 % 3 = 0, the
                    // same banner the next page would have shown.
                    next = next % bannerCount;
                }
                viewPager.setCurrentItem(next, true);
                // Each run posts the next one, so a single post keeps the chain going until it is
                // stopped.
                handler.postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    public BannerView(Context context, int bannerType) {
        this(context, bannerType, R.layout.partial_banner);
    }

    /**
     * @param layoutId a layout holding a ViewPager with the id banner_view_pager
     */
    public BannerView(Context context, int bannerType, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        viewPager = (ViewPager) findViewById(R.id.banner_view_pager);
        adapter = new BannerViewPagerAdapter(context, bannerType);
        adapter.setItems(new ArrayList<BannerItem>());
        viewPager.setAdapter(adapter);
    }

    /**
     * Shows the banners and starts the turning when there are two or more.
     */
    public void setBannerSucc(List<BannerItem> banners) {
        // The old chain is stopped first, so replacing the items never leaves two timers running.
        stopScrollBanner();
        // A null list counts as empty: bannerCount becomes 0 and startScrollBanner posts nothing.
        List<BannerItem> items = banners == null ? new ArrayList<BannerItem>() : banners;
        bannerCount = items.size();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // Jumps back to the first page with no animation, so new items always start from page 0.
        viewPager.setCurrentItem(0, false);
        startScrollBanner();
    }

    /**
     * Loading the banners failed: shows none.
     */
    public void setBannerErr() {
        setBannerSucc(null);
    }

    public void startScrollBanner() {
        // Removing before posting keeps at most one pending task when this is called repeatedly.
        handler.removeCallbacks(scrollTask);
        scrolling = true;
        // With one banner or none, scrolling is still set to true but nothing is posted.
        if (bannerCount > 1) {
            handler.postDelayed(scrollTask, SCROLL_INTERVAL);
        }
    }

    public void stopScrollBanner() {
        scrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setBannerHeight(int height) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the task is removed; scrolling stays true, so the chain resumes only when
        // startScrollBanner is called.
        handler.removeCallbacks(scrollTask);
    }
}
