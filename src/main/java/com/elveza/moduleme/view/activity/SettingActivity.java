/*
 * Hosts the settings screen. SettingFragment, built from the user_id and emid extras, fills the
 * container, and the activity itself owns the exit button. Exiting takes two steps: exitApp shows
 * the progress wheel and a confirmation dialog anchored to the button, and on confirmation logout
 * clears login data and then closes activities, either at once or after a delay through a second
 * dialog. The handler and that dialog are torn down in onDestroy so delayed work does not outlive
 * the screen.
 */
package com.elveza.moduleme.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.live.ui.anim.ConfirmDialog;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.moduleme.R;
import com.elveza.moduleme.view.fragment.SettingFragment;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * 系统设置页
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Button exitButton;
    private SettingFragment settingFragment;
    private ConfirmDialog.Builder progressDialog;
    private WeakHandler handler = new WeakHandler();
    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Intent intent = getIntent();
        String userId = intent.getStringExtra("user_id");
        String emId = intent.getStringExtra("emid");
        //将SettingFragment添加到Activity中
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A new fragment is built on every create, but after a restore it is replaced by the one
        // the fragment manager restored, so settingFragment points at the instance already in the
        // container.
        settingFragment = SettingFragment.newInstance(userId, emId);
        if (savedInstanceState == null) {
            // Adding only on a fresh start keeps a second fragment from being stacked in the
            // container after recreation.
            fragmentTransaction.add(R.id.recyle_view_setting, settingFragment);
            fragmentTransaction.commit();
        } else {
            settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentById(R.id.recyle_view_setting);
        }

        //SESSION--ORDER
        sessionData.setSessionOrder("page.sz");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pageEnd in onPause, so each visible period of the page is timed separately.
        UmengAnalytics.pageStart("page_sz");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.pageEnd("page_sz");
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.setting);
    }

    @Override
    public void initViews() {
        exitButton = (Button) findViewById(R.id.setting_exit);
        progressWheel = (ProgressWheel)findViewById(R.id.progressBar);
    }

    @Override
    public void initData() {
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_exit) {
            exitApp();
        }
    }

    private void logout() {
        clearLoginData();
        // On low versions every activity is finished at once and no dialog is shown.
        if (VersionUtil.isLowVersion()) {
            ActivityStack.finishAll();
        } else {
            // Otherwise, after 460 ms, a dialog is built around the progress wheel, and confirming
            // it calls ActivityStack.finishAllExceptTop.
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressDialog = ConfirmDialog.create((Activity) context, progressWheel)
                                                  .setColor(R.color.base_top_bar_bg);
                    progressDialog.setCallback(new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            ActivityStack.finishAllExceptTop();
                        }
                    });
                }
            }, 460L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the fragment only for request code 10 with result code 1, and only while an
        // account still exists.
        if (requestCode == 10 && resultCode == 1) {
            if (null != AccountManager.getAccount2()) {
                settingFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the delayed logout runnable so it cannot build a dialog after the activity is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }

        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    private void exitApp() {

        // The wheel is shown but stopped until the user confirms; it spins only where animation is
        // supported.
        progressWheel.setVisibility(View.VISIBLE);
        if(DeviceUtil.supportsAnimation()){
            progressWheel.stopSpinning();
        }

        ConfirmDialog.attachTo(exitButton).setCallback(new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                if(DeviceUtil.supportsAnimation()){
                    progressWheel.spin();
                }
                logout();
            }
        }).show();
    }
}
