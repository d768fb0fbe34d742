/*
 * Shows the like list for the item named by the "social_id" extra by placing a LikeListFragment in
 * the activity layout under the like_title heading.
 */
package com.elveza.modulesocial.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.fragment.LikeListFragment;

/**
 * 点赞列表
 */
public class LikeListActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);

        String social_id = getIntent().getStringExtra("social_id");
        // The fragment is added only on a fresh start, and the restored one stays after
        // recreation. A missing extra passes null to the fragment, and no reference to it is kept
        // here.
        if (savedInstanceState == null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            LikeListFragment likeListFragment = LikeListFragment.newInstance(social_id);
            beginTransaction.add(R.id.activity_like_list,likeListFragment).commit();
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.like_title);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
