/*
 * Screen titled with the scene preview string; it hosts ForeShowFragment in its container and has
 * no views of its own to find or set up.
 */
package com.elveza.emlive.home.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.home.view.fragment.ForeShowFragment;

public class ForeShowActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_foreshow);
    // The fragment is added only on a fresh start; after recreation the fragment manager restores
    // the existing one, so adding it again would stack a duplicate.
    if (savedInstanceState == null) {
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      ForeShowFragment homeFragment = new ForeShowFragment();
      fragmentTransaction.add(R.id.container, homeFragment, "ForeShow");
      fragmentTransaction.commit();
    }
  }

  @Override
  public void initTitleBar() {
    setTitleRes(R.string.scene_preview);
  }

  @Override
  public void findViews() {

  }

  @Override
  public void initViews() {

  }
}
