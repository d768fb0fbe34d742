/*
 * Shows the distance privacy screen by placing a DistancePrivacyFragment into the distance_privacy
 * container and setting the title from a string resource; all view and data work lives in the
 * fragment.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.DistancePrivacyFragment;

/**
 * 选择我的页面距离隐私
 *
 */
public class DistancePrivacyActivity extends BaseActivity {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_privacy);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        fragment = new DistancePrivacyFragment();
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // one added earlier, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            ft.add(R.id.distance_privacy, fragment);
            ft.commit();
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initContent() {
        setTitleRes(R.string.distance_privacy);
    }
}
