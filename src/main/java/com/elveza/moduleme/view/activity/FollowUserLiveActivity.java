/*
 * Hosts a FollowUserLiveFragment in the shared container layout and titles the screen from a
 * string resource; the activity itself does no view or data setup, leaving initViews and initData
 * empty.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.FollowUserLiveFragment;

public class FollowUserLiveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        FollowUserLiveFragment followUserLiveFragment = new FollowUserLiveFragment();
        // The fragment is added only when no saved state exists, since on recreation the fragment
        // manager brings back the previously added instance on its own.
        if (savedInstanceState == null) {
            ft.add(R.id.container, followUserLiveFragment);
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
        // setTitleText takes a string, so the resource is resolved here first.
        setTitleText(getString(R.string.follow_user_live));
    }
}
