/*
 * Hosts RewardListFragment for the social_id string passed in the intent, which is null if the
 * extra is absent. The fragment is added only on a fresh start, so a recreated activity keeps the
 * fragment the manager restored. The title bar shows the reward title string.
 */
package com.elveza.modulesocial.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.fragment.RewardListFragment;

public class RewardListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_list);
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            RewardListFragment fragment = RewardListFragment.newInstance(getIntent().getStringExtra("social_id"));
            ft.add(R.id.activity_reward_list, fragment).commit();
        }
    }

    @Override
    public void initContent() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitleRes(R.string.reward_title);
    }
}
