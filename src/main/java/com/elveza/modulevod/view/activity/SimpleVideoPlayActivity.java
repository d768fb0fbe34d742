/*
 * Full-screen player that reads a video URL, cover image and size from intent extras and shows
 * them in a SimpleVideoPlayFragment. onCreate finishes at once when there is no intent. Otherwise
 * it sets the layout and keeps the screen on until onDestroy. initData builds the fragment from
 * the fields loadExtras filled.
 */
package com.elveza.modulevod.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.fragment.SimpleVideoPlayFragment;

public class SimpleVideoPlayActivity extends BaseActivity {
    private String videoUrl;
    private String coverImage;
    private int videoWidth;
    private int videoHeight;
    private SimpleVideoPlayFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBackAndAnimation();
        // The custom opening animation replaces the default one; the matching closing animation is
        // set in onBackPressed.
        overridePendingTransition(R.anim.anim_small_video_in, R.anim.anim_none);
        super.onCreate(savedInstanceState);
        if (!loadExtras()) {
            finish();
        } else {
            setContentView(R.layout.activity_small_video_play);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is taken off ActivityStack before finishing, and the closing animation is
        // applied after finish.
        ActivityStack.removeActivity(this);
        finish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_small_video_out);
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    protected void setupStatusBar() {
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        fragment = SimpleVideoPlayFragment.newInstance(videoUrl, coverImage, videoWidth, videoHeight);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, fragment);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of the change not being kept if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Returns false only when there is no intent. Missing extras give null strings and sizes of 0,
     * which are passed on as they are.
     */
    private boolean loadExtras() {
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("extra_video");
            coverImage = intent.getStringExtra("extra_image");
            videoWidth = intent.getIntExtra("extra_width", 0);
            videoHeight = intent.getIntExtra("extra_height", 0);
            result = true;
        }
        return result;
    }
}
