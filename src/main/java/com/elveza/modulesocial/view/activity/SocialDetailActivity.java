/*
 * Hosts SocialDetailFragment, built from all of the intent's extras, and routes activity-level
 * events to it. Activity results reach the fragment only while it is added. Every touch is first
 * dispatched to the window's views and then handed to the fragment, whose answer becomes the
 * return value. The status-bar hook attaches SoftKeyboardHelper instead, and back runs the normal
 * handling before asking the fragment to hide its comment area.
 */
package com.elveza.modulesocial.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.util.SoftKeyboardHelper;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.fragment.SocialDetailFragment;

/**
 * 轮播动态详情页 SocialDetailActivity
 */
public class SocialDetailActivity extends BaseActivity {

    private SocialDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_detail);
        if (savedInstanceState == null) {
            // The fragment gets the whole extras bundle, so any extra the launcher set is visible
            // to it.
            fragment = SocialDetailFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.activity_social_detail,fragment).commit();
        } else {
            // A recreated screen keeps the fragment that the manager restored.
            fragment = (SocialDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.activity_social_detail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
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
    public void initTitleBar() {
        super.initTitleBar();
        setTitleBarVisible(false);
    }

    @Override
    protected void setupStatusBar() {
        SoftKeyboardHelper.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The window's own dispatch result is ignored, so the fragment sees every event even when
        // a view has already consumed it.
        getWindow().superDispatchTouchEvent(event);
        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return fragment.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // hideCommentIfShown runs after super.onBackPressed, which may already have started
        // finishing the activity.
        fragment.hideCommentIfShown();
    }
}
