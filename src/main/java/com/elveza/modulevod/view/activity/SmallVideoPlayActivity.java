/*
 * Plays one small video in a SmallVideoPlayFragment. The record comes either from the static
 * currentRecord or, when launched from an H5 page, is built from intent extras. If the record has
 * an anchor, initData shows the fragment at once; otherwise ShareRecordPresenter fetches the full
 * record and showRecord shows the fragment. currentRecord is shared across instances: this class
 * overwrites it with the H5 or loaded record and clears it in onDestroy. Every touch goes to the
 * window first and is then also forwarded to the fragment.
 */
package com.elveza.modulevod.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.presenter.ShareRecordPresenter;
import com.elveza.modulebase.util.SoftKeyboardHelper;
import com.elveza.modulebase.view.RecordView;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.fragment.SmallVideoPlayFragment;
import com.facebook.imagepipeline.common.ResizeOptions;

public class SmallVideoPlayActivity extends BaseActivity implements RecordView {
    private SmallVideoPlayFragment videoFragment;
    /**
     * Static handoff slot. It is read in setupSlideBackStatusBar for non-H5 launches, written for
     * H5 launches and in showRecord, and set to null in onDestroy.
     */
    public static RecordEntity currentRecord;
    private ShareRecordPresenter recordLoader;
    private RecordEntity record;
    private boolean showAction;
    private boolean notScroll;
    private int dataType;
    private boolean fromH5;
    private ResizeOptions imageSize;
    private int seekValue;
    private static final String TAG = SmallVideoPlayActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBackAndAnimation();
        overridePendingTransition(R.anim.anim_small_video_in, R.anim.anim_none);
        super.onCreate(savedInstanceState);
        // Images are resized to a square whose side is half of getHalfDialogWidth for an 18dp
        // margin in pixels. For example, a result of 600.5 gives 300.25, which is cast to 300, so
        // images are 300x300.
        int width = (int) (ScreenUtils.getHalfDialogWidth(DensityUtil.dp2px(18.0F)) * 0.5);
        imageSize = new ResizeOptions(width, width);
        // Without a record there is nothing to play, so no layout, keyboard helper or
        // keep-screen-on flag is set before finishing.
        if (!setupSlideBackStatusBar()) {
            finish();
        } else {
            setContentView(R.layout.activity_small_video_play);
            SoftKeyboardHelper.attach(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBackPressed() {
        if (videoFragment != null) {
            videoFragment.setActivityResult();
        }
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
        // An H5 launch without a uid leaves the anchor null, so it goes through loadRecord to
        // fetch the full record first.
        if (record.getAnchor() != null) {
            showVideoFragment();
        } else {
            loadRecord();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The window handles every event first and its return value is ignored. onTouchEvent then
        // runs as well, so the fragment sees every event, even ones a child view consumed. The
        // result is always false.
        getWindow().superDispatchTouchEvent(ev);
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (videoFragment != null) {
            videoFragment.handleTouch(ev);
        }
        return false;
    }

    private void showVideoFragment() {
        // The second argument is true unless the launch came from H5. The seek position and flags
        // come from setupSlideBackStatusBar.
        videoFragment = SmallVideoPlayFragment.newInstance(record, !fromH5, notScroll, dataType, showAction, seekValue);
        videoFragment.setResizeOptions(imageSize);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, videoFragment);
        transaction.commitAllowingStateLoss();
        // Runs after the fragment commit, and reads the record's anchor id.
        followAnchorIfNeeded(record);
    }

    /**
     * Requests the anchor's user info through the user API only when the anchor id differs from
     * the signed-in user's id.
     */
    private void followAnchorIfNeeded(RecordEntity record) {
        if (record != null) {
            String userId = record.getAnchor().getId();
            if (!UserManager.getUser2().getId().equals(userId)) {
                ApiLocator.getUserApi().getUserInfo(userId);
            }
        }
    }

    private void loadRecord() {
        // The presenter is created once and reused. showRecord unregisters and drops it once the
        // record arrives, and onDestroy unregisters it if it is still held.
        if (recordLoader == null) {
            recordLoader = new ShareRecordPresenter(this);
        }
        // Looks up the record by its id, sent as a string, and its type. The answer arrives in
        // showRecord or showRecordError.
        recordLoader.requestRecordByTarget(String.valueOf(record.getId()), record.getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordLoader != null) {
            recordLoader.unregister();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clearing the static slot keeps a later non-H5 launch from reusing this record.
        currentRecord = null;
    }

    /**
     * Reads the launch options into fields and picks the record to show. Returns true once a
     * record is set, and false when there is no intent or a non-H5 launch finds currentRecord
     * null.
     */
    private boolean setupSlideBackStatusBar() {
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null) {
            // seek_value defaults to 0 and is passed to the fragment unchanged.
            seekValue = intent.getIntExtra("seek_value", 0);
            fromH5 = intent.getBooleanExtra("isFormH5", false);
            if (fromH5) {
                // A missing social_id gives a record id of -1.
                int recordId = getIntent().getIntExtra("social_id", -1);
                boolean isFollow = getIntent().getBooleanExtra("is_follow", false);
                String avatarUrl = getIntent().getStringExtra("avatar_url");
                String name = getIntent().getStringExtra("nickname");
                String imageUrl = getIntent().getStringExtra("extra_img_url");
                String videoUrl = getIntent().getStringExtra("extra_video_url");
                String userId = getIntent().getStringExtra("uid");
                String emId = getIntent().getStringExtra("emid");
                record = new RecordEntity();
                record.setId(recordId);
                record.setRecordImgUrl(imageUrl);
                record.setSocialVideo(videoUrl);
                // An anchor is built only when a uid is present. Without one, the anchor stays
                // null and initData loads the record through loadRecord.
                if (!TextUtils.isEmpty(userId)) {
                    Anchor anchor = new Anchor();
                    anchor.setNickname(name);
                    anchor.setAvatarUrl(avatarUrl);
                    anchor.setIsFollow(isFollow);
                    anchor.setId(userId);
                    anchor.setEmid(emId);
                    record.setAnchor(anchor);
                } else {
                    record.setAnchor(null);
                }
                // H5 launches publish the built record in the static slot and always set
                // showAction. notScroll stays false and dataType stays 0.
                currentRecord = record;
                showAction = true;
            } else {
                record = currentRecord;
                if (record == null) {
                    return result;
                }
                // For non-H5 launches, notScroll and showAction default to true and dataType
                // defaults to -1.
                notScroll = getIntent().getBooleanExtra("is_not_scroll", true);
                showAction = getIntent().getBooleanExtra("extra_is_show_action", true);
                dataType = getIntent().getIntExtra("extra_data_type", -1);
            }
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the video fragment through the base class. videoFragment is
        // still null while a record is being loaded.
        dispatchActivityResult(requestCode, resultCode, data, videoFragment);
    }

    @Override
    public void showRecord(RecordEntity record) {
        // Takes the loaded record, publishes it in the static slot and releases the presenter
        // before building the fragment.
        this.record = record;
        currentRecord = record;
        if (recordLoader != null) {
            recordLoader.unregister();
            recordLoader = null;
        }
        showVideoFragment();
    }

    @Override
    public void showRecordError(String errMsg) {
        // An error only shows the load-failed toast; the activity stays open with no fragment.
        com.vellebex.android.socialsdk.utils.ToastUtil.show(R.string.load_failed);
    }

    @Override
    public void showLoading() {
        // Loading shows the same load-failed toast as an error does.
        com.vellebex.android.socialsdk.utils.ToastUtil.show(R.string.load_failed);
    }
}
