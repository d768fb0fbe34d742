/*
 * Gives share-capable activities empty BaseActivity hooks and adds one behavior: after normal
 * result handling, results for request codes 10103 and 10104 are passed to a_2.b.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Intent;

import com.elveza.emlive.base.BaseActivity;
import com.vellebex.android.socialsdk.a_2;

public class BaseQQShareActivity extends BaseActivity {
    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs first for every result. Other request codes get nothing beyond it.
        super.onActivityResult(requestCode, resultCode, data);

        // forward the QQ / Qzone share results to the social SDK
        if (requestCode == 10104 || requestCode == 10103) {
            a_2.b(requestCode, resultCode, data);
        }

    }

}
