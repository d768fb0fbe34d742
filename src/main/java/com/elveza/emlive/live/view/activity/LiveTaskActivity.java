/*
 * Shows a two-tab pager of current and history tasks under a custom title row whose left control
 * closes the screen. initView looks up the views and initData then fills them, so initData relies
 * on initView having run first. The task list arrives as the "current_task" intent extra and goes
 * only to the current-task fragment; the history fragment is built without arguments. Whether that
 * list has entries decides which of the two right-hand menu views stays visible.
 */
package com.elveza.emlive.live.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.widget.BadgeTabLayout;
import com.elveza.emlive.home.view.adapter.HomeTabFragmentAdapter;
import com.elveza.emlive.live.view.fragment.CurrentTaskFragment;
import com.elveza.emlive.live.view.fragment.HistoryTaskFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveTaskActivity extends BaseActivity {

    private TextView leftMenuView;
    private TextView rightMenuText;
    private ImageView rightMenuIcon;
    private ViewPager viewPager;
    private BadgeTabLayout tabLayout;

    private CurrentTaskFragment currentTaskFragment;
    private HistoryTaskFragment historyTaskFragment;

    private HomeTabFragmentAdapter tabAdapter;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_task);
    }

    @Override
    public void initListener() {
        // The layout carries its own title row with left and right menus, so the base title bar is
        // hidden.
        setTitleBarVisible(false);
    }

    @Override
    public void initView() {
        leftMenuView = (TextView) findViewById(R.id.iv_left_menu);
        rightMenuText = (TextView) findViewById(R.id.tv_right_menu);
        rightMenuIcon = (ImageView) findViewById(R.id.iv_right_menu);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (BadgeTabLayout) findViewById(R.id.sliding_tabs);
    }

    @Override
    public void initData() {
        // Null when the extra is absent; null and empty are treated alike below, and null is still
        // passed on to newInstance.
        List tasks = (List) getIntent().getSerializableExtra("current_task");

        // Exactly one right menu view stays visible: a list of two tasks keeps the text and hides
        // the icon, while null or zero tasks keeps the icon and hides the text.
        if (tasks != null && tasks.size() != 0) {
            rightMenuIcon.setVisibility(View.GONE);
        } else {
            rightMenuText.setVisibility(View.GONE);
        }

        leftMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rightMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        currentTaskFragment = CurrentTaskFragment.newInstance(tasks);
        historyTaskFragment = new HistoryTaskFragment();

        fragments.add(currentTaskFragment);
        fragments.add(historyTaskFragment);
        // Titles are listed in the same order as the fragments added above.
        String[] titles = new String[]{getResources().getString(R.string.current_task),
                getResources().getString(R.string.history_task)};
        tabAdapter = new HomeTabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);

        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode spreads both tabs across the full width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
