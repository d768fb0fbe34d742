/*
 * Hosts SearchGroupFragment in the shared container layout with the title bar hidden. The
 * "have_transition" extra, false by default, is passed to the fragment and also decides back
 * handling: when set, TransitionManager2 finishes the activity, otherwise the default back
 * behaviour runs.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.live.ui.transitionAnim.TransitionManager2;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.SearchGroupFragment;

/**
 * 直播组搜索activity
 */
public class SearchGroupActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);
        SearchGroupFragment fragment = SearchGroupFragment.newInstance(getIntent().getBooleanExtra("have_transition", false));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added only on first creation; after a restore the fragment manager brings the old one
        // back and the new instance is unused.
        if (savedInstanceState == null) {
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("have_transition", false)) {
            TransitionManager2.getInstance().finishTransition(this);
        } else {
            super.onBackPressed();
        }

    }
}
