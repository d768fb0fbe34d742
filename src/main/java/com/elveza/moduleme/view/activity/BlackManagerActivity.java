package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.BlackManagerFragment;

public class BlackManagerActivity extends BaseActivity {

    /**
     * Named after the class's simple name.
     */
    public static final String TAG9 = BlackManagerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_manager);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A new fragment is added on every onCreate call but a restore's.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.black_manager_layout, new BlackManagerFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void initContent() {
        // The title is set from a string that has already been resolved, using setTitleText rather
        // than setTitleRes.
        setTitleText(getString(R.string.black_mgr));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

}
