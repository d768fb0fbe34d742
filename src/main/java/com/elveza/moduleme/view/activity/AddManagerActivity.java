/*
 * Hosts an AddManagerFragment with no title bar and no opening animation, and passes it the
 * "manager_ids" list from the launching intent.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.AddManagerFragment;

import java.util.ArrayList;

public class AddManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableImmersive();
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // getStringArrayListExtra gives null when the extra is absent, and that null is passed to
        // the fragment as is.
        ArrayList<String> managerIds = getIntent().getStringArrayListExtra("manager_ids");

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AddManagerFragment addManagerFragment = AddManagerFragment.newInstance(managerIds);
        setContentView(R.layout.activity_add_manager);
        // On a restore the fragment manager re-creates the fragment, so only a fresh start adds
        // one.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.add_manager_container, addManagerFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {

    }
}
