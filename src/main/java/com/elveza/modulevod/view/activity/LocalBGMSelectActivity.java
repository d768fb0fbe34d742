/*
 * Screen that sets its title and hosts LocalBGMFolderFragment in its fragment container. The view
 * and data hooks are empty, and the title bar's back action runs the normal back handling.
 */
package com.elveza.modulevod.view.activity;

import android.os.Bundle;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.fragment.LocalBGMFolderFragment;

/**
 * 录制小视频时，选择本地音乐
 */

public class LocalBGMSelectActivity extends BaseActivity {
    @Override
    public void initContent() {
        setTitleRes(R.string.record_bgm_local_select_title);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_bgm_select);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new LocalBGMFolderFragment())
                    .commit();
        }
    }
}
