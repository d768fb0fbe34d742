package com.elveza.modulehome.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.util.VersionUtil;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.CrashCountManager;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.cache.view.ServiceProvider;
import com.elveza.modulebase.cache.task.CacheClearTask;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulehome.R;

/**
 * SafeMode Activity
 */
public class SafeModeActivity extends BaseActivity implements View.OnClickListener, ServiceProvider {
    private Button nextButton;
    private LinearLayout connectLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_mode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress HUD is dismissed here as well, so it does not outlive the activity if
        // onCacheClearFinished never runs.
        hideProgressHud();

    }

    @Override
    public void initContent() {
        setTitleText(getString(R.string.safe_mode));
    }

    @Override
    public void initViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        connectLayout = (LinearLayout) findViewById(R.id.layout_connect);
    }

    @Override
    public void initData() {
        nextButton.setOnClickListener(this);
        connectLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            // This activity is passed as the ServiceProvider. Progress and outcome come back
            // through showCacheClearing and onCacheClearFinished.
            CacheClearTask.start(this);
        } else if (id == R.id.layout_connect) {
            PageNavigator2.openFeedback(this);
        }
    }

    @Override
    public void showCacheClearing() {
        showProgressWithMessage("缓存清理中...", false);
    }

    @Override
    public void onCacheClearFinished(boolean isSuccess) {
        // The progress is hidden for both outcomes before the result is handled.
        hideProgressHud();
        Log.d("SafeModeActivity", "safemode onClearTaskFinish isSuccess:" + isSuccess);
        if (isSuccess) {
            // 关闭安全模式
            CrashCountManager.getInstance().setSafeModeEnabled(false);
            CrashCountManager.getInstance().resetSafeModeCrashCount();
            CrashCountManager.getInstance().resetCrashCount();
            if (VersionUtil.isRestartRequired()) {
                ActivityStack.finishAll();
            } else {
                AppNavigator.logoutAndExit(this);
            }
        } else {
            ToastUtil.show(getString(R.string.repair_data_error));
        }
    }

    @Override
    public void hideProgressHud() {
        // The null check and the reset to null make repeated calls, such as from onCacheClearFinished and then
        // onDestroy, do nothing after the first.
        if (progressHud != null) {
            progressHud.dismiss();
            progressHud = null;
        }
    }
}
