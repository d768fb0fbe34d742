/*
 * Hosts a SendSettingFragment in main_send_setting_layout, adding it only on first creation so a
 * restored activity keeps the fragment the manager brings back. The title comes from a fixed
 * string rather than a string resource.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.SendSettingFragment;

/**
 * @desc 推送设置主Activity
 */
public class SendSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_setting);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SendSettingFragment fragment = new SendSettingFragment();
        if (savedInstanceState == null) {
            transaction.add(R.id.main_send_setting_layout, fragment);
            transaction.commit();
        }
    }

    @Override
    public void initContent() {
        setTitleText("推送设置");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
