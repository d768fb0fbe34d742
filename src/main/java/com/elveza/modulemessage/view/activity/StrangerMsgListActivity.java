package com.elveza.modulemessage.view.activity;

import android.os.Bundle;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.fragment.StrangerMessageListFragment;

/**
 * Hosts StrangerMessageListFragment with the base title bar hidden.
 */
public class StrangerMsgListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stranger_messagelist);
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
        // The fragment is added in initData and not passed any arguments. A restored screen keeps
        // the one that the manager re-created.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(
                    R.id.fragment_container, StrangerMessageListFragment.newInstance()).commit();
        }

    }
}
