/*
 * Hosts a ChargeFutureFragment in the shared activity_comm_container layout and sets the screen
 * title. The title comes from the "charge_future_title_name" intent extra, and R.string.advance is
 * used when that extra is missing.
 */
package com.elveza.modulelive.charge.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulelive.R;
import com.elveza.modulelive.charge.view.fragment.ChargeFutureFragment;

public class ChargeFutureActivity extends BaseActivity {

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            // The title is only stored here and applied later in initContent; a missing extra
            // leaves it null.
            title = getIntent().getStringExtra("charge_future_title_name");
        }
        setContentView(R.layout.activity_comm_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        ChargeFutureFragment fragment = new ChargeFutureFragment();
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the earlier one and adding again would put a second copy in the
        // container.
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
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the string resource.
        if(!TextUtils.isEmpty(title))
            setTitleText(title);
        else
            setTitleRes(R.string.advance);
    }
}
