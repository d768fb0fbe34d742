/*
 * Panel of extra broadcaster controls: camera switch, flash, beauty, link mic and sing song.
 * Clicks are turned into calls on a LiveMoreBtnClickListener. The view inflates its own layout in
 * every constructor. Each action can be triggered from either its row container or its inner image
 * button. Flash on/off state is kept locally, and the host can also push flash, beauty and link
 * icon states into the view. showMoreView and hideMoreView toggle visibility with an animation and
 * track whether the panel is showing.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.live.DeviceSupportUtils;
import com.elveza.live.ui.ToastUtil;

/**
 * 直播进阶功能view
 */
public class PublisherLiveMoreView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = PublisherLiveMoreView.class.getSimpleName();
    private View mItemCameraSwitch, mItemFlashSwitch, mItemBeautySelect, mItemLink,
            mItemSingSong;
    private ImageButton mCameraSwitch, mFlashSwitch, mBeautySelect, mLink, mSingSong;
    private TextView mTvLink;
    private LiveMoreBtnClickListener mListener;

    /**
     * True between showMoreView() and hideMoreView(); exposed through isPoping().
     */
    private boolean mIsPoping = false;

    /**
     * Local flash state, flipped on each flash click and overwritten by setFlashState().
     */
    private boolean mIsFlashing = false;

    public PublisherLiveMoreView(Context context) {
        super(context);
        init();
    }

    public PublisherLiveMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublisherLiveMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.partial_live_more, this);
        findView();
    }

    private void findView() {
        mItemCameraSwitch = findViewById(R.id.item_camera);
        mItemFlashSwitch = findViewById(R.id.item_flash);
        mItemBeautySelect = findViewById(R.id.item_beauty);
        mItemLink = findViewById(R.id.item_link);
        mItemSingSong = findViewById(R.id.item_sing_song);

        mCameraSwitch = (ImageButton) findViewById(R.id.img_camera_switch);
        mFlashSwitch = (ImageButton) findViewById(R.id.img_flash_switch);
        mBeautySelect = (ImageButton) findViewById(R.id.img_beauty_select);
        mLink = (ImageButton) findViewById(R.id.img_link);
        mSingSong = (ImageButton) findViewById(R.id.img_sing_song);
        mTvLink = (TextView) findViewById(R.id.tv_link);

        // Both the row containers and their image buttons get this listener, so onClick checks
        // both ids for each action.
        mItemCameraSwitch.setOnClickListener(this);
        mItemFlashSwitch.setOnClickListener(this);
        mItemBeautySelect.setOnClickListener(this);
        mItemLink.setOnClickListener(this);
        mItemSingSong.setOnClickListener(this);
        mLink.setOnClickListener(this);
        mBeautySelect.setOnClickListener(this);
        mSingSong.setOnClickListener(this);
        mCameraSwitch.setOnClickListener(this);
        mFlashSwitch.setOnClickListener(this);

        // On unsupported devices the link icon starts in its pressed look; clicking it then only
        // shows a toast.
        if (!DeviceSupportUtils.isSupported()) {
            mLink.setBackgroundResource(R.drawable.icon_micphone_pressed);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are logged and dropped; even the flash state is not toggled.
        if (mListener == null) {
            LogUtil.e(TAG, "mListener is null");
        } else {
            if (v.getId() == R.id.item_camera || v.getId() == R.id.img_camera_switch) {
                mListener.onCameraSwitchClick();
            } else if (v.getId() == R.id.item_flash || v.getId() == R.id.img_flash_switch) {
                // Flips the flash state, updates the icon, then reports the new value. Starting
                // from false, the first click sends true.
                mIsFlashing = !mIsFlashing;
                setFlashState(mIsFlashing);
                mListener.onFlashSwitchClick(mIsFlashing);
            } else if (v.getId() == R.id.item_beauty || v.getId() == R.id.img_beauty_select) {
                // Beauty is gated by DeviceUtil, while link mic below is gated by
                // DeviceSupportUtils; the two checks are separate.
                if (!DeviceUtil.isUnsupportedDevice(AppContextHolder.getContext())) {
                    mListener.onBeautySelectClick();
                } else {
                    ToastUtil.show(R.string.sdk_not_support);
                }
            } else if (v.getId() == R.id.item_link || v.getId() == R.id.img_link) {
                if (!DeviceSupportUtils.isSupported()) {
                    ToastUtil.show(R.string.sdk_not_support);
                } else {
                    mListener.onLinkMicClick();
                    // Both the button and its row are passed to ClickUtil.disableFor with 1000, so
                    // either path is held back the same way after a link click.
                    ClickUtil.disableFor(mLink, 1000);
                    ClickUtil.disableFor(mItemLink, 1000);
                }
            } else if (v.getId() == R.id.item_sing_song || v.getId() == R.id.img_sing_song) {
                // Sing song requires API level 16 or higher; older versions get a toast instead.
                if (Build.VERSION.SDK_INT >= 16) {
                    mListener.onSingSongClick();
                } else {
                    ToastUtil.show(R.string.sdk_not_support);
                }
            }
        }
    }

    /**
     * Lets the host sync the flash state; the next click toggles from this value.
     */
    public void setFlashState(boolean isFlash) {
        mIsFlashing = isFlash;
        mFlashSwitch.setBackgroundResource(mIsFlashing ? R.drawable.icon_flashlight_open
                : R.drawable.icon_flashlight_close);
    }

    /**
     * Only changes the beauty icon; no beauty state is stored in this view.
     */
    public void setBeautyState(boolean isBeauty) {
        mBeautySelect.setBackgroundResource(isBeauty ? R.drawable.icon_make_up_pressed : R
                .drawable.icon_make_up_normal);
    }

    /**
     * Makes the panel visible before the in-animation starts, so the animation has something to
     * show.
     */
    public void showMoreView() {
        setVisibility(VISIBLE);
        mIsPoping = true;
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in));
    }

    public void hideMoreView() {
        setVisibility(GONE);
        mIsPoping = false;
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_out));
    }

    /**
     * Connected (true) shows the normal mic icon with the open text; false shows the pressed icon
     * with the close text.
     */
    public void updateLinkState(boolean link) {
        if (link) {
            mLink.setBackgroundResource(R.drawable.icon_frame_micphone_normal);
            mTvLink.setText(getContext().getString(R.string.link_open));
        } else {
            mLink.setBackgroundResource(R.drawable.icon_frame_micphone_pressed);
            mTvLink.setText(getContext().getString(R.string.link_close));
        }
    }

    public void setLiveMoreBtnClickListener(LiveMoreBtnClickListener listener) {
        this.mListener = listener;
    }

    public boolean isPoping() {
        return mIsPoping;
    }

    /**
     * Actions the host must implement; only onFlashSwitchClick carries a value, the new flash
     * state.
     */
    public interface LiveMoreBtnClickListener {

        void onCameraSwitchClick();

        void onFlashSwitchClick(boolean isFlash);

        void onBeautySelectClick();

        void onLinkMicClick();

        void onSingSongClick();
    }
}
