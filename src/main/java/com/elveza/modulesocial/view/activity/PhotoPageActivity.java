/*
 * Hosts PhotoPageFragment full screen, with a zoom-in window animation on open and a zoom-out on
 * back. onCreate passes the intent's URL list, tapped position, save and delete flags and image
 * type to the fragment. The fragment is added only on a fresh start; after recreation the fragment
 * manager restores the earlier one.
 */
package com.elveza.modulesocial.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.util.StatusBarUtil;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.fragment.PhotoPageFragment;

import java.util.ArrayList;

/**
 * 图片浏览 PhotoPageActivity
 */
public class PhotoPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_photo_zoom_in, 0);
        setContentView(R.layout.activity_photo_page);
        Intent intent = getIntent();
        ArrayList<String> imageUrlArray = (ArrayList<String>) intent.getSerializableExtra("list_array_string");
        // click_position defaults to 0, the first image; the two boolean flags default to false
        // and img_type to 0.
        int clickPosition = intent.getIntExtra("click_position", 0);
        boolean preservable = intent.getBooleanExtra("preservable", false);
        boolean hasDelete = intent.getBooleanExtra("has_delete", false);
        int imgType = intent.getIntExtra("img_type", 0);
        // Skipping the add when state is restored avoids stacking a second fragment over the one
        // the manager brings back.
        if (savedInstanceState == null) {
            PhotoPageFragment fragment = PhotoPageFragment.newInstance(imageUrlArray, clickPosition, preservable, hasDelete, imgType);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.activity_photo_page, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        ActivityStack.removeActivity(this);
        finish();
        // The zoom-out animation is set right after finish() so that it applies to this screen's
        // exit.
        overridePendingTransition(0, R.anim.anim_photo_zoom_out);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitleBarVisible(false);
    }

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
    protected void setupStatusBar() {
        StatusBarUtil.setDefaultColor(this);
    }
}
