/*
 * Drives one scrolling comment row. It inflates a single comment layout into a given
 * RelativeLayout, fills it from a Danmaku, and slides the whole RelativeLayout across the screen
 * with a linear translationX animation. A caller checks isPlaying and then calls playBarrageView,
 * which runs loadData, measureScreen and startAnimation in that order. When the animation ends,
 * the row clears its item and posts a DanmuEvent on the default EventBus so a listener can supply
 * the next item. After clearAnimator, the end listener is gone and no event is posted.
 */
package com.elveza.emlive.view.component.danmu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.SimpleAnimatorListener;

import de.greenrobot.event.EventBus;

/**
 * 1秒走600
 *
 */
public class DanmaView {

    private RelativeLayout mRelativeLayout;
    private TextView mNickName;
    private TextView mSenderMessage;
    private AvatarLevelViewFresco mSenderAvatar;
    private MsgView mSenderLevel;
    /**
     * True from startAnimation until endBarrageView; the manager reads it through isPlaying to
     * decide whether this row is free for a new item.
     */
    private boolean isPlay = false;
    private int mScreenWidth;
    private int mViewWidth;
    private static final int BASE_SCREEN_WIDTH = 720;
    private static final int BASE_TIME = 8000;
    private static final int INCREMENT_DISTANCE = 600;
    /**
     * Static, so every DanmaView shares one value: the offset last passed to setDistance by any
     * instance is the one the next startAnimation reads.
     */
    private static int BARRAGE_DISTANCE = 0;
    private AnimatorSet mLocalAnimatorSet;
    private Activity mActivity;
    private Danmaku mUser;
    private DanmuClickListener mDanmuClickedListener;
    private View addView;

    public DanmaView(Activity activity, RelativeLayout relativeLayout) {
        this.mActivity = activity;
        this.mRelativeLayout = relativeLayout;
        initView();
    }

    private void initView() {
        // Inflated with no parent and then added to the row, so animating the row's translationX
        // moves this view with it.
        addView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.view_danmu, null, false);
        mSenderMessage = (TextView) addView.findViewById(R.id.tv_content);
        mNickName = (TextView) addView.findViewById(R.id.tv_nickname);
        mSenderAvatar = (AvatarLevelViewFresco) addView.findViewById(R.id.danmu_avatar);
        mSenderLevel = (MsgView) addView.findViewById(R.id.sender_level);
        mRelativeLayout.addView(addView);
    }

    private void loadData() {
        mSenderMessage.setText(mUser.getContent());
        mNickName.setText(mUser.getNickname());
        mSenderAvatar.setAvatarUrl(mUser.getAvatar());
        mSenderAvatar.setIdentify(mUser.getIdentity());
        // The listener reads mUser at click time, so a click after the animation ends, when mUser
        // is null, does nothing.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUser != null) {
                    if (mDanmuClickedListener != null) {
                        mDanmuClickedListener.onDanmuClicked(mUser);
                    }
                }
            }
        });
        measureScreen();
    }

    private void measureScreen() {
        WindowManager wm = (WindowManager) mActivity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        // A 0 measure spec is UNSPECIFIED, so this yields the row's natural width, which lengthens
        // the duration for wider content.
        mRelativeLayout.measure(0, 0);
        mViewWidth = mRelativeLayout.getMeasuredWidth();
    }

    private void startAnimation() {
        isPlay = true;
        mLocalAnimatorSet = new AnimatorSet();
        // slides from the right edge (plus the row offset) to the mirrored position on the left
        float value0 = mScreenWidth + BARRAGE_DISTANCE;
        // Extra milliseconds added to the 8000 ms base, at 600 px per second, from the screen's
        // excess over 720 px plus the row width. For example, a 1080 px screen and a 300 px row
        // give (1080-720+300)*1000/600 = 1100, so the run lasts 9100 ms. Integer division
        // truncates, and a screen narrower than 720 px with a small row makes this negative.
        int value1 = (mScreenWidth - BASE_SCREEN_WIDTH + mViewWidth) * 1000
                / INCREMENT_DISTANCE;
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(mRelativeLayout, "translationX", value0,
                        -value0);
        mLocalAnimatorSet.play(objectAnimator);
        mLocalAnimatorSet.setInterpolator(new LinearInterpolator());
        LogUtil.i("barrageTime", mScreenWidth+" ");
        LogUtil.i("barrageTime",(BASE_TIME + value1) + " ");
        mLocalAnimatorSet.setDuration((long) (BASE_TIME + value1)).start();
        mLocalAnimatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Once clearAnimator has nulled the set, the row is not reset and no event is
                // posted.
                if (mLocalAnimatorSet != null) {
                    endBarrageView();
                    EventBus.getDefault().post(new DanmuEvent());
                }
            }

        });
    }

    /**
     * Marks the row free and forgets its item; it does not stop an animation that is still
     * running.
     */
    public void endBarrageView() {
        mUser = null;
        isPlay = false;
    }

    public void clearAnimator() {
        if (mLocalAnimatorSet != null) {
            mLocalAnimatorSet.removeAllListeners();
            mLocalAnimatorSet = null;
        }
    }

    public boolean isPlaying() {
        return isPlay;
    }

    /**
     * Replaces the current item without checking isPlaying, so callers check it first.
     */
    public void playBarrageView(Danmaku user) {
        this.mUser = user;
        loadData();
        startAnimation();
    }

    /**
     * Pixel offset added to the screen width for the start position; the end position mirrors it
     * on the left.
     */
    public void setDistance(int distance) {
        BARRAGE_DISTANCE = distance;
    }

    public void setOnDanmuClickedListener(DanmuClickListener clickedListener) {
        this.mDanmuClickedListener = clickedListener;
    }

    /**
     * 弹幕点击事件
     */
    public interface DanmuClickListener {
        void onDanmuClicked(Danmaku danmaku);
    }

}
