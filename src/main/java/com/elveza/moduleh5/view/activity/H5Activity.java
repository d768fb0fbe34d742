/*
 * Hosts an H5Fragment in h5_web_container and routes activity events to it. onCreate passes the
 * intent extras to the fragment as its arguments. The is_status_bar_transform extra chooses
 * between a transparent status bar with a separate float title bar and the normal base title bar,
 * and setupStatusBar, initContent and setTitleVisible branch on it. Back presses and the left
 * title button ask the fragment to go back instead of finishing, while onNewIntent and
 * onActivityResult are forwarded to whatever fragment sits in the container.
 */
package com.elveza.moduleh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.util.SoftKeyboardHelper;
import com.elveza.moduleh5.R;
import com.elveza.moduleh5.view.fragment.H5Fragment;
import com.tencent.bugly.crashreport.BuglyLog;

public class H5Activity extends BaseActivity {

    /**
     * Assigned in initTitleBar and used only in transparent-status-bar mode.
     */
    private TitleBar floatTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_h5);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();


        H5Fragment h5Fragment = new H5Fragment();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            h5Fragment.setArguments(extras);
        }

        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a second one.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.h5_web_container, h5Fragment);

            fragmentTransaction.commit();
        }

    }


    @Override
    public void initViews() {

    }


    @Override
    public void initContent() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is looked up at click time rather than kept from onCreate, so this
                // still reaches a fragment restored after recreation.
                Fragment webFragment = getSupportFragmentManager().findFragmentById(R.id.h5_web_container);
                if (webFragment != null && webFragment instanceof BaseWebH5Fragment) {
                    ((BaseWebH5Fragment) webFragment).goBack();
                }
                setResult(Activity.RESULT_CANCELED);
            }
        };
        // In transparent mode the base title bar is hidden and the float bar carries the back
        // control; otherwise the base bar gets an empty title and an empty-text left button with
        // the same listener.
        if (isStatusBarTransform()) {
            setTitleBarVisible(false);
            floatTitleBar.setLeftVisible(View.VISIBLE);
            floatTitleBar.setLeftClickListener(clickListener);
            floatTitleBar.setVisibility(View.VISIBLE);
        } else {

            setTitleText("");
            setLeftButton("", clickListener, View.VISIBLE);
        }
    }

    @Override
    public void initData() {

    }


    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // floatTitleBar is only assigned here; initContent dereferences it unchecked, so this must run
        // first.
        floatTitleBar = (TitleBar) findViewById(R.id.float_toolbar);
        floatTitleBar.setImmersive(false);
        // White arrow on a transparent background with a transparent divider, so the bar can sit
        // over page content.
        floatTitleBar.setLeftImageResource(com.elveza.modulebase.R.drawable.btn_arrow_white);
        floatTitleBar.setLeftTextColor(ContextCompat.getColor(this, com.elveza.modulebase.R.color.colorAccent_text));
        floatTitleBar.setBackgroundResource(R.color.transparent);
        floatTitleBar.setDividerColor(ContextCompat.getColor(this, R.color.transparent));

    }

    @Override
    protected void setupStatusBar() {
        if (isStatusBarTransform()) {
            StatusBarUtil.setTransparent(this);
            StatusBarUtil.setLightStatusBar(this, false);
            SoftKeyboardHelper.attach(this);

        } else {
            super.setupStatusBar();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls, including isStatusBarTransform, see the new
        // extras before the fragment handles them.
        setIntent(intent);

        Fragment webFragment = getSupportFragmentManager().findFragmentById(R.id.h5_web_container);
        if (webFragment != null && webFragment instanceof BaseWebH5Fragment) {
            ((BaseWebH5Fragment) webFragment).onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key does not finish the activity here;
        // leaving depends on the fragment's goBack.
        Fragment webFragment = getSupportFragmentManager().findFragmentById(R.id.h5_web_container);
        if (webFragment != null && webFragment instanceof H5Fragment) {
            ((H5Fragment) webFragment).goBack();
        }
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment webFragment = getSupportFragmentManager().findFragmentById(R.id.h5_web_container);
        if (webFragment != null) {
            // Forwarded so results for activities started from the fragment reach it.
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults before returning, so settings such as a
        // user font scale are not applied; a NullPointerException is logged and the resources are
        // returned as they are.
        Resources resources = super.getResources();
        try {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//重置
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        } catch (NullPointerException e) {
            BuglyLog.e("h5 update resource config", e.getMessage());
        }
        return resources;
    }

    public void reload() {
        // Only clears title bar actions; the page itself is not reloaded.
        clearTitleBarActions();
    }

    /**
     * The web page passes false while a video fills the screen and true when it leaves it.
     */
    public void setFullScreen(boolean full) {
        // The flag goes straight to setStatusBarVisible, so false hides the status bar.
        setStatusBarVisible(full);
    }

    public void setTitleVisible(boolean isShow) {
        // Toggles whichever bar initContent left visible; the null check covers calls made before
        // initTitleBar.
        if (isStatusBarTransform()) {
            if (floatTitleBar != null) {
                floatTitleBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        } else {
            setTitleBarVisible(isShow);
        }
    }

    private boolean isStatusBarTransform() {
        // False when the intent, its extras or the key is absent.
        return (getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().getBoolean("is_status_bar_transform", false));
    }
}
