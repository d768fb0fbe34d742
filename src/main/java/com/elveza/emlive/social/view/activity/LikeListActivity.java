/*
 * Hosts a LikeListFragment for the "social_id" intent extra and shows the like title.
 */
package com.elveza.emlive.social.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.social.view.fragment.LikeListFragment;

/**
 * 点赞列表界面
 *
 */
public class LikeListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_like_list);

        String socialId = getIntent().getStringExtra("social_id");

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            LikeListFragment likeListFragment = LikeListFragment.newInstance(socialId);
            transaction.add(R.id.activity_like_list, likeListFragment).commit();
        }
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.like_title);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
