/*
 * Base for live-list pages that refresh themselves every 60 seconds while their parent
 * HomeLiveFragment shows the matching tab. mode picks that tab (1 for tab 0, 2 for tab 1), and
 * tabPosition must be 0 for any tab to count as active. Pause, resume, page selection and
 * setPaused start or stop the timer, and subclasses call markRefreshTime after a load to restart
 * it from that moment.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.elveza.emlive.presenter.LiveListPresenter;
import com.elveza.emlive.presenter.impl.LiveListPresenterImpl;
import com.elveza.emlive.view.contract.LiveListView;

public abstract class BaseLiveListFragment extends BaseFragment implements LiveListView {

    private static final String TAG = BaseLiveListFragment.class.getSimpleName();

    protected Handler handler = new Handler();

    private long lastRefreshTime = -1L;

    private boolean paused = false;

    private int mode = -1;
    private int tabPosition = 0;

    LiveListPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new LiveListPresenterImpl(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRefresh();
    }

    private void resumeRefresh() {
        paused = false;
        // On the active tab, an immediate refresh happens only if the last load is a minute old,
        // then the timer starts; a page whose tab is not showing refreshes once without starting
        // the timer.
        if (isParentTabActive()) {
            if (isRefreshDue()) {
                onRefresh();
            }
            scheduleRefresh();
        } else {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRefresh();
    }

    private void pauseRefresh() {
        cancelRefresh();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        presenter.destroy();
        cancelRefresh();
    }

    public void onPageSelected(int tabId) {
        if (tabId == expectedTab()) {
            scheduleRefresh();
        } else {
            cancelRefresh();
        }
    }

    @Override
    public void refreshIfVisible() {
        if (isParentTabActive()) {
            fetchData();
        }
    }

    public boolean isActive() {
        return !paused && isParentTabActive();
    }

    protected void markRefreshTime() {
        // Restarting the timer here makes the next automatic refresh come 60 seconds after the
        // latest load, not after the previous tick.
        lastRefreshTime = System.currentTimeMillis();
        if (!paused) {
            scheduleRefresh();
        }
    }

    private boolean isRefreshDue() {
        // -1 means markRefreshTime was never called, so nothing is due yet; a load at 0 ms becomes
        // due from 60,000 ms on.
        return lastRefreshTime != -1 && System.currentTimeMillis() - lastRefreshTime >= 60 * 1000L;
    }

    private void scheduleRefresh() {
        // Cancelling first keeps a single pending refresh; the runnable reschedules itself only
        // while attached and on the active tab, so the chain stops on its own otherwise.
        cancelRefresh();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && isParentTabActive()) {
                    onRefresh();
                    scheduleRefresh();
                }
            }
        }, 60 * 1000L);
    }

    private void cancelRefresh() {
        // Removes everything queued on the shared handler, including anything a subclass posted to
        // it.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean isParentTabActive() {
        // False without a HomeLiveFragment parent or when tabPosition is not 0; otherwise true
        // only if the parent's current tab equals expectedTab.
        return getParentFragment() != null && getParentFragment() instanceof HomeLiveFragment && tabPosition == 0 ?
                ((HomeLiveFragment) getParentFragment()).getCurrentTab() == expectedTab() : false;
    }

    private int expectedTab() {
        switch (mode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                // Any other mode gives -1.
                return -1;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPaused(boolean paused) {
        if (paused) {
            pauseRefresh();
        } else {
            resumeRefresh();
        }
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    protected abstract void fetchData();

    protected abstract void onRefresh();
}
