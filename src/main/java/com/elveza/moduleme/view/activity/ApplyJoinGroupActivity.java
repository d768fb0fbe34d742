/*
 * Hosts an ApplyJoinGroupFragment for the "groupId" in the launching intent and adds a send action
 * to the title bar. The action shows a progress HUD and calls the fragment's submit, so the
 * activity must hold the fragment that is actually on screen.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.ApplyJoinGroupFragment;

public class ApplyJoinGroupActivity extends BaseActivity {
    private ApplyJoinGroupFragment joinFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupId = getIntent().getStringExtra("groupId");
        setContentView(R.layout.activity_comm_container);
        joinFragment = ApplyJoinGroupFragment.newInstance(groupId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState == null) {
            ft.add(R.id.container, joinFragment);
            ft.commit();
        } else {
            // After a restore, the fragment just built by newInstance is never added. The
            // reference switches to the restored one in the container, so send reaches the visible
            // form.
            joinFragment = (ApplyJoinGroupFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.apply_join_group);
        addLeftAction(new TitleBar.TextAction(getString(R.string.send)) {
            @Override
            public void onActionClick(View v) {
                // With no fragment held, a tap does nothing and no HUD appears.
                if (joinFragment != null) {
                    showProgressHud();
                    joinFragment.submit();
                }
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
