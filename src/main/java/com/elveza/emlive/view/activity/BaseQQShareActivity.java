/*
 * Base activity with empty hooks that, after the base result handling, passes activity results for
 * request codes 10104 and 10103 on to a_2.b.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;

import com.vellebex.android.socialsdk.a_2;

public class BaseQQShareActivity extends BaseActivity {

    @Override
    public void setupTitle() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All other request codes stop at the base handling.
        if (requestCode == 10104 || requestCode == 10103) {
            a_2.b(requestCode, resultCode, data);
        }
    }
}
