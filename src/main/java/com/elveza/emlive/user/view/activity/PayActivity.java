/*
 * Hosts a WXPayFragment in main_pay_layout, built from the intent's "name" extra, and records page
 * statistics on resume and pause. If the activity receives a new intent, it forwards it to the
 * fragment already attached instead of creating a new one.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.statistics.PageStatistics;
import com.elveza.emlive.user.view.fragment.WXPayFragment;

public class PayActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay);
    Intent intent = getIntent();
    // With a null intent neither the fragment nor the session order is set, and the screen shows
    // only its layout.
    if (intent != null) {
      String name = intent.getStringExtra("name");

      // The fragment is added only on a fresh start; after recreation the fragment manager
      // restores the existing one, and adding another would stack two in the container.
      if (savedInstanceState == null) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        WXPayFragment wxPayFragment = WXPayFragment.newInstance(name);
        transaction.add(R.id.main_pay_layout, wxPayFragment);
        transaction.commit();
      }
      sessionData.setSessionOrder("page.wdzs");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    PageStatistics.onPageStart("page_wdzs");
  }

  @Override
  protected void onPause() {
    super.onPause();
    PageStatistics.onPageEnd("page_wdzs");
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return this new intent rather than the one that
    // started the activity.
    setIntent(intent);

    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fragment = fragmentManager.findFragmentById(R.id.main_pay_layout);
    // Only a WXPayFragment found in the container receives the intent; otherwise it is dropped.
    if (fragment != null && fragment instanceof WXPayFragment) {
      ((WXPayFragment) fragment).handleIntent(intent);
    }
  }

  @Override
  public void initListener() {
    setTitleText("我的浪花");
  }

  @Override
  public void initView() {

  }

  @Override
  public void initData() {

  }
}
