/*
 * Hosts a SocialPublishFragment seeded with the "extra_selected_list" string list and hides the
 * title bar. When destroyed it calls c_2.a() from the gallery library.
 */
package com.elveza.emlive.social.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.finalteam.galleryfinal.c_2;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.social.view.fragment.SocialPublishFragment;

/**
 * 发布微直播界面
 *
 */
public class SocialPublishActivity extends BaseActivity {

    private SocialPublishFragment publishFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_publish);

        // Only on a fresh start; after recreation the restored fragment is kept and the
        // publishFragment field stays null.
        if (savedInstanceState == null) {
            publishFragment = SocialPublishFragment.newInstance(getIntent().getStringArrayListExtra("extra_selected_list"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.social_publish_view, publishFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy on every destroy.
        c_2.a();
    }

    @Override
    public void initListener() {
        setTitleBarVisible(false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
