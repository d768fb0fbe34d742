package com.elveza.modulebase.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.elveza.android.util.WeakHandler;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.R;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.util.RecordListCache;

import java.util.List;

/**
 * A list tab of the live home. While it is the shown tab and active, the list refreshes every 60 s
 * after its last refresh; its records go to the RecordListCache slot of its list index, so that a
 * player opened from the list can page through them.
 */
public abstract class BaseLiveListFragment extends BaseFragment {

    private static final long REFRESH_INTERVAL = 60 * 1000L;

    protected WeakHandler weakHandler = new WeakHandler();

    /**
     * The layout's swipe_refresh_layout, if it has one; null otherwise.
     */
    protected SwipeRefreshLayout refreshView;

    /**
     * -1 until the first refresh has shown data.
     */
    private long lastRefreshTime = -1L;
    private boolean paused = false;
    private boolean inactive = false;

    /**
     * Position of this tab in its pager; -1 when unknown.
     */
    private int tabNum = -1;

    /**
     * RecordListCache slot, 1 to 5 for the first to the fifth list; 0 for none.
     */
    private int listIndex = 0;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The chain stops once the fragment is detached or no longer shown.
            if (isAdded() && isUserVisible()) {
                onRefresh();
                scheduleRefresh();
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View refresh = view.findViewById(R.id.swipe_refresh_layout);
        if (refresh instanceof SwipeRefreshLayout) {
            refreshView = (SwipeRefreshLayout) refresh;
            refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    BaseLiveListFragment.this.onRefresh();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRefresh();
        // The slots are shared between tabs: the tab shown again takes its slot back.
        List<RecordEntity> records = getRecordList();
        if (records != null) {
            saveRecordList(records);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        weakHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Set by the page holding the tabs: false while the list page is not shown.
     */
    public void setActive(boolean active) {
        inactive = !active;
        if (active) {
            resumeRefresh();
        } else {
            pauseRefresh();
        }
    }

    /**
     * The home's live tab was selected (true) or left (false).
     */
    public void setTabSelected(boolean selected) {
        setActive(selected);
    }

    /**
     * True while this tab is the shown one and neither paused nor inactive.
     */
    public boolean isUserVisible() {
        return !paused && !inactive && isCurrentTab();
    }

    public void setTabNum(int tabNum) {
        this.tabNum = tabNum;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    /**
     * Stores the records in the RecordListCache slot of the list index; no slot, nothing stored.
     */
    protected void saveRecordList(List<RecordEntity> records) {
        switch (listIndex) {
            case 1:
                RecordListCache.setFirstRecordList(records);
                break;
            case 2:
                RecordListCache.setSecondRecordList(records);
                break;
            case 3:
                RecordListCache.setThirdRecordList(records);
                break;
            case 4:
                RecordListCache.setFourthRecordList(records);
                break;
            case 5:
                RecordListCache.setFifthRecordList(records);
                break;
            default:
                break;
        }
    }

    /**
     * The first page was shown: the next timed refresh is due REFRESH_INTERVAL from now.
     */
    protected void onNoMoreData() {
        lastRefreshTime = System.currentTimeMillis();
        if (!paused) {
            scheduleRefresh();
        }
    }

    /**
     * The records the list shows, or null when it keeps none.
     */
    protected abstract List<RecordEntity> getRecordList();

    public abstract void onRefresh();

    private void resumeRefresh() {
        paused = false;
        if (!inactive && isCurrentTab()) {
            if (isRefreshDue()) {
                onRefresh();
            }
            scheduleRefresh();
        }
    }

    private void pauseRefresh() {
        weakHandler.removeCallback(refreshTask);
        paused = true;
    }

    private boolean isRefreshDue() {
        return lastRefreshTime != -1L && System.currentTimeMillis() - lastRefreshTime >= REFRESH_INTERVAL;
    }

    private void scheduleRefresh() {
        weakHandler.removeCallback(refreshTask);
        weakHandler.postDelayed(refreshTask, REFRESH_INTERVAL);
    }

    /**
     * In a ViewPager with a known tab number: whether the pager shows this tab; otherwise the
     * pager adapter's user visible hint.
     */
    private boolean isCurrentTab() {
        View view = getView();
        if (tabNum >= 0 && view != null && view.getParent() instanceof ViewPager) {
            return ((ViewPager) view.getParent()).getCurrentItem() == tabNum;
        }
        return getUserVisibleHint();
    }
}
