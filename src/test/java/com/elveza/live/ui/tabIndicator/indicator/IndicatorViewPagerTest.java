/*
 * Binds a ScrollIndicatorView and a ViewPager through IndicatorViewPager with a three-title
 * adapter, then checks that tab selection and page selection stay in step in both directions. The
 * adapter supplies a TextView for each tab and a blank View for each page. The OnTabChangeListener
 * logs each change as a pair of current and previous positions.
 */
package com.elveza.live.ui.tabIndicator.indicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tabs: one tab per page, a tapped tab turns the pager, a turned page selects its tab,
 * and the tab change listener hears the new page with the one before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IndicatorViewPagerTest {

    private static final String[] TITLES = {"Hot", "Near", "New"};

    private ScrollIndicatorView indicator;
    private ViewPager viewPager;
    private IndicatorViewPager binding;
    /**
     * Each entry is {currentItem, preItem}, as passed to onTabChanged.
     */
    private final List<int[]> tabChanges = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        indicator = new ScrollIndicatorView(activity);
        viewPager = new ViewPager(activity);
        viewPager.setId(View.generateViewId());
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        // Both views are attached to the started activity's content before the binding is made, so
        // the adapter fills views that already belong to its window.
        activity.setContentView(root);

        binding = new IndicatorViewPager(indicator, viewPager);
        binding.setAdapter(new IndicatorViewPager.IndicatorViewPagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container, int selectedPosition) {
                // Reuses a recycled tab view when one is given and only sets its title; otherwise
                // it creates a new TextView.
                TextView tab = convertView == null ? new TextView(container.getContext()) : (TextView) convertView;
                tab.setText(TITLES[position]);
                return tab;
            }

            @Override
            public View getViewForPage(int position, View convertView, ViewGroup container) {
                // Pages carry no content; only their count matters to these tests.
                return convertView == null ? new View(container.getContext()) : convertView;
            }
        });
        binding.setOnTabChangeListener(new IndicatorViewPager.OnTabChangeListener() {
            @Override
            public void onTabChanged(int currentItem, int preItem) {
                tabChanges.add(new int[]{currentItem, preItem});
            }
        });
    }

    @Test
    public void oneTabPerPage() {
        assertEquals(TITLES.length, viewPager.getAdapter().getCount());
        // The pager's adapter has one page per tab, and tab 2 shows the third title.
        assertEquals("New", ((TextView) indicator.getItemView(2)).getText().toString());
    }

    @Test
    public void tappedTabTurnsThePager() {
        indicator.getItemView(2).performClick();

        assertEquals(2, viewPager.getCurrentItem());
        assertEquals(2, indicator.getCurrentItem());
        assertEquals(1, tabChanges.size());
        // Tapping tab 2 from the start reports exactly one change, from page 0 to page 2.
        assertEquals(2, tabChanges.get(0)[0]);
        assertEquals(0, tabChanges.get(0)[1]);
    }

    @Test
    public void turnedPageSelectsItsTab() {
        // Turning without animation selects page 1 at once, so both the indicator and the binding
        // report it without waiting.
        viewPager.setCurrentItem(1, false);

        assertEquals(1, indicator.getCurrentItem());
        assertEquals(1, binding.getCurrentItem());
    }
}
