/*
 * Hosts a WXPayFragment in h5_main_pay_layout and forwards new intents to it. onCreate reads the
 * title and load_js_path extras, then builds the fragment from the extra_class_name extra and that
 * JS path, adding it only on a fresh start. The title feeds initContent with a fixed fallback when
 * empty, and onResume and onPause bracket an analytics page session named page_wdzs.
 */
package com.elveza.moduleh5.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.moduleh5.R;
import com.elveza.moduleh5.view.fragment.WXPayFragment;

public class PayActivity extends BaseActivity {
    private String title;
    /**
     * Null when the extra is absent and passed to the fragment unchanged.
     */
    private String loadJsPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_pay);

        Intent intent = getIntent();
        if (intent != null) {
            String className = intent.getStringExtra("extra_class_name");

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            /***
             * 微信支付界面，需要传入所在activity的类名
             */
            WXPayFragment WXPayFragment = com.elveza.moduleh5.view.fragment.WXPayFragment.newInstance(className, loadJsPath);

            // Skipped on recreation because the fragment manager restores the earlier fragment.
            if (savedInstanceState == null) {
                fragmentTransaction.add(R.id.h5_main_pay_layout, WXPayFragment);

                fragmentTransaction.commit();
            }
            // Runs on every create that has an intent, recreation included.
            sessionData.setSessionOrder("page.wdzs");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.pageStart("page_wdzs");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.pageEnd("page_wdzs");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        Fragment wxPayFragment = getSupportFragmentManager().findFragmentById(R.id.h5_main_pay_layout);
        // Forwarded after setIntent so the fragment handles the new intent.
        if (wxPayFragment != null && wxPayFragment instanceof WXPayFragment) {
            ((WXPayFragment) wxPayFragment).onNewIntent(intent);
        }
    }

    @Override
    public void initViews() {

    }


    @Override
    public void initContent() {
        // A null or empty title extra falls back to the fixed default text.
        setTitleText(TextUtils.isEmpty(title) ? "我的浪花" : title);
    }

    @Override
    public void initData() {

    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        if (intent != null) {
            title = intent.getStringExtra("title");
            loadJsPath = intent.getStringExtra("load_js_path");
        }
    }

}
