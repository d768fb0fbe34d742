/*
 * Base for live-list tabs inside HomeLiveFragment that refreshes its list once a minute while its
 * tab is current and the fragment is not paused. Resume, tab selection and visibility changes
 * start or cancel a delayed Runnable on the shared handler; subclasses implement onRefresh and
 * call markRefreshed after loading so the timer restarts. The type, set through setType, decides
 * which tab index this fragment claims and turns the timer off for type 3. It also stores banner
 * and scroll-animation values for its host and relays scroll deltas to a listener.
 */
package com.elveza.emlive.home.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.widget.BannerView;
import com.elveza.emlive.home.presenter.impl.BannerPresenter;
import com.elveza.emlive.home.presenter.impl.LiveListPresenter;
import com.elveza.emlive.home.presenter.LiveListPresenterFactory;
import com.elveza.emlive.home.view.LiveListView;

public abstract class BaseLiveListFragment
        extends BaseFragment
        implements LiveListView {

    private static final String TAG = BaseLiveListFragment.class.getSimpleName();

    /**
     * -1 means never refreshed, which keeps isRefreshDue false.
     */
    private long lastRefreshTime = -1;
    /**
     * Also carries the refresh Runnable; cancelScheduledRefresh clears every callback and message
     * on it, including any a subclass posted.
     */
    protected Handler handler = new Handler();

    protected ScrollListener scrollListener;
    protected BannerView bannerView;
    protected BannerPresenter bannerPresenter;
    /**
     * Set by onPause or a hidden change and cleared on resume or reveal; isCurrentTab also checks
     * it.
     */
    private boolean paused = false;
    /**
     * -1 until setType is called; computeTabIndex turns it into a tab index.
     */
    private int type = -1;
    private int bannerHeight = 0;
    private int currentPosition = 0;
    private boolean bannerAutoScroll = true;
    private Pair<Integer, Integer> scrollAnimPos;// start and end positions of the scroll animation
    LiveListPresenterFactory presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LiveListPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onBecomeVisible();
    }

    private void onBecomeVisible() {
        paused = false;
        loadIfVisible();
    }

    protected void loadIfVisible() {
        if (isCurrentTab()) {
            // Refreshes at once only if the last refresh is at least a minute old; either way the
            // timer is restarted.
            if (isRefreshDue()) {
                onRefresh();
            }
            scheduleRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRefresh();
    }

    private void pauseRefresh() {
        cancelScheduledRefresh();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (bannerPresenter != null) {
            bannerPresenter.destroy();
        }
        presenter.destroy();
        cancelScheduledRefresh();
    }

    public void onPageSelected(int tabPosition) {
        // paused is not checked here, but the posted Runnable rechecks isCurrentTab, which does
        // check it.
        if (tabPosition == computeTabIndex()) {
            scheduleRefresh();
        } else {
            cancelScheduledRefresh();
        }
    }

    public boolean isVisibleToUser() {
        return (!paused) && (isCurrentTab());
    }

    protected void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
        // A paused fragment does not restart its timer; onBecomeVisible restarts it later.
        if (!paused) {
            scheduleRefresh();
        }
    }

    @Override
    public void onIdle() {

    }

    protected abstract void onRefresh();

    protected boolean isRefreshDue() {
        // Example: a refresh 45 s ago gives false, one 60 s or more ago gives true, and never
        // having refreshed gives false.
        return (lastRefreshTime != -1L) && (System.currentTimeMillis() - lastRefreshTime >= 60000L);
    }

    private void scheduleRefresh() {
        if (type != 3) {
            // Cancelling first means repeated calls leave only one refresh pending.
            cancelScheduledRefresh();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the fragment was detached or its tab changed during the wait, the chain
                    // stops until something schedules again.
                    if ((isAdded()) && (isCurrentTab())) {
                        onRefresh();
                        scheduleRefresh();
                    }
                }
            }, 60000L);
        }
    }

    private void cancelScheduledRefresh() {
        // Type 3 never schedules, so it also skips clearing and leaves other handler work in
        // place.
        if (type != 3) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private boolean isCurrentTab() {
        // True only when the parent is a HomeLiveFragment, this fragment is not paused and the
        // parent's current tab equals computeTabIndex.
        return (getParentFragment() != null) && ((getParentFragment() instanceof HomeLiveFragment)) && (!paused) && ((HomeLiveFragment)getParentFragment()).currentTabIndex() == computeTabIndex();
    }

    private int computeTabIndex() {
        // Mapping: type 0 gives tab 0, type 2 tab 1, type 1 tab 2, type 3 tab 3, and any other
        // type, including the default -1, gives -1.
        int tabIndex = 1;
        if (type == 0) {
            tabIndex = 0;
        } else if (type != 2) {
            tabIndex = type == 1 ? 2 : type == 3 ? 3 : -1;
        }
        return tabIndex;
    }

    public void onVisibilityChanged(boolean hidden) {
        if (hidden) {
            pauseRefresh();
        } else {
            onBecomeVisible();
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }


    public void dispatchScroll(int dx, int dy) {
        if (scrollListener != null) {
            scrollListener.onScrolled(dx, dy);
            // dy is stored only when a listener is set, and it is the latest delta, not a running
            // total.
            setCurrentPosition(dy);
        }
    }

    public void setBannerHeight(int height) {
        bannerHeight = height;
    }

    public void setScrollAnimPos(Integer start, Integer stop) {
        scrollAnimPos = new Pair<>(start, stop);
        LogUtil.i("@Morgan setScrollAnimPos start" + start + " end " + stop);
    }

    public void stopBannerScroll() {
        bannerAutoScroll = false;
        if (bannerView != null) {
            bannerView.stopScrollBanner();
        }
    }

    public void startBannerScroll() {
        bannerAutoScroll = true;
        if (bannerView != null) {
            bannerView.startScrollBanner();
        }
    }

    public boolean isBannerScrolling() {
        return bannerAutoScroll;
    }

    public Pair<Integer, Integer> getScrollAnimPos() {
        if (scrollAnimPos == null) {
            // Lazy default of 25 dp to 50 dp, converted to pixels, used when setScrollAnimPos was
            // never called.
            scrollAnimPos = new Pair<>(DensityUtil.dpToPx(25.0F), DensityUtil.dpToPx(50.0F));
        }
        return scrollAnimPos;
    }

    public int getBannerHeight() {
        LogUtil.i("bannerheight" + bannerHeight);
        return bannerHeight;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public interface ScrollListener {

        void onScrolled(int dx, int dy);
    }
}
