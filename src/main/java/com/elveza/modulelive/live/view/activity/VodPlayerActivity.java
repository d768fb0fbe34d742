/*
 * Full-screen playback screen for a recorded video that keeps the screen on while it is open.
 * parseIntent decides whether playback goes by a record object handed over through the static
 * currentRecord or by a channel id. When neither is usable, the activity closes itself. The chosen
 * mode, channel id and avatar size become the arguments of a play fragment. That fragment gets the
 * first chance at touches, handles back presses and receives activity results. On destroy the
 * static record is cleared, the keep-screen-on flag is removed and a share event is posted on the
 * default EventBus.
 */
package com.elveza.modulelive.live.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.VodPlayType;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.util.SoftKeyboardHelper;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.fragment.VodPlayFragment;
import com.elveza.modulelive.live.widget.LiveLoadingView;
import com.vellebex.android.socialsdk.event.ShareBusEvent;

import org.greenrobot.eventbus.EventBus;

public class VodPlayerActivity extends BaseActivity {

    private static final String EXTRA_CHANNEL_ID = "channelId";

    private static final String EXTRA_CHANNEL_ID_FROM_H5 = "isFormH5";
    /**
     * Public and static, so one record is held for the whole process. parseIntent reads it for
     * launches not marked as from H5, and onDestroy sets it back to null.
     */
    public static RecordEntity currentRecord;

    private RecordEntity record;
    private String avatarSize;
    private VodPlayFragment playFragment;
    private int channelId;
    private int playType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBackAndAnimation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        SoftKeyboardHelper.attach(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // On invalid parameters the activity finishes without adding a fragment.
        if (!parseIntent(getIntent())) {
            LogUtil.d("invalid intent params");
            finish();
        } else {//初始化播放fragment
            if (savedInstanceState == null) {
                addPlayFragment();
            } else {
                // After recreation the fragment manager has already restored the play fragment, so
                // the existing one is fetched instead of adding a second.
                playFragment = (VodPlayFragment) getSupportFragmentManager().findFragmentById(R.id.content_layout);
            }
        }
    }

    @Override
    protected void setupStatusBar() {
        // The player leaves the status bar as it is.
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data, playFragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentRecord = null;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().post(new ShareBusEvent(4, -1));
    }

    /**
     * 分析传入参数
     * 参数有效返回true,反之返回false
     */
    private boolean parseIntent(Intent intent) {
        if (intent != null) {
            avatarSize = intent.getStringExtra("avator_size");

            // H5 launches use only the channel id, where -1 means the extra is absent and makes
            // the launch invalid. Other launches prefer the static record. For example, with a
            // record set and channel id 42 the mode is BY_RECORD. With no record and channel id 42
            // it is BY_CHANNEL_ID. With no record and no id, the method returns false.
            if (intent.getBooleanExtra(EXTRA_CHANNEL_ID_FROM_H5, false)) {
                channelId = intent.getIntExtra(EXTRA_CHANNEL_ID, -1);
                if (channelId != -1) {
                    playType = VodPlayType.BY_CHANNEL_ID;
                    return true;
                }
            } else {
                channelId = intent.getIntExtra(EXTRA_CHANNEL_ID, -1);
                record = currentRecord;
                if (record != null) {
                    playType = VodPlayType.BY_RECORD;
                    // Only the record path starts fetching the blurred loading background from the
                    // anchor's avatar, using the avatar size read above.
                    LiveLoadingView.prefetchBlurBackground(record.getAnchor().getAvatarUrl(), avatarSize);
                    return true;
                } else if (channelId != -1) {
                    playType = VodPlayType.BY_CHANNEL_ID;
                    return true;
                }
            }

        }
        return false;
    }

    private void addPlayFragment() {
        playFragment = new VodPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_vod_play_type", playType);
        bundle.putString("avator_size", avatarSize);
        bundle.putInt("extra_channel_id", channelId);
        playFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in content_layout before this one is shown.
        ft.replace(R.id.content_layout, playFragment);
        ft.commit();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is dispatched to the window's views first and then always to onTouchEvent,
        // even if a view consumed it. The return value comes from onTouchEvent alone.
        getWindow().superDispatchTouchEvent(ev);
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The play fragment sees each event first; only events it does not handle reach the
        // default activity handling.
        if (playFragment.handleTouch(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the page is left to the fragment's
        // exitPage.
        playFragment.exitPage();
    }
}
