/*
 * Hosts SocialPublishFragment for composing a post from the media list and the defaults passed in
 * the intent. Before super.onCreate it turns on immersive mode and sets the soft keyboard mode by
 * media type: resize for video, pan otherwise, with the keyboard hidden at first in both cases.
 * The back key and a fixed set of request codes are handed to the fragment. After recreation the
 * restored fragment is looked up instead of creating a new one.
 */
package com.elveza.modulesocial.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.fragment.SocialPublishFragment;

import java.util.ArrayList;

/**
 * 发布社区
 */
public class SocialPublishActivity extends BaseActivity {

    private SocialPublishFragment fragment;

    public static final String TAG16 = SocialPublishActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableImmersive();

        Intent intent = getIntent();
        // A raw list passed straight to the fragment; it is null if the extra is absent.
        ArrayList infoArrayList = (ArrayList) intent.getSerializableExtra("list_array_string");

        // 根据获取的类型不同，设置软键盘的模式
        boolean isVideo = intent.getBooleanExtra("extra_is_video", false);

        // Defaults to -1 when the extra is missing and is only passed through to the fragment.
        int sharebacktype = intent.getIntExtra("sharebacktype", -1);
        if (isVideo) {
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        String anchorId = intent.getStringExtra("extra_anchor_id");
        String defaultLabel = intent.getStringExtra("extra_default_label");
        String defaultStock = intent.getStringExtra("extra_default_stock");
        // The extras are read before super.onCreate, but the fragment is created only after
        // setContentView provides the social_publish_view container.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_publish);
        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            fragment = SocialPublishFragment.newInstance(infoArrayList, isVideo, defaultLabel, defaultStock, anchorId, sharebacktype);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.social_publish_view, fragment);
            transaction.commit();
        } else {
            // A recreated screen keeps the fragment that the manager restored.
            fragment = (SocialPublishFragment) manager.findFragmentById(R.id.social_publish_view);
        }
    }

    private void setInputMode(int mode) {
        getWindow().setSoftInputMode(mode);
    }

    @Override
    public void onBackPressed() {
        // While the fragment is added it alone decides what back does; the default handling runs
        // only when no fragment is attached.
        if (fragment != null && fragment.isAdded()) {
            fragment.handleBackPressed();
        } else {
            super.onBackPressed();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG16, "onActivityResult requestCode:" + requestCode);
        LogUtil.d(TAG16, "onActivityResult resultCode:" + resultCode);
        // 只转发发布页自己发起的请求结果
        if (fragment != null && (requestCode == 23
                || requestCode == 5001
                || requestCode == 38
                || requestCode == 46)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
