/*
 * Hosts an AddSearchFragment in the shared container layout, under the add-search title and on the
 * page background colour. It passes the fragment a page number taken from the launching intent.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.AddSearchFragment;

public class AddSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);

        // A missing intent and a missing "page_no" extra both give page 0.
        AddSearchFragment fragment = AddSearchFragment.newInstance(getIntent() != null ? getIntent().getIntExtra("page_no", 0) : 0);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState == null) {
            ft.add(R.id.container, fragment);
            ft.commit();
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.add_search_activity_title);
    }

    /**
     * Replaces the root background with the page background colour through the base class hook.
     */
    @Override
    protected void resetRootBackground(){
        setRootBackgroundRes(R.color.page_background);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }
}
