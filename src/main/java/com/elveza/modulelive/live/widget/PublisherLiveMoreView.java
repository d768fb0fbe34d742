/*
 * Inflates a panel of four broadcaster actions (camera switch, flash, link mic and sing song) and
 * forwards taps to a LiveMoreBtnClickListener. Each action has a row view and an image button,
 * both wired to onClick, which maps either id to the same callback. The flash on/off state is kept
 * here and shown on the flash button, while the link icon and text change only through
 * updateLinkState. showMoreView and hideMoreView toggle visibility with slide animations and
 * record the result in mIsPoping.
 */
package com.elveza.modulelive.live.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.util.LinkMicUtil;
import com.elveza.modulelive.R;

public class PublisherLiveMoreView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = PublisherLiveMoreView.class.getSimpleName();

    private ImageButton mCameraSwitch;
    private ImageButton mFlashSwitch;
    private ImageButton mLink;
    private ImageButton mSingSong;
    private View mItemCameraSwitch;
    private View mItemFlashSwitch;
    private View mItemLink;
    private View mItemSingSong;
    private LiveMoreBtnClickListener mListener;
    /**
     * Reflects the last showMoreView or hideMoreView call and is read through isPoping.
     */
    private boolean mIsPoping = false;
    /**
     * Current flash state; flipped on each flash tap and overwritten by setFlashState.
     */
    private boolean mIsFlashing = false;
    private TextView mTvLink;


    public PublisherLiveMoreView(Context context) {
        super(context);
        init();
    }

    public PublisherLiveMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublisherLiveMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.partial_live_more, this);
        findView();
    }

    private void findView() {
        mItemCameraSwitch = findViewById(R.id.item_camera);
        mItemFlashSwitch = findViewById(R.id.item_flash);
        mItemLink = findViewById(R.id.item_link);
        mItemSingSong = findViewById(R.id.item_sing_song);

        mCameraSwitch = (ImageButton) findViewById(R.id.img_camera_switch);
        mFlashSwitch = (ImageButton) findViewById(R.id.img_flash_switch);
        mLink = (ImageButton) findViewById(R.id.img_link);
        mSingSong = (ImageButton) findViewById(R.id.img_sing_song);
        mTvLink = (TextView) findViewById(R.id.tv_link);

        mItemCameraSwitch.setOnClickListener(this);
        mItemFlashSwitch.setOnClickListener(this);
        mItemLink.setOnClickListener(this);
        mItemSingSong.setOnClickListener(this);
        mLink.setOnClickListener(this);
        mSingSong.setOnClickListener(this);
        mCameraSwitch.setOnClickListener(this);
        mFlashSwitch.setOnClickListener(this);

        // Without link-mic support the button starts with the pressed icon, and taps on it show a
        // toast instead of reaching the listener.
        if (!LinkMicUtil.isLinkMicSupported()) {
            mLink.setBackgroundResource(R.drawable.icon_micphone_pressed);
        }
    }


    @Override
    public void onClick(View v) {
        // With no listener every tap is ignored, including the flash toggle, so neither the state
        // nor the icon changes.
        if (mListener == null) {
            LogUtil.e(TAG, "mListener is null");
            return;
        }
        if (v.getId() == R.id.item_camera || v.getId() == R.id.img_camera_switch) {
            mListener.onCameraSwitchClick();
        } else if (v.getId() == R.id.item_flash || v.getId() == R.id.img_flash_switch) {
            // Flips the local state first and then reports the new value, e.g. off becomes on and
            // onFlashSwitchClick receives true.
            mIsFlashing = !mIsFlashing;
            setFlashState(mIsFlashing);
            mListener.onFlashSwitchClick(mIsFlashing);
        } else if (v.getId() == R.id.item_link || v.getId() == R.id.img_link) {
            if (LinkMicUtil.isLinkMicSupported()) {
                mListener.onLinkMicClick();
                // The button and its row both lead here, so both are passed to ClickUtil with 1000
                // to cover either tap path.
                ClickUtil.preventRepeatClick(mLink, 1000);
                ClickUtil.preventRepeatClick(mItemLink, 1000);
            } else {
                ToastUtil.show(R.string.sdk_not_support);
            }
        } else if (v.getId() == R.id.item_sing_song || v.getId() == R.id.img_sing_song) {
            // Singing needs API 16 (Jelly Bean) or newer; older devices get the not-supported
            // toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mListener.onSingSongClick();
            } else {
                ToastUtil.show(R.string.sdk_not_support);
            }
        }
    }

    /**
     * Lets the owner sync the flash state, so the next tap toggles from this value.
     */
    public void setFlashState(boolean isFlashing) {
        mIsFlashing = isFlashing;
        mFlashSwitch.setBackgroundResource(isFlashing ? R.drawable.icon_flashlight_open : R.drawable.icon_flashlight_close);
    }

    public void showMoreView() {
        setVisibility(View.VISIBLE);
        mIsPoping = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        startAnimation(animation);
    }

    public void hideMoreView() {
        setVisibility(View.GONE);
        mIsPoping = false;

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_out);
        startAnimation(animation);
    }

    public void updateLinkState(boolean isLinking) {
        // While linking, the button shows the normal icon with the link_open text; otherwise it
        // shows the pressed icon with link_close.
        if (isLinking) {
            mLink.setBackgroundResource(R.drawable.icon_frame_micphone_normal);
            mTvLink.setText(getContext().getString(R.string.link_open));
        } else {
            mLink.setBackgroundResource(R.drawable.icon_frame_micphone_pressed);
            mTvLink.setText( getContext().getString(R.string.link_close));
        }
    }

    public void setLiveMoreBtnClickListener(LiveMoreBtnClickListener listener) {
        mListener = listener;
    }

    public interface LiveMoreBtnClickListener {
        void onCameraSwitchClick();

        void onFlashSwitchClick(boolean isFlashing);

        void onLinkMicClick();

        void onSingSongClick();
    }

    public boolean isPoping() {
        return mIsPoping;
    }
}
