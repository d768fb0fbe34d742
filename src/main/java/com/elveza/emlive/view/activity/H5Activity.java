/*
 * Screen that hosts a web page in an H5Fragment placed in web_container, passing its launch extras
 * as the fragment's arguments. The title-bar back action and the system back key both call the
 * fragment's goBack and set RESULT_CANCELED without finishing. New intents and activity results
 * are forwarded to the fragment.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.emlive.R;
import com.elveza.emlive.view.fragment.H5Fragment;

public class H5Activity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_h5);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so no second copy is added.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new H5Fragment();
            if (getIntent().getExtras() != null) { //设置参数然会给Fragment
                fragment.setArguments(getIntent().getExtras());
            }
            ft.add(R.id.web_container, fragment);
            ft.commit();
        }
        setTitleText("");
        setLeftAction(" 返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
                if (fragment != null && fragment instanceof BaseWebH5Fragment) {
                    ((BaseWebH5Fragment) fragment).goBack();
                }
                setResult(RESULT_CANCELED);
            }
        }, 0);
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void findViews() {

    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new one.
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment != null && fragment instanceof BaseWebH5Fragment) {
            ((BaseWebH5Fragment) fragment).handleNewIntent(intent);
        }
    }

    public void clearTitleBar() {
        clearTitleBarItems();
    }

    /**
     * super is not called, so back never closes the activity by itself; leaving depends on the
     * fragment's goBack.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment != null && fragment instanceof BaseWebH5Fragment) {
            ((BaseWebH5Fragment) fragment).goBack();
        }
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment != null) {
            // Results for requests started by the fragment come back here first, so they are
            // passed on to it.
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }
}
