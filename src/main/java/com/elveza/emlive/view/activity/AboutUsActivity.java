/*
 * Hosts AboutUsFragment in the main_about_us container and sets the about-us title. All page
 * content comes from the fragment added in onCreate, so initViews and initData do nothing.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.view.fragment.AboutUsFragment;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment aboutUsFragment = new AboutUsFragment();
        transaction.add(R.id.main_about_us, aboutUsFragment);
        transaction.commit();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setupTitle() {
        setTitleRes(R.string.about_us);
    }


}
