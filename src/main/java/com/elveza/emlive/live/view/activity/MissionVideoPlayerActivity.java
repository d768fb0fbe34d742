/*
 * Shows one recorded mission video full screen, with the playing done by a fragment. onCreate
 * reads the "mission_video_entity" extra and passes it unchanged, under the same key, to a new
 * fragment placed in the content container. The screen is kept on while this window is shown.
 * Entry and exit use zoom-in and zoom-out animations, and the status bar is painted black.
 */
package com.elveza.emlive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.elveza.emlive.R;
import com.elveza.emlive.ActivityHelper;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.live.view.fragment.MissionVideoPlayerFragment;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

public class MissionVideoPlayerActivity extends BaseActivity {

    private MissionVideoPlayerFragment videoFragment;
    private RecordEntity recordEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        markStatusBarHandled();
        overridePendingTransition(R.anim.anim_photo_zoom_in, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_video_player);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        recordEntity = (RecordEntity)intent.getSerializableExtra("mission_video_entity");

        addPlayerFragment();
    }

    private void addPlayerFragment() {
        videoFragment = new MissionVideoPlayerFragment();
        Bundle bundle = new Bundle();
        // A missing extra is passed on as null; no check happens here.
        bundle.putSerializable("mission_video_entity", recordEntity);
        videoFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace keeps a single player fragment in the container even if onCreate runs again on
        // recreation.
        ft.replace(R.id.content_layout, videoFragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.onExit(this);
        this.finish();
        overridePendingTransition(0, R.anim.anim_photo_zoom_out);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        setTitleBarVisible(false);
    }

    @Override
    protected void applyStatusBarPadding() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.black), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
