/*
 * Full-screen image viewer. It builds a PhotoPageFragment from intent extras: the image list, the
 * start position (default 0), the save flag, the delete flag and the image type. The window
 * animates with a zoom in on open and a zoom out on back.
 */
package com.elveza.emlive.social.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.emlive.ActivityHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.d.StatusBarUtil;
import com.elveza.emlive.social.view.fragment.PhotoPageFragment;

/**
 * 查看大图界面
 *
 */
public class PhotoPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        markStatusBarHandled();

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.anim_photo_zoom_in, 0);

        setContentView(R.layout.activity_photo_page);

        Intent intent = getIntent();

        // The fragment is built on every onCreate, but it is added only on a fresh start; after
        // recreation the restored one is kept.
        PhotoPageFragment fragment = PhotoPageFragment.newInstance(
                intent.getStringArrayListExtra("media_bean_list"),
                intent.getIntExtra("click_position", 0),
                intent.getBooleanExtra("preservable", false),
                intent.getBooleanExtra("has_delete", false),
                intent.getIntExtra("img_type", 0));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_photo_page, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.handleBack(this);
        // overridePendingTransition has to come after finish so that the zoom-out animation
        // applies to this exit.
        finish();
        overridePendingTransition(0, R.anim.anim_photo_zoom_out);
    }

    @Override
    public void initListener() {
        setTitleBarVisible(false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Pads for the status bar through StatusBarUtil.
     */
    @Override
    protected void applyStatusBarPadding() {
        StatusBarUtil.applyPadding(this);
    }
}
