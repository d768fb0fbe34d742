/*
 * Home live screen holding two LiveHotFragment pages, built with 1 and 2, in a ViewPager driven by
 * a tab indicator, with message and search buttons in the title. onCreate creates the pages and
 * registers on EventBus; onCreateView wires the pager, picks the starting tab from the launching
 * intent or a saved preference, and installs the adapter; onDestroy unregisters. Each resume and
 * each DirectMessageEvent of type 100 refresh the unread badge on the left button. Page selections
 * are forwarded to every list fragment, and tab changes are tracked by the tab being left.
 */
package com.elveza.emlive.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.stat.EventTracker;
import com.elveza.emlive.view.activity.HomeActivity;
import com.elveza.live.ui.tabIndicator.indicator.IndicatorViewPager;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicatorView;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.DrawableBar;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.ScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页直播Fragment
 */
public class HomeLiveFragment extends BaseFragment implements View.OnClickListener, IndicatorViewPager.OnIndicatorPageChangeListener
{
    private static final String TAG = HomeLiveFragment.class.getSimpleName();
    /**
     * Created once in onCreate and handed out by the adapter, so the pager always shows these same
     * instances.
     */
    private LiveHotFragment hotMoneyFragment;
    private LiveHotFragment hotLifeFragment;
    private IndicatorViewPager tabIndicator;
    private ViewPager viewPager;
    private ImageView leftMenuButton;
    private ImageView rightMenuButton;
    private LayoutInflater inflater;
    /**
     * Holds the money page then the life page, matching tab positions 0 and 1.
     */
    private List<BaseLiveListFragment> fragments = new ArrayList<>();
    /**
     * Stays 0 unless initTabIndex picks another tab from a HomeActivity host.
     */
    private int initialTab = 0;

    public HomeLiveFragment()
    {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        hotMoneyFragment = LiveHotFragment.newInstance(1);
        hotLifeFragment = LiveHotFragment.newInstance(2);

        fragments.add(hotMoneyFragment);
        fragments.add(hotLifeFragment);

        inflater = LayoutInflater.from(getContext());

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        sessionData.setSessionOrder("page.sy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home_live, null);

        rootView = view.findViewById(R.id.layout_title);
        onPageLoad();

        viewPager = (ViewPager) view.findViewById(R.id.live_viewpager);

        TabIndicatorView slidingTabs = (TabIndicatorView) view.findViewById(R.id.sliding_tabs);
        slidingTabs.setScrollBar(new DrawableBar(getContext(),
                                                              R.drawable.indicator_bar,
                                                              ScrollBar.Gravity.BOTTOM));

        int checkedColor = ContextCompat.getColor(getContext(), R.color.home_white);
        // Both colours are the same, so tabs differ only in text size: 18 when selected and 17
        // otherwise.
        int normalColor = ContextCompat.getColor(getContext(), R.color.home_white);
        slidingTabs.setOnTransitionListener(new OnTransitionTextListener().setColor(checkedColor, normalColor).setSize(18.0F, 17.0F));
        // Limit 2 covers both pages, so neither list fragment is destroyed when the user swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Every list fragment is told the new position, not just the one that became
                // visible.
                for (BaseLiveListFragment f : fragments)
                {
                    f.onPageSelected(position);
                }
            }
        });
        tabIndicator = new IndicatorViewPager(slidingTabs, viewPager);
        tabIndicator.setOnIndicatorPageChangeListener(this);

        // Must run before setCurrentItem below, which reads initialTab.
        initTabIndex();

        tabIndicator.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // Selects the computed starting tab once the adapter is installed.
        tabIndicator.setCurrentItem(initialTab, false);

        leftMenuButton = (ImageView) view.findViewById(R.id.iv_left_menu);
        leftMenuButton.setOnClickListener(this);
        rightMenuButton = (ImageView) view.findViewById(R.id.iv_right_menu);
        rightMenuButton.setOnClickListener(this);
        return view;
    }

    private void initTabIndex()
    {
        Activity activity = getActivity();
        if (null != activity && activity instanceof HomeActivity)
        {
            String page = null;
            Intent intent = activity.getIntent();
            if (null != intent)
            {
                page = intent.getStringExtra("page");
            }
            if ("home_live_hot".equals(page))
            {
                if ("hot_money".equals(page))
                {
                    initialTab = 0;
                }
                else if ("hot_life".equals(page))
                {
                    initialTab = 1;
                }
                else
                {
                    initialTab = 0;
                }
            }
            else
            {
                // Otherwise the tab comes from the saved "home_page" preference, defaulting to 0;
                // non-HomeActivity hosts keep tab 0.
                initialTab = PrefUtil.getInt("home_page", 0);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateMessageBadge();
        MobclickAgent.a("page_sy");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.b("page_sy");
    }

    private void updateMessageBadge()
    {
        // Left button shows the badge image while unread direct messages exist and the normal
        // image otherwise.
        if (DirectMessageManager.getInstance().hasUnreadMessage())
        {
            leftMenuButton.setImageResource(R.drawable.btn_me_message_badge);
        }
        else
        {
            leftMenuButton.setImageResource(R.drawable.btn_home_message_normal);
        }
    }

    public void onEventMainThread(DirectMessageEvent event)
    {
        switch (event.type)
        {
            // Only event type 100 refreshes the badge; all other types are ignored.
            case 100:
              updateMessageBadge();
              break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left_menu:
            {
                IntentRouter.openMessages(getContext());
                EventTracker.getInstance().track("sy.xx");
            }
            break;

            case R.id.iv_right_menu:
            {
                IntentRouter.openSearch(getContext());
                EventTracker.getInstance().track("sy.ss");
            }
            break;
        }
    }

    public int getCurrentTab()
    {
       // Depends on tabIndicator, which exists only after onCreateView has run.
       return tabIndicator.getCurrentItem();
    }

    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter
    {
        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            // Fixed at 2 to match the two fragments and the two tab titles.
            return 2;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container)
        {
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }

            TextView textView = (TextView) convertView;

            // Indexed by position, which getCount keeps at 0 or 1.
            String[] tabtitles = {getResources().getString(R.string.home_money), getResources().getString(R.string.home_life)};
            textView.setText(tabtitles[position]);

            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position)
        {
            Fragment fragment = null;
            switch (position)
            {
                case 0:
                    fragment = hotMoneyFragment;
                    break;
                case 1:
                    fragment = hotLifeFragment;
                    break;
                // Any unexpected position falls back to the money page.
                default:
                    fragment = hotMoneyFragment;
                    break;
            }

            return fragment;
        }
    }

    @Override
    public void onIndicatorPageChange(int position, int lastposition)
    {
        // Tracks the tab being left: leaving tab 0 logs "sy.cf" and leaving tab 1 logs "sy.sh";
        // any other previous position logs nothing.
        if (lastposition == 0)
        {
            EventTracker.getInstance().track("sy.cf");
        }
        else if (lastposition == 1)
        {
            EventTracker.getInstance().track("sy.sh");
        }
    }
}
