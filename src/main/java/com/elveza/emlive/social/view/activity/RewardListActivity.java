/*
 * Hosts a RewardListFragment for the "social_id" intent extra and shows the reward title.
 */
package com.elveza.emlive.social.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.social.view.fragment.RewardListFragment;

/**
 * 打赏列表界面
 *
 */
public class RewardListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reward_list);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // If the intent has no "social_id" extra, getStringExtra returns null and newInstance gets
        // null.
        RewardListFragment rewardList = RewardListFragment.newInstance(getIntent().getStringExtra("social_id"));
        transaction.add(R.id.activity_reward_list, rewardList).commit();
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.reward_title);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
