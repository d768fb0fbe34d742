package com.elveza.moduleme.view.activity;

import android.os.Bundle;

import com.elveza.live.ui.transitionAnim.TransitionManager2;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.SearchUserFragment;

/**
 * 用户搜索页
 */
public class SearchUserActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);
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
        // The fragment is added here, unlike in SearchGroupActivity's onCreate, and a new one is
        // added each time initData runs, unless the container holds the one restored by the
        // fragment manager. have_transition defaults to false.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SearchUserFragment.newInstance(getIntent().getBooleanExtra
                            ("have_transition", false)))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the flag given to the fragment, so a screen entered through TransitionManager2
        // exits through it.
        if (getIntent().getBooleanExtra("have_transition", false)) {
            TransitionManager2.getInstance().finishTransition(this);
        } else {
            super.onBackPressed();
        }

    }
}
