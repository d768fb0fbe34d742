/*
 * Hosts a NearChannelsFragment, tagged "NearChannel", in the root layout under the near title. It
 * replaces the base background step with a call that passes resource 0.
 */
package com.elveza.modulesocial.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.fragment.NearChannelsFragment;

public class NearChannelsActivity extends BaseActivity {

    private NearChannelsFragment channelsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_near);
        // Only a fresh start adds the fragment; after recreation the manager restores it, and
        // channelsFragment then stays null because it is never looked up again.
        if (savedInstanceState == null) {
            FragmentManager fgrtManager = getSupportFragmentManager();
            FragmentTransaction transaction = fgrtManager.beginTransaction();
            channelsFragment = new NearChannelsFragment();
            transaction.add(R.id.near_root_layout, channelsFragment, "NearChannel");
            transaction.commit();
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.near);
    }

    @Override
    protected void resetRootBackground() {
        setRootBackgroundRes(0);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
