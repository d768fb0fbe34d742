/*
 * Hosts a ProtocolFragment for the view code passed in the static_view_code extra and titles the
 * screen to match.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.view.fragment.ProtocolFragment;

public class ProtocolActivity extends BaseActivity {

    private int viewCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal);

        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // A missing extra reads as 0. setTitleForCode sets no title for codes other than 0 and 1.
        viewCode = getIntent().getIntExtra("static_view_code", 0);
        // 设置对应Title
        setTitleForCode();
        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            ProtocolFragment protocolFragment = new ProtocolFragment(viewCode);
            fragmentTransaction.add(R.id.main_protocal_layout, protocolFragment);

            fragmentTransaction.commit();
        }

    }

    @Override
    public void setupTitle() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    private void setTitleForCode() {
        switch (viewCode) {
            case 0:
                setTitleRes(R.string.user_civilized_pledge);
                break;
            case 1:
                LogUtil.i("Protocal Activity", "secret_code");
                setTitleRes(R.string.user_secret_protocol);
                break;
        }
    }
}
