/*
 * Hosts a ChargeOldFragment for one user in activity_comm_container and passes the "user_id"
 * intent extra on to it. The title comes from "charge_old_title_name", or
 * R.string.charge_old_content when that extra is empty.
 */
package com.elveza.modulelive.charge.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.charge.view.fragment.ChargeOldFragment;

public class ChargeOldActivity extends BaseActivity {

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("charge_old_title_name");

        setContentView(R.layout.activity_comm_container);

        // The id is passed through unchanged, and a missing extra gives null, which newInstance
        // puts into the fragment arguments.
        String userId = getIntent().getStringExtra("user_id");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        ChargeOldFragment fragment = ChargeOldFragment.newInstance(userId);

        // This is skipped after recreation because the fragment manager restores the previous
        // fragment together with its arguments.
        if (savedInstanceState == null) {
            transaction.add(R.id.container, fragment);
            transaction.commit();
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
        // A null or empty title extra falls back to the resource string.
        if(!TextUtils.isEmpty(title)){
            setTitleText(title);
        }else{
            setTitleRes(R.string.charge_old_content);
        }
    }


}
