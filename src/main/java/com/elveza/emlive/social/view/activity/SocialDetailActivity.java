/*
 * Hosts a SocialDetailFragment built from all the intent extras and sends every touch event to it.
 * Views in the window get each event first, and the fragment's handleTouchEvent gives the
 * activity's result. Back runs the default handling, then asks the fragment to hide its comment
 * layout.
 */
package com.elveza.emlive.social.view.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.social.view.fragment.SocialDetailFragment;

/**
 * 动态详情界面
 *
 */
public class SocialDetailActivity extends BaseActivity {

    /**
     * Assigned in onCreate and used by the touch and back handlers.
     */
    private SocialDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableKeyboardCompat();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_detail);

        detailFragment = SocialDetailFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.activity_social_detail, detailFragment).commit();
    }

    @Override
    public void initListener() {
        setTitleBarVisible(false);
        setTitleRes(R.string.social_detail_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The window's own return value is ignored, so the result depends only on the fragment
        // through onTouchEvent.
        getWindow().superDispatchTouchEvent(event);

        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detailFragment.handleTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        detailFragment.hideCommentLayoutIfShown();
    }

}
