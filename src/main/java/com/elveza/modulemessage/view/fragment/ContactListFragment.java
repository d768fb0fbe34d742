/*
 * Shows the direct-message contact screen as four pages in a ViewPager with a TabIndicator header:
 * friends, follows, fans and groups. The page fragments are built once in onCreate, kept in
 * fields, and handed out by position through ContactPagerAdapter. The "relationshipType" argument
 * is read in onCreateView and decides which page opens first. setupTabs needs bindViews to have
 * run, and it needs tabTitles and the page fields from onCreate.
 */
package com.elveza.modulemessage.view.fragment;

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

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicator;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicatorBinder;
import com.elveza.live.ui.tabIndicator.indicator.slidebar.BaseScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.TitleColorSizeChanger;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulemessage.R;

/**
 * 私信联系人列表，包括关注，粉丝，好友，群组
 */

public class ContactListFragment extends BaseFragment implements TabIndicatorBinder.OnTabClickListener {

    /**
     * Page position of the group tab. getItem maps position 3 to groupFragment, and
     * onSettingsClick compares the current page against it.
     */
    private static final int ID_CHAT_GROUP = 3;

    private String[] tabTitles;
    /**
     * Copied from the arguments in onCreateView just before setupTabs reads it to pick the
     * starting page; null when no arguments were set.
     */
    private String relationshipType;

    private TabIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Built from the application context in onCreate and used only by ContactPagerAdapter.getView
     * to inflate tab headers.
     */
    private LayoutInflater inflater;

    /**
     * These instances are created once and returned as-is by getItem, so each position always maps
     * to the same page object.
     */
    private FriendsFragment friendsFragment;
    private RelationshipFragment followFragment;
    private RelationshipFragment fansFragment;
    private ContactGroupFragment groupFragment;

    /**
     * @param relationshipType "fans"粉丝或者"follow"关注
     */
    public static ContactListFragment newInstance(String relationshipType) {
        // Stored under "relationshipType", the key onCreateView reads back.
        Bundle bundle = new Bundle();
        bundle.putString("relationshipType", relationshipType);
        ContactListFragment fragment = new ContactListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.message_contact_list_tabs);
        inflater = LayoutInflater.from(AppContext.getAppContext());

        // Friends and group pages are built unconditionally. The follow and fans pages are built
        // only when an account is returned, and those fields stay null otherwise.
        friendsFragment = FriendsFragment.newInstance(this);
        groupFragment = ContactGroupFragment.newInstance();

        final Account account = AccountManager.getAccount2();
        if (account != null) {
            final String uid = account.getUid();
            // Both relationship pages get this host and the same uid; only the type string
            // differs.
            followFragment = RelationshipFragment.newInstance(this, "follow", uid);
            fansFragment = RelationshipFragment.newInstance(this, "fans", uid);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_contact_list, container, false);
        if (getArguments() != null) {
            // Read here rather than in onCreate so the value is in place for setupTabs two lines
            // below.
            relationshipType = getArguments().getString("relationshipType");
        }
        // bindViews must run first because setupTabs uses the tabIndicator and viewPager it
        // assigns.
        bindViews(contentView);
        setupTabs();

        return contentView;
    }

    /**
     * FriendsFragment.showFriends calls this with the loaded friend count; the body is empty, so
     * the count has no effect here.
     */
    public void onPageChanged(int total) {
    }

    public void onPageScrolled(int position) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onSettingsClick() {
        // From the group page (position 3) search opens with 1; from every other page it opens
        // with 0.
        if (viewPager.getCurrentItem() != ID_CHAT_GROUP) {
            AppNavigator.openAddSearch(0);
        } else {
            AppNavigator.openAddSearch(1);
        }
    }

    @Override
    public void onTabClicked(int index, int tabId) {
        // Tab ids 0, 1 and 2 each record their own button statistic key; any other id, including
        // 3, records nothing.
        switch (tabId) {
            case 0:
                StatisticsManager.getInstance().putButtonData("xxlxr.hy");
                break;
            case 1:
                StatisticsManager.getInstance().putButtonData("xxlxr.gz");
                break;
            case 2:
                StatisticsManager.getInstance().putButtonData("xxlxr.fs");
                break;
            default:
        }
    }

    private void setupTabs() {
        // Start and end sizes are the same resource, so tab transitions change only the color,
        // from colorAccent to home_sub_title.
        final int sizeStart = R.dimen.dp_16;
        final int sizeEnd = R.dimen.dp_16;
        int colorStart = ContextCompat.getColor(getContext(), R.color.colorAccent);
        int colorEnd = ContextCompat.getColor(getContext(), R.color.home_sub_title);

        tabIndicator.setOnTransitionListener(new TitleColorSizeChanger().setColorRange(colorStart, colorEnd)
                .setTextSizeRes(getContext(), sizeStart, sizeEnd));

        // The offscreen limit equals the tab count, so every page stays alive once created instead
        // of being torn down while swiping.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every page selection sets the same session order value, whatever the position.
                sessionData.setSessionOrder("page.xxlxr");
            }
        });
        TabIndicatorBinder binder = new TabIndicatorBinder(tabIndicator, viewPager);
        binder.setOnTabClickListener(this);
        binder.setAdapter(new ContactPagerAdapter(getChildFragmentManager()));
        // Chooses the first page without animation. For example, "fans" gives position 2
        // (fansFragment), "follow" gives 1, and null or any other value gives 0 (friends).
        if ("fans".equals(relationshipType)) {
            binder.setCurrentItem(2, false);
        } else if ("follow".equals(relationshipType)) {
            binder.setCurrentItem(1, false);
        } else {
            binder.setCurrentItem(0, false);
        }
        // Both scroll bar sizes go through DensityUtil.dpToPx, so they scale with screen density.
        BaseScrollBar scrollBar = new BaseScrollBar(getContext(),
                R.drawable.bg_scrollbar, DensityUtil.dpToPx(4.0F));
        scrollBar.setHeight(DensityUtil.dpToPx(20.0F));
        tabIndicator.setScrollBar(scrollBar);
    }

    private void bindViews(View contentView) {
        tabIndicator = contentView.findViewById(R.id.sliding_tabs);
        viewPager = contentView.findViewById(R.id.contact_viewpager);
    }

    /**
     * Supplies the tab count from tabTitles, a header view per tab, and the prebuilt page for each
     * position.
     */
    private class ContactPagerAdapter extends TabIndicatorBinder.TabPagerAdapter {
        ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container, int indicatorId) {
            // A recycled header is reused and only inflated when none is given. Text and color are
            // reset on every call, the color to home_sub_title, the same value the transition
            // listener uses as its end color.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView titleText = convertView.findViewById(R.id.tv_title);
            titleText.setText(tabTitles[position]);
            titleText.setTextColor(getResources().getColor(R.color.home_sub_title));
            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Positions 0–3 map to friends, follow, fans and group; any other position falls back
            // to the friends page.
            switch (position) {
                case 0:
                    fragment = friendsFragment;
                    break;
                case 1:
                    fragment = followFragment;
                    break;
                case 2:
                    fragment = fansFragment;
                    break;
                case ID_CHAT_GROUP:
                    fragment = groupFragment;
                    break;
                default:
                    fragment = friendsFragment;
                    break;
            }
            return fragment;
        }
    }
}
