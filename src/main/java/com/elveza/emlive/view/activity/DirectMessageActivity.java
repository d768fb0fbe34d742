package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.view.adapter.HomeTabFragmentAdapter;
import com.elveza.emlive.view.component.BadgeTabLayout;
import com.elveza.emlive.view.fragment.FriendMsgFragment;
import com.elveza.emlive.view.fragment.StrangerMsgFragment;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows direct messages on two tabs fed by one ViewPager: friends at index 0 and strangers at
 * index 1. Each tab carries a badge showing whether that side has unread messages. The badges are
 * refreshed from the DM manager on every resume and when a type 100 DirectMessageEvent arrives.
 * The right menu marks everything read, clears both badges and both fragments, and then posts a
 * type 101 event so that other listeners can update.
 */
public class DirectMessageActivity extends BaseActivity {
    private static final String TAG = DirectMessageActivity.class.getSimpleName();

    private TextView leftMenu;
    private TextView rightMenu;
    private ViewPager viewPager;
    private BadgeTabLayout tabLayout;

    private FriendMsgFragment friendFragment;
    private StrangerMsgFragment strangerFragment;

    private HomeTabFragmentAdapter pagerAdapter;
    /**
     * These flags cache the DM manager's last answers; refreshUnreadBadges rewrites both of them
     * on every call.
     */
    private boolean hasFriendUnread;
    private boolean hasStrangerUnread;
    private List<Fragment> fragments = new ArrayList<>();

    public DirectMessageActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_directmessage);

    }

    @Override
    protected void applyStatusBar() {
        super.applyStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tabs are built in initData, so tabLayout must already hold its custom tab views when
        // this runs.
        refreshUnreadBadges();
    }

    /**
     * Tab positions follow the order in which fragments are added in initData: 0 is friends and 1
     * is strangers. INVISIBLE hides a badge but keeps its space, so the tab layout does not shift.
     */
    public void refreshUnreadBadges() {
        hasFriendUnread = DirectMessageManager.getDmManager().hasFriendUnread();
        if (hasFriendUnread) {
            tabLayout.getTabCustomViewAt(0).getTabCount().setVisibility(View.VISIBLE);
        } else {
            tabLayout.getTabCustomViewAt(0).getTabCount().setVisibility(View.INVISIBLE);
        }
        hasStrangerUnread = DirectMessageManager.getDmManager().hasStrangerUnread();
        if (hasStrangerUnread) {
            tabLayout.getTabCustomViewAt(1).getTabCount().setVisibility(View.VISIBLE);
        } else {
            tabLayout.getTabCustomViewAt(1).getTabCount().setVisibility(View.INVISIBLE);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(DirectMessageEvent emLiveEvent) {
        switch (emLiveEvent.type) {
            // Type 100 is the event DirectMsgHalfActivity posts when it shows its list fragment.
            // Other types are ignored.
            case 100:
                refreshUnreadBadges();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setupTitle() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        leftMenu = (TextView) findViewById(R.id.iv_left_menu);
        rightMenu = (TextView) findViewById(R.id.iv_right_menu);
        viewPager = (ViewPager) findViewById(R.id.message_viewpager);
        tabLayout = (BadgeTabLayout) findViewById(R.id.sliding_tabs);
    }

    @Override
    public void initData() {
        leftMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back_white, 0, 0, 0);
        leftMenu.setCompoundDrawablePadding(DensityUtil.dp2px(6.0f));
        leftMenu.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightMenu.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The toast shows only when neither side has anything unread, so tapping the
                // button on an empty inbox changes nothing.
                if (DirectMessageManager.getDmManager().hasUnread()) {
                    markAllRead();
                } else {
                    ToastUtil.showToast("没有未读消息哦！");
                }
            }
        });

        friendFragment = new FriendMsgFragment();
        strangerFragment = new StrangerMsgFragment();

        // The order of this list sets the tab order, and the titles array must match it: friend
        // first, stranger second.
        fragments.add(friendFragment);
        fragments.add(strangerFragment);

        String[] titles = {getResources().getString(R.string.friend), getResources().getString(R.string.stranger)};
        pagerAdapter = new HomeTabFragmentAdapter(getSupportFragmentManager(), fragments, titles);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // This must follow setAdapter, because the tab layout builds its tabs from the pager
        // adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Clears the unread state in the manager first. It then updates this screen's badges and both
     * fragments directly, and finally broadcasts a type 101 event for listeners outside this
     * screen.
     */
    private void markAllRead() {
        DirectMessageManager.getDmManager().markAllRead();
        tabLayout.getTabCustomViewAt(0).getTabCount().setVisibility(View.INVISIBLE);
        tabLayout.getTabCustomViewAt(1).getTabCount().setVisibility(View.INVISIBLE);
        friendFragment.markAllRead();
        strangerFragment.markAllRead();
        DirectMessageEvent emLiveEvent = new DirectMessageEvent();
        emLiveEvent.type = 101;
        EventBus.getDefault().post(emLiveEvent);
    }
}
