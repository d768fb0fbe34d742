package com.elveza.modulebase.view.activity;

import android.content.Intent;

import com.elveza.modulebase.base.BaseActivity;
import com.vellebex.android.socialsdk.SocialSdk;

/**
 * Base for screens that share to QQ: the QQ and Qzone share results go back to the social SDK.
 */
public class BaseQQShareActivity extends BaseActivity {

    @Override
    public void initContent() {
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
        // Only request codes 10103 and 10104 are share results; all others reach only the
        // superclass.
        if (requestCode == 10104 || requestCode == 10103) {
            SocialSdk.handleShareResult(requestCode, resultCode, data);
        }
    }
}
