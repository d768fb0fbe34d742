/*
 * Shows a group's home page by hosting a GroupHomeFragment for the group_id extra, and hides the
 * base title bar.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.GroupHomeFragment;

/**
 * 群主页
 */

public class GroupHomeActivity extends BaseActivity {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_home);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Intent intent = getIntent();

        // A missing extra yields group id 0, which is still passed to the fragment.
        int groupId = intent.getIntExtra("group_id", 0);

        fragment = GroupHomeFragment.newInstance(groupId);

        // Only a fresh start adds the fragment; on recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            ft.add(R.id.rl_group_home, fragment);
            ft.commit();
        }
    }

    /**
     * Empty override, so the base class's status bar setup does not run for this screen.
     */
    @Override
    protected void setupStatusBar() {

    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }
}
