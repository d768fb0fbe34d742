/*
 * Plays either a recorded video or a channel inside a fragment, with the mode taken from the
 * launching intent. parseIntent fills recordEntity or channelId along with playType and
 * avatarSize. onCreate builds the fragment from those fields, while onNewIntent keeps the existing
 * fragment and tells it to load the new target. Activity results, touches and the back key are all
 * forwarded to that fragment, and the screen stays on until the activity is destroyed.
 */
package com.elveza.emlive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.AppConstants;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.widget.LiveLoadingView;
import com.elveza.emlive.live.view.fragment.VodPlayFragment;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.vellebex.android.socialsdk.b.b_2;

import de.greenrobot.event.EventBus;

public class VodPlayerActivity extends BaseActivity {

    private VodPlayFragment playFragment;

    private RecordEntity recordEntity;
    private int channelId;

    private int playType;
    private String avatarSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        markStatusBarHandled();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // An intent without a usable record or channel closes the screen before any fragment is
        // added.
        boolean result = parseIntent(getIntent());
        if (!result) {
            LogUtil.d("invalid intent params");
            finish();
        } else {
            addPlayerFragment();
        }
    }

    @Override
    protected void applyStatusBarPadding() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.black), 0);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        dispatchActivityResult(requestCode, resultCode, data,
                 playFragment);
    }

    /**
     * Forwards a result to each listed fragment that exists and is currently added, so a result
     * that arrives while the fragment is null or detached is dropped.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("VideoPlayerActivity", "onNewIntent");
        // setIntent makes later getIntent calls return the new intent rather than the one that
        // first started the activity.
        setIntent(intent);
        boolean result = parseIntent(getIntent());
        if (!result) {
            LogUtil.d("invalid intent params");
            finish();
        } else {
            // The fragment is reloaded in place; playType picks the loader that matches the value
            // just parsed.
            if (playType == AppConstants.TYPE_RECORD) {
                playFragment.loadRecord(recordEntity);
            } else {
                playFragment.loadChannel(channelId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().post(new b_2(4, 0));
    }

    /**
     * Two exclusive modes. With "isFormH5" true, a "channelId" other than -1 is required and gives
     * TYPE_CHANNEL. Otherwise a non-null "extra_record_item" is required and gives TYPE_RECORD,
     * and the anchor avatar's blur background is prefetched at avatarSize. Any other case,
     * including a null intent, returns false. Fields the chosen branch does not set keep their
     * earlier values.
     */
    private boolean parseIntent(Intent intent) {
        if (intent != null) {
            avatarSize = intent.getStringExtra("avator_size");
            if (intent.getBooleanExtra("isFormH5", false)) {
                this.channelId = intent.getIntExtra("channelId", -1);
                if (this.channelId != -1) {
                    this.playType = AppConstants.TYPE_CHANNEL;
                    return true;
                }
            } else {
                this.recordEntity = (RecordEntity) intent.getSerializableExtra("extra_record_item");
                if (this.recordEntity != null) {
                    this.playType = AppConstants.TYPE_RECORD;
                    LiveLoadingView.prefetchBlurBackground(recordEntity.getAnchor().getAvatarUrl(), avatarSize);
                    return true;
                }
            }
        }
        return false;
    }

    private void addPlayerFragment() {
        playFragment = new VodPlayFragment();
        Bundle bundle = new Bundle();
        // The bundle always carries playType and avatarSize, plus only the one field that matches
        // playType.
        bundle.putInt("extra_vod_play_type", playType);
        bundle.putString("avator_size", avatarSize);
        if (playType == AppConstants.TYPE_RECORD) {
            bundle.putSerializable("extra_record_entity", recordEntity);
        } else {
            bundle.putInt("extra_channel_id", channelId);
        }
        playFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_layout, playFragment);
        ft.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The window gets the event first, but its result is ignored and the event always goes on
        // to onTouchEvent, so the fragment sees every touch even when a child view handled it.
        getWindow().superDispatchTouchEvent(ev);
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        playFragment.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment's initMessageList in place of the default handling, which is
        // not called here.
        playFragment.initMessageList();
    }
}
