/*
 * Hosts H5Fragment the same way as WebH5Activity, but marks its arguments with "ispay" set to true
 * and catches exceptions while setting up the fragment and handling new intents. Routing sends the
 * h5 "pay" path here.
 */
package com.elveza.android.berlin.h5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;

public class WebH5PayActivity extends BaseActivity {

    public static String activityName ="WebH5PayActivity";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_h5tradehome);
        H5Fragment h5HomeFragment = new H5Fragment();
        try {
            Bundle bundle = getIntent().getExtras();
            // getExtras returns null for an intent with no extras; the resulting exception is
            // caught, and the activity finishes without adding a fragment.
            bundle.putBoolean("ispay", true);
            h5HomeFragment.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Reached only when arguments were set; the fragment replaces any existing one even after
        // state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.tradetab_content, h5HomeFragment, "webH5").
                commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Any exception while storing or delivering the new intent is printed and ignored, so
            // the page stays open.
            setIntent(intent);
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.tradetab_content);
            if (fragment != null && fragment instanceof H5Fragment) {
                ((H5Fragment) fragment).onNewIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.tradetab_content);
        // Back is fully handed to the fragment; without an H5Fragment in the container, the key
        // does nothing.
        if (fragment != null && fragment instanceof H5Fragment) {
            ((H5Fragment) fragment).onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.tradetab_content);
        // Passed to whatever fragment is in the container, so results from pages this screen
        // started reach it.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
