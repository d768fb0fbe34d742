/*
 * Hosts AddManagerFragment in a container with the title bar hidden. The "manager_ids" string list
 * from the launching intent is passed to the fragment unchanged, even when it is null because the
 * extra is absent. The fragment is added only on first creation.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.user.view.fragment.AddManagerFragment;

import java.util.ArrayList;

public class AddManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableKeyboardCompat();
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations opens this screen without a transition.
        overridePendingTransition(0, 0);
        ArrayList<String> selectedManagerIds = getIntent()
                .getStringArrayListExtra("manager_ids");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        AddManagerFragment fragment = AddManagerFragment.newInstance(selectedManagerIds);
        setContentView(R.layout.activity_add_manager);
        // After a recreation the fragment manager restores the earlier fragment itself. Adding
        // again would stack a duplicate, so the newly built fragment is simply left unused.
        if (savedInstanceState == null) {
            ft.add(R.id.add_manager_container, fragment);
            ft.commit();
        }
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

    @Override
    protected boolean shouldPostResumeEvent() {
        return true;
    }
}
