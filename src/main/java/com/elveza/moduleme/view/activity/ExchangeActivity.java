/*
 * Shows the diamond exchange screen by hosting an ExchangeFragment built from the launching
 * intent's ticket value, and sets a fixed title.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.ExchangeFragment;

public class ExchangeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        // Falls back to 0 when the intent carries no ticket extra; the value reaches the fragment
        // only through newInstance.
        long ticket = getIntent().getLongExtra("ticket", 0);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ExchangeFragment fragment = ExchangeFragment.newInstance(ticket);
        // Skipped after recreation because the restored fragment is already attached.
        if (savedInstanceState == null) {
            ft.add(R.id.main_exchange_layout, fragment);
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
        setTitleText("兑换钻石");
    }
}
