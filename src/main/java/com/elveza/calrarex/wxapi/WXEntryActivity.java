/*
 * Takes all WeChat callback handling from WXCallbackActivity; onCreate only delegates to it.
 */
package com.elveza.calrarex.wxapi;

import android.os.Bundle;

import com.vellebex.android.socialsdk.sso.wechat.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
