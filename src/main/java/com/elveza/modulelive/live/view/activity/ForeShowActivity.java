/*
 * Hosts one ForeShowFragment in the layout's container and sets the screen title. The remaining
 * BaseActivity init hooks are left empty.
 */
package com.elveza.modulelive.live.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.fragment.ForeShowFragment;

public class ForeShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_foreshow);
        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores it itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = new ForeShowFragment();
            // The "ForeShow" tag lets this fragment be found later with findFragmentByTag.
            transaction.add(R.id.container, fragment, "ForeShow");
            transaction.commit();
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initContent() {
        setTitleRes(R.string.scene_preview);
    }

    @Override
    public void initData() {

    }
}
