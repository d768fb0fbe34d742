/*
 * Holds SearchLabelFragment, created without arguments, and hides the base title bar. The fragment
 * is added only when there is no saved state, since after recreation the fragment manager already
 * restores it into live_search_label_container.
 */
package com.elveza.modulesocial.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.fragment.SearchLabelFragment;

/**
 * 搜索话题 SearchLabelActivity
 */
public class SearchLabelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_label_search);
        if (savedInstanceState == null) {
            SearchLabelFragment fragment = new SearchLabelFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.live_search_label_container, fragment);
            transaction.commit();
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
        setTitleBarVisible(false);
    }

}
