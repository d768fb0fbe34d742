package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.view.adapter.HomeTabFragmentAdapter;
import com.elveza.emlive.view.contract.DirectMsgView;
import com.elveza.emlive.view.component.BadgeTabLayout;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DirectMsgListHalfFragment extends BaseFragment implements DirectMsgView {

    private static final String TAG = DirectMsgListHalfFragment.class.getSimpleName();

    private ImageView leftMenu;

    private TextView rightMenu;

    private ViewPager viewPager;

    private BadgeTabLayout tabLayout;

    private HomeTabFragmentAdapter tabAdapter;

    private FriendMsgFragment friendMsgFragment;

    private StrangerMsgFragment strangerMsgFragment;

    private List<Fragment> fragments = new ArrayList<>();

    private boolean hasFriendUnread;

    private boolean hasStrangerUnread;

    public DirectMsgListHalfFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_direct_message_list_half,
                null,
                false
        );
        findViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 100:
                onInit();
                break;
        }
    }

    private void initTabs() {

        leftMenu.setVisibility(View.GONE);
        leftMenu.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        rightMenu.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                int status = DirectMessageManager.getInstance().hasUnread() ? 1 : 0;
                if (status == 1) {
                    markAllRead();
                } else {
                    ToastUtil.show("没有未读消息哦！");
                }
            }
        });

        friendMsgFragment = new FriendMsgFragment();
        friendMsgFragment.setDirectMsgView(this);
        strangerMsgFragment = new StrangerMsgFragment();
        strangerMsgFragment.setDirectMsgView(this);
        fragments.add(friendMsgFragment);
        fragments.add(strangerMsgFragment);
        String[] strTittles = new String[]{
                getResources().getString(R.string.friend),
                getResources().getString(R.string.stranger)
        };
        tabAdapter = new HomeTabFragmentAdapter(getChildFragmentManager(), fragments, strTittles);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    private void findViews(View view) {
        leftMenu = (ImageView) view.findViewById(R.id.iv_left_menu);
        rightMenu = (TextView) view.findViewById(R.id.iv_right_menu);
        viewPager = (ViewPager) view.findViewById(R.id.message_viewpager);
        tabLayout = (BadgeTabLayout) view.findViewById(R.id.sliding_tabs);
    }


    @Override
    public void onInit() {
        hasFriendUnread = DirectMessageManager.getInstance().hasFriendUnread();
        if (hasFriendUnread) {
            tabLayout.getTabCustomViewAt(0).getTabCount().setVisibility(View.VISIBLE);
        } else {
            tabLayout.getTabCustomViewAt(0).getTabCount().setVisibility(View.INVISIBLE);
        }
        hasStrangerUnread = DirectMessageManager.getInstance().hasStrangerUnread();
        if (hasStrangerUnread) {
            tabLayout.getTabCustomViewAt(1).getTabCount().setVisibility(View.VISIBLE);
        } else {
            tabLayout.getTabCustomViewAt(1).getTabCount().setVisibility(View.INVISIBLE);
        }
    }


    private void markAllRead() {
        DirectMessageManager.getInstance().clearAllUnread();
        tabLayout.getTabCustomViewAt(0).getTabCount().setVisibility(View.INVISIBLE);
        tabLayout.getTabCustomViewAt(1).getTabCount().setVisibility(View.INVISIBLE);
        friendMsgFragment.clearUnread();
        strangerMsgFragment.clearUnread();

        DirectMessageEvent event = new DirectMessageEvent();
        event.type = 101;
        EventBus.getDefault().post(event);
    }
}
