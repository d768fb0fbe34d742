/*
 * Hosts a two-page pager with a tab strip, whose first page holds AddSearchPersonFragment and
 * whose second holds AddSearchGroupFragment. Both child fragments are created once in onCreate and
 * returned by TabAdapter, and the starting page comes from the page_no argument set by
 * newInstance. initTabs links TabIndicator and ViewPager through IndicatorViewPager, styles the
 * tab titles with a color range and adds a scroll bar to the tab strip.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.live.ui.tabIndicator.indicator.IndicatorViewPager;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicator;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.BaseScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.TitleColorSizeChanger;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.moduleme.R;

public class AddSearchFragment extends BaseFragment implements IndicatorViewPager.OnPageScrollListener {

    private IndicatorViewPager mTabIndicator;

    private ViewPager viewPager;
    /**
     * Tab titles in page order. pageCount is derived from this array, so an extra title adds a
     * page to TabAdapter.getCount, but positions beyond 1 fall back to the person page.
     */
    private final String[] titles = new String[]{"找人", "找群"};
    private final int pageCount = titles.length;

    private AddSearchGroupFragment groupFragment;
    private AddSearchPersonFragment personFragment;

    /**
     * The page shown first: 0 is the person page and 1 is the group page.
     */
    private int pageNo = 0;

    public static AddSearchFragment newInstance(int pageNo) {
        AddSearchFragment fragment = new AddSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page_no", pageNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read unconditionally, so the fragment expects to be built through
        // newInstance; a missing key defaults to page 0.
        pageNo = getArguments().getInt("page_no", 0);
        // The children are created here rather than per page request, so getFragmentForPage
        // returns the same instances each time.
        groupFragment = AddSearchGroupFragment.newInstance();
        personFragment = AddSearchPersonFragment.newInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_search, container, false);
        initViews(rootView);
        initTabs(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.add_search_viewpager);
    }

    private void initTabs(View rootView) {
        TabIndicator tabs = (TabIndicator) rootView.findViewById(R.id.sliding_tabs);
        final int startSizeRes = R.dimen.dp_15;
        final int endSizeRes = R.dimen.dp_15;
        // The changer gets colorAccent and gray_aaa as its color range and dp_15 as both sizes, so
        // the title size stays constant.
        final int startColor = ContextCompat.getColor(getContext(), R.color.colorAccent);
        final int endColor = ContextCompat.getColor(getContext(), R.color.gray_aaa);
        TitleColorSizeChanger colorChanger = new TitleColorSizeChanger()
                .setColorRange(startColor, endColor)
                .setTextSizeRes(getContext(), startSizeRes, endSizeRes);
        tabs.setOnTransitionListener(colorChanger);
        // With the limit equal to pageCount, both pages stay alive while off screen and are not
        // rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(pageCount);

        mTabIndicator = new IndicatorViewPager(tabs, viewPager);
        mTabIndicator.setOnPageScrollListener(this);
        mTabIndicator.setAdapter(new TabAdapter(getChildFragmentManager()));
        // false skips the scroll animation when jumping to the initial page.
        mTabIndicator.setCurrentItem(pageNo, false);

        // DensityUtil.dp2px converts the 4 dp and 20 dp values to pixels for the bar.
        BaseScrollBar scrollBar = new BaseScrollBar(getContext(), R.drawable.bg_scrollbar, DensityUtil.dp2px(4.0f));
        scrollBar.setHeight(DensityUtil.dp2px(20.0f));
        tabs.setScrollBar(scrollBar);
    }

    @Override
    public void onPageScrolled(int position, int positionOffsetPixels) {

    }

    private class TabAdapter extends IndicatorViewPager.TabFragmentAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public View getViewForTab(int position, View root, ViewGroup container, int id) {
            // A supplied root is reused; only a null root inflates tab_top, and the title text and
            // base gray color are set in both cases.
            if (root == null) {
                root = LayoutInflater.from(container.getContext()).inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) root.findViewById(R.id.tv_title);
            textView.setText(titles[position]);
            textView.setTextColor(getResources().getColor(R.color.gray_aaa));
            return root;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Positions other than 0 and 1 fall back to the person page.
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = personFragment;
                    break;
                case 1:
                    fragment = groupFragment;
                    break;
                default:
                    fragment = personFragment;
                    break;
            }
            return fragment;
        }
    }
}
