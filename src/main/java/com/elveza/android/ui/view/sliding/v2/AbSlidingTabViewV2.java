/*
 * Tab strip that pairs a horizontal scroll view of SlidingTabItemView tabs with a ViewPager.
 * setCurrentItem is where tab styles change: it records selectedIndex, gives the chosen tab the
 * select colour and a visible underline, colours the rest normally, and queues a posted runnable
 * that smooth-scrolls the strip to centre that tab. Page changes reach it through
 * MyOnPageChangeListener, which forwards every callback to an optional outside listener, and
 * onMeasure reruns it when the strip's width changes. The text and select colour setters only
 * store values, which take effect on the next setCurrentItem.
 */
package com.elveza.android.ui.view.sliding.v2;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.ui.view.sliding.AbHorizontalScrollView;

public class AbSlidingTabViewV2 extends LinearLayout {
    private static String TAG = "AbSlidingTabView";
    /**
     * 滚动View
     */
    private AbHorizontalScrollView scrollView;
    /**
     * 页卡内容
     */
    private ViewPager viewPager;

    private AbFragmentPagerAdapterV2 pagerAdapter;
    /**
     * 每个Tab的布局
     */
    private LinearLayout tabLayout;
    /**
     * 每个tab的宽度
     */
    public int tabWidth;
    /**
     * 当前被选中的项
     */
    private int selectedIndex = 0;
    /**
     * 是否显示下划线
     */
    private boolean showLine;
    /**
     * 标题正常的颜色
     */
    private int tabTextColor;
    /**
     * 标题选中的颜色
     */
    private int tabSelectColor;
    /**
     * 标签标题大小
     */
    private int tabTextSize;
    private int tabBackgroundResId;

    /**
     * 页卡切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Pending centring scroll, kept so that a newer request, a detach or a reattach can cancel or
     * repost it; it is cleared once it runs.
     */
    private Runnable scrollRunnable;
    private TextView btnMore;
    
    public TextView getBtnMore() {
		return btnMore;
	}

	public void setBtnMore(TextView btnMore) {
		this.btnMore = btnMore;
	}

	public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
    
    public AbFragmentPagerAdapterV2 getmFragmentPagerAdapter() {
        return pagerAdapter;
    }

    public void setmFragmentPagerAdapter(
            AbFragmentPagerAdapterV2 mFragmentPagerAdapter) {
        this.pagerAdapter = mFragmentPagerAdapter;
    }
    
    /**
     * Moves the pager and restyles the tabs in one call.
     */
    public void setCurrentPageItem(int index){
    	viewPager.setCurrentItem(index);
    	setCurrentItem(index);
    }
    

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width makes the scroll view stretch its tabs to fill the viewport.
        boolean fillViewport = widthMode == MeasureSpec.EXACTLY;
        scrollView.setFillViewport(fillViewport);
        int childCount = tabLayout.getChildCount();
        // Tab width comes from the available width: 1080 px with three or more tabs gives 432
        // (40%), and with two tabs gives 540, while one tab or an unspecified width gives -1.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
            	tabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            tabWidth = -1;
        }
        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        
        // When the strip stretches to a new width the tab positions move, so the selection is
        // reapplied to restyle and re-centre the chosen tab.
        if (fillViewport && (oldWidth != newWidth)) {
            setCurrentItem(selectedIndex);
        }
    }

    private void scrollToTab(int tabIndex) {
        final View tabView = tabLayout.getChildAt(tabIndex);
        // Only the latest request survives; an earlier pending scroll is cancelled.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                int tabViewLeft = tabView.getLeft();
                // tabViewRight holds the tab's width, not its right edge, and the target centres
                // the tab: left 800 and width 200 in a 1000 px strip give 800 - (1000 - 200) / 2 =
                // 400.
                int tabViewRight = tabView.getWidth();
                int mScrollX = tabViewLeft - (getWidth() - tabViewRight) / 2;
                scrollView.smoothScrollTo(mScrollX, 0);
                // Clearing the field stops onAttachedToWindow from posting a scroll that has
                // already run.
                scrollRunnable = null;
            }
        };
        // Posting runs the scroll later on the UI thread, so the tab positions are read then
        // rather than now.
        post(scrollRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll cancelled by detaching is posted again on reattach.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    /**
     * 描述：当前项.
     *
     * @param position the new current item
     */
    public void setCurrentItem(int position) {
        // Requires a bound pager and that every child of tabLayout is a SlidingTabItemView, or the
        // cast below fails.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = position;
        int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            SlidingTabItemView tabView = (SlidingTabItemView) tabLayout.getChildAt(i);
            boolean isSelect = i == position;
            tabView.setSelected(isSelect);
            if (isSelect) {
            	tabView.setTabTextColor(tabSelectColor);
                // Only the selected tab triggers a centring scroll; a position outside 0 to
                // tabCount - 1 styles every tab as unselected and scrolls nowhere.
                scrollToTab(position);
            	tabView.getNewsLine().setBackgroundColor(tabSelectColor);
            	tabView.getNewsLine().setVisibility(View.VISIBLE);
            } else {
            	tabView.setTabTextColor(tabTextColor);
            	tabView.getNewsLine().setBackgroundColor(tabTextColor);
            	// INVISIBLE rather than GONE keeps the underline's space in the layout.
            	tabView.getNewsLine().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 描述：设置页卡切换的监听.
     *
     * @param onPageChangeListener the on page change listener
     */
    public void setOnPageChangeListener(
            ViewPager.OnPageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }

    /**
     * 描述：设置选项卡标题正常颜色.
     *
     * @param color 颜色值
     */
    public void setTabTextColor(int color) {
        this.tabTextColor = color;
    }
    
    /**
     * 描述：设置选项卡标题选择颜色.
     *
     * @param color 颜色值
     */
    public void setTabSelectColor(int color) {
        this.tabSelectColor = color;
    }

    /**
     * 描述：标签标题大小.
     *
     * @param size 字体大小
     */
    public void setTabTextSize(int size) {
        this.tabTextSize = size;
    }

    /**
     * 描述：设置选项卡按钮背景.
     *
     * @param resId the new tab background resource
     */
    public void setTabBackgroundResource(int resId) {
        this.tabBackgroundResId = resId;
    }

    /**
     * 描述：设置选项卡背景色.
     *
     * @param resId the new tab layout background resource
     */
    public void setTabLayoutBackgroundResource(int resId) {
        this.tabLayout.setBackgroundResource(resId);
    }

    /**
     * 描述：获取内容viewpager.
     *
     * @return the view pager
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 描述：获取被选中项的索引.
     *
     * @return the m selected tab index
     */
    public int getmSelectedTabIndex() {
        return selectedIndex;
    }

    /**
     * 描述：设置被选中项的索引.
     *
     * @param mSelectedTabIndex the new m selected tab index
     */
    public void setmSelectedTabIndex(int mSelectedTabIndex) {
        // Only records the index; tabs are not restyled until setCurrentItem runs, for example
        // from onMeasure after a width change.
        this.selectedIndex = mSelectedTabIndex;
    }

    /**
     * 描述：设置选项卡背景色.
     *
     * @param color the new tab layout background color
     */
    public void setTabLayoutBackgroundColor(int color) {
        this.tabLayout.setBackgroundColor(color);
    }

    protected AbSlidingTabViewV2() {
        super(null);
    }

    /**
     * The listener that receives notifications when the currently selected tab
     * changes.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The strip whose tabs and outside listener these callbacks use; it must be set before the
         * pager delivers any callback.
         */
        AbSlidingTabViewV2 tabView;

        /* (non-Javadoc)
         * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (tabView.pageChangeListener != null) {
                tabView.pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        /* (non-Javadoc)
         * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (tabView.pageChangeListener != null) {
                tabView.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        /* (non-Javadoc)
         * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
         */
        @Override
        public void onPageSelected(int position) {
            // Tabs are restyled before the outside listener hears of the new page, so that
            // listener sees the updated selectedIndex.
            tabView.setCurrentItem(position);
            if (tabView.pageChangeListener != null) {
                tabView.pageChangeListener.onPageSelected(position);
            }
        }
    }
}
