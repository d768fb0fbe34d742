/*
 * Shows the blacklist management screen: it puts its layout inside the base frame, titles the bar,
 * and adds one BlackManagerFragment to black_manager_layout.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.view.fragment.BlackManagerFragment;

/**
 * @desc 黑名单管理
 */

public class BlackManagerActivity extends BaseActivity {

    public static final String TAG = BlackManagerActivity.class.getSimpleName();

    @Override
    public void setupTitle() {
        // Runs after initTitleBar, so it replaces the default title.
        setTitleText("黑名单管理");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the layout to the base container and runs the hooks, including setupTitle.
        setContentView(R.layout.activity_black_manager);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding another would duplicate it.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            BlackManagerFragment blackManagerFragment = new BlackManagerFragment();
            fragmentTransaction.add(R.id.black_manager_layout, blackManagerFragment);
            fragmentTransaction.commit();
        }
    }
}
