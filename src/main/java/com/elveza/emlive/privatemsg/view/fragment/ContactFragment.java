/*
 * Hosts a three-page pager for the current account's friends, follows and fans, with a row of tabs
 * above it. Tapping a tab switches pages and records a tracking event, and each page change
 * recolours the tabs and updates the session order. The three child fragments are created once in
 * onCreate and each is given this fragment; the follow and fans pages are the same
 * RelationshipFragment type with a different mode string and the account uid. The count setters
 * rewrite the tab labels and only work after onCreateView has run.
 */
package com.elveza.emlive.privatemsg.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.tracking.EventTracker;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.live.ui.tabIndicator.indicator.FragmentListPageAdapter;

/**
 * 消息列表相互关注
 *
 */
public class ContactFragment extends BaseFragment implements ViewPager.OnPageChangeListener
        , View.OnClickListener {

    /**
     * Created once in onCreate. The pager returns it for position 0 and for any out-of-range
     * position.
     */
    private FriendsFragment friendsFragment;
    private RelationshipFragment followFragment;
    private RelationshipFragment fansFragment;
    private ViewPager viewPager;
    private FragmentListPageAdapter pagerAdapter;

    /**
     * 好友 关注 粉丝 TAB
     */
    private TextView friendTab;
    private TextView followTab;
    private TextView fansTab;

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendsFragment = FriendsFragment.newInstance(this);
        // AccountManager.getAccount() must return an account here, since both relationship pages
        // use its uid.
        followFragment = RelationshipFragment.newInstance(this, "follow", AccountManager.getAccount().getUid());
        fansFragment = RelationshipFragment.newInstance(this, "fans", AccountManager.getAccount().getUid());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contact, null);
        friendTab = (TextView) view.findViewById(R.id.friend_tv);
        friendTab.setOnClickListener(this);

        followTab = (TextView) view.findViewById(R.id.follow_tv);
        followTab.setOnClickListener(this);

        fansTab = (TextView) view.findViewById(R.id.fans_tv);
        fansTab.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.contact_viewpager);
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs never
        // recreates one.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentListPageAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Fixed at three, matching the three tabs and the position cases below.
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return friendsFragment;
                    case 1:
                        return followFragment;
                    case 2:
                        return fansFragment;
                    default:
                        return friendsFragment;
                }
            }

            // These three overrides only delegate to the superclass and change no behaviour.
            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Registered here and removed in onDestroy.
        viewPager.addOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
    }

    public void setFriendCount(int count) {
        // The label is a fixed prefix plus the count; for example, 12 gives "好友 12". friendTab
        // exists only after onCreateView.
        friendTab.setText("好友 " + count);
    }

    public void setFollowCount(int count) {
        followTab.setText("关注 " + count);
    }

    public void setFansCount(int count) {
        fansTab.setText("粉丝 " + count);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.friend_tv) {
            // Each tab jumps to its page and logs its own tracking key. Recolouring happens in
            // onPageSelected.
            viewPager.setCurrentItem(0);
            EventTracker.getInstance().track("xxlxr.hy");
        } else if (id == R.id.follow_tv) {
            viewPager.setCurrentItem(1);
            EventTracker.getInstance().track("xxlxr.gz");
        } else if (id == R.id.fans_tv) {
            viewPager.setCurrentItem(2);
            EventTracker.getInstance().track("xxlxr.fs");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected page's tab gets the highlight colour and the other two get the normal text
        // colour. Positions above 2 change no colours.
        if (position == 0) {
            friendTab.setTextColor(getResources().getColor(R.color.haitun_blue));
            followTab.setTextColor(getResources().getColor(R.color.home_text));
            fansTab.setTextColor(getResources().getColor(R.color.home_text));
        } else if (position == 1) {
            friendTab.setTextColor(getResources().getColor(R.color.home_text));
            followTab.setTextColor(getResources().getColor(R.color.haitun_blue));
            fansTab.setTextColor(getResources().getColor(R.color.home_text));
        } else if (position == 2) {
            friendTab.setTextColor(getResources().getColor(R.color.home_text));
            followTab.setTextColor(getResources().getColor(R.color.home_text));
            fansTab.setTextColor(getResources().getColor(R.color.haitun_blue));
        }
        // Runs on every page change, including swipes, not only on tab taps.
        sessionData.setSessionOrder("page.xxlxr");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
